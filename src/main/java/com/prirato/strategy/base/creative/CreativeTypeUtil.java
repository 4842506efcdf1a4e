/*
 * Holds only static helpers. A response's ads are parsed one by one and bad entries are skipped.
 * All good ads are then saved in one database call, their assets are preloaded after that, and the
 * callback hears last.
 */
package com.prirato.strategy.base.creative;

import android.util.Pair;

import com.prirato.strategy.base.ad2.AdData;
import com.prirato.strategy.base.ad2.AdSourceType;
import com.prirato.strategy.base.database.MadsDatabase;
import com.prirato.strategy.base.device2.SourceDownloadUtils;
import com.prirato.strategy.base.util2.Logger2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * What the Mads server's ads become: each answered ad ("ads", tagged with its "pos_id") is read as
 * an AdData, kept in the ad database with its JSON, and has its creatives fetched ahead of showing.
 */
public final class CreativeTypeUtil {
    private static final String TAG = "Mads.CreativeType";

    public interface ResultCallback {
        void onResult(List<String> positionIds);
    }

    /** The creative's format ("image", "video", ...), "" without a creative. */
    public static String getCreativeType(AdData adData) {
        // A null ad and an ad without a creative both give "", so callers need not check either
        // case.
        return adData == null || adData.getCreative() == null ? "" : adData.getCreative().getFormat();
    }

    public static void downloadAdResources(AdData adData) {
        SourceDownloadUtils.preloadAssets(adData);
    }

    /** Stores the response's ads and tells the callback the placements that got one. */
    public static void handleAdResponse(List<String> offlinePosIds, JSONObject response, AdSourceType source,
                                        String requestId, boolean alarm, ResultCallback callback) {
        List<Pair<AdData, String>> stored = new ArrayList<>();
        List<String> positionIds = new ArrayList<>();
        JSONArray ads = response.optJSONArray("ads");
        // A missing or non-array "ads" gives null, so the loop runs zero times and an empty list
        // is still stored and reported.
        for (int i = 0; ads != null && i < ads.length(); i++) {
            JSONObject json = ads.optJSONObject(i);
            // An entry that is not an object, or that fails to parse, throws inside the try and is
            // only logged, so one bad ad does not drop the others.
            try {
                AdData ad = new AdData(json);
                String posId = json.optString("pos_id");
                ad.setSourceTag(posId);
                ad.setReportTag(requestId);
                stored.add(new Pair<>(ad, json.toString()));
                // Each placement is kept once, in order of first appearance. Ads for "p1", "p2",
                // "p1" store three ads but report [p1, p2]; a missing pos_id counts as "".
                if (!positionIds.contains(posId)) {
                    positionIds.add(posId);
                }
            } catch (Throwable e) {
                Logger2.warn(TAG, source + " ad " + i + " of " + requestId + " unreadable: " + e);
            }
        }
        // Saved in one call before any preloading starts.
        MadsDatabase.getInstance().insertOrUpdateNativeAds(stored);
        for (Pair<AdData, String> pair : stored) {
            downloadAdResources(pair.first);
        }
        if (callback != null) {
            // Called even when no ad was read, with an empty list.
            callback.onResult(positionIds);
        }
    }
}
