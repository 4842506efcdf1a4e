/*
 * Loads a native ad through the shared AdHandleLoader logic and passes the outcome to one optional
 * NativeAdListener. A load that succeeds but leaves adData empty is reported to the listener as an
 * error, not as a success, so onAdLoaded only ever receives non-empty data.
 */
package com.prirato.strategy.base.nativead;

import android.content.Context;

import com.prirato.strategy.base.ad2.AdDataBinder;
import com.prirato.strategy.base.ad4.AdError2;
import com.prirato.strategy.base.ad4.AdItem;
import com.prirato.strategy.base.adloader.AdHandleLoader;
import com.prirato.strategy.base.util2.Logger2;

public class NativeAdLoader extends AdHandleLoader {

    private static final String TAG = "Mads.NativeLoader";

    /**
     * Public and can be replaced at any time; both callbacks check it for null, so a result that
     * arrives with no listener is only logged.
     */
    public NativeAdListener listener;

    public NativeAdLoader(Context context, AdItem adItem) {
        super(context, adItem);
    }

    public void setListener(NativeAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void onLoadFailed(AdError2 error) {
        Logger2.debug(TAG, "#" + "onAdLoadError" + ":" + error.getErrorMessage());
        if(listener != null) {
            listener.onAdLoadError(error);
        }
    }

    @Override
    public boolean isNativeAd() {
        return true;
    }


    @Override
    public void onLoadSuccess() {
        Logger2.debug(TAG, "#" + "onAdLoaded");
        // adData is inherited from the base loader. Empty data becomes UNSUPPORTED_CREATE_TYPE
        // rather than a successful load.
        if(AdDataBinder.isEmpty(adData)){
            if (listener != null) {
                listener.onAdLoadError(AdError2.UNSUPPORTED_CREATE_TYPE);
            }
        }else{
            if (listener != null) {
                listener.onAdLoaded(adData);
            }
        }
    }

}
