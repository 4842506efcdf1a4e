/*
 * Parses custom-scheme URIs raised by a page in a WebView and turns them into native work. A
 * dispatch_message URI makes the bridge evaluate a queue-fetch script in the WebView on the UI
 * thread. A private/setresult URI carries a Base64 JSON array whose entries become
 * NativeCallbackMessage objects, each posted to the WeakHandler as MSG_JS_BRIDGE_CALLBACK. The
 * WebView is held only weakly, so setWebView must be called before a dispatch_message URI arrives.
 */
package com.prirato.strategy.base.jsbridge;

import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.WebView;

import com.prirato.strategy.base.executor.MainThreadExecutor;
import com.prirato.strategy.base.handler.Threads;
import com.prirato.strategy.base.handler.WeakHandler;
import com.prirato.strategy.base.text2.StringUtils;
import com.safedk.android.internal.partials.LottieNetworkBridge;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsBridge {

    public WeakHandler handler;
    /**
     * These are the hosts dispatchUri accepts; a URI with any other host is rejected with an
     * exception before any parsing.
     */
    public static final Map<String, Boolean> allowedHosts = new ConcurrentHashMap<>();
    /**
     * The lock is static, so script evaluations from every bridge instance are serialized in
     * evaluateJs.
     */
    public static Object lock = new Object[0];
    public WeakReference<WebView> webViewRef;

    static {
        allowedHosts.put("dispatch_message", true);
        allowedHosts.put("private", true);
    }

    public JsBridge(WeakHandler handler) {
        this.handler = handler;
    }

    /**
     * EvaluateJsTask uses this static entry point to reach the instance method evaluateJs.
     */
    public static void callEvaluateJs(JsBridge bridge, WebView webView, String script) {
        bridge.evaluateJs(webView, script);
    }

    public JsBridge setWebView(WebView webView) {
        this.webViewRef = new WeakReference<>(webView);
        return this;
    }

    public void dispatchUri(Uri uri) throws JsMessageHandler.JsBridgeException {

        // check scheme
        if (uri == null || !"tornerel://".startsWith(uri.getScheme()) || !allowedHosts.containsKey(uri.getHost()))
            throw new JsMessageHandler.JsBridgeException("Not match schema URI: " + uri);
        String hostNode = uri.getHost();
        if ("dispatch_message".equals(hostNode) || "private".equals(hostNode)) {

            String urlString = uri.toString();
            if (urlString.startsWith("tornerel://")) {
                if (urlString.equals("tornerel://dispatch_message/")) {
                    // When the view was collected or never set, the URI is rejected with a
                    // JsBridgeException rather than skipped.
                    WebView webView = webViewRef != null ? webViewRef.get() : null;
                    if (webView == null) {
                        throw new JsMessageHandler.JsBridgeException("Oops!!! Weak reference WebView has been released.");
                    }

                    // fetch JS message queue
                    String script = StringUtils.concat("javascript:TaurusXJSBridge.", "_fetchQueue()");

                    EvaluateJsTask task = new EvaluateJsTask(this, webView, script);
                    MainThreadExecutor executor = Threads.mainThreadExecutor;
                    // The task runs inline when already on the UI thread and is posted otherwise,
                    // because a WebView must be driven from that thread.
                    if (executor.runsOnUIThread()) {
                        task.run();
                    } else {
                        executor.runOnUIThread(task);
                    }
                } else if (urlString.startsWith("tornerel://private/setresult/")) {
                    int firstArgPos = urlString.indexOf('&', 29);
                    if (firstArgPos > 0) {//SCENE_FETCHQUEUE&base64
                        String scene = urlString.substring(29, firstArgPos);
                        String base64 = urlString.substring(firstArgPos + 1);
                        // Other scenes and an empty payload are ignored silently.
                        if (scene.equals("SCENE_FETCHQUEUE") && !TextUtils.isEmpty(base64)) {
                            try {
                                JSONArray array = new JSONArray(new String(Base64.decode(base64,
                                        Base64.NO_WRAP)));
                                for (int pos = 0; pos < array.length(); pos++) {
                                    JSONObject json = array.optJSONObject(pos);
                                    // Entries that are not objects are skipped. A missing
                                    // methodId, callbackId, msgType or ts throws, and the catch
                                    // below wraps that in one exception after the earlier entries
                                    // have already been posted.
                                    if (json == null) continue;
                                    NativeCallbackMessage message = new NativeCallbackMessage(
                                            json.getInt("methodId"),
                                            json.getString("callbackId"),
                                            json.getString("msgType"),
                                            json.getLong("ts"),
                                            json.optJSONObject("params"));
                                    Message.obtain(handler, JsMessageHandler.MSG_JS_BRIDGE_CALLBACK,
                                            message).sendToTarget();
                                }
                            } catch (Throwable e) {
                                throw new JsMessageHandler.JsBridgeException("dispatchNativeCallback error", e);
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * On KitKat and later the script goes through evaluateJavascript with no result callback;
     * older releases load it as a javascript: URL instead.
     */
    public final void evaluateJs(WebView webView, String script) {
        synchronized (lock) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript(script, null);
            } else {
                LottieNetworkBridge.webviewLoadUrl(webView, "javascript:" + script);
            }
        }
    }

}
