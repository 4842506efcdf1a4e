package com.prirato.strategy.base.pacing;

import android.content.Context;

import androidx.annotation.NonNull;

import com.prirato.strategy.base.ad4.AdItem;

/**
 * Static cap checks that compare counts recorded in AdStatsStore with configured limits. A count
 * equal to its limit already counts as out of cap, so a limit of 3 blocks the fourth event and a
 * limit of 0 blocks every event. A missing limit is Integer.MAX_VALUE, which effectively disables
 * that cap.
 */
public class AdCapChecker {

    /**
     * Whether the spot is out of spot's cap.
     * @return true if out of cap, or false it not
     */
    public static boolean isSpotOutOfCap(@NonNull Context context, @NonNull AdItem adItem) {
        String placementId = adItem.getPlacement();
        // The lower platform name serves as the spot id. It has to match the "n_id" of a spot
        // entry in the control config for spot limits to apply.
        String spotId = adItem.getLowerPlatformName();
        // Load caps are skipped here, so only the showing caps decide.
        return isSpotOutOfCap(context, placementId, spotId, /*needCheckLoadCap*/false);
    }

    /**
     * Whether the spot is out of spot's cap.
     * @param context context
     * @return true if out of cap, or false it not
     */
    public static boolean isSpotOutOfCap(@NonNull Context context, @NonNull String placementId, @NonNull String spotId, boolean needCheckLoadCap) {
        DebugLog.log("AC.Capping", placementId + "#isPlaceOutOfCap needCheckLoadCap = " + needCheckLoadCap);
        boolean isSpotOutOfLoadCap;
        // The load cap is consulted only when asked for. The showing cap is checked afterwards
        // unless the load cap was already hit.
        isSpotOutOfLoadCap = needCheckLoadCap && isSpotOutOfLoadCap(context, placementId, spotId);
        DebugLog.log("AC.Capping", placementId + "_" + spotId + "#isSpotOutOfCap isSpotOutOfLoadCap = " + isSpotOutOfLoadCap);
        if (isSpotOutOfLoadCap) {
            return true;
        }

        boolean isSpotOutOfShowingCap = isSpotOutOfShowingCap(context, placementId, spotId);
        DebugLog.log("AC.Capping", placementId + "_" + spotId + "#isSpotOutOfCap isSpotOutOfLoadCap = false isSpotOutOfShowingCap = " + isSpotOutOfShowingCap);
        return isSpotOutOfShowingCap;
    }

    /**
     * Whether the place is out of place's cap.
     * @param context context
     * @return true if out of cap, or false it not
     */
    public static boolean isPlaceOutOfCapWithoutLoad(@NonNull Context context, @NonNull String placementId) {
        return isPlaceOutOfCap(context, placementId, /*needCheckPlaceLoadCap*/false);
    }

    /**
     * Whether the place is out of place's cap.
     * @param context context
     * @return true if out of cap, or false it not
     */
    public static boolean isPlaceOutOfCap(@NonNull Context context, @NonNull String placementId, boolean needCheckPlaceLoadCap) {
        DebugLog.log("AC.Capping", placementId + "#isPlaceOutOfCap needCheckPlaceLoadCap = " + needCheckPlaceLoadCap);
        boolean isPlaceOutOfLoadCap;
        // Same order as for spots: the optional load cap comes first, then the showing cap.
        isPlaceOutOfLoadCap = needCheckPlaceLoadCap && isPlaceOutOfLoadCap(context, placementId);
        DebugLog.log("AC.Capping", placementId + "#isPlaceOutOfCap isPlaceOutOfLoadCap = " + isPlaceOutOfLoadCap);
        if (isPlaceOutOfLoadCap) {
            return true;
        }

        boolean isPlaceOutOfShowingCap = isPlaceOutOfShowingCap(context, placementId);
        DebugLog.log("AC.Capping", placementId + "#isPlaceOutOfCap isPlaceOutOfLoadCap = false isPlaceOutOfShowingCap = " + isPlaceOutOfShowingCap);
        return isPlaceOutOfShowingCap;
    }

    /**
     * Whether the spot is out of spot's load cap.
     * @param context context
     * @return true if out of cap, or false it not
     */
    public static boolean isSpotOutOfLoadCap(@NonNull Context context, @NonNull String placementId, @NonNull String spotId) {
        boolean isDailyOutOfCap;
        int savedDailyCount = AdStatsStore.getInstance(context).getSpotDailyLoadCount(placementId, spotId);
        int controlDailyCount = AdStatsStore.getInstance(context).getConfigSpotDailyLoadCount(placementId, spotId);
        // Daily is checked first, and the hourly counters are read only while daily is still under
        // its limit.
        isDailyOutOfCap = savedDailyCount >= controlDailyCount;

        DebugLog.log("AC.Capping", placementId + "_" + spotId + "#isSpotOutOfLoadCap "
                + "isDailyOutOfCap = " + isDailyOutOfCap
                + " savedDailyCount = " + savedDailyCount + " configLoadDailyCount = " + controlDailyCount);

        if (isDailyOutOfCap) {
            return true;
        }

        boolean isHourlyOutOfCap;
        // Hourly counters live under per-hour keys, so they start again from 0 whenever the clock
        // enters a new hour.
        int savedHourlyCount = AdStatsStore.getInstance(context).getSpotHourlyLoadCount(placementId, spotId);
        int controlHourlyCount = AdStatsStore.getInstance(context).getConfigSpotHourlyLoadCount(placementId, spotId);
        isHourlyOutOfCap = savedHourlyCount >= controlHourlyCount;

        DebugLog.log("AC.Capping", placementId + "_" + spotId + "#isSpotOutOfLoadCap "
                + "isDailyOutOfCap = false"
                + " isHourlyOutOfCap = " + isHourlyOutOfCap
                + " savedHourlyCount = " + savedHourlyCount + " configHourlyCount = " + controlHourlyCount);

        return isHourlyOutOfCap;
    }

