/*
 * Plain mutable holder, filled by StrategyLoader from each "progress_events" entry.
 */
package com.prirato.strategy.base.model;

/** A strategy package's progress event: its id and the play ratio it fires at (0.25, 0.5, 0.75). */
public class ProgressEvent {
    public String id;
    public float ratio;
}
