/*
 * Callback contract for a rewarded full-screen ad. Two default methods forward the shorter click
 * and close names to the rewarded ones, so an implementer only has to write the seven abstract
 * methods.
 */
package com.prirato.strategy.base.fullscreen;

import com.prirato.strategy.base.ad4.AdError2;

/**
 * What a full-screen (rewarded) ad tells its host: loaded or failed, shown or failed to show,
 * clicked, closed, reward earned. The full-screen views report a click and a close under the
 * names onAdClick and onClose, which are the clicked and closed events.
 */
public interface AdEventListener {
    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdFailed(AdError2 adError);

    void onRewardedVideoAdShown();

    void onRewardedVideoAdShowError(AdError2 adError);

    void onRewardedVideoAdClicked();

    void onRewardedVideoAdClose();

    void onUserEarnedReward();

    /**
     * Overriding this default breaks the forward, so onRewardedVideoAdClicked is then no longer
     * called.
     */
    default void onAdClick() {
        onRewardedVideoAdClicked();
    }

    default void onClose() {
        onRewardedVideoAdClose();
    }
}
