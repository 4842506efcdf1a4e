/*
 * Wraps a list of impression URLs and joins them with newlines on demand. The Factory gives null
 * instead of a tracker for a null or empty list, so every tracker it makes has at least one URL.
 */
package com.prirato.strategy.base.ad2;

import android.text.TextUtils;

import java.util.List;

/**
 * The impression tracking URLs of one ad, as one text (one URL a line) for reports and storage.
 */
public class ImpTracker {
    public final List<String> urls;

    public ImpTracker(List<String> urls) {
        this.urls = urls;
    }

    public String getText() {
        // Joined afresh on each call, so the text follows the list's current contents. A single
        // URL comes back with no newline.
        return TextUtils.join("\n", urls);
    }

    public static class Factory {
        public static ImpTracker create(List<String> urls) {
            return urls == null || urls.isEmpty() ? null : new ImpTracker(urls);
        }
    }
}
