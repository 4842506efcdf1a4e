/*
 * Reads the install channel from the manifest meta-data and keeps the last non-empty one in
 * private prefs for later reads.
 */
package com.prirato.strategy.base.storage;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * The app's install channel: the build's channel is the manifest's meta-data {@link #CHANNEL_KEY};
 * the last one found is kept in prefs "channel_store".
 */
public class ChannelStore {
    public static final String CHANNEL_KEY = "com.prirato.strategy.CHANNEL";

    public interface ChannelCallback {
        void onResult(String channel);
    }

    /** Answers the build's channel (null when unset) and keeps a found one. */
    public static void requestChannel(Context context, ChannelCallback callback) {
        String channel = null;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // Missing meta-data and a missing key both give null.
            channel = metaData == null ? null : metaData.getString(CHANNEL_KEY);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // An empty or null channel is not written, so an earlier stored value stays for
        // readChannel.
        if (!TextUtils.isEmpty(channel)) {
            context.getSharedPreferences("channel_store", Context.MODE_PRIVATE).edit().putString("channel", channel).apply();
        }
        // The callback runs on the calling thread before this method returns, even when the
        // channel is null; the callback must not be null.
        callback.onResult(channel);
    }

    /**
     * Null until requestChannel has found a non-empty channel at least once.
     */
    public static String readChannel(Context context) {
        return context.getSharedPreferences("channel_store", Context.MODE_PRIVATE).getString("channel", null);
    }
}
