/*
 * Declares how a loader runs one ad unit. It sets listener and callback, starts with loadAd, polls
 * isLoading, takes ready adapters and releases the unit when done. T is the kind of adapter the
 * unit hands back.
 */
package com.prirato.strategy.base.mediator;

import com.prirato.strategy.base.adapter2.AdAdapter;
import com.prirato.strategy.base.lineitem.AdUnit;
import com.prirato.strategy.base.lineitem.LineItemConfig;
import com.prirato.strategy.base.listener.AdEventListener;
import com.prirato.strategy.base.listener.AdUnitCallback;

import java.util.List;

/**
 * One ad unit's waterfall as a loader drives it: what Mediator and its load-mode variants do.
 */
public abstract class AbstractAdUnit<T extends AdAdapter> {

    /**
     * A refreshed config for the same unit.
     */
    public abstract void setAdUnit2(AdUnit adUnit);

    public abstract void setListener(AdEventListener listener);

    public abstract void setCallback(AdUnitCallback callback);

    public abstract void loadAd();

    public abstract void release();

    public abstract boolean isLoading();

    /**
     * getReadyAdapter yields a single adapter, while getReadyAdapters and getAllAdapters return
     * the ready ones versus every adapter made.
     */
    public abstract T getReadyAdapter();

    public abstract List<T> getReadyAdapters();

    public abstract List<T> getAllAdapters();

    /**
     * The adapter already made for the line item, or null.
     */
    public abstract T createAdapter(LineItemConfig lineItem);
}
