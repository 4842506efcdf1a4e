/*
 * Plain holder filled from each "click_events" entry; type is 0 when absent.
 */
package com.prirato.strategy.base.model;

/** A strategy package's click event: its id and type (StrategyData keeps type 0). */
public class TypedEvent {
    public String id;
    public int type;
}
