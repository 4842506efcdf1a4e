/*
 * Looks up a string resource by its name in the app's own package at run time.
 */
package com.prirato.strategy.base.util2;

import android.content.Context;

public final class ResourceUtil
{
    public static String getStringByName(Context context, String name) {
        int identifier = 0;
        // getIdentifier returns 0 for an unknown name, and getString(0) then throws
        // Resources.NotFoundException.
        identifier = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return context.getResources().getString(identifier);
    }
}
