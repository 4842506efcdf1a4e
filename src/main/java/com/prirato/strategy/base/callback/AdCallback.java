package com.prirato.strategy.base.callback;

/**
 * What an ad's owner hands the ad to hear of it; AdData only keeps it (setCallback/getCallback).
 */
public interface AdCallback {
}
