/*
 * Stands in for the page through two routes. defineScene puts a scene config on the server. call
 * feeds the page's web view client the two URLs the bridge reads a call from, then runs the main
 * looper. Replies go back as a javascript: URL that lastReply reads. Work that leaves the main
 * thread, such as network calls, is awaited with waitFor.
 */
package com.prirato.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;
import android.webkit.WebView;

import com.prirato.server.H5Routes;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/** Plays an H5 scene page's part for the tests: its scene's config on the server, and its calls through the JS bridge. */
public class H5Page {
    /**
     * The host and port where the test server's routes are served; scene pages and fission
     * requests point here.
     */
    public static final String SERVER = "http://127.0.0.1:18765";
    /**
     * Counts calls across every test in the JVM, so each callback id (cb1, cb2, …) is unique.
     */
    private static int calls;

    /** An entrance whose scene is a native entrance (creative type 1) to the server's page, with one rewarded ad unit and a fission activity. */
    public static void defineScene(String entranceId) throws Exception {
        // The fission url is SERVER itself, so the scene's fission requests reach the same test
        // server.
        H5Routes.defineEntrance(entranceId, new JSONObject()
                .put("activity_id", "act_" + entranceId)
                .put("scene_entrance_content", new JSONObject().put("type", 1).put("title", "Scene " + entranceId)
                        .put("content", SERVER + "/h5/index.html"))
                .put("scene_landing_h5", SERVER + "/h5/index.html")
                .put("scene_adunits", new JSONArray().put(new JSONObject().put("scene_adunit_name", "reward")
                        .put("adunit_id", "unit_" + entranceId).put("ad_format", 4)))
                .put("fission", new JSONObject().put("activity_id", "f_" + entranceId).put("period_id", "1")
                        .put("url", SERVER).put("key", "k")));
    }

    /** The page calls methodId: it queues the call, tells the app, and hands over its queue when the app asks. */
    public static void call(WebView page, int methodId, JSONObject params) throws Exception {
        JSONArray queue = new JSONArray().put(new JSONObject().put("methodId", methodId).put("callbackId", "cb" + (++calls))
                .put("msgType", "call").put("ts", System.currentTimeMillis()).put("params", params));
        // First the dispatch URL, the page's signal that messages are waiting.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "tornerel://dispatch_message/");
        // Then the queue, as Base64 of its UTF-8 JSON; NO_WRAP keeps line breaks out of the URL.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "tornerel://private/setresult/SCENE_FETCHQUEUE&"
                + Base64.encodeToString(queue.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        // Runs what the handler posted to the main thread, so a reply made there is in place when
        // call returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done holds (10 s at most). */
    public static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        // 500 rounds with a 20 ms sleep give the 10 s cap; the condition is checked once more
        // afterwards so the last round counts.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return done.getAsBoolean();
    }

    /** The last thing the app handed the page (a javascript: URL). */
    public static String lastReply(WebView page) {
        return shadowOf(page).getLastLoadedUrl();
    }
}
