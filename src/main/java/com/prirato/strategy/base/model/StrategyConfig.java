/*
 * Mutable holder that StrategyLoader fills from one package's JSON. Scalar fields stay null when
 * their key is absent or the load fails.
 */
package com.prirato.strategy.base.model;

import java.util.ArrayList;
import java.util.List;

/** A strategy package as loaded by id: its urls, name, type and event lists. */
public class StrategyConfig {
    public String url;
    public String backupUrl;
    public String name;
    public String type;
    /**
     * Every list starts empty rather than null, so a failed or partial load still yields lists
     * that can be iterated.
     */
    public List<TypedEvent> clickEvents = new ArrayList<>();
    public List<ProgressEvent> progressEvents = new ArrayList<>();
    public List<StrategyEvent> dataEvents = new ArrayList<>();
    public List<StrategyEvent> tabClickEvents = new ArrayList<>();
    public List<StrategyEvent> mainExposureEvents = new ArrayList<>();
    public List<StrategyEvent> mainClickEvents = new ArrayList<>();
    public List<StrategyEvent> closeEvents = new ArrayList<>();
    public List<StrategyEvent> pageEvents = new ArrayList<>();
    public List<StrategyEvent> extraEvents = new ArrayList<>();
}
