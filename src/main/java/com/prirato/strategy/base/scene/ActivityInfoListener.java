/*
 * Handles the reply to a scene's activity info request. Every outcome, whether a network failure,
 * an error code, a success or unparseable JSON, fills sceneData.activityInfo, sets showRules and
 * then calls notifyIfReady, so the scene loader is never left waiting on this request. Failures
 * and non-zero codes are reported through ReportHelper.reportError, and a zero code through
 * reportSuccess, each tagged with the activity id.
 */
package com.prirato.strategy.base.scene;

import com.prirato.base.roxhttp.JsonRequestHelper;
import com.prirato.strategy.base.handler.Logger2;
import com.prirato.strategy.base.helper.ReportHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityInfoListener implements JsonRequestHelper.OnRequestListener{
    public final SceneLoader sceneLoader;
    public final String activityId;
    public ActivityInfoListener(SceneLoader sceneLoader, String activityId) {
        super();
        this.sceneLoader = sceneLoader;
        this.activityId = activityId;
    }

    @Override
    public void onFail(int error) {
        // An empty object stands in for the missing info so this part still counts as filled.
        sceneLoader.sceneData.activityInfo = new JSONObject();
        sceneLoader.sceneData.showRules = true;
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("fission_activity_id", activityId);
        paramsMap.put("code", error);
        ReportHelper.reportError(sceneLoader.entranceId, sceneLoader.sceneConfig, paramsMap);
        sceneLoader.notifyIfReady();
    }

    @Override
    public void onSuccess(String result) {
        Logger2.log("SceneLoadImpl", "the result for activity info is " + result);
        try {
            JSONObject jsonObject = new JSONObject(result);
            int statCode = jsonObject.optInt("code");
            HashMap<String, Object> paramsMap = new HashMap<>();
            paramsMap.put("fission_activity_id", activityId);
            // optInt gives 0 when "code" is absent, so a reply without a code is reported as a
            // success.
            if (statCode == 0) {
                ReportHelper.reportSuccess(sceneLoader.entranceId, sceneLoader.sceneConfig, paramsMap);
            } else {
                paramsMap.put("msg", jsonObject.optString("msg"));
                paramsMap.put("code", statCode);
                ReportHelper.reportError(sceneLoader.entranceId, sceneLoader.sceneConfig, paramsMap);
            }
            // The parsed reply is stored even when its code is non-zero.
            sceneLoader.sceneData.activityInfo = jsonObject;
            sceneLoader.sceneData.showRules = true;
        } catch (JSONException e) {
            e.printStackTrace();
            // Unparseable text is treated like a failure but is not reported.
            sceneLoader.sceneData.activityInfo = new JSONObject();
            sceneLoader.sceneData.showRules = true;
        }
        sceneLoader.notifyIfReady();
    }
}
