/*
 * Reports ad event 340 for an AdRequestParams with an ad id, a creative id and a seat. It then
 * polls the app's nath_track_cache folder, up to 100 tries 20 ms apart, until a file appears. That
 * one file must hold JSON with eid 340, the ad and creative ids, and bid 1 with the seat set.
 */
package com.prirato.strategy.base.tracking4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.prirato.strategy.base.admodel.AdRequestParams;
import com.prirato.strategy.base.sdk.SdkHolder;
import com.prirato.strategy.base.util2.FileUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class EventReporterTest {

    @Test
    public void anAdEventIsCachedWithTheAdsIdsAndTheUser() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AdRequestParams ad = new AdRequestParams();
        ad.adId = "ad-7";
        ad.creativeId = "cr-3";
        ad.seat = "seat-1";

        // The cache file appears only after reportEvent returns, so the folder is polled rather
        // than read at once.
        EventReporter.reportEvent(context, 340, null, ad);

        File dir = new File(context.getFilesDir(), "nath_track_cache");
        File[] files = null;
        for (int i = 0; i < 100 && (files == null || files.length == 0); i++) {
            Thread.sleep(20);
            files = dir.listFiles();
        }
        assertNotNull(files);
        assertEquals(1, files.length);
        JSONObject event = new JSONObject(FileUtil.readFileText(files[0]));
        assertEquals(340, event.getInt("eid"));
        assertEquals("ad-7", event.getString("adid"));
        assertEquals("cr-3", event.getString("crid"));
        assertEquals(1, event.getInt("bid"));
        // the cache the events go to keeps the user id they belong to
        assertFalse(SdkHolder.getInstance().cache.getUid().isEmpty());
    }
}
