/*
 * Bridges a web page running in a WebView to native code. handleCallback receives page messages,
 * dispatches them on a numeric method id, and answers by loading javascript: URLs back into the
 * same WebView. The handled requests cover app and device details, per-activity user data, ad
 * loading and showing, sharing, analytics events, HTTP calls, app launching and
 * interactive-progress updates. A reply to a page request copies the request's msgType and
 * callbackId and goes to _handleMessageFromNative. A push that the page did not ask for carries an
 * eventId and goes to trigger. The host fills the public fields (activity, activityId, adUnits,
 * the callbacks) before the page sends messages that read them.
 */
package com.prirato.strategy.base.scene;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.webkit.WebView;

import com.prirato.base.PriraTo;
import com.prirato.base.core.CommonHelper;
import com.prirato.base.dataflyer.DataFlyerHelper;
import com.prirato.base.event.IntStat;
import com.prirato.base.roxhttp.HttpUtils;
import com.prirato.base.roxhttp.JsonRequestHelper;
import com.prirato.base.roxhttp.ThreadManager;
import com.prirato.sdk.ShareRegisterCallback;
import com.prirato.sdk.ShareRegisterCallbackNew;
import com.prirato.sdk.core.WeChatResultCallback;
import com.prirato.sdk.core.activity.EntranceActivity;
import com.prirato.sdk.core.activity.NoticeStyleActivity;
import com.prirato.sdk.core.activity.WebOpenActivity;
import com.prirato.sdk.core.interactive.InterActiveInfo;
import com.prirato.sdk.core.interactive.InterActiveListener;
import com.prirato.sdk.core.interactive.InterActiveURL;
import com.prirato.strategy.base.jsbridge.JsMessageHandler;
import com.prirato.strategy.base.jsbridge.JsOutgoingMessage;
import com.prirato.strategy.base.jsbridge.NativeCallbackMessage;
import com.prirato.strategy.base.callback2.RenderCallback;
import com.prirato.strategy.base.callback2.PriraToCore;
import com.prirato.strategy.base.callback2.SceneCloseCallback;
import com.prirato.strategy.base.ads2.AdsManager;
import com.prirato.strategy.base.helper.ReportHelper;
import com.prirato.strategy.base.adinfo.AdInfo2;
import com.prirato.strategy.base.adinfo.AdResource;
import com.prirato.strategy.base.adinfo.GameInfo;
import com.prirato.strategy.base.notice.NoticeCallback;
import com.prirato.strategy.base.handler.Logger2;
import com.prirato.strategy.base.util.NetworkRequestTask;
import com.prirato.strategy.base.util.SignUtils;
import com.prirato.strategy.base.handler.UserStorage;
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils;
import com.safedk.android.internal.partials.LottieNetworkBridge;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclass of JsMessageHandler that gets the WebView through super. Its handleCallback override
 * returns true for every method id it recognises, even ids it only acknowledges, and returns false
 * for any other id. All replies are built as JsOutgoingMessage objects and serialised with
 * toString into the script text.
 */
public class JsHandlerImpl extends JsMessageHandler {
    /**
     * Tag passed to every Logger2 call in this class.
     */
    private static final String TAG = "JsHandlerImpl";
    /**
     * Read only by handleNoticeClick. The enter path casts it to
     * NoticeStyleActivity.NoticeHandler, so for click type 1 it must be that class or the cast
     * throws.
     */
    public NoticeCallback noticeCallback;
    /**
     * Receives the page's status report from method 1002, at most once per handler because of
     * statusReported.
     */
    public RenderCallback statusCallback;
    /**
     * Read only by method 1007, which casts it to EntranceActivity.SceneCloseHandler to reach the
     * activity it finishes.
     */
    public SceneCloseCallback entranceCallback;
    /**
     * Notified by fetchInterActiveProfile and updateInterActiveStatus. When it is null both skip
     * the notification, but fetchInterActiveProfile still sends its stat events.
     */
    public InterActiveListener interActiveListener;
    /**
     * Latch for method 1002. Once set, later status messages are ignored, and nothing in this
     * class clears it.
     */
    public boolean statusReported;
    /**
     * When non-null, its toJson output is sent as gameInfo in the 1001 app-info reply.
     */
    public GameInfo gameInfo;
    /**
     * Passed with statKey to ReportHelper.buildReportParams for every stat event.
     * fetchInterActiveProfile also reads its adId as the activity_id query parameter, so it must
     * be set before method 1024 arrives.
     */
    public AdInfo2 activityConfig;
    /**
     * Stat key for report parameters. For custom event 2004, an empty value makes the handler
     * start from an empty map instead.
     */
    public String statKey;
    /**
     * Key under which UserInfoStore saves and loads page user data (methods 1005, 1017, 1001).
     * triggerRewardVideo also signs it into the reward proof.
     */
    public String activityId;
    /**
     * Candidate ad units that JsAdsManager.selectActivityInfo searches to turn a page-supplied
     * adunitkey into an AdResource.
     */
    public ArrayList<AdResource> adUnits;
    /**
     * Activity used to show ads. Method 1004 reports failure while it is null, and method 1003
     * falls back to context for loading.
     */
    public Activity activity;
    /**
     * Older share callback. When both share callbacks are set, methods 1010 and 1013 invoke both,
     * each with its own listener.
     */
    public ShareRegisterCallback shareCallback;
    public ShareRegisterCallbackNew shareCallbackNew;
    /**
     * Cleared by the first handleCallback call and never set back to true in this class.
     */
    public boolean firstResponse = true;
    public Context context;
    public WebView webView;

    /**
     * Keeps its own references to the context and the WebView, which every reply path uses to load
     * its script.
     */
    public JsHandlerImpl(Context context, WebView webView) {
        super(webView);
        this.context = context;
        this.webView = webView;
    }

    /**
     * Target of method 1101. The page only needs the true return from handleCallback, and no reply
     * is sent.
     */
    public final void noOp() {
    }

