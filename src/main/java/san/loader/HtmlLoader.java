/*
 * Starts a load and reports only FAILED or LOADING; it never waits for the page.
 */
package san.loader;

import android.webkit.URLUtil;
import android.webkit.WebView;

/**
 * Loads an ad's markup into a web view: a network URL as a page, anything else as inline HTML
 * (relative to baseUrl).
 */
public class HtmlLoader {

    /** Where a load stands. */
    public enum State {
        LOADING, READY, FAILED
    }

    public static State load(WebView webView, String baseUrl, String data) {
        // A missing web view or empty markup fails at once, before the web view is touched.
        if (webView == null || data == null || data.isEmpty()) {
            return State.FAILED;
        }
        if (URLUtil.isNetworkUrl(data)) {
            webView.loadUrl(data);
        } else {
            webView.loadDataWithBaseURL(baseUrl, data, "text/html", "utf-8", null);
        }
        return State.LOADING;
    }
}
