/*
 * Strategy contract for ActionChain: canHandle selects, resolveUrl produces a URL asynchronously
 * for startResolved, start runs unresolved, getType drives the store fallback.
 */
package com.prirato.strategy.base.adaction;

import android.content.Context;

import com.prirato.strategy.base.ad2.AdData;

public interface AdAction {

    interface ResolveCallback {
        void onResolved(boolean result , String url);
    }

    boolean canHandle(AdData adData , int type);
    ActionResult start(Context context , AdData adData , String url , TaskInfo taskInfo);
    void resolveUrl(String deeplinkUrl , String landingPageUrl , ResolveCallback callback);
    ActionResult startResolved(Context context, AdData adData, String resolvedUrl, TaskInfo taskInfo);
    int getType();
}