    /**
     * Logs the full message, then switches on methodId. Every case returns true, even cases that
     * only acknowledge, so only the default branch signals an unknown id. Several cases end in a
     * reply script. Others invoke callbacks or start background work whose answer arrives later
     * through webView.post or an event.
     */
    @Override
    public boolean handleCallback(NativeCallbackMessage message) throws Throwable {

        String log = "the response is " + message.toString();

        Logger2.log(TAG,log);

        // Flips only once. No branch below reads the flag.
        if(firstResponse)
        {
            firstResponse = false;
        }
        switch (message.methodId) {
            // Acknowledged with no action and no reply.
            case 1101: {
                noOp();
                return true;
            }

            // Notice dialog click. handleNoticeClick turns it into enter or dismiss on
            // noticeCallback.
            case 1102: {
                handleNoticeClick(message);
                return true;
            }

            // App-info handshake. Replies with an appInfo object and adds optional userData,
            // gameInfo and customServices. Any JSON or parsing failure inside the try is logged,
            // and then no reply is sent at all.
            case 1001: {
                // The reply reuses the request's msgType and callbackId so the page can match it
                // to its pending call.
                JsOutgoingMessage result = new JsOutgoingMessage(message.msgType);
                result.callbackId = message.callbackId;
                try {
                    JSONObject params = new JSONObject();
                    JSONObject appInfo = new JSONObject();
                    appInfo.putOpt("hasSecureArea",true);
                    appInfo.putOpt("sdkv","v1");
                    appInfo.putOpt("appv",ReportHelper.getAppVersion(context));
                    appInfo.putOpt("appId", PriraTo.getAppId());
                    // desName starts empty, so the isEmpty check always passes and the label
                    // lookup below always runs.
                    String desName = "";
                    if (TextUtils.isEmpty(desName)) {
                        PackageManager packageManager = context.getPackageManager();
                        ApplicationInfo applicationInfo;
                        try {
                            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
                            // Spaces are stripped from the app label, so a label "My App" is sent
                            // as "MyApp". If the package lookup throws, name is sent as an empty
                            // string.
                            desName = packageManager.getApplicationLabel(applicationInfo).toString();
                            desName = desName.replace(" ", "");
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    appInfo.putOpt("name", desName);
                    appInfo.putOpt("pkg", context.getPackageName());
                    // Landscape only when width is strictly greater than height, so a square
                    // screen reports false.
                    if (ReportHelper.getScreenWidth(context) > ReportHelper.getScreenHeight(context)) {
                        appInfo.putOpt("landscape", true);
                    } else {
                        appInfo.putOpt("landscape", false);
                    }

                    // A language set on PriraToCore takes precedence. An empty one falls back to
                    // the device default locale.
                    if (TextUtils.isEmpty(PriraToCore.getInstance().getLanguage())) {
                        appInfo.putOpt("language", Locale.getDefault().getLanguage());
                    } else {
                        appInfo.putOpt("language", PriraToCore.getInstance().getLanguage());
                    }

                    if (TextUtils.isEmpty(PriraToCore.getInstance().getCountry())) {
                        appInfo.putOpt("country", Locale.getDefault().getCountry());
                    } else {
                        appInfo.putOpt("country", PriraToCore.getInstance().getCountry());
                    }

                    // countryCode resolves in three steps: the value stored under
                    // prirato_h5_country_code in private preferences, then PriraTo.getCountryCode,
                    // then the device locale country. Example: nothing stored and an SDK code of
                    // "BR" sends "BR". If both are empty, the locale's country is sent.
                    SharedPreferences countrySharePreferences = context.getSharedPreferences("prirato_h5_local_config_path", Context.MODE_PRIVATE);
                    String countryConfigInfo = countrySharePreferences.getString("prirato_h5_country_code", "");
                    if (TextUtils.isEmpty(countryConfigInfo)) {
                        countryConfigInfo = PriraTo.getCountryCode();
                    }

                    if (TextUtils.isEmpty(countryConfigInfo)) {
                        appInfo.putOpt("countryCode",Locale.getDefault().getCountry());
                    } else {
                        appInfo.putOpt("countryCode",countryConfigInfo);
                    }

                    params.putOpt("appInfo", appInfo);

                    // Stored user data is parsed as JSON. A stored string that is not valid JSON
                    // throws here, and the catch below then drops the whole 1001 reply.
                    String userData = UserInfoStore.getInstance().loadUserInfo(context, activityId);
                    if (!TextUtils.isEmpty(userData)) {
                        params.putOpt("userData", new JSONObject(userData));
                    }

                    if (gameInfo != null) {
                        Logger2.log(TAG,"the gameInfo"+gameInfo.toJson().toString());
                        params.putOpt("gameInfo",gameInfo.toJson());
                    }

                    // Custom services config comes from UserStorage under rich_ox_config_path /
                    // rich_ox_config_custom_services and is forwarded as a nested object only when
                    // non-empty.
                    String customServices = UserStorage.getInstance().load(context, "rich_ox_config_path", "rich_ox_config_custom_services");
                    if(!TextUtils.isEmpty(customServices)){
                        params.putOpt("customServices", new JSONObject(customServices));
                    }

                    result.params = params;
                    //加载
                    String json = "javascript:window.TaurusXJSBridge._handleMessageFromNative(" + result.toString() + ")";
                    Logger2.log(TAG, "the call is " + result.toString());
                    LottieNetworkBridge.webviewLoadUrl(webView, json);
                } catch (Exception e) {
                    Logger2.log(TAG, "json error");
                }
                return true;
            }

            // Status report from the page. result true calls statusCallback with code 0. result
            // false passes the page's code, and optInt gives 0 if it is missing. The data string
            // goes through unchanged. Only the first report is delivered.
            case 1002: {
                JSONObject params = message.params;
                if (params != null) {
                    boolean result = params.optBoolean("result");
                    if (statusCallback != null & !statusReported) {
                        if (result) {
                            statusCallback.status(true,0,params.optString("data"));
                        } else {
                            int code = params.optInt("code");
                            statusCallback.status(false,code,params.optString("data"));
                        }
                        statusReported = true;
                    }
                }
                return true;
            }

            // Ad load request. Passes this handler, the page's adunitkey, the adUnits list and
            // optional params to JsAdsManager. It uses activity when one is set and otherwise
            // falls back to the application context. No reply is sent from here.
            case 1003: {
                JSONObject params = message.params;
                if (params != null) {
                    JSONObject data = params.optJSONObject("data");
                    if (data != null) {
                        String key = data.optString("adunitkey");
                        JSONObject params2 = data.optJSONObject("params");
                        JsAdsManager.getInstance().loadAds(activity == null ? context : activity, JsHandlerImpl.this, key,adUnits,params2);
                    }
                }
                return true;
            }
            // Show-ad request that always answers when data is present. showResult stays -1 unless
            // activity is set and the key resolves to a resource. Only a return value of 1 from
            // AdsManager.showAd maps to success true. Example: no activity gives -1, so success is
            // false.
            case 1004: {
                JSONObject params = message.params;
                if (params != null) {
                    JSONObject data = params.optJSONObject("data");
                    if (data != null) {
                        String key = data.optString("adunitkey");
                        JSONObject params2 = data.optJSONObject("params");
                        int showResult = -1;

                        if (activity != null) {
                            AdResource resource = JsAdsManager.getInstance().selectActivityInfo(key, adUnits);
                            if (resource != null) {
                                showResult = AdsManager.getInstance().showAd(activity, resource.label, resource.order, params2);
                            }
                        }
                        JsOutgoingMessage result = new JsOutgoingMessage(message.msgType);
                        result.callbackId = message.callbackId;
                        try {
                            JSONObject params1 = new JSONObject();
                            if (showResult == 1) {
                                params1.put("success", true);
                            } else {
                                params1.put("success", false);
                            }
                            result.params = params1;

                            String json = "javascript:window.TaurusXJSBridge._handleMessageFromNative(" + result.toString() + ")";
                            Logger2.log(TAG, "the call is " + result.toString());
                            LottieNetworkBridge.webviewLoadUrl(webView, json);
                        } catch (Exception e) {
                            Logger2.log(TAG, "json error");
                        }

                    }
                }

                return true;
            }

            // Persists the page's userData object as a string under activityId. A missing data or
            // userData object stores nothing, and no reply is sent either way.
            case 1005: {

                JSONObject params = message.params;
                if (params != null) {
                    JSONObject data = params.optJSONObject("data");
                    if (data != null) {
                        JSONObject userdata = data.optJSONObject("userData");
                        if (userdata != null) {
                            UserInfoStore.getInstance().saveUserInfo(context, activityId, userdata.toString());
                        }
                    }
                }
                return true;
            }
            // Analytics relay, used only when result is true. eventId 2003 reports the page's
            // error message under stat 1099. eventId 2004 reports the page-chosen eid and key with
            // custom values. Any other eventId is ignored. eventBody must be present for either
            // id.
            case 1006: {
                JSONObject params = message.params;
                if (params != null) {
                    boolean result = params.optBoolean("result");
                    if (result) {
                        JSONObject params2 = params.optJSONObject("data");
                        if (params2 != null) {
                            int eventId = params2.optInt("eventId");

                            JSONObject eventBody = params2.optJSONObject("eventBody");

                            if (eventId == 2003) {
                                String msg = eventBody.optString("message");
                                HashMap<String,Object> params3 = ReportHelper.buildReportParams(statKey,activityConfig);
                                params3.put("msg",msg);
                                IntStat.reportEvent(1099, "ox_sdk_scene_report_error", "", params3);
                            } else if (eventId == 2004) {
                                int eid = eventBody.optInt("eid");
                                String scene = eventBody.optString("key");
                                HashMap<String, Object> params1 = null;
                                // With an empty statKey the custom event starts from an empty map
                                // instead of the standard report parameters.
                                if (TextUtils.isEmpty(statKey)) {
                                    params1 = new HashMap<String, Object>();
                                } else {
                                    params1 = ReportHelper.buildReportParams(statKey,activityConfig);
                                }
                                JSONObject customInfo = eventBody.optJSONObject("value");
                                if (customInfo != null) {
                                    // Every custom value is flattened to a string with optString,
                                    // so {"level":3} is reported as "level" -> "3". Page keys can
                                    // overwrite report parameters that share the same key name.
                                    Iterator<String> keys = customInfo.keys();
                                    while (keys.hasNext()) {
                                        String keyValue = keys.next();
                                        String key1 = keyValue;
                                        String value = customInfo.optString(keyValue);
                                        params1.put(key1, value);
                                    }
                                }
                                IntStat.reportEvent(eid, scene, "", params1);
                            }
                        }
                    }
                }


                return true;
            }

            // Finishes the activity owned by the entrance close handler when the page reports
            // result true. Nothing happens if entranceCallback is unset or result is false.
            case 1007: {
                // close activity
                JSONObject params = message.params;
                if (params != null) {
                    boolean result = params.optBoolean("result");
                    if (result) {
                        if (entranceCallback != null) {
                            ((EntranceActivity.SceneCloseHandler) entranceCallback).activity.finish();
                        }
                    }
                }
                return true;
            }

            // Acknowledged with no action.
            case 1008: {
                return true;
            }

            // Acknowledged with no action.
            case 1009: {
                return true;
            }
            // Share-content request. Reads title, content, base64 image and URL from data, then
            // hands them to whichever share callbacks are set. Missing data or result false pushes
            // event 3009 with shareresult false. Null params sends a status reply with code -1 and
            // also pushes 3009 with an empty object. Exceptions and Errors, such as a bad base64
            // string, are only printed.
            case 1010: {
                try {
                    JSONObject params = message.params;
                    JSONObject result = new JSONObject();
                    if (params != null) {
                        boolean paramResult = params.optBoolean("result");
                        if (paramResult) {
                            JSONObject shareData = params.optJSONObject("data");
                            if (shareData != null) {
                                String shareTitle = shareData.optString("shareTitle");
                                String shareContent = shareData.optString("shareContent");
                                // Only the part after the first comma is decoded, so
                                // "data:image/png;base64,QUJD" decodes "QUJD". A value with no
                                // comma gives indexOf -1, and the whole string is decoded.
                                String shareImage = shareData.optString("shareImage");
                                // skip the data URI prefix before decoding
                                byte[] imageByte = Base64.decode(shareImage.substring(shareImage.indexOf(',') + 1), Base64.NO_WRAP);
                                String shareUrl = shareData.optString("shareUrl");

                                if (shareCallback != null) {
                                    // The same result object is passed into both listener
                                    // wrappers. This method sends no direct reply on the success
                                    // path.
                                    shareCallback.shareContent(shareTitle, shareContent, imageByte, new ShareStatusJsonListener(JsHandlerImpl.this, result));
                                }

                                if (shareCallbackNew != null) {
                                    shareCallbackNew.shareContent(shareTitle, shareContent, shareUrl, imageByte, new ShareStatusJsonCallback(JsHandlerImpl.this, result));
                                }

                            } else {
                                result.putOpt("shareresult", false);
                                triggerEvent(3009, result);
                            }
                        } else {
                            result.putOpt("shareresult", false);
                            triggerEvent(3009, result);
                        }
                    } else {
                        sendStatusResponse(message, false, -1, "h5 params is null");
                        triggerEvent(3009, result);
                    }
                } catch (Exception | java.lang.Error e) {
                    e.printStackTrace();
                }
                return true;
            }

            // Signed GET on the page's behalf. Both url and key must be non-empty, otherwise the
            // page gets success false with code -100. The param values are stringified and signed
            // with the given key by ReportHelper.buildSignedParams. The request is then sent as a
            // query string, and JsFissionResponseListener answers with this message.
            case 1011: {

                JSONObject params = message.params;
                if (params != null) {
                    boolean paramResult = params.optBoolean("result");
                    if (paramResult) {
                        JSONObject data = params.optJSONObject("data");
                        if (data != null) {
                            String ping = data.optString("url");
                            String key = data.optString("key");
                            JSONObject paramsIn = data.optJSONObject("param");
                            if (TextUtils.isEmpty(ping) || TextUtils.isEmpty(key)) {
                                try {
                                    // The literal "call" type is used here instead of the
                                    // request's msgType, matching the other asynchronous replies
                                    // in this class.
                                    JsOutgoingMessage result = new JsOutgoingMessage("call");
                                    result.callbackId = message.callbackId;
                                    JSONObject params1 = new JSONObject();
                                    params1.putOpt("success",false);
                                    JSONObject response = new JSONObject();
                                    response.putOpt("code",-100);
                                    params1.putOpt("response",response);
                                    result.params = params1;
                                    Logger2.log(TAG, "the call is " + result.toString());
                                    // Delivered through webView.post, so the script is loaded from
                                    // the WebView's message queue, not inline.
                                    webView.post(new JsCallDispatchTask(this,result));
                                } catch (Exception e) {
                                    Logger2.log(TAG, "play error");
                                }
                            } else {
                                HashMap<String, Object> paramsOut = new HashMap<>();
                                if (paramsIn != null) {
                                    Iterator<String> keys = paramsIn.keys();
                                    while (keys.hasNext()) {
                                        String key1 = keys.next();
                                        String value = paramsIn.optString(key1);
                                        paramsOut.put(key1, value);
                                    }
                                }

                                // The signed map replaces the plain one, so only the signed
                                // parameters reach the URL.
                                paramsOut = ReportHelper.buildSignedParams(context, paramsOut, key);
                                // generate get url
                                String getUrl = HttpUtils.generateGetUrl(ping, null, paramsOut);
                                JsonRequestHelper.get(getUrl, null, new JsFissionResponseListener(this, message));
                            }
                        }
                    }
                }
                return true;
            }

            // Acknowledged with no action.
            case 1012: {
                return true;
            }

            // Share-link request. Collects shareParams as string values and asks each set share
            // callback to build a link, and their listeners reply later. Each failed precondition
            // replies through sendShareResult with a null URL and code -1. That yields success
            // false with a message naming the step that failed.
            case 1013: {
                // generate share url
                JSONObject params = message.params;
                if (params != null) {
                    boolean result = params.optBoolean("result");
                    if (result) {
                        JSONObject data = params.optJSONObject("data");
                        if (data != null) {
                            String shareUrl = data.optString("url");
                            HashMap<String, Object> customParams = new HashMap<>();
                            JSONObject shareParams = data.optJSONObject("shareParams");
                            if (shareParams != null) {
                                Iterator<String> keys = shareParams.keys();
                                while (keys.hasNext()) {
                                    String key = keys.next();
                                    String value = shareParams.optString(key);
                                    customParams.put(key, value);
                                }
                            }

                            if (shareCallback != null) {
                                shareCallback.genShareUrl(shareUrl, customParams, new ShareGenJsListener(JsHandlerImpl.this, message));
                            }

                            if (shareCallbackNew != null) {
                                shareCallbackNew.genShareUrl(shareUrl, customParams, new ShareGenJsCallback(JsHandlerImpl.this, message));
                            }
                        } else {
                            sendShareResult(message, null, -1, "h5 data is null");
                        }
                    } else {
                        sendShareResult(message, null, -1, "h5 result not 0");
                    }
                } else {
                    sendShareResult(message, null, -1, "h5 params is null");
                }
                return true;
            }

            // Opens the page-given URL in WebOpenActivity with an optional title, which may be
            // empty. An empty URL or result false does nothing, and no reply is sent.
            case 1016: {
                //open url
                JSONObject params = message.params;
                if (params != null) {
                    boolean result = params.optBoolean("result");
                    if (result) {
                        JSONObject params2 = params.optJSONObject("data");
                        if (params2 != null) {
                            String url = params2.optString("url");
                            String title = params2.optString("title");
                            if (!TextUtils.isEmpty(url)) {
                                WebOpenActivity.open(context, url,title);
                            }
                        }
                    }
                }
                return true;
            }

            // Returns the stored user data for activityId. The store is read twice, once to test
            // and once to parse. Nothing stored gives an empty object. Stored text that is not
            // JSON throws, and then no reply is sent.
            case 1017: {
                //获取 user Data
                JsOutgoingMessage result = new JsOutgoingMessage(message.msgType);
                result.callbackId = message.callbackId;
                try {
                    JSONObject params = new JSONObject();
                    if (!TextUtils.isEmpty( UserInfoStore.getInstance().loadUserInfo(context, activityId))) {
                        params.putOpt("userData", new JSONObject(UserInfoStore.getInstance().loadUserInfo(context, activityId)));
                    } else {
                        params.putOpt("userData", new JSONObject());
                    }
                    result.params = params;
                    //加载
                    String json = "javascript:window.TaurusXJSBridge._handleMessageFromNative(" + result.toString() + ")";
                    Logger2.log(TAG, "the call is " + result.toString());
                    LottieNetworkBridge.webviewLoadUrl(webView, json);
                } catch (Exception e) {
                    Logger2.log(TAG, "json error");
                }
                return true;
            }
            // The remaining ids each delegate to one method below, which does its own null checks
            // and decides whether to reply.
            case 1018: {
                bindWeChat(message);
                return true;
            }

            case 1019: {
                showAd(message);
                return true;
            }

            case 1020: {
                showAdWithParams(message);
                return true;
            }

            case 1021: {
                sendDeviceInfo(message);
                return true;
            }

            case 1022: {
                updateFissionInfo(message);
                return true;
            }

            case 1023: {
                requestNetwork(message);
                return true;
            }

            case 1024: {
                fetchInterActiveProfile(message);
                return true;
            }

            case 1025: {
                updateInterActiveStatus(message);
                return true;
            }

            case 1026: {
                checkPackageInstalled(message);
                return true;
            }

            case 1027: {
                openApp(message);
                return true;
            }

            // Unrecognised ids return false without logging anything beyond the entry log.
            default:
                return false;

        }
    }

    /**
     * Asks PriraToCore's weChatCallback to register when the page sends result true. The outcome
     * arrives asynchronously through the callback and is pushed to the page as event 3008 by
     * triggerBindResult. result false or null params does nothing.
     */
    public final void bindWeChat(NativeCallbackMessage message) {
        Log.d("rox","rox begin to bind WeChat");
        JSONObject params = message.params;
        if (params != null) {
            boolean result = params.optBoolean("result");
            if (result) {
                PriraToCore.getInstance().weChatCallback.registerWeChat(new WeChatResultCallback() {
                    @Override
                    public void onResult(boolean status, String reason) {
                        Logger2.log(TAG,"bind result is "+status + "and reason : "+reason);
                        triggerBindResult(status);
                    }
                });
            }
        }
    }

    /**
     * Fire-and-forget show. It passes no extra params, ignores the show result, sends no reply,
     * and hands activity to AdsManager even when it is null. An unknown adunitkey does nothing.
     */
    public final void showAd(NativeCallbackMessage message) {
        JSONObject params = message.params;
        if (params != null) {
            boolean result = params.optBoolean("result");
            if (result) {
                JSONObject params2 = params.optJSONObject("data");
                if (params2 != null) {
                    String key = params2.optString("adunitkey");
                    AdResource resource = JsAdsManager.getInstance().selectActivityInfo(key, adUnits);
                    if (resource != null) {
                        AdsManager.getInstance().showAd(activity, resource.label, resource.order, null);
                    }
                }
            }
        }
    }

    /**
     * Pushes event 3008 with canrewarded and status both equal to the bind outcome. Example: a
     * failed bind sends {"canrewarded":false,"status":false}.
     */
    public final void triggerBindResult(boolean success){
        try {
            JsOutgoingMessage eventResult = new JsOutgoingMessage("event");
            eventResult.eventId = 3008;
            JSONObject paramsOut = new JSONObject();
            paramsOut.putOpt("canrewarded", success);
            paramsOut.putOpt("status", success);
            eventResult.params = paramsOut;
            Logger2.log(TAG, "the call is " + eventResult.toString());
            String json = "javascript:window.TaurusXJSBridge.trigger(" + eventResult.toString() + ")";
            LottieNetworkBridge.webviewLoadUrl(webView, json);
        } catch (Exception e) {
            Logger2.log(TAG, "play error");
        }
    }

    /**
     * Only clicktype 1 counts as enter. That path notifies the notice activity, calls login on the
     * static dialog scene's callback if one is set, and finishes the activity. Every other path,
     * including another click type, missing data or result false, calls onDismiss. Null params
     * does nothing.
     */
    public final void handleNoticeClick(NativeCallbackMessage message) {
        JSONObject params = message.params;
        if (params != null) {
            boolean result = params.optBoolean("result");
            if (result) {
                JSONObject data = params.optJSONObject("data");
                if (data != null) {
                    int clickType = data.optInt("clicktype");
                    if (clickType == 1) {
                        // enter
                        if (noticeCallback != null) {
                            NoticeStyleActivity.NoticeHandler handler = (NoticeStyleActivity.NoticeHandler) noticeCallback;
                            handler.activity.onEnterClicked();
                            // dialogScene is static on NoticeStyleActivity, so the login callback
                            // is shared across instances, not held by this handler.
                            if (NoticeStyleActivity.dialogScene.getDialogCallback() != null) {
                                NoticeStyleActivity.dialogScene.getDialogCallback().login();
                            }
                            handler.activity.finish();
                        }
                    } else {
                        if (noticeCallback != null) {
                            noticeCallback.onDismiss();
                        }
                    }
                } else {
                    if (noticeCallback != null) {
                        noticeCallback.onDismiss();
                    }
                }
            } else {
                if (noticeCallback != null) {
                    noticeCallback.onDismiss();
                }
            }
        }
    }

    /**
     * Replies with success true and a response holding app id, package name, advertising id,
     * Android id, MAC address and connection type, as returned by the helpers. If building the
     * JSON throws, the page gets no reply.
     */
    public final void sendDeviceInfo(NativeCallbackMessage message) {
        try {
            JsOutgoingMessage result = new JsOutgoingMessage(message.msgType);
            result.callbackId = message.callbackId;

            JSONObject params = new JSONObject();
            params.putOpt("success", true);
            JSONObject paramsIn = new JSONObject();
            paramsIn.putOpt("appid",PriraTo.getAppId());
            paramsIn.putOpt("bundleid", context.getPackageName());
            paramsIn.putOpt("ifa", DataFlyerHelper.getInstance().getGAID(context));
            paramsIn.putOpt("androidid", DataFlyerHelper.getInstance().getAndroidId(context));
            paramsIn.putOpt("mac", ReportHelper.getMacAddress(context));
            paramsIn.putOpt("connectiontype", ReportHelper.getConnectionType(context));
            params.putOpt("response", paramsIn);
            result.params = params;
            Logger2.log(TAG, "the call is " + result.toString());
            String json = "javascript:window.TaurusXJSBridge._handleMessageFromNative(" + result.toString() + ")";
            LottieNetworkBridge.webviewLoadUrl(webView, json);
        } catch (Exception e) {
            Logger2.log(TAG, "json error");
        }
    }

    /**
     * Launches or opens the page-given content. Type 1 treats content as a package name and starts
     * its launch intent. Every other type passes content to ReportHelper.openUrl. Empty content,
     * result false or null params does nothing, and no reply is sent in any case.
     */
    public final void openApp(NativeCallbackMessage message) {
        JSONObject params = message.params;
        if (params != null) {
            boolean result = params.optBoolean("result");
            if (result) {
                JSONObject data = params.optJSONObject("data");
                int type = data.optInt("type");
                String content = data.optString("content");
                if (!TextUtils.isEmpty(content)) {
                    if (type == 1) {
                        try {
                            PackageManager packageManager = context.getPackageManager();
                            // getLaunchIntentForPackage returns null when the package is absent or
                            // has no launcher entry, and then nothing starts.
                            Intent intent = packageManager.getLaunchIntentForPackage(content);
                            if (intent != null) {
                                safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(context, intent);
                            }
                        } catch (Exception | java.lang.Error e) {
                            e.printStackTrace();
                        }

                    } else if (type == 2) {
                        ReportHelper.openUrl(context, content);
                    } else {
                        ReportHelper.openUrl(context, content);
                    }
                }
            }
        }
    }

    /**
     * Reports success true only when the bundle is non-empty, the context exists, PackageManager
     * knows the package, and its enabled setting is not COMPONENT_ENABLED_STATE_DISABLED. When
     * result is true it always replies, even with an empty bundle.
     */
    public final void checkPackageInstalled(NativeCallbackMessage message) {
        JSONObject params = message.params;
        if (params != null) {
            boolean result = params.optBoolean("result");
            if (result) {
                JSONObject data = params.optJSONObject("data");
                String bundle = data.optString("bundle");
                boolean status = false;
                if (!TextUtils.isEmpty(bundle) && context != null) {
                    PackageManager pm = context.getPackageManager();
                    PackageInfo info = null;
                    try {
                        // Any lookup failure, most commonly NameNotFoundException, leaves info
                        // null so the package counts as missing.
                        info = pm.getPackageInfo(bundle, 0);
                    } catch (Exception e) {
                        // package not installed
                    }
                    // Only the explicit DISABLED state counts as missing. Example: an untouched
                    // app reports COMPONENT_ENABLED_STATE_DEFAULT, so it counts as installed.
                    if (info != null && pm.getApplicationEnabledSetting(bundle) != PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                        status = true;
                    }
                }

                JsOutgoingMessage result1 = new JsOutgoingMessage(message.msgType);
                result1.callbackId = message.callbackId;
                try {
                    JSONObject params1 = new JSONObject();

                    if (status) {
                        params1.put("success", true);
                    } else {
                        params1.put("success", false);
                    }
                    result1.params = params1;

                    String json = "javascript:window.TaurusXJSBridge._handleMessageFromNative(" + result1.toString() + ")";
                    Logger2.log(TAG, "the call is " + result1.toString());
                    LottieNetworkBridge.webviewLoadUrl(webView, json);
                } catch (Exception e) {
                    Logger2.log(TAG, "json error");
                }


            }
        }
    }

    /**
     * Makes an HTTP call for the page and relays the outcome. serverType 2 runs a
     * NetworkRequestTask on ThreadManager and ignores method. Other types go through
     * HttpUtils.sendNetworkRequest with method and serverType. Both paths reply with success plus
     * the parsed response, or with success false and the error code. Missing data replies with
     * code -100.
     */
    public final void requestNetwork(NativeCallbackMessage message) {
        //发送网络请求
        JSONObject params = message.params;
        if (params != null) {
            boolean result = params.optBoolean("result");
            if (result) {
                final JSONObject params1 = params.optJSONObject("data");
                if (params1 != null) {
                    String host = params1.optString("host");
                    int method = params1.optInt("method");
                    JSONObject parames = params1.optJSONObject("params");
                    int serverType = params1.optInt("serverType");
                    if (serverType == 2) {
                        // This listener and the one below build identical replies, so a change to
                        // the reply format must be made in both.
                        JsonRequestHelper.OnRequestListener listener = new JsonRequestHelper.OnRequestListener() {
                            @Override
                            public void onSuccess(String response) {
                                Logger2.log(TAG, "Send network response " + response);
                                try {
                                    JsOutgoingMessage result = new JsOutgoingMessage("call");
                                    result.callbackId = message.callbackId;
                                    JSONObject params = new JSONObject();
                                    params.putOpt("success", true);
                                    try {
                                        // A body that is not JSON is swallowed here, so the page
                                        // receives success true with no response key.
                                        JSONObject rTemp = new JSONObject(response);
                                        params.putOpt("response", rTemp);
                                    } catch (Exception | Error e1) {
                                        e1.printStackTrace();
                                    }
                                    result.params = params;
                                    Logger2.log(TAG, "the call is " + result.toString());
                                    // Posting keeps the loadUrl on the WebView's own thread,
                                    // whichever thread the network listener runs on.
                                    webView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            String json = "javascript:window.TaurusXJSBridge._handleMessageFromNative(" + result.toString() + ")";
                                            LottieNetworkBridge.webviewLoadUrl(webView, json);
                                        }
                                    });
                                } catch (Exception e) {
                                    Logger2.log(TAG, "play error");
                                }
                            }

                            @Override
                            public void onFail(int code) {
                                try {
                                    JsOutgoingMessage result = new JsOutgoingMessage("call");
                                    result.callbackId = message.callbackId;
                                    JSONObject params = new JSONObject();
                                    params.putOpt("success", false);
                                    JSONObject response = new JSONObject();
                                    response.putOpt("code", code);
                                    params.putOpt("response", response);
                                    result.params = params;
                                    Logger2.log(TAG, "the call is " + result.toString());
                                    webView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            String json = "javascript:window.TaurusXJSBridge._handleMessageFromNative(" + result.toString() + ")";
                                            LottieNetworkBridge.webviewLoadUrl(webView, json);
                                        }
                                    });
                                } catch (Exception e) {
                                    Logger2.log(TAG, "play error");
                                }
                            }
                        };
                        // The request runs as a queued task, so the listener fires later and the
                        // page waits on its callbackId.
                        NetworkRequestTask normalTask = new NetworkRequestTask(parames, context, host, listener);
                        ThreadManager.getInstance().addTask(normalTask);
                    } else {
                        HttpUtils.sendNetworkRequest(context, host, method, parames, serverType, new JsonRequestHelper.OnRequestListener() {
                            @Override
                            public void onSuccess(String response) {
                                Logger2.log(TAG, "Send network response " + response);
                                try {
                                    JsOutgoingMessage result = new JsOutgoingMessage("call");
                                    result.callbackId = message.callbackId;
                                    JSONObject params = new JSONObject();
                                    params.putOpt("success", true);
                                    try {
                                        JSONObject rTemp = new JSONObject(response);
                                        params.putOpt("response", rTemp);
                                    } catch (Exception | Error e1) {
                                        e1.printStackTrace();
                                    }
                                    result.params = params;
                                    Logger2.log(TAG, "the call is " + result.toString());
                                    webView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            String json = "javascript:window.TaurusXJSBridge._handleMessageFromNative(" + result.toString() + ")";
                                            LottieNetworkBridge.webviewLoadUrl(webView, json);
                                        }
                                    });
                                } catch (Exception e) {
                                    Logger2.log(TAG, "play error");
                                }
                            }

