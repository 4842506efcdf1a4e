/*
 * Mirrors the response body's nesting; data and strategy are null when absent.
 */
package com.prirato.strategy.base.response;

import com.prirato.strategy.base.detail.StrategyDetail;

/** A strategy response: its data holds the strategy. */
public class StrategyResponse {
    public Data data;

    public static class Data {
        public StrategyDetail strategy;
    }
}
