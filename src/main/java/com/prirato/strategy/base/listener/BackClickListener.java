/*
 * Click handler bound to a single WebOpenActivity.
 */
package com.prirato.strategy.base.listener;

import android.view.View;

import com.prirato.sdk.core.activity.WebOpenActivity;

/** The in-app browser's back button: one page back, or closes the browser on its first page. */
public class BackClickListener implements View.OnClickListener {
    private final WebOpenActivity activity;

    public BackClickListener(WebOpenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The null check covers a click before the web view exists. In that case, as when there is
        // no history, the activity is finished instead of navigating.
        if (activity.webView != null && activity.webView.canGoBack()) {
            activity.webView.goBack();
        } else {
            activity.finish();
        }
    }
}
