/*
 * Tracks the app's activities through the platform lifecycle callbacks. It keeps weak references
 * keyed by activityKey and a count of started-but-not-stopped activities. register hooks the
 * singleton into the Application; each callback then updates that shared state and forwards the
 * event to the static listener list. A resume while exactly one activity is tracked runs one-time
 * SDK initialization and a portal report, and a stop that brings the count to zero sends a
 * back-home stats call. A destroy that leaves no started and no tracked activity closes the
 * databases and runs the exit hooks.
 */
package com.prirato.strategy.base.ad4;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prirato.strategy.base.bootstrap.SdkBootstrap;
import com.prirato.strategy.base.channel.ChannelHelper;
import com.prirato.strategy.base.db.AdDatabase;
import com.prirato.strategy.base.database.MadsDatabase;
import com.prirato.strategy.base.device2.AppGlobals;
import com.prirato.strategy.base.init.ApkOperateHelper;
import com.prirato.strategy.base.util2.Logger2;
import com.prirato.strategy.base.sanstats.StatsHelper;
import com.prirato.strategy.base.stats4.StatsManager;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import san.by.AppLifecycleHooks;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "CommonActivityLifecycle";

    /**
     * Set by getInstance through double-checked locking; volatile makes the fully built object
     * visible to threads that read it outside the lock.
     */
    public static volatile ActivityTracker instance;

    /**
     * Static, so it spans every tracker instance. It is set only by the compare-and-set in
     * onAppInit and never cleared in this class, which keeps adapter initialization to one run per
     * process.
     */
    public static final AtomicBoolean firstInitDone = new AtomicBoolean(false);

    /**
     * Copy-on-write, so listeners can be added or removed while a callback loop iterates, without
     * a ConcurrentModificationException; each loop walks a snapshot.
     */
    public static final List<LifecycleListener2> lifecycleListeners =
            new CopyOnWriteArrayList<>();
    /**
     * Keyed by activityKey. Weak values let an activity be collected even if its entry is never
     * removed, and getTopActivity prunes entries whose referent is gone.
     */
    public final Map<String, WeakReference<Activity>> activityRefs = new ConcurrentHashMap<>();

    /**
     * Raised in onActivityStarted and lowered in onActivityStopped, where it is clamped at zero,
     * so it counts activities that are started and not yet stopped.
     */
    public final AtomicInteger foregroundCount = new AtomicInteger();
    public AtomicBoolean registered = new AtomicBoolean(false);
    public interface LifecycleListener2 {

        void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState);

        void onActivityDestroyed(@NonNull Activity activity);

        void onActivityPaused(@NonNull Activity activity);

        void onActivityResumed(@NonNull Activity activity);

        void onActivityStarted(@NonNull Activity activity);

        void onActivityStopped(@NonNull Activity activity);

    }


    /**
     * A null activity gives the empty string, which trackActivity rejects; otherwise the key is
     * the activity's hashCode as decimal text, e.g. hash 12345 gives "12345".
     */
    public static String activityKey(Activity activity) {
        return String.valueOf(activity == null ? "" : activity.hashCode());
    }

    /**
     * Called after every stop; the stats call fires only when that stop brought the started count
     * to zero, that is, when no started activity remains.
     */
    public final void onAppBackground() {
        if (foregroundCount.get() == 0) {
            StatsManager.init(AppGlobals.getContext(), "policy_back_home");
        }
    }

    /**
     * Runs on every resume: the activity is tracked first so the size check below counts it, and
     * the auto-start launch call runs on every resume, not just the first.
     */
    public final void onActivityActive(Activity activity) {
        trackActivity(activity);

        // First init is when this is the only tracked activity and init has not run yet, so the
        // portal report goes once. The compare-and-set in onAppInit keeps concurrent resumes from
        // running init twice.
        boolean firstInit = foregroundCount.get() >= 0 && activityRefs.size() == 1 && !firstInitDone.get();
        Logger2.debug(TAG, "#onActivityActive: isFirstInit = " + firstInit + " foregroundCount = "+foregroundCount.get());
        if (firstInit) {
            onAppInit(activity);
            ChannelHelper.report(activity, "init_portal");
        }
        ApkOperateHelper.autoStartLaunch(activity);
    }


    /**
     * The lifecycle hook runs on every call, before the guard; only the caller that flips
     * firstInitDone from false to true goes on to initialize adapters with this activity.
     */
    public final void onAppInit(Activity activity) {

        AppLifecycleHooks.onInit(AppGlobals.getContext());

        Logger2.debug(TAG, "#onAppInit: hasExeFirstInit = " + firstInitDone.get());
        if (!firstInitDone.compareAndSet(false, true)) {
            return;
        }

        InitHelper.initializeInActivity(activity);
    }

    /**
     * The compare-and-set turns repeat calls into no-ops, so the callbacks are registered once and
     * each lifecycle event is not counted twice.
     */
    public void register(Application application) {
        if (!registered.compareAndSet(false, true)) {
            return;
        }
        application.registerActivityLifecycleCallbacks(this);
    }

    /**
     * Stats are released first, then both database singletons are closed, and only after that are
     * the exit hook and the EXIT bootstrap trigger sent.
     */
    public final void exitApp() {
        releaseSdkResources();
        MadsDatabase.closeInstance();
        AdDatabase.closeInstance();

        AppLifecycleHooks.onExit(AppGlobals.getContext());
        SdkBootstrap.trigger(AppGlobals.getContext(), "EXIT");
    }

    public final void releaseSdkResources() {
        StatsHelper.onAppDestroy();
    }

    public static ActivityTracker getInstance() {
        if (instance == null) {
            synchronized (ActivityTracker.class) {
                if (instance == null) {
                    instance = new ActivityTracker();
                }
            }
        }
        return instance;
    }

    /**
     * Only the first reference stored for a key is kept; a later call with the same key leaves it
     * in place.
     */
    public final void trackActivity(@NonNull Activity activity) {
        String key = activityKey(activity);
        if (TextUtils.isEmpty(key)) return;
        if (!activityRefs.containsKey(key)) {
            activityRefs.put(key, new WeakReference<>(activity));
        }
    }

    /**
     * Exits only when isAppIdle holds, meaning no started activity and no tracked one remain.
     */
    public final void checkExit() {
        boolean shouldAppExit = isAppIdle();
        Logger2.debug(TAG, "doExit: shouldAppExit = " + shouldAppExit + " foregroundCount = "+foregroundCount.get());
        if (shouldAppExit) {
            exitApp();
        }
    }

    public int getActivityCount() {
        return activityRefs.size();
    }

    /**
     * Walks the map's values in ConcurrentHashMap iteration order, removing entries whose activity
     * was collected, and returns the first live one. That order is not insertion order, so the
     * result need not be the most recently opened activity; null when none is live.
     */
    public Activity getTopActivity() {
        if (activityRefs.size() == 0) return null;
        synchronized (activityRefs) {
            Iterator<WeakReference<Activity>> iterator = activityRefs.values().iterator();
            while (iterator.hasNext()) {
                WeakReference<Activity> ref = iterator.next();
                if (ref == null || ref.get() == null) {
                    iterator.remove();
                    continue;
                }
                return ref.get();
            }
            return null;
        }
    }

    /**
     * True at zero started activities even while some are still tracked, unlike isAppIdle, which
     * also needs the map to be empty.
     */
    public boolean isBackgrounded() {
        return foregroundCount.get() <= 0;
    }

    public boolean isAppIdle() {
        return foregroundCount.get() == 0 && activityRefs.size() == 0;
    }

    @Override
    public void onActivityCreated(
            @NonNull Activity activity,
            @Nullable Bundle savedInstanceState) {
        Logger2.debug(TAG, "onActivityCreated: " + activityRefs.size() + ", " + activity.getClass().getName());
        trackActivity(activity);

        for (LifecycleListener2 listener : lifecycleListeners) {
            listener.onActivityCreated(activity, savedInstanceState);
        }
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        Logger2.debug(TAG, "onActivityDestroyed: " + activityRefs.size() + ", " + activity.getClass().getName());
        String key = activityKey(activity);
        // Removed before checkExit runs, so the idle check sees the map without this activity.
        activityRefs.remove(key);
        for (LifecycleListener2 listener : lifecycleListeners) {
            listener.onActivityDestroyed(activity);
        }
        // Skipped during a configuration change such as a rotation, where the activity is
        // recreated right away and the app should not exit.
        if (!activity.isChangingConfigurations()) {
            checkExit(); // 检查是否退出进程
        }
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        for (LifecycleListener2 listener : lifecycleListeners) {
            listener.onActivityPaused(activity);
        }
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        Logger2.debug(TAG, "onActivityResumed: " + activityRefs.size() + ", " + activity.getClass().getName());
        // Tracking and the first-init check happen before listeners hear of the resume.
        onActivityActive(activity);
        for (LifecycleListener2 listener : lifecycleListeners) {
            listener.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(
            @NonNull Activity activity,
            @NonNull Bundle outState) {
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        Logger2.debug(TAG, "onActivityStarted: " + activityRefs.size() + ", " + activity.getClass().getName());
        foregroundCount.incrementAndGet();
        for (LifecycleListener2 listener : lifecycleListeners) {
            listener.onActivityStarted(activity);
        }
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        int stopCount = foregroundCount.decrementAndGet();
        // Clamps at zero when a stop has no matching start, e.g. a tracker registered after an
        // activity had already started: count 0 drops to -1 and is reset to 0.
        if (stopCount < 0) foregroundCount.set(0);
        Logger2.debug(TAG, "onActivityStopped: " + activityRefs.size() + ", " + activity.getClass().getName() + " foregroundCount = " + foregroundCount.get());
        for (LifecycleListener2 listener : lifecycleListeners) {
            listener.onActivityStopped(activity);
        }
        onAppBackground(); // Only the last activity generates onBackground()
    }

}
