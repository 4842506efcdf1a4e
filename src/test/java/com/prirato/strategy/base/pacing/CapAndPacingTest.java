/*
 * Stores an AD_C setting through SettingsProxy, backed by preferences, with one entry for
 * placement p1. It checks the cap and pacing state of p1 before and after AdConfig2.markShown
 * records a show for an item of p1. Placement p2, which has no entry and no shows, serves as the
 * control.
 */
package com.prirato.strategy.base.pacing;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.brivatix.mads.rewarded.MadsRewardedAd;
import com.prirato.strategy.base.ad4.AdItem;
import com.prirato.strategy.base.ad5.AdConfig2;
import com.prirato.strategy.base.device2.AppGlobals;
import com.prirato.strategy.base.device2.PrefsSettingsStore;
import com.prirato.strategy.base.device2.SettingsProxy;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The ad control setting ("AD_C") caps a placement at one show a day and paces its shows a minute
 * apart: after the one show the program records (AdConfig2.markShown), the placement is out of
 * cap and in pacing; another placement is not.
 */
@RunWith(RobolectricTestRunner.class)
public class CapAndPacingTest {

    @Test
    public void aShownAdPutsItsPlacementOutOfCapAndInPacing() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        AppGlobals.context = context;
        // The store is set before putString so the setting is written to preferences.
        SettingsProxy.setStore(new PrefsSettingsStore());
        SettingsProxy.putString(context, "AD_C", new JSONArray()
                .put(new JSONObject().put("pid", "p1").put("p_c_s_d", 1).put("p_p_s", 60000)).toString());
        // Cleared so the show counts come from a new store, not one left behind by another test in
        // the same JVM.
        AdStatsStore.instance = null;

        // Before any show, neither the cap check nor the pacing check trips for p1.
        assertFalse(AdCapChecker.isPlaceOutOfCapWithoutLoad(context, "p1"));
        assertFalse(Pacing.isPlacementInPacing(context, "p1"));

        AdItem item = new AdItem("p1", "spot1", new JSONObject().put("identity", "Mads_p1").put("name", "mads"));
        // The rewarded ad is built for spot1, the same spot as the AdItem, and markShown is the
        // one show recorded.
        new AdConfig2(item, new MadsRewardedAd(context, "spot1")).markShown();

        assertTrue(AdCapChecker.isPlaceOutOfCapWithoutLoad(context, "p1"));
        assertTrue(Pacing.isPlacementInPacing(context, "p1"));
        // Only p1 is affected, so the show is counted per placement.
        assertFalse(AdCapChecker.isPlaceOutOfCapWithoutLoad(context, "p2"));
        assertFalse(Pacing.isPlacementInPacing(context, "p2"));
    }
}
