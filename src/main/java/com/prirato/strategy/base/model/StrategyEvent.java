/*
 * Plain holder set by StrategyLoader; id is null when the entry has none.
 */
package com.prirato.strategy.base.model;

/** One event of a strategy package, by its id. */
public class StrategyEvent {
    public String id;
}
