/*
 * Drives MraidWebView through a whole creative lifecycle under Robolectric: load HTML, finish the
 * page, then feed its WebViewClient the navigations the creative produces. Events turns every
 * listener callback into a tagged string in arrival order, so one assertion checks both which
 * callbacks fired and in what order. After destroy, the client stops claiming links.
 */
package com.prirato.strategy.base.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MraidWebViewTest {

    /**
     * Listener that logs each callback as a string. shouldOverrideUrl returns true, so every
     * ordinary link is reported as handled.
     */
    static class Events implements WebViewPresenter.Listener2 {
        final List<String> events = new ArrayList<>();

        public boolean shouldOverrideUrl(View webView, String url) {
            events.add("click " + url);
            return true;
        }

        public void onError(int code, String msg, String url) { events.add("error " + code); }
        public void onPageFinished(WebView webView, String url) { events.add("finished"); }
        public boolean onRenderProcessGone() { events.add("gone"); return true; }
        public void onClosed(int closeType) { events.add("closed " + closeType); }
    }

    @Test
    public void anMraidCreativeLoadsOpensItsTargetAndCloses() {
        MraidWebView presenter = new MraidWebView(RuntimeEnvironment.getApplication());
        Events events = new Events();
        presenter.load("<html><body>ad</body></html>", events);
        // Robolectric keeps the last loadDataWithBaseURL call, which shows the HTML reached the
        // web view.
        assertTrue(shadowOf(presenter.getWebView()).getLastLoadDataWithBaseURL().data.contains("ad"));

        WebView webView = presenter.getWebView();
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Page completion is simulated directly on the client and produces the first event,
        // finished.
        client.onPageFinished(webView, "about:blank");
        // the creative's mraid.open(url) and mraid.close() come back as mraid:// navigations
        assertTrue(client.shouldOverrideUrlLoading(webView, "mraid://open?url=https%3A%2F%2Fexample.com%2Fland"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "mraid://close"));
        // other links are the listener's to take
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://example.com/other"));

        // The open URL arrives percent-decoded, the close navigation reaches onClosed with type 1,
        // and the plain link is passed to shouldOverrideUrl unchanged.
        assertEquals("[finished, click https://example.com/land, closed 1, click https://example.com/other]", events.events.toString());
        presenter.destroy();
        // Once the presenter is destroyed, the client returns false, leaving the navigation to the
        // WebView.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://example.com/after"));
    }
}
