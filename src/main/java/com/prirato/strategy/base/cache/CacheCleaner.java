/*
 * Session keys live in one static set, and all three methods lock the class, so building, counting
 * and clearing never interleave.
 */
package com.prirato.strategy.base.cache;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The landing-page sessions of this process: one per app version and ad (landpage/AutoDownloadTask
 * builds one each time a landing page opens); getSessionId counts them, clear forgets them
 * (handlers.PortalJsHandler.reset).
 */
public class CacheCleaner {
    public static final Set<String> sessions = new LinkedHashSet<>();

    public static synchronized String buildSession(String packageName, int version, String adId) {
        // For example ("com.app", 12, "ad7") gives "com.app_12_ad7". Building the same key twice
        // leaves the count unchanged, because the set keeps one copy.
        String session = packageName + "_" + version + "_" + adId;
        sessions.add(session);
        return session;
    }

    public static synchronized int getSessionId() {
        return sessions.size();
    }

    public static synchronized void clear() {
        sessions.clear();
    }
}
