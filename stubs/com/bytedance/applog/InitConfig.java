// Stand-in for ByteDance AppLog's (RangersAppLog) start settings (the AppLog SDK is not on a public
// registry): holds what the app sets.
package com.bytedance.applog;

import com.bytedance.applog.picker.Picker;

public class InitConfig {
    public final String appId;
    public final String channel;
    public String appName;
    public int uriConfig;
    public boolean abEnable;
    public Picker picker;
    public ILogger logger;
    public boolean enablePlay;
    public boolean autoStart;
    public boolean autoTrackEnabled;
    public boolean h5CollectEnable;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setUriConfig(int uriConfig) {
        this.uriConfig = uriConfig;
    }

    public void setAbEnable(boolean abEnable) {
        this.abEnable = abEnable;
    }

    public void setPicker(Picker picker) {
        this.picker = picker;
    }

    public void setLogger(ILogger logger) {
        this.logger = logger;
    }

    public void setEnablePlay(boolean enablePlay) {
        this.enablePlay = enablePlay;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public void setAutoTrackEnabled(boolean autoTrackEnabled) {
        this.autoTrackEnabled = autoTrackEnabled;
    }

    public void setH5CollectEnable(boolean h5CollectEnable) {
        this.h5CollectEnable = h5CollectEnable;
    }
}
