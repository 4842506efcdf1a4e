/*
 * Gathers the scene data for one entrance. loadFissionInfo starts up to four GET requests:
 * activity info, gift info, user gifts and sign-in info. Any part whose inputs are missing is
 * filled at once with an empty JSON object. Every part, fetched or filled, sets its own flag on
 * sceneData and calls notifyIfReady. notifyIfReady hands sceneConfig and sceneData to callback
 * only when all six flags hold, and two of those flags are set outside this class.
 */
package com.prirato.strategy.base.scene;

import android.content.Context;
import android.text.TextUtils;

import com.prirato.base.PriraTo;
import com.prirato.base.core.CommonHelper;
import com.prirato.base.roxhttp.HttpUtils;
import com.prirato.base.roxhttp.JsonRequestHelper;
import com.prirato.sdk.core.scene.SceneLoadCallback;
import com.prirato.strategy.base.adinfo.AdInfo2;
import com.prirato.strategy.base.adinfo.GameInfo;
import com.prirato.strategy.base.helper.ReportHelper;
import com.prirato.strategy.base.handler.Logger2;
import com.prirato.strategy.base.text2.StringUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class SceneLoader {

  public Context context;
  public String entranceId;
  public AdInfo2 sceneConfig;
  public SceneLoadCallback callback;
  /**
   * Shared result object. Each request listener writes its part into it directly and sets that
   * part's flag.
   */
  public GameInfo sceneData;
  public String sceneTag;

  public SceneLoader(Context context, String entranceId) {
    this.entranceId = entranceId;
    this.context = context;
    this.sceneData = new GameInfo();
  }

  public final void loadFissionInfo(final String host, String activityId, String periodId,
      String abtest) {
    Logger2.log("SceneLoadImpl", "begin to load fission info");

    // Activity info needs only activityId; gift info also needs periodId; user gifts also need a
    // user id; sign-in info needs only a user id. Example: with activityId set, periodId empty and
    // a user id present, activity info and sign-in info are fetched, while the gift and user-gift
    // parts are filled with empty objects straight away.
    if (!TextUtils.isEmpty(activityId)) {
      HashMap<String, Object> params = new HashMap<>();
      params.put("activity_id", activityId);
      // In test mode the sandbox host is used and host is ignored.
      final String url =
          StringUtils.concat(PriraTo.getTestMode() ? sandboxHost() : host, "/period_activity/api/v1/activity_info");
      // The map returned by buildRequestParams replaces the local map and is the one that is sent.
      params = ReportHelper.buildRequestParams(context, params, abtest);
      ActivityInfoListener listener = new ActivityInfoListener(this, activityId);
      requestGet(url, null, params, listener);
    } else {
      // Without an activity id, the rules part is marked done immediately, and notifyIfReady runs
      // synchronously inside this call.
      sceneData.activityInfo = new JSONObject();
      sceneData.showRules = true;
      Logger2.log("SceneLoadImpl", "fission use default activity info");
      notifyIfReady();
    }

    if (!TextUtils.isEmpty(activityId) && !TextUtils.isEmpty(periodId)) {
      HashMap<String, Object> params = new HashMap<>();
      params.put("activity_id", activityId);
      params.put("period_id", periodId);
      final String url =
          StringUtils.concat(PriraTo.getTestMode() ? sandboxHost() : host, "/period_activity/api/v1/gift_info");
      params = ReportHelper.buildRequestParams(context, params, abtest);
      FissionGiftListener listener = new FissionGiftListener(this, activityId, periodId);
      requestGet(url, null, params, listener);
    } else {
      sceneData.giftInfo = new JSONObject();
      sceneData.needLogin = true;
      Logger2.log("SceneLoadImpl", "fission use default gift info");
      notifyIfReady();
    }

    // getUserId is read again for the request parameters, so both reads must agree for the user_id
    // sent to be the one that was checked.
    if (!TextUtils.isEmpty(activityId) && !TextUtils.isEmpty(periodId) && !TextUtils.isEmpty(
        PriraTo.getUserId())) {
      HashMap<String, Object> params = new HashMap<>();
      params.put("activity_id", activityId);
      params.put("period_id", periodId);
      params.put("user_id", PriraTo.getUserId());
      final String url =
          StringUtils.concat(PriraTo.getTestMode() ? sandboxHost() : host, "/period_activity/api/v1/user_gifts");
      params = ReportHelper.buildRequestParams(context, params, abtest);
      UserGiftListener listener = new UserGiftListener(this, activityId, periodId);
      requestGet(url, null, params, listener);
    } else {
      sceneData.exchange = new JSONObject();
      sceneData.rewarded = true;
      Logger2.log("SceneLoadImpl", "fission use default exchange info");
      notifyIfReady();
    }

    if (!TextUtils.isEmpty(PriraTo.getUserId())) {
      HashMap<String, Object> params = new HashMap<>();
      params.put("user_id", PriraTo.getUserId());
      final String url =
          StringUtils.concat(PriraTo.getTestMode() ? sandboxHost() : host, "/sign_in/api/v1/get_info");
      params = ReportHelper.buildRequestParams(context, params, abtest);
      SignInfoListener listener = new SignInfoListener(this);
      requestGet(url, null, params, listener);
    } else {
      sceneData.signInRecord = new JSONObject();
      sceneData.enabled = true;
      Logger2.log("SceneLoadImpl", "fission use default sign info");
      notifyIfReady();
    }
  }

  /** The fission host in test mode: the manifest's meta-data com.prirato.sdk.SANDBOX_URL (http://sandbox.example unset). */
  public final String sandboxHost() {
    return CommonHelper.getMetaData(context).getString("com.prirato.sdk.SANDBOX_URL", "http://sandbox.example");
  }

  public final void requestGet(String url, HashMap<String, String> header, HashMap<String, Object> params,
      JsonRequestHelper.OnRequestListener listener) {
    // Every call from loadFissionInfo passes a null header. The parameters end up in the query
    // string built by generateGetUrl.
    JsonRequestHelper.get(HttpUtils.generateGetUrl(url, header, params), header, listener);
  }

  /**
   * Copies the common base parameters and adds this loader's entrance id under app_entrance_id.
   */
  public final HashMap<String, Object> buildBaseParams(Context context) {
    HashMap<String, Object> baseParams = CommonHelper.generateBaseParams(context);
    baseParams.put("app_entrance_id", entranceId);
    return baseParams;
  }

  // Reports success only once every part of the scene data has been loaded
  public final void notifyIfReady() {
    // finished is set by the config fetch and closed once the country code is settled (DefaultScene.load or
    // H5UserInfoCallback). Because each part calls this, loadSuccess may fire more than once once all flags hold.
    boolean ready =
        sceneData.showRules
            && sceneData.needLogin
            && sceneData.finished
            && sceneData.enabled
            && sceneData.rewarded
            && sceneData.closed;
    if (ready) {
      Logger2.log("SceneLoadImpl", "game info is ready");
      callback.loadSuccess(sceneConfig, sceneData);
    }
  }
}
