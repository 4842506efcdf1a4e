package com.prirato.strategy.base.device;

/**
 * Whose events and ids a source works for: the host app, or the TorneRel ads SDK (each keeps its own
 * event store).
 */
public enum ContextInfo {
    App,
    TorneRel_Ads_Sdk
}
