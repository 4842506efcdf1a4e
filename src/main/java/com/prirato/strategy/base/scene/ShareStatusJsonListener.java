/*
 * Reports a finished share to the page. It sets shareresult, true only for code 0, on the JSON
 * object it was built with and sends that object as event 3009 via handler.triggerEvent. The
 * object is modified in place, so the caller's reference also sees the flag.
 */
package com.prirato.strategy.base.scene;

import com.prirato.sdk.ShareResultCallback;

import org.json.JSONObject;

public class ShareStatusJsonListener implements ShareResultCallback {

  public final JsHandlerImpl handler;
  public final JSONObject shareResultJson;

  public ShareStatusJsonListener(JsHandlerImpl handler, JSONObject shareResultJson) {
    this.handler = handler;
    this.shareResultJson = shareResultJson;
  }

  @Override
  public void onResultForGen(String type, int code, String msg) {

  }

  @Override
  public void onResultForShare(int code, String msg) {
    try {
      if (code == 0) {
        shareResultJson.putOpt("shareresult", true);
      } else {
        shareResultJson.putOpt("shareresult", false);
      }
      handler.triggerEvent(3009, shareResultJson);
    } catch (Exception | Error e) {
      e.printStackTrace();
    }
  }

}
