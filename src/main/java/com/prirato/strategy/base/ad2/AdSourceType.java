/*
 * Has a single constant, so every source handed on is ADVANCE.
 */
package com.prirato.strategy.base.ad2;

/**
 * Where loaded ads came from, handed to the response handler with them.
 */
public enum AdSourceType {
    ADVANCE
}
