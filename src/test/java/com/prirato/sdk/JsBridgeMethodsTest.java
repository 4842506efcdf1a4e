/*
 * Each test sends bridge method ids through H5Page.call to a plain WebView that
 * TaurusWebViewClient joins to a JsHandlerImpl. Answers are read back as the last javascript: URL
 * loaded into the page, or as intents the handler started. Methods that go to the network answer
 * later, so those checks wait with H5Page.waitFor. setUp starts the SDK and RichOXH5 before the
 * handler is built, so replies carry the app id luckywords.
 */
package com.prirato.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.prirato.base.PriraToTest;
import com.prirato.sdk.core.InfoUpdateCallback;
import com.prirato.sdk.core.activity.WebOpenActivity;
import com.prirato.strategy.base.scene.JsHandlerImpl;
import com.prirato.strategy.base.webview2.TaurusWebViewClient;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The JS bridge's methods, each as a page calls it on a scene's handler (as DialogScene joins them). */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeMethodsTest {
    private Context context;
    private WebView page;
    private JsHandlerImpl handler;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        PriraToTest.init(context, "luckywords");
        RichOXH5.init(context);
        page = new WebView(context);
        // shown, as a scene's page is (a view not in a window runs nothing posted to it)
        Robolectric.buildActivity(android.app.Activity.class).setup().get().setContentView(page);
        // activityId is set by hand to act1, because no scene config supplies one here.
        handler = new JsHandlerImpl(context, page);
        handler.activityId = "act1";
        page.setWebViewClient(new TaurusWebViewClient(context, handler));
    }

    private static JSONObject data(JSONObject data) throws Exception {
        // Wraps params the way the page sends them: result true plus a data object.
        return new JSONObject().put("result", true).put("data", data);
    }

    /** User data the page saves comes back with the app info; device info carries the app id and package. */
    @Test
    public void appUserAndDeviceInfo() throws Exception {
        // 1005 saves user data; 1001 then reads the app info, which must carry both the app id
        // from init and the saved level 7.
        H5Page.call(page, 1005, data(new JSONObject().put("userData", new JSONObject().put("level", 7))));
        H5Page.call(page, 1001, new JSONObject());
        String reply = H5Page.lastReply(page);
        // The reply is passed as the message, so a failed check shows the whole URL.
        assertTrue(reply, reply.startsWith("javascript:window.TaurusXJSBridge._handleMessageFromNative("));
        assertTrue(reply, reply.contains("\"appId\":\"luckywords\"") && reply.contains("\"level\":7"));

        // 1021 answers with device info whose bundleid is this app's package.
        H5Page.call(page, 1021, new JSONObject());
        assertTrue(H5Page.lastReply(page).contains("\"bundleid\":\"" + context.getPackageName() + "\""));

        // 1026 asks whether a package is installed: success is true for this app and false for a
        // package that is not there.
        H5Page.call(page, 1026, data(new JSONObject().put("bundle", context.getPackageName())));
        assertTrue(H5Page.lastReply(page).contains("\"success\":true"));
        H5Page.call(page, 1026, data(new JSONObject().put("bundle", "no.such.app")));
        assertTrue(H5Page.lastReply(page).contains("\"success\":false"));
    }

    /** Fission coins the page reports reach the app's registered info callback. */
    @Test
    public void fissionCoinsReachInfoCallback() throws Exception {
        final List<String> updates = new ArrayList<>();
        RichOXH5.registerInfoUpdateCallback(new InfoUpdateCallback() {
            @Override
            public void updateInfo(int type, String title, int count) {
                updates.add(type + ":" + title + ":" + count);
            }
        });
        // 1022 hands over the coin title and count; the callback gets type 0 with them, which
        // gives 0:coins:5.
        H5Page.call(page, 1022, data(new JSONObject().put("coin", new JSONObject().put("title", "coins").put("count", 5))));
        assertEquals("[0:coins:5]", updates.toString());
    }

    /** The signed GET and the HTTP proxy reach the server and hand its answer back to the page. */
    @Test
    public void signedGetAndProxyAnswerThePage() throws Exception {
        H5Page.defineScene("9100");
        // 1011 makes the signed GET to activity_info; the answer comes back from the network
        // later, so it is awaited until it mentions f_9100.
        H5Page.call(page, 1011, data(new JSONObject().put("url", H5Page.SERVER + "/period_activity/api/v1/activity_info")
                .put("key", "k").put("param", new JSONObject().put("activity_id", "f_9100"))));
        // String.valueOf keeps the check from failing on null before anything is loaded.
        assertTrue(H5Page.waitFor(() -> String.valueOf(H5Page.lastReply(page)).contains("f_9100")));

        // 1023 sends a request to host through the proxy with method 0 and the params; the reply
        // must echo period_id 1.
        H5Page.call(page, 1023, data(new JSONObject().put("host", H5Page.SERVER + "/period_activity/api/v1/gift_info")
                .put("method", 0).put("params", new JSONObject().put("activity_id", "f_9100").put("period_id", "1"))));
        assertTrue(H5Page.waitFor(() -> String.valueOf(H5Page.lastReply(page)).contains("\"period_id\":\"1\"")));
    }

    /** A link the page opens goes to the in-app browser, which loads it under its title; an outside URL goes to the system. */
    @Test
    public void opensBrowserAndUrls() throws Exception {
        // 1016 opens WebOpenActivity with the url and title.
        H5Page.call(page, 1016, data(new JSONObject().put("url", H5Page.SERVER + "/h5/index.html").put("title", "Rules")));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebOpenActivity.class.getName(), started.getComponent().getClassName());
        // The intent is replayed into a real activity to check that it loads the url and shows the
        // title.
        WebOpenActivity browser = Robolectric.buildActivity(WebOpenActivity.class, started).setup().get();
        assertEquals(H5Page.SERVER + "/h5/index.html", shadowOf(browser.webView).getLastLoadedUrl());
        assertEquals("Rules", browser.titleView.getText().toString());

        // 1027 with type 2 hands an outside URL to the system as an ACTION_VIEW intent.
        H5Page.call(page, 1027, data(new JSONObject().put("type", 2).put("content", "https://example.org/x")));
        started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://example.org/x", started.getDataString());
    }
}
