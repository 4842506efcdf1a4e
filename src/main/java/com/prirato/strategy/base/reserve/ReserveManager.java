/*
 * Keeps one in-memory list shared by the process. add replaces a matching entry, lookups scan in
 * insertion order, and ReserveInfo.cancel removes entries from the list directly.
 */
package com.prirato.strategy.base.reserve;

import android.text.TextUtils;

import com.prirato.strategy.base.stats2.ReserveInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's reservations (an app the user asked to get once it is released), one per package, ad
 * and creative; a newer one for the same three replaces the older. Each reservation saves itself
 * (ReserveInfo.save); this is the process's list of them.
 */
public class ReserveManager {
    public static final ReserveManager INSTANCE = new ReserveManager();

    /**
     * A copy-on-write list, so the scan in getReserveInfo never fails while another thread adds or
     * cancels.
     */
    public final List<ReserveInfo> reservations = new CopyOnWriteArrayList<>();

    public static ReserveManager getInstance() {
        return INSTANCE;
    }

    public void add(ReserveInfo info) {
        if (info == null) {
            return;
        }
        // An empty ad or creative id here matches any. Adding {pkg a, ad ""} therefore replaces
        // the first reservation of a whatever its ad.
        ReserveInfo old = getReserveInfo(info.pkg, info.adId, info.creativeId);
        if (old != null) {
            reservations.remove(old);
        }
        reservations.add(info);
    }

    /** The reservation of that package, ad and creative (an empty ad or creative matches any), or null. */
    public ReserveInfo getReserveInfo(String pkg, String adId, String creativeId) {
        // Returns the first match in list order.
        for (ReserveInfo info : reservations) {
            if (TextUtils.equals(info.pkg, pkg)
                    && (TextUtils.isEmpty(adId) || TextUtils.equals(info.adId, adId))
                    && (TextUtils.isEmpty(creativeId) || TextUtils.equals(info.creativeId, creativeId))) {
                return info;
            }
        }
        return null;
    }

    public List<ReserveInfo> getAll() {
        // A snapshot copy; later changes to the list do not show in it.
        return new ArrayList<>(reservations);
    }
}
