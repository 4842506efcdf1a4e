package com.prirato.sdk.core.interactive;

import android.content.Context;

import com.prirato.base.core.CommonHelper;

/** The interactive-task endpoints, under the ROX host. */
public class InterActiveURL {
    public static String getAppProfileUrl(Context context) {
        return CommonHelper.getROXHostUrl(context) + "/interactive/api/v1/app_profile";
    }

    public static String getFetchDailyTaskUrl(Context context) {
        return CommonHelper.getROXHostUrl(context) + "/interactive/api/v1/daily_task";
    }

    public static String getUpdateDailyTaskUrl(Context context) {
        return CommonHelper.getROXHostUrl(context) + "/interactive/api/v1/daily_task/update";
    }

    /**
     * Returns an endpoint URL like the methods above, not a condition value.
     */
    public static String getSignCondition(Context context) {
        return CommonHelper.getROXHostUrl(context) + "/interactive/api/v1/sign_condition";
    }
}
