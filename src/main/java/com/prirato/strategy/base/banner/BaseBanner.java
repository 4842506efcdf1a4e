/*
 * Holds a banner's ad data and a weakly held listener, and routes clicks through one of two
 * triggers chosen from that data. Subclasses implement loadBanner and call bindAd, which stores
 * the data and listener and then builds the trigger. bindAd has to run before any trigger method,
 * because the trigger methods only act when a trigger exists. Non-web clicks reach the listener
 * through a message posted to a main-thread handler.
 */
package com.prirato.strategy.base.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.Nullable;

import com.prirato.strategy.base.adaction.ActionTrigger;
import com.prirato.strategy.base.adaction.WebClickHandler;
import com.prirato.strategy.base.ad2.AdData;
import com.prirato.strategy.base.ad2.AdDataBinder;
import com.prirato.strategy.base.ad4.AdSize2;
import com.prirato.strategy.base.listener.AdListener2;
import com.prirato.strategy.base.util2.Logger2;
import com.brivatix.mads.banner.BannerView;

import java.lang.ref.WeakReference;

public abstract class BaseBanner {

    public AdData adData;
    public WebClickHandler webActionTrigger; // for web
    public ActionTrigger actionTrigger; // for common
    /**
     * Held weakly so that the banner does not keep the listener alive; getListener returns null
     * once the listener has been collected.
     */
    public WeakReference<AdListener2> listener;

    public BaseBanner() {
    }

    public static AdData getAdData(BaseBanner banner) {
        return banner.adData;
    }

    public abstract void loadBanner(Context context, AdSize2 adSize, BannerView adContainerView, AdData adData, AdListener2 listener);

    public void bindAd(AdData adData, AdListener2 adListener) {
        this.adData = adData;
        this.listener = new WeakReference<>(adListener);
        this.setupTriggers();
    }

    /**
     * Each call builds only one of the two triggers. For a web ad, actionTrigger keeps its earlier
     * value, which is null on a fresh banner, so triggerAction(Context) then only logs an error.
     */
    public final void setupTriggers() {
        if (AdDataBinder.isWebAd(this.adData)) {
            this.webActionTrigger = new WebClickHandler(this.adData);
        } else {
            this.actionTrigger = new ActionTrigger(this.adData, new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // The listener is checked on each message because the weak reference may have
                    // been cleared since binding.
                    if (BaseBanner.this.getListener() != null) {
                        switch (msg.what) {
                            // ad click message from the action trigger
                            case 4: {
                                Logger2.debug("AbsBaseBanner", "#Handler ad click, placement_id = " + BaseBanner.getAdData(BaseBanner.this).getSourceTag());
                                BaseBanner.this.getListener().onBannerClicked();
                                break;
                            }
                            default:
                                break;
                        }
                    }
                }
            });
        }
    }


    public void triggerAction(Context context) {
        if (actionTrigger != null) {
            actionTrigger.trigger(context, (String) null);
        } else {
            Logger2.errorTrace("AbsBaseBanner", new Exception("ActionTrigger is Null!!!"));
        }
    }

    /**
     * Unlike the one-argument overload, this one does nothing at all when there is no trigger, and
     * logs no error.
     */
    public void triggerAction(Context context, String url, int source) {
        if (actionTrigger != null) {
            actionTrigger.trigger(context, url, source);
        }
    }

    public void triggerWebAction(Context context, String url) {
        if (webActionTrigger != null) {
            webActionTrigger.handleClick(context, url);
        } else {
            Logger2.errorTrace("AbsBaseBanner", new Exception("WebActionTrigger is Null!!!"));
        }
    }

    public void onAdClick() {

    }

    @Nullable
    public AdListener2 getListener() {
        return listener == null ? null : listener.get();
    }
}
