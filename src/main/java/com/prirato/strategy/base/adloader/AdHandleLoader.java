/*
 * Subclasses supply the outcome callbacks and call load. On a TaskExecutor task, load requests one
 * ad for the item's placement. It turns the returned body, or the reported failure type, into
 * either adData or an AdError2. It then posts the outcome to the main looper, so onLoadSuccess and
 * onLoadFailed run on the main thread, and each completed task posts exactly one of them.
 */
package com.prirato.strategy.base.adloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.prirato.strategy.base.ad2.AdData;
import com.prirato.strategy.base.ad2.AdRequest;
import com.prirato.strategy.base.ad2.CacheType;
import com.prirato.strategy.base.ad2.RequestListener;
import com.prirato.strategy.base.ad4.AdError2;
import com.prirato.strategy.base.ad4.AdItem;
import com.prirato.strategy.base.ad4.Task2;
import com.prirato.strategy.base.ad4.TaskExecutor;
import com.prirato.strategy.base.ads.MadsConfig;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads one Mads ad for an item's placement from the Mads ad server (AdRequest) on the task
 * executor, and reports on the main looper: onLoadSuccess with adData set, or onLoadFailed.
 */
public abstract class AdHandleLoader {
    public final Context context;
    public final AdItem adItem;
    public AdData adData;
    /**
     * Bound to the main looper whatever thread builds the loader, so posts from the worker always
     * reach the main thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public AdHandleLoader(Context context, AdItem adItem) {
        this.context = context;
        this.adItem = adItem;
    }

    public abstract void onLoadSuccess();

    public abstract void onLoadFailed(AdError2 error);

    public abstract boolean isNativeAd();

    public AdData getAdData() {
        return adData;
    }

    public void load() {
        TaskExecutor.getInstance().execute(new Task2("Mads.load") {
            @Override
            public void doWork() {
                // A one-element array, because the anonymous listener can capture only effectively
                // final locals yet must record the failure. It starts at UNKNOWN_ERROR for when
                // the body is empty and onFailure never ran.
                final AdError2[] failure = {AdError2.UNKNOWN_ERROR};
                String placement = adItem.getPlacement();
                Map<String, String> types = new HashMap<>();
                types.put(placement, CacheType.CACHE.getValue());
                // request returns the response body as a string. onResponse is left empty; only
                // the failure type from onFailure is used.
                String body = new AdRequest.Builder(context, Collections.singletonList(placement), types)
                        .setAdLoadCount(1)
                        .setTimeouts(MadsConfig.getConnectTimeout(), MadsConfig.getReadTimeout())
                        .setRequestId(UUID.randomUUID().toString())
                        .build()
                        .request(new RequestListener() {
                            @Override
                            public void onResponse(String response) {
                            }

                            @Override
                            public void onFailure(String type, String errorMessage) {
                                // Example: a type of "Network" gives NETWORK_ERROR. Any other
                                // type, null included, gives SERVER_ERROR, since the constant is
                                // the receiver of equals.
                                failure[0] = "Network".equals(type) ? AdError2.NETWORK_ERROR : AdError2.SERVER_ERROR;
                            }
                        });
                // Read after request returns, so it holds whatever onFailure had set by then.
                AdError2 error = failure[0];
                try {
                    // An empty body keeps the failure code. A null body throws on isEmpty and ends
                    // as INTERNAL_ERROR below.
                    if (!body.isEmpty()) {
                        JSONArray ads = new JSONObject(body).optJSONArray("ads");
                        // A missing or empty "ads" array is a no-fill. Malformed JSON throws and
                        // is caught below.
                        if (ads == null || ads.length() == 0) {
                            error = AdError2.NO_FILL;
                        } else {
                            // Only the first ad is used, matching the load count of 1. It is
                            // tagged with the placement before adData is set and error is cleared,
                            // so a null error means success.
                            AdData data = new AdData(ads.getJSONObject(0));
                            data.setSourceTag(placement);
                            adData = data;
                            error = null;
                        }
                    }
                } catch (Throwable e) {
                    error = AdError2.INTERNAL_ERROR.withMessage(String.valueOf(e));
                }
                final AdError2 result = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            onLoadSuccess();
                        } else {
                            onLoadFailed(result);
                        }
                    }
                });
            }
        });
    }
}
