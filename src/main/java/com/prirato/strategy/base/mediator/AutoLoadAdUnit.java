/*
 * A Mediator variant that stores its auto-load settings and starts a new load right after its ad
 * is closed.
 */
package com.prirato.strategy.base.mediator;

import com.prirato.strategy.base.adapter2.AdAdapter;
import com.prirato.strategy.base.lineitem.AdUnit;
import com.tornerel.ads.core.api.requestfilter.LineItemFilter;

import org.json.JSONObject;

/**
 * The auto-load waterfall (load mode "auto_load"): it starts without waiting for header bids and loads
 * again once its ad has been closed, so the unit keeps an ad ready.
 */
public class AutoLoadAdUnit<T extends AdAdapter> extends Mediator<T> {
    /**
     * Only stored by this class; nothing here reads it.
     */
    public final JSONObject autoLoadConfig;

    public AutoLoadAdUnit(AdUnit adUnit, LineItemFilter lineItemFilter, JSONObject autoLoadConfig, AdapterFactory<T> adapterFactory) {
        super(adUnit, lineItemFilter, adapterFactory);
        this.autoLoadConfig = autoLoadConfig;
    }

    @Override
    public void onAdClosed(String lineItemId) {
        // Mediator's own close handling runs first, so loadAd starts from whatever state Mediator
        // leaves after a close.
        super.onAdClosed(lineItemId);
        loadAd();
    }
}
