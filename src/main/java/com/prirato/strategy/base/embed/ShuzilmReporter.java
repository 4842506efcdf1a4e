/*
 * Holds the Shuzilm device id in static fields and sends it as a third-party id through EmbedSDK
 * whenever a report is asked for.
 */
package com.prirato.strategy.base.embed;

import android.content.Context;
import android.text.TextUtils;

import we.studio.embed.EmbedSDK;

/**
 * The Shuzilm (数字联盟) device id: reported to EventIo as a third-party id (w_third_id, "shuzilm") when
 * the app comes to the foreground or leaves it, and sent with the cached events (report3, "sm_did").
 * The Shuzilm SDK that supplies the id is not part of this app, so no id is ever set: getShuzilmId
 * gives null and reportThirdId sends nothing.
 */
public class ShuzilmReporter {
    static Context context;
    static volatile String shuzilmId;

    public static void init(Context context) {
        // Only the application context is stored, so no Activity is kept alive by this static
        // field.
        ShuzilmReporter.context = context.getApplicationContext();
    }

    public static String getShuzilmId() {
        return shuzilmId;
    }

    public static void reportThirdId() {
        // The volatile field is read once into a local, so the emptiness check and the send use
        // the same value.
        String id = shuzilmId;
        // Both null and "" count as having no id and are only logged.
        if (TextUtils.isEmpty(id)) {
            EmbedLog.logDebug("reportWThirdId shuzilm: no id");
            return;
        }
        EmbedSDK.reportWThirdID("shuzilm", id);
    }
}
