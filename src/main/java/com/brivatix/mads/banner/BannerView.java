/*
 * A frame that swaps in each banner's view as it arrives and reports window visibility changes to
 * a single listener. setBannerAdWrapper copies the ad-action listener onto the holder only when
 * the holder is bound, so setAdActionListener must come first; a later call does not reach a
 * holder that is already bound. updateAd takes the same path, so a refresh replaces both the shown
 * view and the stored holder.
 */
package com.brivatix.mads.banner;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.prirato.strategy.base.ad5.AdActionListener;
import com.prirato.strategy.base.ad5.AdConfig2;
import com.prirato.strategy.base.ad5.ViewAdHolder;

/**
 * The view a banner placement shows (BannerAd.getAdView): it holds the loaded banner's view and
 * tells its listener when its window becomes visible or hidden, which starts and stops the
 * banner's auto refresh.
 */
public class BannerView extends FrameLayout {

    public interface BannerWindowStatusListener {
        void onVisible();

        void onInvisible();
    }

    public BannerWindowStatusListener windowStatusListener;
    public AdActionListener adActionListener;
    public ViewAdHolder adHolder;

    public BannerView(Context context) {
        super(context);
    }

    public void setBannerWindowStatusListener(BannerWindowStatusListener listener) {
        windowStatusListener = listener;
    }

    public void setAdActionListener(AdActionListener listener) {
        adActionListener = listener;
    }

    public boolean hasAd() {
        // True only when a holder was bound and its view was actually added; a holder whose view
        // already had a parent leaves the frame empty.
        return adHolder != null && getChildCount() > 0;
    }

    public boolean isShowingAd(AdConfig2 config) {
        // Compares by identity: the config must be the very holder object that was last bound.
        return config != null && config == adHolder;
    }

    /** Shows the holder's view in place of the one shown before. */
    public void setBannerAdWrapper(ViewAdHolder holder) {
        View view = holder.getView();
        if (view == null) {
            return;
        }
        holder.setAdActionListener(adActionListener);
        adHolder = holder;
        // Old views are removed before the new one is added, so at most one banner view is shown.
        removeAllViews();
        // A view that still has a parent is not added, because adding a child that already has a
        // parent throws; the holder is still recorded.
        if (view.getParent() == null) {
            addView(view);
        }
    }

    /** A refresh's new banner. */
    public void updateAd(ViewAdHolder holder) {
        setBannerAdWrapper(holder);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (windowStatusListener == null) {
            return;
        }
        if (visibility == VISIBLE) {
            windowStatusListener.onVisible();
        } else {
            windowStatusListener.onInvisible();
        }
    }
}
