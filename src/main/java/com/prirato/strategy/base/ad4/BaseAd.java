/*
 * Base for placement ads that adds a show step to BaseAdController's loading, showing the loaded
 * full-screen holder when it is ready.
 */
package com.prirato.strategy.base.ad4;

import android.content.Context;

import com.prirato.strategy.base.ad5.AdConfig2;
import com.prirato.strategy.base.ad5.FullScreenAdHolder;
import com.prirato.strategy.base.controller.BaseAdController;

import java.util.Map;

/**
 * 广告抽象类,对外提供广告加载的必要属性.
 */
public abstract class BaseAd extends BaseAdController {

    /**
     * Constructor to create a BaseAd.
     * @param context 上下文
     */
    public BaseAd(Context context, final String placement) {
        this(context, placement, null);
    }

    public BaseAd(Context context, final String placement, final Map<String, String> networkIds) {
        super(context, placement, networkIds);
    }


    /**
     * show ad.
     */
    public void show() {
        // The listener is attached before showAd so show callbacks reach it. When the config is
        // not a ready full-screen holder, a present listener gets NO_FILL, and with no listener
        // nothing happens.
        AdConfig2 adConfig = getAdConfig();
        if (adConfig instanceof FullScreenAdHolder
                && adConfig.isReady()) {
            adConfig.setAdActionListener(getAdListener());
            ((FullScreenAdHolder) adConfig).showAd();
        } else if (getAdListener() != null) {
            getAdListener().onAdImpressionError(AdError2.NO_FILL);
        }
    }

}
