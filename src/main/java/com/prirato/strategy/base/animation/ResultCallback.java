package com.prirato.strategy.base.animation;

import com.airbnb.lottie.LottieListener;

/**
 * What a Lottie animation reports when it fails to load.
 */
public interface ResultCallback extends LottieListener<Throwable> {
}
