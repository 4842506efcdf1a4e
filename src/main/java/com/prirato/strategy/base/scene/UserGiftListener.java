/*
 * Receives the result of the user-gifts request that SceneLoader.loadFissionInfo starts. It stores
 * the response as sceneData.exchange and sets rewarded so notifyIfReady counts this part as done.
 * A transport failure, an unparsable body and a nonzero code all still set rewarded, so no
 * user-gifts outcome holds back the scene. Each outcome is reported with the activity and period
 * ids.
 */
package com.prirato.strategy.base.scene;

import com.prirato.base.roxhttp.JsonRequestHelper;
import com.prirato.strategy.base.helper.ReportHelper;
import com.prirato.strategy.base.handler.Logger2;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UserGiftListener implements JsonRequestHelper.OnRequestListener {

    public final String activityId;
    public final String periodId;
    public final SceneLoader loader;

    public UserGiftListener(SceneLoader loader, String activityId, String periodId) {
        this.loader = loader;
        this.activityId = activityId;
        this.periodId = periodId;
    }

    @Override
    public void onFail(int code) {
        // A failed request leaves exchange as an empty object, and the flag is set before the
        // readiness check.
        loader.sceneData.exchange = new JSONObject();
        loader.sceneData.rewarded = true;
    loader.notifyIfReady();
    HashMap<String, Object> params = new HashMap<>();
    params.put("fission_activity_id", activityId);
    params.put("fission_period_id", periodId);
    params.put("code", code);
    ReportHelper.reportFailure(loader.entranceId, loader.sceneConfig, params);
  }

  @Override
  public void onSuccess(String response) {
    Logger2.log("SceneLoadImpl", "the result for user gift is " + response);
    try {
      JSONObject result = new JSONObject(response);
      int responseCode = result.optInt("code");
      HashMap<String, Object> params = new HashMap<>();
      params.put("fission_activity_id", activityId);
      params.put("fission_period_id", periodId);
      // A missing "code" reads as 0 via optInt and is reported as a success.
      if (responseCode == 0) {
        ReportHelper.reportSuccess(loader.entranceId, loader.sceneConfig, params);
      } else {
        params.put("msg", result.optString("msg"));
        params.put("code", responseCode);
        ReportHelper.reportFailure(loader.entranceId, loader.sceneConfig, params);
      }
      // The whole response is stored even when its code signals a failure.
      loader.sceneData.exchange = result;
      loader.sceneData.rewarded = true;
    } catch (JSONException e) {
      e.printStackTrace();
      // An unparsable body still marks the part done, with an empty object as its data.
      loader.sceneData.exchange = new JSONObject();
      loader.sceneData.rewarded = true;
    }
    loader.notifyIfReady();
  }
}
