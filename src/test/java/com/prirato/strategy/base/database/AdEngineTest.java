/*
 * Checks how AdEngine chooses among cached ads and what it returns for a placement with no ads.
 * pickBestAd gets hand-built lists of ads made straight from JSON. selectCacheAd reads through
 * AppGlobals.context, so the context is assigned before those calls.
 */
package com.prirato.strategy.base.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.prirato.strategy.base.ad2.AdData;
import com.prirato.strategy.base.device2.AppGlobals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * Picking a cached ad to show: the higher creative level first, then the newer ad, one ad per ad
 * id. Ads come from the three-argument constructor (the database's reads stop at AdData's hidden
 * table); an empty placement gives 9300.
 */
@RunWith(RobolectricTestRunner.class)
public class AdEngineTest {

    /**
     * Builds a cached, active ad whose creative is a JSON string holding only a level. The
     * constructor takes no id, so adId is assigned afterwards.
     */
    static AdData ad(String adId, int level, long modifyTime) throws Exception {
        AdData ad = new AdData(new JSONObject().put("modify_time", modifyTime)
                .put("creative", new JSONObject().put("level", level).toString()), true, true);
        ad.adId = adId;
        return ad;
    }

    @Test
    public void picksByLevelThenNewestOncePerAd() throws Exception {
        AdEngine engine = AdEngine.getInstance();
        // Trace: top has level 3 against 1, so it wins even with modify time 1. Between the
        // level-1 ads, newer (900) beats old (100).
        AdData old = ad("a", 1, 100), newer = ad("c", 1, 900), top = ad("b", 3, 1);
        assertSame(top, engine.pickBestAd(Arrays.asList(old, newer, top)));
        assertSame(newer, engine.pickBestAd(Arrays.asList(old, newer)));
        AdData copy = ad("c", 1, 900);
        // copy repeats ad id c and modify time 900. assertSame checks identity, so the result must
        // be the first instance, newer, and not the duplicate.
        assertSame(newer, engine.pickBestAd(Arrays.asList(newer, copy)));

        AppGlobals.context = RuntimeEnvironment.getApplication();
        // The result is a Pair: first is the status code, 9300 for a placement with nothing
        // cached, and second is the ad, which is null.
        assertEquals(Integer.valueOf(9300), engine.selectCacheAd("empty_placement", "app", "s").first);
        assertNull(engine.selectCacheAd("empty_placement", "app", "s").second);
    }
}
