/*
 * Callback pair reporting a shown impression, with a day flag, and its hide.
 */
package com.prirato.strategy.base.callback2;

public interface ImpressionListener {
    void onImpression(boolean isDay);

    void onHide();
}
