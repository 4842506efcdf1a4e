/*
 * Sets up the web view once in the constructor, so every instance already has JavaScript, DOM
 * storage, no zoom and no scroll bars before any creative is loaded into it.
 */
package san.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The web view an HTML or MRAID ad renders in: JavaScript and DOM storage on, no zoom controls,
 * transparent until the creative draws.
 */
public class AdWebView extends WebView {

    @SuppressLint("SetJavaScriptEnabled")
    public AdWebView(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        // Lets the creative's audio or video start without the user tapping first.
        settings.setMediaPlaybackRequiresUserGesture(false);
        setBackgroundColor(0);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
    }
}