                            @Override
                            public void onFail(int code) {
                                try {
                                    JsOutgoingMessage result = new JsOutgoingMessage("call");
                                    result.callbackId = message.callbackId;
                                    JSONObject params = new JSONObject();
                                    params.putOpt("success", false);
                                    JSONObject response = new JSONObject();
                                    response.putOpt("code", code);
                                    params.putOpt("response", response);
                                    result.params = params;
                                    Logger2.log(TAG, "the call is " + result.toString());
                                    webView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            String json = "javascript:window.TaurusXJSBridge._handleMessageFromNative(" + result.toString() + ")";
                                            LottieNetworkBridge.webviewLoadUrl(webView, json);
                                        }
                                    });
                                } catch (Exception e) {
                                    Logger2.log(TAG, "play error");
                                }
                            }
                        });
                    }
                } else {
                    // Same -100 shape that method 1011 uses for missing arguments, so the page can
                    // handle both failures the same way.
                    try {
                        JsOutgoingMessage result2 = new JsOutgoingMessage("call");
                        result2.callbackId = message.callbackId;
                        JSONObject params2 = new JSONObject();
                        params2.putOpt("success", false);
                        JSONObject response = new JSONObject();
                        response.putOpt("code", -100);
                        params2.putOpt("response", response);
                        result2.params = params2;
                        Logger2.log(TAG, "the call is " + result2.toString());
                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                String json = "javascript:window.TaurusXJSBridge._handleMessageFromNative(" + result2.toString() + ")";
                                LottieNetworkBridge.webviewLoadUrl(webView, json);
                            }
                        });
                    } catch (Exception e) {
                        Logger2.log(TAG, "play error");
                    }
                }
            }
        }
    }

    /**
     * Like showAd but requires a params object. Without one nothing is shown and no reply is sent.
     */
    public final void showAdWithParams(NativeCallbackMessage message) {
        JSONObject params = message.params;
        if (params != null) {
            boolean result = params.optBoolean("result");
            if (result) {
                JSONObject params2 = params.optJSONObject("data");
                if (params2 != null) {
                    String key = params2.optString("adunitkey");
                    JSONObject paramsIn = params2.optJSONObject("params");
                    if (paramsIn != null) {
                        AdResource resource = JsAdsManager.getInstance().selectActivityInfo(key, adUnits);
                        if (resource != null) {
                            AdsManager.getInstance().showAd(activity, resource.label, resource.order, paramsIn);
                        }
                    }
                }
            }
        }
    }

    /**
     * Forwards up to three balances to PriraToCore's infoUpdateCallback, tagged 0 for coin, 1 for
     * change and 2 for points. Each is sent only if its object exists, and a missing count becomes
     * 0. Any exception, including one thrown by the callback, is logged and stops the remaining
     * updates.
     */
    public final void updateFissionInfo(NativeCallbackMessage message) {
        Log.d("rox","rox update fission info");
        // get coin info
        try {
            JSONObject params = message.params;
            if (params != null) {
                boolean result = params.optBoolean("result");
                if (result) {
                    JSONObject dataObject = params.optJSONObject("data");
                    if (dataObject != null) {
                        JSONObject coinObject = dataObject.optJSONObject("coin");
                        if (coinObject != null) {
                            String coinTitle = coinObject.optString("title");
                            int count = coinObject.optInt("count");
                            PriraToCore.getInstance().infoUpdateCallback.updateInfo(0, coinTitle, count);
                        }

                        JSONObject changeObject = dataObject.optJSONObject("change");
                        if (changeObject != null) {
                            String changeTitle = changeObject.optString("title");
                            int count = changeObject.optInt("count");
                            PriraToCore.getInstance().infoUpdateCallback.updateInfo(1, changeTitle, count);
                        }

                        JSONObject pointsObject = dataObject.optJSONObject("points");
                        if (pointsObject != null) {
                            String pointTitle = pointsObject.optString("title");
                            int count = pointsObject.optInt("count");
                            PriraToCore.getInstance().infoUpdateCallback.updateInfo(2, pointTitle, count);
                        }

                    }
                }
            }
        } catch (Exception e) {
            Logger2.log(TAG,"update gift info error");
            e.printStackTrace();
        }
    }

    /**
     * Fetches the interactive profile on a ThreadManager task, never on the calling thread, and
     * sends no reply to the page. Success with code 0 notifies interActiveListener and reports
     * stat 1300. Every failure reports stat 1305 with a code. A server code or network code is
     * passed through, -101 means the body would not parse, and -102 means no profile URL was
     * available.
     */
    public final void fetchInterActiveProfile(NativeCallbackMessage message) {
        //根据返回结果判断是否需要获取
        ThreadManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                JSONObject params = message.params;
                if (params != null) {
                    boolean result = params.optBoolean("result");
                    if (result) {
                        String url = InterActiveURL.getAppProfileUrl(context);
                        if (!TextUtils.isEmpty(url)) {
                            HashMap<String, Object> baseParams = CommonHelper.generateBaseParams(context);

                            // Reads activityConfig.adId, so activityConfig must be set before
                            // method 1024 is handled.
                            baseParams.put("activity_id",activityConfig.adId);

                            // The same generated header map is used both for building the URL and
                            // as the request headers.
                            JsonRequestHelper.get(HttpUtils.generateGetUrl(url, HttpUtils.generatePriraToHeader(), baseParams),HttpUtils.generatePriraToHeader(), new JsonRequestHelper.OnRequestListener() {
                                @Override
                                public void onSuccess(String response) {
                                    try {
                                        Logger2.log(TAG, "Get ROX InterActive info success and the result is " + response);
                                        JSONObject object = new JSONObject(response);
                                        int code = object.optInt("code");
                                        if (code == 0) {
                                            JSONObject data = object.optJSONObject("data");
                                            // Any non-zero app_water_trigged counts as triggered.
                                            // Example: 2 sets triggeredStatus true, and only 0
                                            // sets false.
                                            int triggered = data.optInt("app_water_trigged");
                                            int current = data.optInt("app_daily_water");
                                            int max = data.optInt("app_daily_total");

                                            InterActiveInfo info = new InterActiveInfo();
                                            if (triggered == 0) {
                                                info.setTriggeredStatus(false);
                                            } else {
                                                info.setTriggeredStatus(true);
                                            }
                                            info.setCurrentNumber(current);
                                            info.setMaxNumber(max);
                                            Logger2.log(TAG,"the interactive info is: "+info.toString());

                                            if (interActiveListener != null) {
                                                interActiveListener.initialized(true,info);
                                            }

                                            IntStat.reportEvent(1300,"ox_sdk_inter_active_fetch_profile_success","",ReportHelper.buildReportParams(statKey,activityConfig));
                                        } else {
                                            HashMap<String, Object> info = ReportHelper.buildReportParams(statKey,activityConfig);
                                            info.put("code",String.valueOf(code));
                                            info.put("msg",object.optString("msg"));
                                            IntStat.reportEvent(1305,"ox_sdk_inter_active_fetch_profile_h5_failed","",info);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        HashMap<String, Object> info = ReportHelper.buildReportParams(statKey,activityConfig);
                                        info.put("code",String.valueOf(-101));
                                        IntStat.reportEvent(1305,"ox_sdk_inter_active_fetch_profile_h5_failed","",info);
                                    }
                                }

                                @Override
                                public void onFail(int code) {
                                    HashMap<String, Object> info = ReportHelper.buildReportParams(statKey,activityConfig);
                                    info.put("code",String.valueOf(code));
                                    IntStat.reportEvent(1305,"ox_sdk_inter_active_fetch_profile_h5_failed","",info);
                                }
                            });
                        } else {
                            HashMap<String, Object> info = ReportHelper.buildReportParams(statKey,activityConfig);
                            info.put("code",String.valueOf(-102));
                            IntStat.reportEvent(1305,"ox_sdk_inter_active_fetch_profile_h5_failed","",info);
                        }
                    }
                }
            }
        });

    }

    /**
     * Passes the page's id and progress to interActiveListener. Status 1 marks the item finished
     * and reports stat 1304. Any other status updates progress only. With no listener nothing is
     * reported.
     */
    public final void updateInterActiveStatus(NativeCallbackMessage message) {
        JSONObject params = message.params;
        if (params != null) {
            boolean result = params.optBoolean("result");
            if (result) {
                JSONObject data = params.optJSONObject("data");
                int id = data.optInt("id");
                int status = data.optInt("status");
                int progress = data.optInt("progress");
                if (interActiveListener != null) {
                    if (status == 1) {
                        //update to finished
                        interActiveListener.updateStatusFormH5(id,true,progress);
                        IntStat.reportEvent(1304,"ox_sdk_inter_active_fetch_profile_h5_success","",ReportHelper.buildReportParams(statKey,activityConfig));
                    } else {
                        //just update progress
                        interActiveListener.updateStatusFormH5(id,false,progress);
                    }
                }
            }
        }
    }

    /**
     * Pushes event 3002 with no params to the page's trigger entry point. A failure to build or
     * load the event is only logged.
     */
    public void triggerEvent3002() {
        try {
            JsOutgoingMessage eventResult = new JsOutgoingMessage("event");
            eventResult.eventId = 3002;
            Logger2.log(TAG, "the call is " + eventResult.toString());
            String json = "javascript:window.TaurusXJSBridge.trigger(" + eventResult.toString() + ")";
            LottieNetworkBridge.webviewLoadUrl(webView, json);
        } catch (Exception e) {
            Logger2.log(TAG, "play error");
        }
    }

    /**
     * Pushes event 3001 with no params. It works the same way as triggerEvent3002.
     */
    public void triggerEvent3001() {
        try {
            JsOutgoingMessage eventResult = new JsOutgoingMessage("event");
            eventResult.eventId = 3001;
            Logger2.log(TAG, "the call is " + eventResult.toString());
            String json = "javascript:window.TaurusXJSBridge.trigger(" + eventResult.toString() + ")";
            LottieNetworkBridge.webviewLoadUrl(webView, json);
        } catch (Exception e) {
            Logger2.log(TAG, "play error");
        }
    }

    //ad状态
    public void triggerAdStatus(String key, int status) {
        // Pushes event 3005 carrying the ad key and its numeric status. The status values are
        // passed through as given, with no mapping here.
        try {
            JsOutgoingMessage eventResult = new JsOutgoingMessage("event");
            eventResult.eventId = 3005;
            JSONObject params = new JSONObject();
            params.putOpt("adkey",key);
            params.putOpt("adstatus",status);
            eventResult.params = params;
            Logger2.log(TAG, "the call is " + eventResult.toString());
            String json = "javascript:window.TaurusXJSBridge.trigger(" + eventResult.toString() + ")";
            LottieNetworkBridge.webviewLoadUrl(webView, json);
        } catch (Exception e) {
            Logger2.log(TAG, "play error");
        }
    }

    /**
     * Pushes event 3003 with no params.
     */
    public void triggerEvent3003() {
        try {
            JsOutgoingMessage eventResult = new JsOutgoingMessage("event");
            eventResult.eventId = 3003;
            Logger2.log(TAG, "the call is " + eventResult.toString());
            String json = "javascript:window.TaurusXJSBridge.trigger(" + eventResult.toString() + ")";
            LottieNetworkBridge.webviewLoadUrl(webView, json);
        } catch (Exception e) {
            Logger2.log(TAG, "play error");
        }
    }

    /**
     * Generic event push. params may be null, and the event is then sent without params.
     */
    public final void triggerEvent(int event,JSONObject params) {
        try {
            JsOutgoingMessage eventResult = new JsOutgoingMessage("event");
            eventResult.eventId = event;
            eventResult.params = params;
            Logger2.log(TAG, "the call is " + eventResult.toString());
            String json = "javascript:window.TaurusXJSBridge.trigger(" + eventResult.toString() + ")";
            LottieNetworkBridge.webviewLoadUrl(webView, json);
        } catch (Exception e) {
            Logger2.log(TAG, "play error");
        }
    }

    //video callback
    public void triggerRewardVideo(String key,int result) {
        // Pushes event 3004 for a rewarded video. canrewarded is set only for status 1 (true) or 0
        // (false), and any other status omits it. A watchvideo proof is attached only when
        // activityId, the user id and the generated sign are all non-empty. Its timestamp is in
        // whole seconds, so 12345 ms becomes 12.
        try {
            JsOutgoingMessage eventResult = new JsOutgoingMessage("event");
            eventResult.eventId = 3004;
            JSONObject paramsOut = new JSONObject();
            paramsOut.putOpt("adkey", key);
            paramsOut.putOpt("adstatus", result);
            if (result == 1) {
                paramsOut.putOpt("canrewarded", true);
            } else if (result == 0) {
                paramsOut.putOpt("canrewarded", false);
            }

            long timestamp = System.currentTimeMillis() / 1000;
            String uuid = PriraTo.getUserId();
            String activity_id = activityId;
            if (!TextUtils.isEmpty(activity_id)) {
                if (!TextUtils.isEmpty(uuid)) {
                    HashMap<String, Object> paramsAd = new HashMap<>();
                    paramsAd.put("uid_fission",uuid);
                    paramsAd.put("activity_id",activity_id);
                    paramsAd.put("timestamp",timestamp);
                    // The sign covers uid_fission, activity_id and timestamp. Only timestamp and
                    // sign are sent, so the page relies on already knowing the other two values.
                    String sign = SignUtils.generateSign(paramsAd);
                    if (!TextUtils.isEmpty(sign)) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.putOpt("timestamp",timestamp);
                        jsonObject.putOpt("sign",sign);
                        paramsOut.putOpt("watchvideo",jsonObject);
                    }
                }
            }

            eventResult.params = paramsOut;
            Logger2.log(TAG, "the call is " + eventResult.toString());
            String json = "javascript:window.TaurusXJSBridge.trigger(" + eventResult.toString() + ")";
            LottieNetworkBridge.webviewLoadUrl(webView, json);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.log(TAG, "play error");
        }
    }

    /**
     * Generic reply that uses the key "status" instead of "success", with code and msg nested
     * under response. Example: code -1 with "h5 params is null" yields
     * {"status":false,"response":{"code":-1,"msg":"h5 params is null"}}.
     */
    public final void sendStatusResponse(NativeCallbackMessage message,boolean status,int code,String msg) {
        try {
            JsOutgoingMessage result = new JsOutgoingMessage(message.msgType);
            result.callbackId = message.callbackId;
            JSONObject params = new JSONObject();
            params.putOpt("status",status);
            JSONObject response = new JSONObject();
            response.putOpt("code",code);
            response.putOpt("msg",msg);
            params.putOpt("response",response);
            result.params = params;
            Logger2.log(TAG, "the call is " + result.toString());
            String json = "javascript:window.TaurusXJSBridge._handleMessageFromNative(" + result.toString() + ")";
            LottieNetworkBridge.webviewLoadUrl(webView, json);
        } catch (Exception e) {
            Logger2.log(TAG, "play error");
        }
    }

    //分享 genshare

    public final void sendShareResult(NativeCallbackMessage message,String shareUrl,int code,String errorMsg) {

        // A non-empty shareUrl means success. It yields
        // {"success":true,"response":{"code":0,"data":{"shareUrl":...}}} and ignores code and
        // errorMsg. A null or empty URL yields success false with the given code and errorMsg.
        // Example: (null, -1, "h5 data is null") gives code -1.
        JsOutgoingMessage result = new JsOutgoingMessage(message.msgType);
        result.callbackId = message.callbackId;
        try {
            JSONObject params = new JSONObject();
            if (!TextUtils.isEmpty(shareUrl)) {
                params.putOpt("success",true);
                JSONObject response = new JSONObject();
                response.putOpt("code",0);
                JSONObject responseData = new JSONObject();
                responseData.putOpt("shareUrl",shareUrl);
                response.putOpt("data",responseData);
                params.putOpt("response",response);
            } else {
                params.putOpt("success",false);
                JSONObject response = new JSONObject();
                response.putOpt("code",code);
                response.putOpt("msg",errorMsg);
                params.putOpt("response",response);
            }
            result.params = params;

            String json = "javascript:window.TaurusXJSBridge._handleMessageFromNative(" + result.toString() + ")";
            Logger2.log(TAG, "the call is " + result.toString());
            LottieNetworkBridge.webviewLoadUrl(webView, json);
        } catch (Exception e) {
            Logger2.log(TAG, "json error");
        }
    }

    /**
     * Launch wrapper used by openApp. It logs the call, returns silently on a null intent, and
     * passes the intent to BrandSafetyUtils.detectAdClick before calling startActivity on the
     * given context.
     */
    public static void safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        else
        {
            BrandSafetyUtils.detectAdClick(intent,"com.airbnb.lottie");
            context.startActivity(intent);
        }
    }
}