    /**
     * Whether the place is out of place's load cap.
     * @param context context
     * @return true if out of cap, or false it not
     */
    public static boolean isPlaceOutOfLoadCap(@NonNull Context context, @NonNull String placementId) {
        boolean isDailyOutOfCap;
        int savedDailyCount = AdStatsStore.getInstance(context).getPlaceDailyLoadCount(placementId);
        int controlDailyCount = AdStatsStore.getInstance(context).getConfigPlaceDailyLoadCount(placementId);
        isDailyOutOfCap = savedDailyCount >= controlDailyCount;

        DebugLog.log("AC.Capping", placementId + "#isPlaceOutOfLoadCap "
                + "isDailyOutOfCap = " + isDailyOutOfCap
                + " savedDailyCount = " + savedDailyCount + " configLoadDailyCount = " + controlDailyCount);

        if (isDailyOutOfCap) {
            return true;
        }

        boolean isHourlyOutOfCap;
        int savedHourlyCount = AdStatsStore.getInstance(context).getPlaceHourlyLoadCount(placementId);
        int controlHourlyCount = AdStatsStore.getInstance(context).getConfigPlaceHourlyLoadCount(placementId);
        isHourlyOutOfCap = savedHourlyCount >= controlHourlyCount;

        DebugLog.log("AC.Capping", placementId + "#isPlaceOutOfLoadCap "
                + "isDailyOutOfCap = false"
                + " isHourlyOutOfCap = " + isHourlyOutOfCap
                + " savedHourlyCount = " + savedHourlyCount + " configHourlyCount = " + controlHourlyCount);

        return isHourlyOutOfCap;
    }

    /**
     * Whether the spot is out of cap.
     * @param context context
     * @return true if out of cap, or false it not
     */
    public static boolean isSpotOutOfShowingCap(@NonNull Context context, @NonNull String placementId, @NonNull String spotId) {
        boolean isDailyOutOfCap;
        // In AdStatsStore, show counts are raised by recordAdShow and load counts by
        // recordPlaceLoad and recordAdSpotLoad.
        int savedDailyCount = AdStatsStore.getInstance(context).getSpotDailyShowingCount(placementId, spotId);
        int controlDailyCount = AdStatsStore.getInstance(context).getConfigSpotDailyShowingCount(placementId, spotId);
        isDailyOutOfCap = savedDailyCount >= controlDailyCount;

        DebugLog.log("AC.Capping", placementId + "_" + spotId + "#isSpotOutOfShowingCap "
                + "isDailyOutOfCap = " + isDailyOutOfCap
                + " savedDailyCount = " + savedDailyCount + " configLoadDailyCount = " + controlDailyCount);

        if (isDailyOutOfCap) {
            return true;
        }

        boolean isHourlyOutOfCap;
        int savedHourlyCount = AdStatsStore.getInstance(context).getSpotHourlyShowingCount(placementId, spotId);
        int controlHourlyCount = AdStatsStore.getInstance(context).getConfigSpotHourlyShowingCount(placementId, spotId);
        isHourlyOutOfCap = savedHourlyCount >= controlHourlyCount;

        DebugLog.log("AC.Capping", placementId + "_" + spotId + "#isSpotOutOfShowingCap "
                + "isDailyOutOfCap = false"
                + " isHourlyOutOfCap = " + isHourlyOutOfCap
                + " savedHourlyCount = " + savedHourlyCount + " configHourlyCount = " + controlHourlyCount);

        return isHourlyOutOfCap;
    }

    /**
     * Whether the place is out of place's show cap.
     * @param context context
     * @return true if out of cap, or false it not
     */
    public static boolean isPlaceOutOfShowingCap(@NonNull Context context, @NonNull String placementId) {
        boolean isDailyOutOfCap;
        int savedDailyCount = AdStatsStore.getInstance(context).getPlaceDailyShowCount(placementId);
        int controlDailyCount = AdStatsStore.getInstance(context).getConfigPlaceDailyShowingCount(placementId);
        isDailyOutOfCap = savedDailyCount >= controlDailyCount;

        if (isDailyOutOfCap) {
            DebugLog.log("AC.Capping", placementId + "#isPlaceOutOfShowingCap "
                    + "isDailyOutOfCap = " + isDailyOutOfCap
                    + " savedDailyCount = " + savedDailyCount + " configLoadDailyCount = " + controlDailyCount);
            return true;
        }

        boolean isHourlyOutOfCap;
        int savedHourlyCount = AdStatsStore.getInstance(context).getPlaceHourlyShowCount(placementId);
        int controlHourlyCount = AdStatsStore.getInstance(context).getConfigPlaceHourlyShowingCount(placementId);
        isHourlyOutOfCap = savedHourlyCount >= controlHourlyCount;

        DebugLog.log("AC.Capping", placementId + "#isPlaceOutOfShowingCap "
                + "isDailyOutOfCap = false"
                + " isHourlyOutOfCap = " + isHourlyOutOfCap
                + " savedHourlyCount = " + savedHourlyCount + " configHourlyCount = " + controlHourlyCount);

        return isHourlyOutOfCap;
    }
}
