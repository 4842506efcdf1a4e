/*
 * Handles the sign-in info request from SceneLoader.loadFissionInfo. It stores the response as the
 * scene's sign-in record and sets enabled so notifyIfReady counts this part done. A failure or a
 * parse error stores an empty object instead, so the scene can still finish. Its reports carry no
 * activity or period ids, unlike the gift listeners.
 */
package com.prirato.strategy.base.scene;

import com.prirato.base.roxhttp.JsonRequestHelper;
import com.prirato.strategy.base.helper.ReportHelper;
import com.prirato.strategy.base.handler.Logger2;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInfoListener implements JsonRequestHelper.OnRequestListener {

    public final SceneLoader loader;

    public SignInfoListener(SceneLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onFail(int code) {
        loader.sceneData.signInRecord = new JSONObject();
        loader.sceneData.enabled = true;
    // notifyIfReady runs before the failure report, so any loadSuccess it triggers comes first.
    loader.notifyIfReady();
    HashMap<String, Object> params = new HashMap<>();
    params.put("code", code);
    ReportHelper.reportFailure(loader.entranceId, loader.sceneConfig, params);
  }

  @Override
  public void onSuccess(String response) {
    Logger2.log("SceneLoadImpl", "the result for sign is " + response);
    try {
      JSONObject result = new JSONObject(response);
      int responseCode = result.optInt("code");
      HashMap<String, Object> params = new HashMap<>();
      // optInt yields 0 for a missing "code", so such a body counts as a success.
      if (responseCode == 0) {
        ReportHelper.reportSuccess(loader.entranceId, loader.sceneConfig, params);
      } else {
        params.put("msg", result.optString("msg"));
        params.put("code", responseCode);
        ReportHelper.reportFailure(loader.entranceId, loader.sceneConfig, params);
      }
      // The full response is kept even when its code reports a failure.
      loader.sceneData.signInRecord = result;
      loader.sceneData.enabled = true;
    } catch (JSONException e) {
      e.printStackTrace();
      loader.sceneData.signInRecord = new JSONObject();
      loader.sceneData.enabled = true;
    }
    loader.notifyIfReady();
  }
}
