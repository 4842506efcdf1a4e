/*
 * Forwards the outcome of generating share content to the page through handler.sendShareResult. On
 * code 0 it passes the type with code 0 and an empty message; otherwise it passes the failing code
 * and message. Share-completion results are ignored.
 */
package com.prirato.strategy.base.scene;

import com.prirato.sdk.ShareResultCallback;
import com.prirato.strategy.base.jsbridge.NativeCallbackMessage;

public class ShareGenJsCallback implements ShareResultCallback {

  public final JsHandlerImpl handler;
  public final NativeCallbackMessage shareRequest;

  public ShareGenJsCallback(JsHandlerImpl handler, NativeCallbackMessage shareRequest) {
    this.handler = handler;
    this.shareRequest = shareRequest;
  }

  @Override
  public void onResultForGen(String type, int code, String msg) {
    if (code == 0) {
      handler.sendShareResult(shareRequest, type, 0, "");
    } else {
      handler.sendShareResult(shareRequest, type, code, msg);
    }
  }

  @Override
  public void onResultForShare(int code, String msg) {

  }
}
