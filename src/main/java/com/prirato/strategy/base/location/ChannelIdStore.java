/*
 * Keeps a channel id in a static field. loadChannel asks ChannelStore for it through a callback,
 * and falls back to the stored value when the result is empty. getChannel returns "NONE" until a
 * value has been set.
 */
package com.prirato.strategy.base.location;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.prirato.strategy.base.storage.ChannelStore;

public class ChannelIdStore {
    public static String channel;

    public static String setChannel(String str) {
        channel = str;
        return str;
    }

    public static void loadChannel(final Context context) {
        ChannelStore.requestChannel(context, new ChannelStore.ChannelCallback() {
            @Override
            public void onResult(@Nullable String str) {
                // If both the result and the stored value are empty, channel keeps its previous
                // value.
                if (TextUtils.isEmpty(str)) {
                    String stored = ChannelStore.readChannel(context);
                    if (!TextUtils.isEmpty(stored)) {
                        setChannel(stored);
                        return;
                    }
                    return;
                }
                setChannel(str);
            }
        });
    }

    public static String getChannel() {
        return channel == null ? "NONE" : channel;
    }
}
