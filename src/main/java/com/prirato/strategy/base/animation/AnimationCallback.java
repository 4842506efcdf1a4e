/*
 * Callback contract for an ad's load result, including cache use, plus display lifecycle events.
 */
package com.prirato.strategy.base.animation;

public interface AnimationCallback {

    void onResult(String adId, boolean success, boolean isUsingCache);

    void onShow();

    void onHide();

    void onComplete();

    void onFinish();
}
