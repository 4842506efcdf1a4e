/*
 * Implements every AnimationCallback method with an empty body, so a subclass can override only
 * the events it cares about.
 */
package com.prirato.strategy.base.animation;

public class DefaultAnimationCallback implements AnimationCallback {
    @Override
    public void onResult(String adId, boolean success, boolean isUsingCache) {

    }

    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {

    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onFinish() {

    }
}
