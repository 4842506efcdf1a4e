/*
 * Reads a device identifier from Android settings. create stores the context in a shared static
 * field and returns a subclass that reads either Settings.Secure or Settings.System, keyed by
 * names from StringLookup. Both subclasses use that static context in getId, so create must run
 * first, and the context from the latest call is the one used.
 */
package com.prirato.strategy.base.storage;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.prirato.strategy.base.strings.StringLookup;

public abstract class IdSource {
    public static IdSource create(Context context) {
        appContext = context;

        // SDK versions below 3 read System settings; all later versions read Secure settings.
        if (android.os.Build.VERSION.SDK_INT < 3) {
            return new SystemSettingsIdSource();
        } else {
            return new SecureSettingsIdSource();
        }
    }

    public abstract String getId();

    /**
     * Shared by all instances and stays null until create is called.
     */
    public static Context appContext = null;

    public static class SecureSettingsIdSource extends IdSource {
        @Override
        public String getId() {
            return Settings.Secure.getString(appContext.getContentResolver(), StringLookup.getString1());
        }

        public SecureSettingsIdSource() {

        }
    }

    public static class SystemSettingsIdSource extends IdSource {
        @Override
        public String getId() {
            return Settings.System.getString(appContext.getContentResolver(), StringLookup.getString2());
        }

        public SystemSettingsIdSource() {

        }
    }
}
