/*
 * Shows a web page inside the app. open builds an intent carrying "url" and "title" extras and
 * starts this activity. onCreate reads those extras back, configures the WebView, wires the back
 * and close buttons and the title, and loads the URL. PageClient keeps http and https navigation
 * inside the WebView and hands every other scheme to the system as a view intent. The activity
 * forwards pause, resume and destroy to the WebView, and the back key moves through page history
 * while there is any.
 */
package com.prirato.sdk.core.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ZoomButtonsController;

import com.bytedance.applog.tracker.Tracker;
import com.prirato.sdk.R;
import com.prirato.strategy.base.handler.Logger2;
import com.prirato.strategy.base.listener.BackClickListener;
import com.prirato.strategy.base.listener.CloseClickListener;
import com.safedk.android.utils.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 内置webview打开网页.
 */
public class WebOpenActivity extends Activity {
    public WebView webView;
    public String url;
    public String title;
    public TextView titleView;
    public ImageView backButton;
    public ImageView closeButton;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView, because requesting it
        // afterwards throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.rich_ox_activity_webview);

        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");

        webView = (WebView) findViewById(R.id.rich_ox_webView_content);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // If the WebView has no settings object, the activity finishes and skips all configuration
        // and client setup.
        if (null == webView.getSettings()) {
            finish();
        }else {
            // Each group of settings sits in its own try block, so a failure in one group only
            // logs a stack trace and the later groups are still applied.
            try {
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setDatabaseEnabled(true);
                webView.getSettings().setDatabasePath(getCacheDir().getAbsolutePath());
                webView.getSettings().setDomStorageEnabled(true);
                webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                try{
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        // The setter is found and called through reflection with false. If the
                        // lookup or the call fails, the error is caught here and the remaining
                        // settings still run.
                        Method method = webView.getSettings().getClass().getMethod(
                        "setAllowUniversalAccessFromFileURLs", boolean.class);
                        if(method != null) {
                            method.invoke(webView.getSettings(), false);
                        }
                    }
                }catch(Exception cause){
                    cause.printStackTrace();
                }
                webView.getSettings().setPluginState(WebSettings.PluginState.ON);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // MIXED_CONTENT_NEVER_ALLOW stops an https page from loading http
                    // subresources. The call exists only from Lollipop, which is why the version
                    // check is needed.
                    webView.getSettings().setMixedContentMode(
                            WebSettings.MIXED_CONTENT_NEVER_ALLOW);
                }
                webView.requestFocus();
            }catch(Exception cause){
                cause.printStackTrace();
            }

            WebSettings webSettings = webView.getSettings();
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    // Lets pages start audio or video playback without the user tapping first.
                    webSettings.setMediaPlaybackRequiresUserGesture(false);
                }
            }catch (Exception cause){
                cause.printStackTrace();
            }
            try {
                webView.getSettings().setUseWideViewPort(true);
                webView.getSettings().setLoadWithOverviewMode(true);
                webView.getSettings().setAllowFileAccess(true);
                webView.getSettings().setSupportZoom(true);
                webView.getSettings().setBuiltInZoomControls(true);
                // Pinch zoom stays enabled through the built-in controls, while their on-screen
                // buttons are hidden.
                webView.getSettings().setDisplayZoomControls(false);
            }catch (Exception cause){
                cause.printStackTrace();
            }

            // PageClient's constructor ignores the label argument.
            webView.setWebViewClient(new PageClient(""));
            webView.setWebChromeClient(new WebChromeClient());
        }

        backButton =(ImageView)findViewById(R.id.rich_ox_webview_back);
        backButton.setOnClickListener(new BackClickListener(this));

        closeButton = (ImageView)findViewById(R.id.rich_ox_webview_colse);
        closeButton.setOnClickListener(new CloseClickListener(this));

        titleView = (TextView)findViewById(R.id.rich_ox_webview_title);
        // If the title extra is empty or missing, the layout's own title text stays.
        if(!TextUtils.isEmpty(title)){
            titleView.setText(title);
        }
        // The load runs after both clients are set, so the page start and finish callbacks of the
        // first load reach PageClient.
        webView.loadUrl(url);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        webView.destroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView's history. Only when there is nothing to go back to
        // does the default handling run and close the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwarding pause and resume lets the WebView suspend and restart its own processing
        // along with the activity.
        webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

    /**
     * Replaces the private mZoomButtonsController field of the given WebView with a controller
     * whose zoom controls are hidden. Every reflection failure, such as the field not existing, is
     * only logged.
     */
    public void setZoomControlGone(View view) {
        Field mZoomButtonsControllerField;
        try {
            mZoomButtonsControllerField = WebView.class.getDeclaredField("mZoomButtonsController");
            mZoomButtonsControllerField.setAccessible(true);
            ZoomButtonsController mZoomButtonsController = new ZoomButtonsController(view);
            mZoomButtonsController.getZoomControls().setVisibility(View.GONE);
            try {
                mZoomButtonsControllerField.set(view, mZoomButtonsController);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    /**
     * pageStarted, pageFinished and redirected each flip from false to true once and are never
     * reset. They record whether that event has happened at least once for this client.
     */
    public class PageClient extends WebViewClient {
        public boolean pageStarted = false;
        public boolean pageFinished = false;
        public boolean redirected = false;

        public PageClient(String label) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Tracker.onPageFinished(this, view, url);
            super.onPageFinished(view, url);
            if (!pageFinished) {
                pageFinished = true;
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Tracker.onPageStarted(this, view, url, favicon);
            super.onPageStarted(view, url, favicon);
            if (!pageStarted) {
                pageStarted = true;
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
        	try {
                 boolean used = false;
                 // Only http and https URLs stay in the WebView. An empty or null URL counts as
                 // not used and goes down the system intent path below.
                 if (!TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"))) {
                     used = true;
                 }
                 if (!used) {
                     Uri uri = Uri.parse(url);
                     Intent intent = new Intent(Intent.ACTION_VIEW);
                     intent.setData(uri);
                     // NEW_TASK lets the app that handles the link start in its own task.
                     intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                     safedkActivityStartActivity(WebOpenActivity.this, intent);
                     if (!redirected) {
                         redirected = true;
                     }
                     return true;
                 }
        	}catch(Exception redirected) {
        		if (webView != null && webView.canGoBack()) {
        			webView.goBack();
        		}
        		return true;
        	}

            if (url.endsWith(".apk")) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                safedkActivityStartActivity(WebOpenActivity.this, intent);
            } else if (url.contains(".apk?")) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                safedkActivityStartActivity(WebOpenActivity.this, intent);
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        // Logs the call, then starts the activity unless the intent is null
        public void safedkActivityStartActivity(Activity activity, Intent intent) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
            if (intent == null) {
                return;
            }
            activity.startActivity(intent);
        }
    }

    /**
     * Builds the launch intent with the extras that onCreate reads. NEW_TASK is added because the
     * context may not be an activity, and starting an activity from a non-activity context without
     * that flag throws.
     */
    public static void open(Context context,String url,String title){
        Intent intent = new Intent(context, WebOpenActivity.class);
        intent.putExtra("url",url);
        intent.putExtra("title",title);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            safedkContextStartActivity(context, intent);
        } catch (ActivityNotFoundException e) {
            Logger2.log("WebViewActivity","Activity not found - did you declare it in AndroidManifest.xml?");
        }
    }

    // Logs the call, then starts the activity unless the intent is null
    public static void safedkContextStartActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch is passed to Tracker before normal dispatch, and the normal dispatch result
        // is returned unchanged.
        Tracker.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }
}
