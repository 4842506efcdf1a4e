package com.satori.sdk.io.event.core.openapi;

import android.app.Application;

/**
 * Stand-in for Satori EventIo's config (the EventIo analytics SDK is not on a registry): the application
 * and the event server's address, the app's setting com.prirato.base.SERVER_URL (manifest meta-data).
 */
public class EventIoConfig {
    final Application application;
    final String serverUrl;

    EventIoConfig(Application application, String serverUrl) {
        this.application = application;
        this.serverUrl = serverUrl;
    }
}
