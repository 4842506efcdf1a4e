/*
 * Forwards each load event to a replaceable delegate and drops events while none is set.
 */
package com.prirato.strategy.base.imageloader;

import com.prirato.strategy.base.imageapi.LoadListener;

public class DelegatingListener implements LoadListener {

    /**
     * Public and reassignable at any time; null means events are dropped.
     */
    public LoadListener delegate;

    @Override
    public void onEvent(String url) {
        // Reads the field once, so a delegate cleared after the check still receives this event
        // instead of causing a NullPointerException.
        LoadListener delegate = this.delegate;
        if (delegate != null) {
            delegate.onEvent(url);
        }
    }
}
