/*
 * Tracks whether the app is in the foreground from Activity lifecycle callbacks. It pushes each
 * change to every tracked view's state publisher and to one optional listener. register must get
 * the Application, or no callbacks arrive. start enables reporting and immediately tells all
 * tracked views they are in the foreground, and stop disables it and drops the listener. An
 * Activity start marks the app as foreground. An Activity stop marks it as background only when
 * the process is not at foreground importance and no active focused view has window focus.
 */
package com.prirato.strategy.base.tracking;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.annotation.VisibleForTesting;

import com.prirato.strategy.base.session.ViewTracker;

import java.util.Collection;

public class ForegroundTracker implements Application.ActivityLifecycleCallbacks {

    public static ForegroundTracker instance = new ForegroundTracker();

    /**
     * Gates notifications only. The inBackground flag is still updated while inactive.
     */
    public boolean active;

    public boolean inBackground;

    public ForegroundListener listener;

    public static ForegroundTracker getInstance() {
        return instance;
    }

    public void start() {
        active = true;
        inBackground = false;
        notifyViews();
    }

    public void register(@NonNull Context context) {

        // Any other Context, such as an Activity, is silently ignored, and nothing is registered.
        if (context instanceof Application) ((Application) context).registerActivityLifecycleCallbacks(this);

    }

    public void setListener(ForegroundListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        setInBackground(false);
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

        // On releases before Jelly Bean, a stop callback never marks the app as background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            boolean wasBackground = getRunningAppProcessInfo().importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;

            boolean noWindowFocus = true;

            Collection<ViewTracker> focusedViews = ViewabilityRegistry.getInstance().getFocusedViews();

            for (ViewTracker viewTracker : focusedViews) {

                // Inactive trackers cannot keep the app in the foreground, even if their view has
                // focus.
                if (!viewTracker.isActive()) continue;

                View view = viewTracker.getView();

                if (view != null && view.hasWindowFocus()) {
                    noWindowFocus = false;
                }
            }
            // For example, if importance is not foreground but one active focused view still has
            // window focus, the app stays in the foreground.
            setInBackground(wasBackground && noWindowFocus);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    public void stop() {
        // The flag is reset without notifying anyone, so tracked views keep whatever state they
        // last received.
        active = false;
        inBackground = false;
        listener = null;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @VisibleForTesting
    public ActivityManager.RunningAppProcessInfo getRunningAppProcessInfo() {
        ActivityManager.RunningAppProcessInfo appProcessInfo = new ActivityManager.RunningAppProcessInfo();
        // Fills the info for this process only.
        ActivityManager.getMyMemoryState(appProcessInfo);
        return appProcessInfo;
    }

    public final void setInBackground(boolean inBackground) {
        // Repeating the same value does nothing, so two onActivityStarted calls in a row notify at
        // most once.
        if (this.inBackground != inBackground) {
            this.inBackground = inBackground;

            if (active) {
                notifyViews();

                if (listener != null) listener.onForegroundChanged(!inBackground);
            }
        }
    }

    public final void notifyViews() {
        boolean inForeground = !inBackground;

        for (ViewTracker viewTracker : ViewabilityRegistry.getInstance().getTrackedViews()) {

            // Goes to every tracked view, not just the focused ones.
            viewTracker.getStatePublisher().notifyForeground(inForeground);
        }
    }

    public interface ForegroundListener {
        void onForegroundChanged(boolean inForeground);
    }
}
