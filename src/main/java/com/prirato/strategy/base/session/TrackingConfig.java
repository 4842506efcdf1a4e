package com.prirato.strategy.base.session;

/**
 * The tracking settings a view is tracked with (tracking.ViewTrackingInfo holds one); its users
 * read none of its settings yet, so it carries none.
 */
public class TrackingConfig {
}
