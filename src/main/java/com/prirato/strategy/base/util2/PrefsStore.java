/*
 * Process-wide singleton over SharedPreferences with getters and setters for ints, longs and
 * strings. Values live either in a fixed config preferences file or in a file named by the caller.
 * Every access goes through the application context and is serialized on one lock object, so reads
 * and writes from different threads do not interleave within this class. Failures are swallowed:
 * reads fall back to 0, 0L or "", and writes are dropped.
 */
package com.prirato.strategy.base.util2;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore
{
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    public static PrefsStore instance;
    /**
     * Every instance method synchronizes on this object around its preferences access.
     */
    public Object lock;

    public PrefsStore() {
        super();
        this.lock = new Object();
    }

    /**
     * Double-checked creation. The outer check avoids locking after the first call, and the inner
     * check stops two threads from each creating an instance.
     */
    public static PrefsStore getInstance() {
        if (PrefsStore.instance == null) {
            synchronized (PrefsStore.class) {
                if (PrefsStore.instance == null) {
                    PrefsStore.instance = new PrefsStore();
                }
            }
        }
        return PrefsStore.instance;
    }

    /**
     * Reads the fixed config file in private mode (0). A missing key or any exception returns 0,
     * so a stored 0 and an absent key look the same.
     */
    public final int getConfigInt(final Context context, final String name) {
        try {
            synchronized (this.lock) {
                return context.getApplicationContext().getSharedPreferences("nath_ssp_config", 0).getInt(name, 0);
            }
        }
        catch (Exception ex) {
            return 0;
        }
    }

    /**
     * The first string names the preferences file and the second names the key. An absent key
     * gives 0L.
     */
    public final long getLong(final Context context, final String s, final String key) {
        try {
            synchronized (this.lock) {
                return context.getApplicationContext().getSharedPreferences(s, 0).getLong(key, 0L);
            }
        }
        catch (Exception ex) {
            return 0L;
        }
    }

    /**
     * Here name is the file and s is the key. An absent key or any failure returns "".
     */
    public final String getString(final Context context2, final String name, final String s) {
        try {
            synchronized (this.lock) {
                return context2.getApplicationContext().getSharedPreferences(name, 0).getString(s, "");
            }
        }
        catch (Exception ex) {
            return "";
        }
    }

    /**
     * commit writes synchronously, so the calling thread blocks until the disk write finishes. Its
     * boolean result is ignored.
     */
    public final void putConfigString(final Context context, final String key, final String value) {
        try {
            synchronized (this.lock) {
                final SharedPreferences.Editor edit = context.getApplicationContext().getSharedPreferences("nath_ssp_config", 0).edit();
                edit.putString(key, value);
                edit.commit();
            }
        }
        catch (Exception ex) {}
    }

    /**
     * Reads the same file that putConfigString writes, so values stored there read back here.
     */
    public final String getConfigString(final Context context, final String name) {
        try {
            synchronized (this.lock) {
                return context.getApplicationContext().getSharedPreferences("nath_ssp_config", 0).getString(name, "");
            }
        }
        catch (Exception ex) {
            return "";
        }
    }

    public final void putConfigInt(final Context context, final String key, final int value) {
        try {
            synchronized (this.lock) {
                final SharedPreferences.Editor edit = context.getApplicationContext().getSharedPreferences("nath_ssp_config", 0).edit();
                edit.putInt(key, value);
                edit.commit();
            }
        }
        catch (Exception ex) {}
    }

    /**
     * Same as putConfigString, but writes into the caller-named file s.
     */
    public final void putString(final Context context, final String s, final String key, final String value) {
        try {
            synchronized (this.lock) {
                final SharedPreferences.Editor edit = context.getApplicationContext().getSharedPreferences(s, 0).edit();
                edit.putString(key, value);
                edit.commit();
            }
        }
        catch (Exception ex) {}
    }

    /**
     * Committing while holding the lock makes other threads wait for this disk write too.
     */
    public final void putLong(final Context context, final String s, final String key, final long value) {
        try {
            synchronized (this.lock) {
                final SharedPreferences.Editor edit = context.getApplicationContext().getSharedPreferences(s, 0).edit();
                edit.putLong(key, value);
                edit.commit();
            }
        }
        catch (Exception ex) {}
    }
}
