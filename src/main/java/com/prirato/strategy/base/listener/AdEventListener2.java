/*
 * A single-callback interface, separate from AdEventListener, that reports a skip by line item id.
 */
package com.prirato.strategy.base.listener;

/**
 * A splash line item's skip.
 */
public interface AdEventListener2 {
    void onAdSkipped(String lineItemId);
}
