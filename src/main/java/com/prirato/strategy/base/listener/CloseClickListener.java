/*
 * Click handler that finishes the Activity given at construction, whichever view was clicked.
 */
package com.prirato.strategy.base.listener;

import android.app.Activity;
import android.view.View;

/** A close button: finishes its activity. */
public class CloseClickListener implements View.OnClickListener {
    private final Activity activity;

    public CloseClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
