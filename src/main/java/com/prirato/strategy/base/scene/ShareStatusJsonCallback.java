/*
 * Reports a finished share to the page. It adds a boolean shareresult, true only for code 0, to
 * the JSON object given at construction and sends that object as event 3009 through
 * handler.triggerEvent. The object is changed in place, so the caller's reference sees the flag
 * too.
 */
package com.prirato.strategy.base.scene;

import com.prirato.sdk.ShareResultCallback;

import org.json.JSONObject;

public class ShareStatusJsonCallback implements ShareResultCallback {

  public final JsHandlerImpl handler;
  public final JSONObject shareResultJson;

  public ShareStatusJsonCallback(JsHandlerImpl handler, JSONObject shareResultJson) {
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
