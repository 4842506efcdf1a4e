/*
 * Loads scene 7001 from the stub H5 routes and checks how its JSON fields arrive in the AdInfo2
 * and GameInfo handed to the callback. The callback completes a future with either the failure
 * code and message or the two results. The test thread waits at most 10 s for it, then casts the
 * array it gets. The fetch task is queued on ThreadManager by hand.
 */
package com.prirato.strategy.base.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.prirato.base.PriraToTest;
import com.prirato.base.roxhttp.ThreadManager;
import com.prirato.sdk.H5Page;
import com.prirato.sdk.core.scene.SceneLoadCallback;
import com.prirato.server.H5Routes;
import com.prirato.strategy.base.adinfo.AdInfo2;
import com.prirato.strategy.base.adinfo.GameInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SceneLoaderTest {

    /** The config and the fission activity it names both arrive; the ad units and entrance content come through under the names their readers use. */
    @Test
    public void sceneConfigAndFissionInfoLoad() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PriraToTest.init(context, "luckywords");
        // The ad unit's field names differ from the AdInfo2 fields they land in. The asserts below
        // map scene_adunit_name to key, adunit_id to label, ad_format to order and pre_load to
        // duration.
        H5Routes.defineEntrance("7001", new JSONObject()
                .put("activity_id", "act1")
                .put("scene_landing_h5", H5Page.SERVER + "/h5/index.html")
                .put("scene_entrance_content", new JSONObject().put("type", 1).put("title", "Lucky wheel"))
                .put("scene_adunits", new JSONArray().put(new JSONObject()
                        .put("scene_adunit_name", "reward").put("adunit_id", "unit9").put("ad_format", 4).put("pre_load", 1)))
                .put("fission", new JSONObject().put("activity_id", "f1").put("period_id", "p1")
                        .put("url", H5Page.SERVER).put("key", "k")));

        SceneLoader loader = new SceneLoader(context, "7001");
        final CompletableFuture<Object[]> loaded = new CompletableFuture<>();
        // The callback is set before the task is built, because the task takes loader.callback at
        // construction.
        loader.callback = new SceneLoadCallback() {
            @Override
            public void loadFailed(int code, String error) {
                loaded.complete(new Object[]{code, error});
            }

            @Override
            public void loadSuccess(AdInfo2 info, GameInfo game) {
                loaded.complete(new Object[]{info, game});
            }
        };
        // the country code is settled (as DefaultScene.load does before the fetch)
        loader.sceneData.close();
        ThreadManager.getInstance().addTask(new SceneFetchTask(loader, loader.callback));

        // If loadFailed ran, result[0] is the Integer code. The cast on the next line then throws
        // ClassCastException, so the test fails there rather than timing out.
        Object[] result = loaded.get(10, TimeUnit.SECONDS);
        AdInfo2 info = (AdInfo2) result[0];
        GameInfo game = (GameInfo) result[1];
        assertEquals("act1", info.adId);
        assertEquals("Lucky wheel", info.creative.title);
        assertEquals("reward", info.assets.get(0).key);
        assertEquals("unit9", info.assets.get(0).label);
        assertEquals(4, info.assets.get(0).order);
        assertEquals(1, info.assets.get(0).duration);
        // The fission block comes back nested under data in activityInfo, with its activity_id
        // unchanged.
        assertEquals("f1", game.activityInfo.getJSONObject("data").getString("activity_id"));
        assertTrue(game.toJson().has("giftInfo"));
    }
}
