/*
 * Values passed to Listener2.onRenderProcessGone; MraidAdView itself only ever sends
 * RENDER_PROCESS_GONE.
 */
package com.prirato.strategy.base.mraid;

/** Why an MRAID ad stopped. */
public enum ErrorCode {
    LOAD_FAILED, RENDER_PROCESS_GONE
}
