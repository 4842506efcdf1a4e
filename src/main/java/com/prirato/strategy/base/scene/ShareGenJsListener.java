/*
 * Forwards the outcome of generating share content to the page through handler.sendShareResult. A
 * code of 0 is sent with an empty message, and any other code is sent with its message. The
 * share-completion callback does nothing.
 */
package com.prirato.strategy.base.scene;

import com.prirato.sdk.ShareResultCallback;
import com.prirato.strategy.base.jsbridge.NativeCallbackMessage;

public class ShareGenJsListener implements ShareResultCallback {

  public final JsHandlerImpl handler;
  public final NativeCallbackMessage shareRequest;

  public ShareGenJsListener(JsHandlerImpl handler, NativeCallbackMessage shareRequest) {
    this.handler = handler;
    this.shareRequest = shareRequest;
  }

  @Override
  public void onResultForGen(String result, int code, String msg) {
    if (code == 0) {
      handler.sendShareResult(shareRequest, result, 0, "");
    } else {
      handler.sendShareResult(shareRequest, result, code, msg);
    }
  }

  @Override
  public void onResultForShare(int code, String msg) {

  }
}
