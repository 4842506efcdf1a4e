/*
 * Reports a collection's result: a signals string or an error message.
 */
package com.prirato.strategy.base.signal;

public interface SignalCollectionCallback {
    void onSignalsCollected(String signals);

    void onSignalsCollectionFailed(String errorMsg);
}
