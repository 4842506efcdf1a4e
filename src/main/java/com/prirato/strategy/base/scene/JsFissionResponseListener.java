/*
 * Answers a page's fission request once the HTTP request ends. It builds a "call" message that
 * carries the page's callbackId and params shaped as {success, response}, then posts it to the
 * WebView. On failure, response holds only {code}; on success, it holds the server body parsed as
 * JSON. Any exception while building the message is only logged, and that includes an unparsable
 * body, so the page's callback then gets no answer.
 */
package com.prirato.strategy.base.scene;

import com.prirato.base.roxhttp.JsonRequestHelper;
import com.prirato.strategy.base.handler.Logger2;
import com.prirato.strategy.base.jsbridge.JsOutgoingMessage;
import com.prirato.strategy.base.jsbridge.NativeCallbackMessage;
import com.prirato.strategy.base.text2.StringUtils;
import com.safedk.android.internal.partials.LottieNetworkBridge;

import org.json.JSONObject;

public class JsFissionResponseListener implements JsonRequestHelper.OnRequestListener {

  public final JsHandlerImpl handler;
  public final NativeCallbackMessage callData;

  public JsFissionResponseListener(JsHandlerImpl handler, NativeCallbackMessage callData) {
    this.handler = handler;
    this.callData = callData;
  }

  @Override
  public void onFail(int code) {
    try {
      final JsOutgoingMessage message = new JsOutgoingMessage("call");
      message.callbackId = callData.callbackId;
      JSONObject response = new JSONObject();
      // The code stored here is the transport failure code passed to onFail, not a server code.
      response.putOpt("success", false);
      JSONObject result = new JSONObject();
      result.putOpt("code", code);
      response.putOpt("response", result);
      Logger2.log("JsHandlerImpl", "the call is " + message.toString());
      message.params = response;
      // post queues the load on the WebView's message queue. The message is declared final so that
      // the anonymous Runnable can capture it.
      handler.webView.post(new Runnable() {
        @Override
        public void run() {
          LottieNetworkBridge.webviewLoadUrl(handler.webView,
              StringUtils.toBuilder("javascript:window.TaurusXJSBridge._handleMessageFromNative(")
                  .append(message.toString()).append(")").toString());
        }
      });
    } catch (Exception e) {
      Logger2.log("JsHandlerImpl", "play error");
    }
  }

  @Override
  public void onSuccess(String result) {
    Logger2.log("JsHandlerImpl", "the fission response " + result);
    try {
      final JsOutgoingMessage message = new JsOutgoingMessage("call");
      message.callbackId = callData.callbackId;
      JSONObject response = new JSONObject();
      response.putOpt("success", true);
      // new JSONObject throws on a body that is not JSON, which skips the post and reaches the
      // logging catch.
      response.putOpt("response", new JSONObject(result));
      message.params = response;
      Logger2.log("JsHandlerImpl", "the call is " + message.toString());
      handler.webView.post(new Runnable() {
        @Override
        public void run() {
          LottieNetworkBridge.webviewLoadUrl(handler.webView,
              StringUtils.toBuilder("javascript:window.TaurusXJSBridge._handleMessageFromNative(")
                  .append(message.toString()).append(")").toString());
        }
      });
    } catch (Exception e) {
      Logger2.log("JsHandlerImpl", "play error");
    }
  }
}
