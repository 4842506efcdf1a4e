/*
 * Every event but a failed load names the line item that served it, and a failed load carries only
 * the AdError; the other Base listeners extend this.
 */
package com.tornerel.ads.core.api.listener.newapi.base;

import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.ILineItem;

/**
 * An ad's events with the line item that served them.
 */
public interface BaseAdListener {
    void onAdLoaded(ILineItem lineItem);

    void onAdFailedToLoad(AdError error);

    void onAdShown(ILineItem lineItem);

    void onAdClicked(ILineItem lineItem);

    void onAdClosed(ILineItem lineItem);
}
