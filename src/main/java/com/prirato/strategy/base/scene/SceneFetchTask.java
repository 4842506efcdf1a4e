/*
 * Fetches the scene entrance config from the host URL and turns the JSON reply into an AdInfo2. It
 * starts background downloads of the landing page and two script files derived from its URL, then
 * copies the config's fields into sceneLoader.sceneData. When the reply carries a fission URL it
 * starts loadFissionInfo; otherwise it fills the fission-related parts with empty defaults. Each
 * failure reaches callback.loadFailed with code 2000 and a detail string, while the other paths
 * end in notifyIfReady.
 */
package com.prirato.strategy.base.scene;

import android.content.Context;
import android.text.TextUtils;

import com.prirato.base.core.CommonHelper;
import com.prirato.base.event.IntStat;
import com.prirato.base.roxhttp.HttpUtils;
import com.prirato.base.roxhttp.JsonRequestHelper;
import com.prirato.sdk.core.scene.SceneLoadCallback;
import com.prirato.strategy.base.adinfo.AdCreative;
import com.prirato.strategy.base.adinfo.AdInfo2;
import com.prirato.strategy.base.adinfo.AdMeta;
import com.prirato.strategy.base.adinfo.AdResource;
import com.prirato.strategy.base.handler.Logger2;
import com.prirato.strategy.base.handler.ResourceDownloader;
import com.prirato.strategy.base.handler.StatHelper;
import com.prirato.strategy.base.helper.ReportHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SceneFetchTask implements Runnable {
    public final SceneLoader sceneLoader;
    public final SceneLoadCallback callback;

    public SceneFetchTask(SceneLoader sceneLoader, SceneLoadCallback callback) {
        this.sceneLoader = sceneLoader;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The entrance-request stat is sent before the request, so it is counted even when the
        // request fails.
        StatHelper.report(sceneLoader.context, "ox_sdk_scene_entrance_request", "", sceneLoader.entranceId);
        String roxHostUrl = CommonHelper.getROXHostUrl(sceneLoader.context);
        HashMap<String, String> headers = HttpUtils.generatePriraToHeader();
        sceneLoader.requestGet(roxHostUrl, headers, sceneLoader.buildBaseParams(sceneLoader.context), new JsonRequestHelper.OnRequestListener() {
            @Override
            public void onFail(int error) {
                Logger2.log("SceneLoadImpl", "load rox failed and error code is " + error);
                // The detail joins 2001 and the network error, so error 500 gives "2001:500".
                callback.loadFailed(2000, "2001:" + error);
            }

            @Override
            public void onSuccess(String result) {
                Logger2.log("SceneLoadImpl", "fetch rox success inner and result is : " + result);
                // An empty or null reply fails with detail 2009, the same detail used for a blank
                // activity.
                if (TextUtils.isEmpty(result)) {
                    callback.loadFailed(2000, String.valueOf(2009));
                    return;
                }
                AdInfo2 config;
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject json = new JSONObject(result);
                        config = new AdInfo2();
                        json.optString("mAppEntranceId");
                        config.adId = json.optString("activity_id");
                        config.isVideo = json.optBoolean("blank_activity");
                        config.sceneId = json.optString("scene_id");
                        config.sceneCode = json.optString("scene_code");
                        config.sceneEntranceId = json.optString("scene_entrance_id");
                        // A missing app_interact reads as 0 and so means false; any other integer
                        // means true.
                        if (json.optInt("app_interact") == 0) {
                            config.appInteract = false;
                        } else {
                            config.appInteract = true;
                        }
                        config.sceneKey = json.optString("scene_key");
                        config.creative = AdCreative.fromJson(json.optJSONObject("scene_entrance_content"));
                        json.optInt("scene_entrance_type");
                        config.landingId = json.optString("scene_landing_id");
                        config.imageUrl = json.optString("scene_landing_h5");
                        json.optString("scene_landing_js");
                        config.landingVersion = json.optString("scene_landing_version");
                        config.vastUrl = json.optString("scene_landing_params");
                        // Ad units are optional; without the array, config.assets is not set.
                        JSONArray adUnitArray = json.optJSONArray("scene_adunits");
                        if (adUnitArray != null) {
                            ArrayList<AdResource> adUnits = new ArrayList<>();
                            try {
                                int length = adUnitArray.length();
                                for (int i = 0; i < length; i++) {
                                    // An element that is not a JSON object makes the cast throw,
                                    // which ends the loop; units parsed before it are still kept.
                                    JSONObject adUnitJson = (JSONObject) adUnitArray.get(i);
                                    AdResource adUnit;
                                    if (adUnitJson == null) {
                                        adUnit = null;
                                    } else {
                                        adUnit = new AdResource();
                                        adUnitJson.optString("scene_adunit_id");
                                        adUnit.key = adUnitJson.optString("scene_adunit_name");
                                        adUnit.label = adUnitJson.optString("adunit_id");
                                        // ad_format goes into order and pre_load into duration;
                                        // absent values read as 0.
                                        adUnit.order = adUnitJson.optInt("ad_format");
                                        adUnitJson.optInt("ad_origin");
                                        adUnit.url = adUnitJson.optString("layout");
                                        adUnit.duration = adUnitJson.optInt("pre_load");
                                    }
                                    adUnits.add(adUnit);
                                }
                            } catch (Exception ignored) {
                                // keep the ad units parsed so far
                            }
                            config.assets = adUnits;
                        }
                        JSONObject fissionJson = json.optJSONObject("fission");
                        // The raw fission object is kept in extras, while meta holds four of its
                        // fields and stays null when there is no fission object.
                        config.extras = fissionJson;
                        AdMeta fissionMeta;
                        if (fissionJson == null) {
                            fissionMeta = null;
                        } else {
                            fissionMeta = new AdMeta();
                            fissionMeta.extra = fissionJson.optString("activity_id");
                            fissionMeta.code = fissionJson.optString("url");
                            fissionMeta.message = fissionJson.optString("key");
                            fissionMeta.detail = fissionJson.optString("period_id");
                        }
                        config.meta = fissionMeta;
                        // start_time and end_time are parsed by ReportHelper.parseTime and held in
                        // placementId and packageName until they are copied into sceneData.
                        config.placementId = ReportHelper.parseTime(json.optString("start_time"));
                        config.packageName = ReportHelper.parseTime(json.optString("end_time"));
                        config.config = json.optJSONObject("custom_services");
                    } catch (Exception e) {
                        // Any exception thrown while parsing, including from AdCreative.fromJson
                        // or parseTime, discards the whole config, which then fails with detail
                        // 2002.
                        e.printStackTrace();
                        config = null;
                    }
                } else {
                    config = null;
                }
                if (config != null) {
                    Context context = sceneLoader.context;
                    String uri = config.imageUrl;
                    try {
                        List<String> resources = new ArrayList<String>();
                        resources.add(uri);
                        // The script URLs share the landing page's directory, so "a/b/page.html"
                        // gives "a/b/index.js" and "a/b/js/chunk-vendors.js"; a URL with no slash,
                        // or an empty one, makes substring throw before any download starts.
                        int lastSlashIdx = uri.lastIndexOf("/");
                        String jsUri = uri.substring(0, lastSlashIdx) + "/index.js";
                        String jsUri2 = uri.substring(0, lastSlashIdx) + "/js/chunk-vendors.js";
                        resources.add(jsUri2);
                        resources.add(jsUri);
                        for (String resource : resources) {
                            // Each resource gets its own thread and nothing waits for it, so
                            // loading goes on while the downloads run.
                            new Thread(new ResourceDownloader(context, resource)).start();
                        }
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }

                    // The config is stored before the blank check so that the stat events built
                    // from sceneConfig can include it.
                    sceneLoader.sceneConfig = config;
                    sceneLoader.sceneTag = config.adId;
                    if (!TextUtils.isEmpty(sceneLoader.sceneTag)) {
                        // The success stat is sent only when the config has an activity id.
                        IntStat.reportEvent(1014, "ox_sdk_fetch_activity_config_success", "", ReportHelper.buildParams(sceneLoader.entranceId, sceneLoader.sceneConfig));
                    }
                    // A blank activity fails with detail 2009 without filling sceneData or calling
                    // notifyIfReady.
                    if (sceneLoader.sceneConfig.isVideo) {
                        Logger2.log("SceneLoadImpl", "blank activity");
                        callback.loadFailed(2000, String.valueOf(2009));
                        IntStat.reportEvent(1013, "ox_sdk_scene_blank_activity", "", ReportHelper.buildParams(sceneLoader.entranceId, sceneLoader.sceneConfig));
                        return;
                    }
                    AdMeta meta = config.meta;
                    // Fission info is requested only when its URL is non-empty; the arguments are
                    // the url, activity_id, period_id and key fields, in that order.
                    if (meta != null && !TextUtils.isEmpty(meta.code)) {
                        Logger2.log("SceneLoadImpl", "Has fission info and begin to load fission info");
                        sceneLoader.loadFissionInfo(meta.code, meta.extra, meta.detail, meta.message);
                    } else {
                        Logger2.log("SceneLoadImpl", "no fission info and set default fission info");
                        // Without fission info, each fission-related field gets an empty object
                        // and its flag is set to true.
                        sceneLoader.sceneData.activityInfo = new JSONObject();
                        sceneLoader.sceneData.showRules = true;
                        sceneLoader.sceneData.giftInfo = new JSONObject();
                        sceneLoader.sceneData.needLogin = true;
                        sceneLoader.sceneData.exchange = new JSONObject();
                        sceneLoader.sceneData.rewarded = true;
                        sceneLoader.sceneData.signInRecord = new JSONObject();
                        sceneLoader.sceneData.enabled = true;

                    }
                    // These fields are copied after loadFissionInfo has been started, and finished
                    // is set just before notifyIfReady, so this call sees the config part as done.
                    sceneLoader.sceneData.startTime = config.placementId;
                    sceneLoader.sceneData.endTime = config.packageName;
                    sceneLoader.sceneData.activityId = config.adId;
                    sceneLoader.sceneData.rules = config.vastUrl;
                    sceneLoader.sceneData.fission = config.extras;
                    sceneLoader.sceneData.finished = true;
                    sceneLoader.sceneData.customServices = config.config;
                    sceneLoader.notifyIfReady();
                } else {
                    Logger2.log("SceneLoadImpl", "parse rox activity config error");
                    // A null config means parsing failed, reported with detail 2002.
                    callback.loadFailed(2000, String.valueOf(2002));
                }
            }
        });
    }
}
