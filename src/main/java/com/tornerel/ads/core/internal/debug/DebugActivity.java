/*
 * Shows the debug page as a single TextView. The view is filled once in onCreate from DebugHelper
 * and the SDK's default instance, so values that change while the page is open are not refreshed.
 */
package com.tornerel.ads.core.internal.debug;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.tornerel.ads.core.api.TorneRelAds;

/**
 * The SDK's debug page: the app id and the SDK's version and state, as plain text.
 */
public class DebugActivity extends Activity {

    public static void start(Context context) {
        Intent intent = new Intent(context, DebugActivity.class);
        // NEW_TASK lets start be called with a non-activity context such as the application
        // context, which Android otherwise rejects.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("AppId: " + DebugHelper.getInstance().getAppId()
                + "\nSdkVersion: " + TorneRelAds.getDefault().getVersionCode()
                + "\nInited: " + TorneRelAds.getDefault().isInited()
                + "\nAd units: " + DebugHelper.getInstance().getAdUnits());
        setContentView(text);
    }
}
