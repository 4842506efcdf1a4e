/*
 * Stateless singleton over SharedPreferences: each call opens the named private file through the
 * given context, so a file and key pair reads what save last stored there.
 */
package com.prirato.strategy.base.handler;

import android.content.Context;

/** Strings kept per file and key in the app's shared preferences. */
public class UserStorage {
    private static volatile UserStorage instance;

    public static UserStorage getInstance() {
        if (instance == null) {
            synchronized (UserStorage.class) {
                if (instance == null) {
                    instance = new UserStorage();
                }
            }
        }
        return instance;
    }

    public void save(Context context, String file, String key, String value) {
        // apply updates the in-memory copy at once and writes to disk in the background, so a load
        // right after sees the new value.
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /** "" where nothing is kept. */
    public String load(Context context, String file, String key) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
    }
}
