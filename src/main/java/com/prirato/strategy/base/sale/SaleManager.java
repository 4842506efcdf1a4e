/*
 * Holds one replaceable map of overrides, keyed by sale key.
 */
package com.prirato.strategy.base.sale;

import java.util.List;
import java.util.Map;

/**
 * The ad sale settings the debug switch (san.r.WdrReceiver) can override in test mode: for a sale
 * key, the values to use instead of the configured ones.
 */
public class SaleManager {
    private static final SaleManager instance = new SaleManager();
    /**
     * Volatile, so a map set from one thread is seen whole by readers on another.
     */
    private volatile Map<String, List<Integer>> override;

    public static SaleManager getInstance() {
        return instance;
    }

    public void setOverride(Map<String, List<Integer>> override) {
        this.override = override;
    }
}
