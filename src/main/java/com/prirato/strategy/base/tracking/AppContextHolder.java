/*
 * Process-wide holder for a single Context, reached through the eagerly created static instance.
 */
package com.prirato.strategy.base.tracking;

import android.content.Context;

public class AppContextHolder {

    public static AppContextHolder instance = new AppContextHolder();

    public Context context;

    public static AppContextHolder getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        // Only the application context is kept, so an Activity passed in is not retained. Passing
        // null clears the holder.
        this.context = (context == null) ? null : context.getApplicationContext();
    }
}
