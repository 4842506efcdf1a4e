package com.prirato.strategy.base.c0;

/**
 * Where a loaded resource came from. The step pipeline's results do not say, so request
 * listeners are handed null.
 */
public enum a_2 {
}
