/*
 * Builds URLs by plain concatenation, so the domain must come without a trailing slash. The A/B
 * test id and group are stored together.
 */
package com.prirato.strategy.base.asset;

import android.content.Context;

/** The strategy's request URLs on a product domain, and the A/B test the server put this user in. */
public class UrlHelper {
    public static final String AB_PREFS = "prirato_strategy_ab";

    public static String buildMissionUrl(String domain) {
        return domain + "/strategy/api/v1/mission";
    }

    public static String buildWithdrawUrl(String domain) {
        return domain + "/strategy/api/v1/withdraw";
    }

    public static void saveAbTestInfo(Context context, int abId, String abGroup) {
        // Mode 0 is MODE_PRIVATE. Both values go into one editor and one apply, so they are
        // written as a pair.
        context.getSharedPreferences(AB_PREFS, 0).edit().putInt("ab_id", abId).putString("ab_group", abGroup).apply();
    }
}
