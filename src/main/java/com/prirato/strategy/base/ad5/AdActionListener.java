/*
 * Callbacks a MediationLoader fires from notifyAdAction as a shown ad records an impression,
 * click, close or completion.
 */
package com.prirato.strategy.base.ad5;

import com.prirato.strategy.base.ad4.AdError2;

public interface AdActionListener {
    void onAdImpressionError(AdError2 adError);

    void onAdImpression();

    void onAdClicked();

    void onAdClosed(boolean isComplete);

    /**
     * 激励视频完成播放的回调
     */
    void onAdCompleted();

}
