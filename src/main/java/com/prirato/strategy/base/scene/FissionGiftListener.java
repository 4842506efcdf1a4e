/*
 * Receives the result of the gift-info request that SceneLoader.loadFissionInfo starts. It stores
 * the result in the loader's shared sceneData, sets needLogin to mark the gift part done, then
 * asks the loader whether every part has arrived. Every outcome still sets needLogin, so no gift
 * outcome keeps the scene from finishing: a transport failure, an unparsable body, or a body with
 * a nonzero code. Each outcome is reported together with the activity and period ids.
 */
package com.prirato.strategy.base.scene;

import com.prirato.base.roxhttp.JsonRequestHelper;
import com.prirato.strategy.base.helper.ReportHelper;
import com.prirato.strategy.base.handler.Logger2;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FissionGiftListener implements JsonRequestHelper.OnRequestListener {

    public final String activityId;
    public final String periodId;
    public final SceneLoader loader;

    public FissionGiftListener(SceneLoader loader, String activityId, String periodId) {
        this.loader = loader;
        this.activityId = activityId;
        this.periodId = periodId;
    }

    @Override
    public void onFail(int code) {
        // A failed request leaves the gift info as an empty object. The flag is set before
        // notifyIfReady so that this part already counts as done during that check.
        loader.sceneData.giftInfo = new JSONObject();
        loader.sceneData.needLogin = true;
    loader.notifyIfReady();
    HashMap<String, Object> params = new HashMap<>();
    params.put("fission_activity_id", activityId);
    params.put("fission_period_id", periodId);
    params.put("code", code);
    ReportHelper.reportFailure(loader.entranceId, loader.sceneConfig, params);
  }

  @Override
  public void onSuccess(String response) {
    Logger2.log("SceneLoadImpl", "the result for gift is " + response);
    try {
      JSONObject result = new JSONObject(response);
      int responseCode = result.optInt("code");
      HashMap<String, Object> params = new HashMap<>();
      params.put("fission_activity_id", activityId);
      params.put("fission_period_id", periodId);
      // optInt returns 0 when "code" is missing, so a body without a code is reported as a
      // success.
      if (responseCode == 0) {
        ReportHelper.reportSuccess(loader.entranceId, loader.sceneConfig, params);
      } else {
        params.put("msg", result.optString("msg"));
        params.put("code", responseCode);
        ReportHelper.reportFailure(loader.entranceId, loader.sceneConfig, params);
      }
      // The whole response is stored even when its code reports a failure.
      loader.sceneData.giftInfo = result;
      loader.sceneData.needLogin = true;
    } catch (JSONException e) {
      e.printStackTrace();
      // An unparsable body stores an empty object and still marks the part done.
      loader.sceneData.giftInfo = new JSONObject();
      loader.sceneData.needLogin = true;
    }
    loader.notifyIfReady();
  }
}
