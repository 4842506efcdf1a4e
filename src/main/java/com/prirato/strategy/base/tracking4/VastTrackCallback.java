/*
 * Receives the result of one tracking-url request. A success is only logged. A failure with code
 * 500 or higher, or -1, stores the url string through TrackCache.saveTrack. The context and url
 * are fixed at construction for that one request.
 */
package com.prirato.strategy.base.tracking4;

import android.content.Context;

import com.nath.ads.NathAds;
import com.prirato.strategy.base.network2.JsonRequestHelper2;
import com.prirato.strategy.base.util2.Logger2;

public final class VastTrackCallback implements JsonRequestHelper2.JsonCallback {

    public final Context context;

    public final String url;

    public VastTrackCallback(Context context, String str) {
        this.context = context;
        this.url = str;
    }

    @Override
    public final void onFail(int i) {
        Logger2.debug("VastTrackerHelper", "the error code is " + i);
        // Server error or no response: keep the url in the track cache
        if (i >= 500 || i == -1) {
            // The stored context is preferred, and NathAds.getContext() is used when it is null.
            // Other codes, such as 404, are only logged and the url is not kept.
            if (this.context != null) {
                TrackCache.getInstance(this.context).saveTrack(this.url);
                return;
            }
            TrackCache.getInstance(NathAds.getContext()).saveTrack(this.url);
        }
    }

    @Override
    public final void onSuccess(String str) {
        Logger2.debug("VastTrackerHelper", "send track url ok");
    }
}
