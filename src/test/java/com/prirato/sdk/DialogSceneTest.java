/*
 * Drives dialog and enter scenes with H5Page acting as their page, after setUp has started the SDK
 * and RichOXH5. Listener events go through NativeSceneTest.recorder into one list, and nextStarted
 * takes started intents in the order they were started. A scene has to load before it is shown,
 * and the dialog's page can call in only after its web view exists.
 */
package com.prirato.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.prirato.base.PriraToTest;
import com.prirato.sdk.core.activity.EntranceActivity;
import com.prirato.sdk.core.activity.NoticeStyleActivity;
import com.prirato.sdk.core.scene.DialogEnterCallback;
import com.prirato.sdk.core.scene.DialogScene;
import com.prirato.sdk.core.scene.EnterScene;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class DialogSceneTest {
    private Context context;
    /**
     * A CopyOnWriteArrayList, because scene callbacks may add to the list from another thread
     * while the test reads it.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        PriraToTest.init(context, "luckywords");
        RichOXH5.init(context);
    }

    private Intent nextStarted() {
        // Each call takes the next intent in start order, so calls must follow the order in which
        // activities were started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** A dialog entrance renders its page, shows in NoticeStyleActivity, enters the scene when the page says so, and is dismissed when it says otherwise. */
    @Test
    public void dialogEntersOrDismisses() throws Exception {
        H5Page.defineScene("9200");
        final DialogScene scene = new DialogScene(context, "9200");
        scene.setSceneListener(NativeSceneTest.recorder(events));
        scene.setDialogCallback(new DialogEnterCallback() {
            public void cancel() { events.add("cancel"); }
            public void login() { events.add("login"); }
        });
        scene.load();
        // Waits until the scene has built webView2 and its entry view, because the page cannot
        // call in before then.
        assertTrue(H5Page.waitFor(() -> scene.webView2 != null && scene.getEnterView() != null));
        // The page calls 1002 with result true; the listener has seen loaded once the call
        // returns.
        H5Page.call(scene.webView2, 1002, new JSONObject().put("result", true).put("data", new JSONObject()));
        assertTrue(events.contains("loaded"));

        scene.showDialog();
        Intent started = nextStarted();
        assertEquals(NoticeStyleActivity.class.getName(), started.getComponent().getClassName());
        NoticeStyleActivity notice = Robolectric.buildActivity(NoticeStyleActivity.class, started).setup().get();
        // 1102 with clicktype 1 takes the login path: EntranceActivity opens, login runs and the
        // notice finishes.
        H5Page.call(scene.webView2, 1102, new JSONObject().put("result", true).put("data", new JSONObject().put("clicktype", 1)));
        assertEquals(EntranceActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(events.contains("login"));
        assertTrue(notice.isFinishing());

        // A new notice activity is built from the same intent, because the first one is finishing.
        notice = Robolectric.buildActivity(NoticeStyleActivity.class, started).setup().get();
        // clicktype 0 takes the cancel path instead.
        H5Page.call(scene.webView2, 1102, new JSONObject().put("result", true).put("data", new JSONObject().put("clicktype", 0)));
        assertTrue(events.contains("cancel"));
        assertTrue(notice.isFinishing());
    }

    /** An enter scene is ready once its config loads, and opens EntranceActivity when shown. */
    @Test
    public void enterSceneLoadsAndOpens() throws Exception {
        H5Page.defineScene("9300");
        EnterScene scene = new EnterScene(context, "9300");
        scene.setSceneListener(NativeSceneTest.recorder(events));
        scene.load();
        // Unlike the dialog, no page call is needed: loaded follows from the config load alone.
        assertTrue(H5Page.waitFor(() -> events.contains("loaded")));
        scene.showScene();
        assertEquals(EntranceActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
