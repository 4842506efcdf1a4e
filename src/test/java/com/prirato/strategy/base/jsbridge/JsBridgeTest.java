/*
 * Drives JsMessageHandler with the two URIs a page would load. The dispatch URI makes the handler
 * ask the page for its queue by evaluating _fetchQueue. The setresult URI carries the queue back
 * as Base64 JSON after the scene name and an "&". A subclass records each message that reaches
 * handleCallback.
 */
package com.prirato.strategy.base.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {

    /** The page's queue, as it hands it over after _fetchQueue, reaches handleCallback message by message. */
    @Test
    public void fetchedQueueIsDelivered() {
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        final List<NativeCallbackMessage> got = new ArrayList<>();
        JsMessageHandler handler = new JsMessageHandler(webView) {
            @Override
            public boolean handleCallback(NativeCallbackMessage message) {
                got.add(message);
                return true;
            }
        };
        handler.dispatchUri(Uri.parse("tornerel://dispatch_message/"));
        assertEquals("javascript:TaurusXJSBridge._fetchQueue()", shadowOf(webView).getLastEvaluatedJavascript());

        String queue = "[{\"methodId\":1001,\"callbackId\":\"cb1\",\"msgType\":\"call\",\"ts\":1,\"params\":{\"result\":true}},"
                + "{\"methodId\":1007,\"callbackId\":\"cb2\",\"msgType\":\"call\",\"ts\":2,\"params\":{}}]";
        // NO_WRAP keeps the Base64 text on one line, with no line breaks to end up inside the URI.
        handler.dispatchUri(Uri.parse("tornerel://private/setresult/SCENE_FETCHQUEUE&"
                + Base64.encodeToString(queue.getBytes(), Base64.NO_WRAP)));
        // Runs whatever the handler posted to the main looper, so the messages have been handed
        // over before they are counted.
        shadowOf(Looper.getMainLooper()).idle();

        // Two entries in the queue give two calls, in queue order: methodId 1001 first, then
        // callbackId cb2.
        assertEquals(2, got.size());
        assertEquals(1001, got.get(0).methodId);
        assertEquals("cb2", got.get(1).callbackId);
    }
}
