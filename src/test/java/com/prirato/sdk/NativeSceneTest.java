/*
 * Follows one native scene from config load through showing in EntranceActivity to closing, with
 * H5Page calls standing for its page. recorder turns each SceneListener callback into a short
 * string in a shared list, and DialogSceneTest uses it too. Load failures record their error code;
 * render failures record none.
 */
package com.prirato.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.prirato.base.PriraToTest;
import com.prirato.sdk.core.activity.EntranceActivity;
import com.prirato.sdk.core.scene.NativeScene;
import com.prirato.sdk.core.scene.SceneListener;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class NativeSceneTest {

    /**
     * Package-private, so DialogSceneTest records the same event names.
     */
    static SceneListener recorder(final List<String> events) {
        return new SceneListener() {
            public void onLoaded() { events.add("loaded"); }
            public void onLoadFailed(RichOXH5Error error) { events.add("failed " + error.code); }
            public void onShown() { events.add("shown"); }
            public void onClick() { events.add("click"); }
            public void onClose() { events.add("close"); }
            public void onRenderSuccess() { events.add("rendered"); }
            public void onRenderFailed(RichOXH5Error error) { events.add("render failed"); }
        };
    }

    /** A native scene loads its config, shows in EntranceActivity once its page reports rendered, and closes when the page asks. */
    @Test
    public void loadsShowsAndCloses() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PriraToTest.init(context, "luckywords");
        // The scene is defined on the server before load asks for its config.
        H5Page.defineScene("9001");
        RichOXH5.init(context);
        final List<String> events = new CopyOnWriteArrayList<>();
        NativeScene scene = new NativeScene(context, "9001");
        scene.setSceneListener(recorder(events));

        scene.load();
        // waitFor stops at the first event of any kind, so the next check is what proves it was
        // loaded and not a failure.
        assertTrue(H5Page.waitFor(() -> !events.isEmpty()));
        assertEquals("loaded", events.get(0));
        assertTrue(scene.isReady());
        // The title comes from the entrance content that defineScene writes: Scene plus the id.
        assertEquals("Scene 9001", scene.getNativeInfo().getTitle());

        scene.showScene();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(EntranceActivity.class.getName(), started.getComponent().getClassName());
        // setup takes the activity through create, start and resume; after that the scene's web
        // view has loaded the landing page.
        ActivityController<EntranceActivity> activity = Robolectric.buildActivity(EntranceActivity.class, started).setup();
        assertEquals(H5Page.SERVER + "/h5/index.html", shadowOf(scene.webView).getLastLoadedUrl());

        // 1002 with result true reports the page rendered; the scene then reports both rendered
        // and shown.
        H5Page.call(scene.webView, 1002, new JSONObject().put("result", true).put("data", new JSONObject()));
        assertTrue(events.contains("rendered"));
        assertTrue(events.contains("shown"));

        // 1007 asks the scene to close: the activity finishes, and close comes only once the
        // activity is paused, as the last event.
        H5Page.call(scene.webView, 1007, new JSONObject().put("result", true));
        assertTrue(activity.get().isFinishing());
        activity.pause();
        assertEquals("close", events.get(events.size() - 1));
    }
}
