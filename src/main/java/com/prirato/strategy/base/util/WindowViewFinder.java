/*
 * Collects the root views of the app's visible windows. initReflection looks up, by API level, the
 * window manager's static instance, its private mViews field and the decor and popup view classes,
 * and caches them in static fields. getRootViews reads the view list from that instance, keeps
 * visible non-empty roots and uses isDecorView to drop duplicates. initReflection must run before
 * getRootViews for the reflective path; otherwise only the current activity's decor view is
 * returned.
 */
package com.prirato.strategy.base.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WindowViewFinder {

    /**
     * Stays null if the class or either field lookup fails, which sends getRootViews down the
     * activity fallback.
     */
    public static Object windowManagerInstance;
    public static Field viewsField;
    public static Class<?> decorViewClass;
    public static Class<?> popupWindowClass;
    public static Class<?> listMenuItemClass;
    public static Method itemDataMethod;
    public static boolean initialized;
    /**
     * At most one of these two is set, from the declared type of mViews; if neither is set, no
     * views are read.
     */
    public static boolean viewsIsList;
    public static boolean viewsIsArray;

    public static View[] getRootViews() {
        View[] finalHostViews = new View[0];
        if (windowManagerInstance == null) {
            // Fallback when reflection has not run or has failed: only the tracked activity's
            // decor view, with no filtering, or an empty array when there is no activity.
            Activity activity = (Activity) ActivityTracker.currentActivity;
            if (activity != null) {
                finalHostViews = new View[]{activity.getWindow().getDecorView()};
            }
        } else {
            try {
                View[] views = null;
                if (viewsIsList) {
                    views = ((ArrayList<View>) viewsField.get(windowManagerInstance))
                            .toArray(new View[0]);
                } else if (viewsIsArray) {
                    views = ((View[]) viewsField.get(windowManagerInstance));
                }
                if (views != null) {
                    finalHostViews = views;
                }
            } catch (Exception e) {
                // A failed read leaves the empty array, so the result is empty.
                AppLogger.log("U SHALL NOT PASS!", e);
            }
            List<View> roots = new ArrayList<>(finalHostViews.length);
            Set<Integer> skipped = new HashSet<>();
            // Walks from the last entry to the first and inserts each kept view at the front, so
            // the result keeps the list's original order.
            for (int i = finalHostViews.length; i > 0; i--) {
                View rootView = finalHostViews[i - 1];
                if (rootView == null || rootView.getWindowVisibility() != View.VISIBLE
                        || rootView.getVisibility() != View.VISIBLE
                        || rootView.getWidth() == 0
                        || rootView.getHeight() == 0) {
                    continue;
                }

                int rootId = ViewUtil.getId(rootView);
                // Once a decor or popup view is kept, earlier entries with the same id are
                // skipped; for entries A, B, C where decor view C shares A's id, the result is B,
                // C.
                if (skipped.contains(rootId)) {
                    continue;
                }
                roots.add(0, rootView);
                if (isDecorView(rootView)) {
                    skipped.add(rootId);
                }
            }
            finalHostViews = new View[roots.size()];
            roots.toArray(finalHostViews);
        }

        return finalHostViews;
    }

    public static void initReflection() {
        if (!initialized) {
            String wmClsName;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                wmClsName = "android.view.WindowManagerGlobal";
            } else {
                wmClsName = "android.view.WindowManagerImpl";
            }
            try {
                Class<?> wmClass = Class.forName(wmClsName);
                String instanceName;
                // Before JELLY_BEAN_MR1 the class is WindowManagerImpl, with sWindowManager from
                // HONEYCOMB_MR2 and mWindowManager before that.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    instanceName = "sDefaultWindowManager";
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                    instanceName = "sWindowManager";
                } else {
                    instanceName = "mWindowManager";
                }
                viewsField = wmClass.getDeclaredField("mViews");
                // If this lookup throws, viewsField is already set but windowManagerInstance stays
                // null, so getRootViews never reads it.
                Field instanceField = wmClass.getDeclaredField(instanceName);
                viewsField.setAccessible(true);

                Class<?> type = viewsField.getType();
                if (type == ArrayList.class) {
                    viewsIsList = true;
                } else if (type == View[].class) {
                    viewsIsArray = true;
                }
                instanceField.setAccessible(true);

                // The field is static, so get takes null as its receiver.
                windowManagerInstance = instanceField.get(null);

            } catch (NoSuchFieldException | IllegalAccessException |
                     ClassNotFoundException e) {
                AppLogger.log("U SHALL NOT PASS!", e);
            }
            // Each lookup group has its own try, so one failure does not stop the rest; failed
            // lookups leave their fields null.
            try {
                listMenuItemClass = Class.forName("com.android.internal.view.menu.ListMenuItemView");
                Class<?> itemViewCls = Class.forName("com.android.internal.view.menu.MenuView$ItemView");
                itemDataMethod = itemViewCls.getDeclaredMethod("getItemData");
            } catch (ClassNotFoundException | NoSuchMethodException e) {
                AppLogger.log("U SHALL NOT PASS!", e);
            }
            // On M and later the PhoneWindow$DecorView name is tried first, then the standalone DecorView.
            String decorClassName = null;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                decorClassName = "com.android.internal.policy.impl.PhoneWindow$DecorView";
            } else {
                try {
                    decorViewClass = Class.forName("com.android.internal.policy.PhoneWindow$DecorView");
                } catch (ClassNotFoundException e) {
                    decorClassName = "com.android.internal.policy.DecorView";
                }
            }
            if (decorClassName != null) {
                try {
                    decorViewClass = Class.forName(decorClassName);
                } catch (ClassNotFoundException e) {
                    AppLogger.log("U SHALL NOT PASS!", e);
                }
            }
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    popupWindowClass = Class.forName("android.widget.PopupWindow$PopupDecorView");
                } else {
                    popupWindowClass = Class.forName("android.widget.PopupWindow$PopupViewContainer");
                }
            } catch (ClassNotFoundException e) {
                AppLogger.log("U SHALL NOT PASS!", e);
            }
            // Set even when lookups failed, so there is no retry and missing classes stay null.
            initialized = true;
        }
    }

    public static boolean isDecorView(View rootView) {
        if (!initialized) {
            initReflection();
        }
        Class<?> rootViewCls = rootView.getClass();
        // With a null cached class the comparison is simply false, since a view's class is never
        // null.
        return rootViewCls == decorViewClass || rootViewCls == popupWindowClass;
    }
}
