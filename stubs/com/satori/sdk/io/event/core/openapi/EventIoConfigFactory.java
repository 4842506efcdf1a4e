package com.satori.sdk.io.event.core.openapi;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

/** Stand-in for Satori EventIo's config factory: a builder over the application. */
public class EventIoConfigFactory {

    public static Builder toBuilder(Application application) {
        return new Builder(application);
    }

    public static class Builder {
        final Application application;

        Builder(Application application) {
            this.application = application;
        }

        public EventIoConfig build() {
            String url = "";
            try {
                Bundle metaData = application.getPackageManager()
                        .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA).metaData;
                if (metaData != null) {
                    url = metaData.getString("com.prirato.base.SERVER_URL", "");
                }
            } catch (PackageManager.NameNotFoundException e) {
                url = "";
            }
            return new EventIoConfig(application, url);
        }
    }
}
