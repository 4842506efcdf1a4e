/*
 * Drives the once-a-day retention report from the app's lifecycle.
 * ActivityTracker.LifecycleCallbacks, once registered, counts started activities, and the move
 * from zero to one started activity calls WRetentionHelper.onForeground. WRetentionHelper counts
 * whole days since the first launch time, compares them with the last reported day in its prefs
 * and, when a day is new, runs the one waiting ReportCallback. State is shared through static
 * fields: config must be set for the AppsFlyer event, and waiting holds the callback that
 * checkReport parked.
 */
package com.prirato.strategy.base.helper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.prirato.strategy.base.config.AppConfig;
import com.prirato.strategy.base.util2.Logger2;

import java.util.HashMap;
import java.util.Map;

/**
 * FenviTro's trackers: the app's foreground state (ActivityTracker) and the custom retention report
 * (WRetentionHelper).
 */
public class Trackers {

    /** Counts the app's started activities; coming to the foreground runs a waiting retention report. */
    public static class ActivityTracker {
        /**
         * Set from outside; while null or without an AppsFlyer dev key, reports stay in prefs and
         * no AppsFlyer event is sent.
         */
        public static AppConfig config;
        public static Context appContext;
        /**
         * Changed by the lifecycle callbacks, which Android calls on the main thread.
         */
        public static int startedCount;

        public static void init(Context context) {
            // Keeps the application context so the static field does not hold on to an activity.
            appContext = context.getApplicationContext();
            // config must already be set for this line to show AppsFlyer as on.
            Logger2.debug("ActivityTracker", "init, AppsFlyer on: " + (config != null && !TextUtils.isEmpty(config.appsFlyerDevKey)));
        }

        public static boolean isForeground() {
            return startedCount > 0;
        }

        public static class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Post-increment compares the old count, so only the first started activity, 0 to
                // 1, triggers the foreground check.
                if (startedCount++ == 0) {
                    WRetentionHelper.onForeground(activity.getApplicationContext());
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Clamped at zero so a stop without a counted start, as when the callbacks are
                // registered after an activity started, cannot make the count negative.
                startedCount = Math.max(0, startedCount - 1);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        }
    }

    /**
     * The custom retention report: once a day, the number of days since the first launch (day 0 is
     * the first launch's day), in prefs "fenviTro_retention" and, when AppsFlyer is on, as its event
     * "w_retention".
     */
    public static class WRetentionHelper {
        /**
         * One day in milliseconds, 86,400,000.
         */
        public static final long DAY = 24L * 60 * 60 * 1000;
        /**
         * Holds at most one parked callback; a second checkReport on an already reported day
         * replaces the first.
         */
        public static ReportCallback waiting;

        /** Reports when run: kept by checkReport for the next day's return to the foreground. */
        public static class ReportCallback {
            public void onReport(Context context) {
                // Goes through report(context), so the stored channel and version become 0.
                report(context);
            }
        }

        public static SharedPreferences prefs(Context context) {
            return context.getApplicationContext().getSharedPreferences("fenviTro_retention", Context.MODE_PRIVATE);
        }

        public static int today(Context context) {
            long first = LaunchTimeHelper.getFirstLaunchTime(context);
            // Whole days, truncated: a first launch 50 hours ago gives 2. With no recorded first
            // launch the day is 0.
            return first == 0 ? 0 : (int) ((System.currentTimeMillis() - first) / DAY);
        }

        /**
         * True when today's day has not been reported yet. Otherwise the callback waits for the app's
         * next return to the foreground on a later day.
         */
        public static boolean checkReport(Context context, ReportCallback callback) {
            // last_day defaults to -1, so day 0 is reported on the first check; once day 2 is
            // reported, the next true answer comes on day 3.
            if (today(context) > prefs(context).getInt("last_day", -1)) {
                return true;
            }
            waiting = callback;
            return false;
        }

        public static void onForeground(Context context) {
            // Read into a local and cleared before running, so each parked callback fires at most
            // once.
            ReportCallback callback = waiting;
            // Same day rule as checkReport: nothing runs until the day index passes last_day.
            if (callback != null && today(context) > prefs(context).getInt("last_day", -1)) {
                waiting = null;
                callback.onReport(context);
            }
        }

        public static void report(Context context) {
            report(context, 0, 0);
        }

        public static void report(Context context, int channel, int version) {
            int day = today(context);
            // Storing last_day makes checkReport and onForeground answer false for the rest of
            // this day; apply updates memory at once.
            prefs(context).edit().putInt("last_day", day).putInt("channel", channel).putInt("version", version).apply();
            Logger2.debug("WRetentionHelper", "report day " + day + ", channel " + channel + ", version " + version);
            AppConfig config = ActivityTracker.config;
            // The AppsFlyer event carries the same day, channel and version as the prefs.
            if (config != null && !TextUtils.isEmpty(config.appsFlyerDevKey)) {
                Map<String, Object> values = new HashMap<>();
                values.put("day", day);
                values.put("channel", channel);
                values.put("version", version);
                AppsFlyerLib.getInstance().logEvent(context, "w_retention", values);
            }
        }
    }
}
