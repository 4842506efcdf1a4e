/*
 * Adds video start and finish events to BaseAdListener, each naming the serving line item.
 */
package com.tornerel.ads.core.api.listener.newapi.base;

import com.tornerel.ads.core.api.model.ILineItem;

public interface BaseInterstitialAdListener extends BaseAdListener {
    void onVideoStarted(ILineItem lineItem);

    void onVideoCompleted(ILineItem lineItem);
}
