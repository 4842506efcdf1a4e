// Stand-in for ByteDance AppLog's visual event picker (the AppLog SDK is not on a public registry):
// holds the application and settings it is built with.
package com.bytedance.applog.picker;

import android.app.Application;

import com.bytedance.applog.InitConfig;

public class Picker {
    public final Application application;
    public final InitConfig config;

    public Picker(Application application, InitConfig config) {
        this.application = application;
        this.config = config;
    }
}
