/*
 * Holds one process-wide AppContextInfo whose app key is read once, on first use, through
 * MetaDataAppKeyReader.
 */
package com.prirato.strategy.base.storage;

import android.content.Context;

import com.prirato.strategy.base.util.MetaDataAppKeyReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's own facts the storage helpers need; the app key is the one MetaDataAppKeyReader writes
 * into a request header (null when it writes none).
 */
public class AppContextInfo {

    private static volatile AppContextInfo instance;

    public final String appKey;

    private AppContextInfo(Context context) {
        JSONObject header = new JSONObject();
        try {
            // The reader fills a throwaway JSON header; a JSONException leaves it without the key,
            // so appKey becomes null.
            new MetaDataAppKeyReader(context).fillAppKey(header);
        } catch (JSONException ignored) {
        }
        appKey = header.optString("appkey", null);
    }

    /**
     * Double-checked locking on the volatile field builds the instance only once; the Context
     * passed on later calls is ignored.
     */
    public static AppContextInfo getInstance(Context context) {
        if (instance == null) {
            synchronized (AppContextInfo.class) {
                if (instance == null) {
                    instance = new AppContextInfo(context.getApplicationContext());
                }
            }
        }
        return instance;
    }
}
