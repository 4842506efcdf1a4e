/*
 * Wraps a load's output as an untyped Object that the caller must cast.
 */
package com.prirato.strategy.base.imageapi;

/** A finished image load's value (imageloader/ValueHolder). */
public interface Result {
    Object getValue();
}
