/*
 * Implementations may cache the name; after reset, getName computes it again.
 */
package com.prirato.strategy.base.provider;

/**
 * Supplies the name (beyla id) that ServiceLocator hands out; reset drops a cached value.
 */
public interface NameProvider {
    void reset();

    String getName();
}
