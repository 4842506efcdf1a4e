/*
 * A Runnable that hands a prepared outgoing message to the page. It loads a javascript: URL that
 * calls the page bridge's native-message handler with the message's string form. Nothing here
 * switches threads, so the caller decides which thread runs it.
 */
package com.prirato.strategy.base.scene;

import com.prirato.strategy.base.jsbridge.JsOutgoingMessage;
import com.prirato.strategy.base.text2.StringUtils;
import com.safedk.android.internal.partials.LottieNetworkBridge;

public class JsCallDispatchTask implements Runnable {

  public final JsHandlerImpl handler;
  public final JsOutgoingMessage callMessage;

  public JsCallDispatchTask(JsHandlerImpl handler, JsOutgoingMessage callMessage) {
    this.handler = handler;
    this.callMessage = callMessage;
  }

  @Override public void run() {
    // The message's toString output is placed verbatim between the parentheses of the JavaScript
    // call.
    LottieNetworkBridge.webviewLoadUrl(handler.webView,
        StringUtils.toBuilder("javascript:window.TaurusXJSBridge._handleMessageFromNative(")
            .append(callMessage.toString()).append(")").toString());
  }
}
