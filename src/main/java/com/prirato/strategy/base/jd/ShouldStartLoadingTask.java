/*
 * Runs Cocos2dxWebViewHelper._shouldStartLoading with the given type and URL on whatever thread
 * executes it. The boolean result goes into result[0], and the latch is released so a waiting
 * thread can read it.
 */
package com.prirato.strategy.base.jd;

import java.util.concurrent.CountDownLatch;

import org.cocos2dx.lib.Cocos2dxWebViewHelper;

public class ShouldStartLoadingTask implements Runnable {
    public CountDownLatch latch;
    public final int type;
    public final String url;
    public boolean[] result;

    public ShouldStartLoadingTask(CountDownLatch latch, boolean[] result, int fragmentAndGestureType, String url) {
        this.latch = latch;
        this.result = result;
        this.type = fragmentAndGestureType;
        this.url = url;
    }

    @Override
    public void run() {
        // result must have at least one element. The write comes before countDown, so a thread
        // returning from await sees the stored value.
        result[0] = Cocos2dxWebViewHelper._shouldStartLoading(type, url);
        latch.countDown();
    }
}
