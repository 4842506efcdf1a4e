package com.prirato.strategy.base.x;

/** How urgent a load is; kept with its options. */
public enum Priority {
    IMMEDIATE, HIGH, NORMAL, LOW
}
