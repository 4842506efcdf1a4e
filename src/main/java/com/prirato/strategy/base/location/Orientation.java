/*
 * Names three orientation states: portrait, landscape, or undefined.
 */
package com.prirato.strategy.base.location;

public enum Orientation {
    PORTRAIT,
    LANDSCAPE,
    UNDEFINED
}
