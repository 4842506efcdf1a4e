/*
 * Base class that owns a JsBridge bound to one WebView and a WeakHandler created with this object
 * as owner. URIs come in through dispatchUri, and MSG_JS_BRIDGE_CALLBACK messages are handled in
 * handleMessage2, which delegates to the subclass's handleCallback. Bridge errors are printed, not
 * rethrown.
 */
package com.prirato.strategy.base.jsbridge;

import android.net.Uri;
import android.os.Message;
import android.webkit.WebView;

import com.prirato.strategy.base.handler.WeakHandler;

public abstract class JsMessageHandler implements WeakHandler.HandlerOwner {

    public static final int MSG_JS_BRIDGE_CALLBACK    = 4096;

    public JsBridge bridge;

    public JsMessageHandler(WebView webView) {
        // The WeakHandler is given this object as owner, and the bridge posts its decoded callback
        // messages to that handler.
        this.bridge = new JsBridge(new WeakHandler(this));
        this.bridge.setWebView(webView);
    }

    public void dispatchUri(Uri uri) {
        try {
            bridge.dispatchUri(uri);
        } catch (JsBridgeException e) {
            e.printStackTrace();
        }
    }

    public void handleMessage2(Message msg) {
        try {
            if (msg.what == MSG_JS_BRIDGE_CALLBACK) {
                // The cast sits outside the inner try, so an obj of another type escapes as a
                // ClassCastException instead of being printed. The boolean returned by
                // handleCallback is ignored.
                NativeCallbackMessage message = (NativeCallbackMessage) msg.obj;
                try {
                    this.handleCallback(message);
                } catch (Throwable throwable) {
                    throw new JsBridgeException("handleMessage error", throwable);
                }
            }
        } catch (JsBridgeException e) {
            e.printStackTrace();
        }
    }

    /** Process native callbacks.
     * @param message the native callback message
     * @throws Throwable when error occurs
     */
    public abstract boolean handleCallback(NativeCallbackMessage message) throws Throwable;

    public static class JsBridgeException extends Exception {

        public JsBridgeException(String message) {
            super(message);
        }

        public JsBridgeException(String message, Throwable cause) {
            super(message, cause);
        }

    }

}
