package com.bytedance.applog.tracker;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Stand-in for Rangers AppLog's build-time click and page hooks (not on a registry): the analytics service is
 * not rebuilt, so each hook does nothing and the wrapped call goes on as written.
 */
public class Tracker {
    public static void onClick(View view) {
    }

    public static void onCheckedChanged(CompoundButton button, boolean checked) {
    }

    public static void dispatchTouchEvent(MotionEvent event) {
    }

    public static void onPageStarted(WebViewClient client, WebView view, String url, Bitmap favicon) {
    }

    public static void onPageFinished(WebViewClient client, WebView view, String url) {
    }
}
