/*
 * Turns app, ad, login, sign-up, subscription and purchase outcomes into named analytics events
 * passed to EventTracker.send. It also pushes user identifiers and properties into Firebase
 * Analytics, AppsFlyer and GoEventLib through reflection, so a missing SDK class ends as a logged
 * lookup failure. Every instance report method returns without sending when AppConfig.debugMode is
 * set. Each builds a parameter map that usually leaves out empty arguments, and maps platform and
 * ad-type values through CodeMapper. The property setters are gated instead by each SDK's own
 * enabled flag. The two static duration reporters share state with EmbedPrefs: a start-time marker
 * there gates each report and is removed afterwards.
 */
package com.prirato.strategy.base.embed;

import android.content.Context;
import android.text.TextUtils;

import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.model.SecondaryLineItem;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Reports analytics events and sets user properties on the analytics SDKs,
 * which are reached by reflection. Events are not sent in debug mode.
 */
public class EmbedImpl {
	/**
	 * Shared singleton, created lazily by createInstance or getInstance under the class lock;
	 * setUserAppId reads it directly as well.
	 */
	public static EmbedImpl instance;

	/**
	 * The null check runs inside the class lock, so two concurrent first calls do not each build
	 * an instance.
	 */
	public static void createInstance() {
		synchronized (EmbedImpl.class) {
			if (instance == null) {
				instance = new EmbedImpl();
			}
		}
	}

	/**
	 * Creates the singleton on first use; the nested createInstance call takes the same class lock
	 * again, which Java monitors allow because they are reentrant.
	 */
	public static EmbedImpl getInstance() {
		synchronized (EmbedImpl.class) {
			if (instance == null) {
				createInstance();
			}
		}
		return instance;
	}

	/**
	 * Sends the first-install event with no parameters, then writes the first_install preference.
	 * In debug mode neither happens, so the flag is only written after EventTracker.send has been
	 * called.
	 */
	public void sendFirstInstall(final Context context) {
		if(AppConfig.debugMode) {
			EmbedLog.logDebug("EmbedImpl won't send event in debug mode!");
			return;
		}

		EventTracker.send(context,"w_first_install",null);
		EmbedPrefs.putValue("first_install", true);
	}

	/**
	 * Looks up FirebaseAnalytics.getInstance(Context) and setUserProperty(String, String) by
	 * reflection and sets one user property. It is gated only by AppConfig.fireBaseEnabled, not by
	 * debug mode. Any Exception or Error, including a missing class, is turned into text, so
	 * callers get no failure back.
	 */
	public void setFireBaseProperty(final Context context, final String key, final String value) {

		if (!AppConfig.fireBaseEnabled) {
			return;
		}

		EmbedLog.logDebug("EmbedImpl setFireBaseProperty Analytics: key= " + key + ", value= " + value);
		String error = null;
		try {
			final Class<?> firebaseAnalyticsClass = Class.forName("com.google.firebase.analytics.FirebaseAnalytics");
			Method mGetInstance = firebaseAnalyticsClass.getMethod("getInstance", Context.class);
			Object mFireBaseInstance = mGetInstance.invoke(null, context);
			Method mSetUsrProperty = firebaseAnalyticsClass.getMethod("setUserProperty", String.class, String.class);
			mSetUsrProperty.invoke(mFireBaseInstance, key, value);
		} catch (Exception e) {
			error = String.valueOf(e);
		} catch (Error e) {
			error = String.valueOf(e);
		}
		// error stays null when every call succeeds, and TextUtils.isEmpty treats null as empty,
		// so only failures reach the verbose log.
		if (!TextUtils.isEmpty(error)) {
			EmbedLog.logVerbose("EmbedImpl setFireBaseProperty error : " + error);
		}
	}

	/**
	 * Reads the device IP from DeviceInfo2 and stores it as the Firebase user property ip. An
	 * empty or null result is only logged. The write still depends on the fireBaseEnabled check
	 * inside setFireBaseProperty.
	 */
	public void setFireBaseIp(final Context context) {
		String ip = DeviceInfo2.getIp();
		if(!TextUtils.isEmpty(ip)) {
			EmbedLog.logDebug("EmbedImpl setFireBaseIp: " + ip);
			setFireBaseProperty(context, "ip", ip);
		} else {
			EmbedLog.logWarn("EmbedImpl setFireBaseIp failed: ip is null!");
		}
	}

	/**
	 * Copies the AppsFlyer UID into the Firebase user property user_app_id. The outer gate is
	 * appsFlyerEnabled, and setFireBaseProperty then checks fireBaseEnabled, so both flags must be
	 * on for the property to be set. An empty UID writes nothing. If the call returns a
	 * non-String, the cast throws ClassCastException, which the catch below logs.
	 */
	public final void setFireBaseUserAppId(final Context context){
		if (!AppConfig.appsFlyerEnabled) {
			return;
		}

		EmbedLog.logDebug("EmbedImpl setFireBaseUserAppId Analytics");
		String error = null;
		try {
			final Class<?> appsFlyerLibClass = Class.forName("com.appsflyer.AppsFlyerLib");
			Method mGetInstance = appsFlyerLibClass.getMethod("getInstance");
			Object mAppsFlyerLibInstance = mGetInstance.invoke(null);
			Method mGetAppsflyUID = appsFlyerLibClass.getMethod("getAppsFlyerUID", Context.class);
			String userAppId = (String) mGetAppsflyUID.invoke(mAppsFlyerLibInstance, context);
			if (!TextUtils.isEmpty(userAppId)) {
				EmbedLog.logDebug("EmbedImpl setFireBaseUserAppId: " + userAppId);
				setFireBaseProperty(context, "user_app_id", userAppId);
			}
		} catch (Exception e) {
			error = String.valueOf(e);
		} catch (Error e) {
			error = String.valueOf(e);
		}
		if (!TextUtils.isEmpty(error)) {
			EmbedLog.logVerbose("EmbedImpl setFireBaseUserAppId error : " + error);
		}
	}

	/**
	 * Sets the Firebase user id by reflection when fireBaseEnabled is on and userId is non-empty.
	 * Unlike setFireBaseProperty, only the four reflection exceptions are caught, so any other
	 * exception or Error from the lookup or the call reaches the caller.
	 */
	public void setFireBaseUserId(final Context context, final String userId) {

		if (!AppConfig.fireBaseEnabled) {
			return;
		}

		EmbedLog.logDebug("EmbedImpl setFireBaseUserId Analytics: userId= " + userId);
		if (!TextUtils.isEmpty(userId)) {
			String error = null;
			try {
				final Class<?> firebaseAnalyticsClass = Class.forName("com.google.firebase.analytics.FirebaseAnalytics");
				Method mGetInstance = firebaseAnalyticsClass.getMethod("getInstance", Context.class);
				Object mFireBaseInstance = mGetInstance.invoke(null, context);

				Method mSetUserId = firebaseAnalyticsClass.getMethod("setUserId", String.class);
				mSetUserId.invoke(mFireBaseInstance, userId);
			} catch (ClassNotFoundException e) {
				error = String.valueOf(e);
			} catch (NoSuchMethodException e) {
				error = String.valueOf(e);
			} catch (IllegalAccessException e) {
				error = String.valueOf(e);
			} catch (InvocationTargetException e) {
				error = String.valueOf(e);
			}
			if (!TextUtils.isEmpty(error)) {
				EmbedLog.logVerbose("EmbedImpl setFireBaseUserId error : " + error);
			}
		} else {
			EmbedLog.logWarn("EmbedImpl setFireBaseUserId failed: userId is null!");
		}
	}

	/**
	 * Static, and without the debug-mode gate the instance reporters use. It reports only when the
	 * last_start_time_br marker exists and duration is below AppConfig.getShowDurationLimit().
	 * Example: with a limit of 3000, a duration of 1200 is sent and one of 5000 is not. In both
	 * cases the marker is removed, so a second call before the marker is stored again returns
	 * early.
	 */
	public static void reportAdShowDuration(Context context, long duration) {

		if (context == null) {
			return;
		}

		EmbedLog.logVerbose("call interruptTimer()");
		if (!EmbedPrefs.contains2("last_start_time_br")) {
			return;
		}

		EmbedLog.logVerbose("ads show duration is " + duration);
		if (duration < AppConfig.getShowDurationLimit()) {
			final Map<String, String> map = new HashMap<>();
			map.put("value", String.valueOf(duration));
			// Every entry is read, and values under matching keys are cast to String, so a
			// non-string preference stored under an ad_br_ key throws ClassCastException.
			final Map storages = EmbedPrefs.getAll2();
			// stored keys prefixed with "ad_br_" are sent without the prefix
			for (String key : (Set<String>) storages.keySet()) {
				if (key.startsWith("ad_br_")) {
					// substring(6) drops the six-character prefix, e.g. ad_br_pid becomes pid. A
					// stored ad_br_value entry would replace the duration put under value above.
					map.put(key.substring(6), (String) storages.get(key));
					EmbedLog.logVerbose(key.substring(6) + " = " + storages.get(key));
				}
			}

			EmbedLog.logVerbose("value = " + duration);
			EventTracker.send(context, "c_ad_show_duration", map);
		}

		// clear
		EmbedPrefs.remove2("last_start_time_br");
	}

	/**
	 * Sends w_sign_up with result 0. type is put even when code is null or empty. A description
	 * over 100 characters is cut to its first 99: a 150-character text sends 99 characters, while
	 * one of exactly 100 is sent whole.
	 */
	public void reportSignUpFailure(final Context context, final String code, final String description) {

		if (AppConfig.debugMode) {
			EmbedLog.logDebug("EmbedImpl won't send event in debug mode!");
			return;
		}

		final Map<String, String> map = new HashMap<>();

		map.put("type", code);
		map.put("result","0");
		if(!TextUtils.isEmpty(description)) {
			if(description.length() > 100) {
				map.put("description",description.substring(0,99));
			}
			else {
				map.put("description",description);
			}
		}
		EventTracker.send(context, "w_sign_up", map);
	}

	/**
	 * Shares the w_sign_up event name with reportSignUpFailure; result 1 tells the two apart. type
	 * is put unchecked.
	 */
	public void reportSignUpSuccess(final Context context, final String code) {

		if(AppConfig.debugMode) {
			EmbedLog.logDebug("EmbedImpl won't send event in debug mode!");
			return;
		}

		final Map<String, String> map = new HashMap<>();

		map.put("result","1");
		map.put("type", code);
		EventTracker.send(context, "w_sign_up", map);

	}

	/**
	 * Mirrors reportAdShowDuration for early clicks, using the last_start_time_ec marker,
	 * AppConfig.getEarlyClickLimit() and ad_ec_ keys. Like it, it has no debug-mode gate and
	 * removes the marker whether or not the event was sent.
	 */
	public static void reportAdEarlyClickDuration(Context context, long duration) {

		if (context == null) {
			return;
		}

		EmbedLog.logVerbose("call interruptECTimer()");
		if (!EmbedPrefs.contains2("last_start_time_ec")) {
			return;
		}

		EmbedLog.logVerbose("ads early click duration is " + duration);
		if (duration < AppConfig.getEarlyClickLimit()) {
			final Map<String, String> map = new HashMap<>();
			map.put("value", String.valueOf(duration));
			final Map storages = EmbedPrefs.getAll2();
			// stored keys prefixed with "ad_ec_" are sent without the prefix
			for (String key : (Set<String>) storages.keySet()) {
				if (key.startsWith("ad_ec_")) {
					// Same six-character strip, e.g. ad_ec_source becomes source. An ad_ec_value
					// entry replaces the duration, and non-string values throw on the cast.
					map.put(key.substring(6), (String) storages.get(key));
					EmbedLog.logVerbose(key.substring(6) + " = " + storages.get(key));
				}
			}

			EmbedLog.logVerbose("value = " + duration);
			EventTracker.send(context, "c_ad_early_click", map);
		}

		// clear
		EmbedPrefs.remove2("last_start_time_ec");
	}

	/**
	 * Builds the common ad-event keys: ecpm, sdk_name from CodeMapper.toPlatformCode(platform),
	 * pid, source from exchange, type from CodeMapper.toLegacyCode(adType) and item_id from
	 * xkAdType. Each key is added only when its argument is non-empty. With every argument empty,
	 * the event is still sent with an empty map.
	 */
	public void reportAdRequest(final Context context, final String ecpm, final String platform, final String placementId, final String adType, final String exchange, final String xkAdType){

		if (AppConfig.debugMode) {
			EmbedLog.logDebug("EmbedImpl won't send event in debug mode!");
			return;
		}

		Map<String,String> map = new HashMap<String, String>();

		if (!TextUtils.isEmpty(ecpm)) {
			map.put("ecpm",ecpm);
		}

		if (!TextUtils.isEmpty(platform)) {
			map.put("sdk_name", CodeMapper.toPlatformCode(platform));
		}

		if (!TextUtils.isEmpty(placementId)) {
			map.put("pid",placementId);
		}

		if(!TextUtils.isEmpty(exchange)){
			map.put("source", exchange);
		}

		if(!TextUtils.isEmpty(adType)) {
			map.put("type", CodeMapper.toLegacyCode(adType));
		}

		if (!TextUtils.isEmpty(xkAdType)){
			map.put("item_id", xkAdType);
		}

		EventTracker.send(context,"w_ad_request",map);
	}




	/**
	 * Same keys and rules as reportAdRequest, sent as w_ad_fill.
	 */
	public void reportAdFill(final Context context, final String ecpm, final String platform, final String placementId, final String adType, final String exchange, final String xkAdType){
		if(AppConfig.debugMode) {
			EmbedLog.logDebug("EmbedImpl won't send event in debug mode!");
			return;
		}

		Map<String,String> map = new HashMap<String, String>();
		if (!TextUtils.isEmpty(ecpm)) {
			map.put("ecpm",ecpm);
		}

		if (!TextUtils.isEmpty(platform)) {
			map.put("sdk_name", CodeMapper.toPlatformCode(platform));
		}

		if(!TextUtils.isEmpty(placementId)) {
			map.put("pid",placementId);
		}

		if(!TextUtils.isEmpty(exchange)) {
			map.put("source", exchange);
		}

		if(!TextUtils.isEmpty(adType)) {
			map.put("type", CodeMapper.toLegacyCode((adType)));
		}

		if (!TextUtils.isEmpty(xkAdType)){
			map.put("item_id", xkAdType);
		}

		EventTracker.send(context,"w_ad_fill",map);

	}


	/**
	 * The offset goes under value. An empty offset still sends the event, with an empty map.
	 */
	public void reportOffsetAcquire(final Context context, final String offset) {
		if(AppConfig.debugMode) {
			EmbedLog.logDebug("EmbedImpl won't send event in debug mode!");
			return;
		}

		final Map<String, String> map = new HashMap<>();
		if(!TextUtils.isEmpty(offset))
			map.put("value", offset);
		EventTracker.send(context, "w_offset_acquire", map);
	}

	/**
	 * Same keys and rules as reportAdRequest, sent as w_ad_reward.
	 */
	public void reportAdReward(final Context context, final String ecpm, final String platform, final String placementId, final String adType,final String exchange ,final String xkAdType) {
		if(AppConfig.debugMode) {
			EmbedLog.logDebug("EmbedImpl won't send event in debug mode!");
			return;
		}

		final Map<String, String> map = new HashMap<>();
		if(!TextUtils.isEmpty(ecpm))
			map.put("ecpm", ecpm);

		if(!TextUtils.isEmpty(platform))
			map.put("sdk_name", CodeMapper.toPlatformCode(platform));

		if(!TextUtils.isEmpty(placementId))
			map.put("pid", placementId);

		if(!TextUtils.isEmpty(exchange))
			map.put("source", exchange);

		if(!TextUtils.isEmpty(adType))
			map.put("type", CodeMapper.toLegacyCode(adType));

		if (!TextUtils.isEmpty(xkAdType)){
			map.put("item_id", xkAdType);
		}
		EventTracker.send(context, "w_ad_reward", map);
	}

	/**
	 * w_log_out with result 0 and no type key. A long description is cut to 99 characters, as in
	 * reportSignUpFailure.
	 */
	public void reportLogOutFailure(final Context context, final String description) {
		if(AppConfig.debugMode) {
			EmbedLog.logDebug("EmbedImpl won't send event in debug mode!");
			return;
		}
		final Map<String, String> map = new HashMap<>();

		map.put("result", "0");
		if(!TextUtils.isEmpty(description)){
			if(description.length()>100){
				map.put("description",description.substring(0,99));
			}else {
				map.put("description",description);
			}
		}
		EventTracker.send(context, "w_log_out", map);
	}

	public void reportLogOutSuccess(final Context context) {
		if(AppConfig.debugMode) {
			EmbedLog.logDebug("EmbedImpl won't send event in debug mode!");
			return;
		}
		final Map<String, String> map = new HashMap<>();
		map.put("result", "1");
		EventTracker.send(context, "w_log_out", map);
	}


	/**
	 * Works on the static singleton rather than on this, creating it first if needed, so calling
	 * it on any instance has the same effect.
	 */
	public void setUserAppId(final Context context) {
		if (instance == null) {
			EmbedImpl.createInstance();
		}
		instance.setFireBaseUserAppId(context);
	}

	/**
	 * Passes customerUserId to GoEventLib.setCustomerUserId through reflection when goEventEnabled
	 * is on. No empty check is made, so null or empty ids are passed as they are. Failures are
	 * only logged at verbose level.
	 */
	public void setGoEventCustomerUserId(final String customerUserId) {

		if (!AppConfig.goEventEnabled) {
			return;
		}

		EmbedLog.logDebug("EmbedImpl setGoEventCustomerUserId Analytics: userId= " + customerUserId);
		String error = null;
		try {
			final Class<?> libClass = Class.forName("com.headspring.goevent.GoEventLib");
			Method mGetInstance = libClass.getMethod("getInstance");
			Object mInstance = mGetInstance.invoke(null);
			Method mSet = libClass.getMethod("setCustomerUserId", String.class);
			mSet.invoke(mInstance, customerUserId);
		} catch (Exception e) {
			error = String.valueOf(e);
		} catch (Error e) {
			error = String.valueOf(e);
		}
		if (!TextUtils.isEmpty(error)) {
			EmbedLog.logVerbose("EmbedImpl setGoEventCustomerUserId error : " + error);
		}
	}

	/**
	 * Same reflective pattern as setGoEventCustomerUserId, aimed at AppsFlyerLib and gated by
	 * appsFlyerEnabled. The id is passed without an empty check.
	 */
	public void setAppsFlyerCustomerUserId(final String customerUserId) {

		if (!AppConfig.appsFlyerEnabled) {
			return;
		}

		EmbedLog.logDebug("EmbedImpl setAppsFlyerCustomerUserId Analytics: userId= " + customerUserId);
		String error = null;
		try {
			final Class<?> libClass = Class.forName("com.appsflyer.AppsFlyerLib");
			Method mGetInstance = libClass.getMethod("getInstance");
			Object mInstance = mGetInstance.invoke(null);
			Method mSet = libClass.getMethod("setCustomerUserId", String.class);
			mSet.invoke(mInstance, customerUserId);
		} catch (Exception e) {
			error = String.valueOf(e);
		} catch (Error e) {
			error = String.valueOf(e);
		}
		if (!TextUtils.isEmpty(error)) {
			EmbedLog.logVerbose("EmbedImpl setAppsFlyerCustomerUserId error : " + error);
		}
	}

	/**
	 * Basic show event with the reportAdRequest keys. reportAdShowDetailed sends the same
	 * w_ad_show name with more keys.
	 */
	public void reportAdShow(final Context context, final String ecpm, final String platform, final String placementId, final String adType, final String exchange, final String xkAdType) {
		if(AppConfig.debugMode) {
			EmbedLog.logDebug("EmbedImpl won't send event in debug mode!");
			return;
		}
		Map<String,String> map = new HashMap<String, String>();

		if (!TextUtils.isEmpty(ecpm)) {
			map.put("ecpm",ecpm);
		}
		if (!TextUtils.isEmpty(platform)) {
			map.put("sdk_name", CodeMapper.toPlatformCode(platform));
		}
		if(!TextUtils.isEmpty(placementId)) {
			map.put("pid",placementId);
		}
		if(!TextUtils.isEmpty(exchange)) {
			map.put("source", exchange);
		}
		if(!TextUtils.isEmpty(adType)) {
			map.put("type", CodeMapper.toLegacyCode(adType));
		}
		if (!TextUtils.isEmpty(xkAdType)){
			map.put("item_id", xkAdType);
		}

		EventTracker.send(context, "w_ad_show",map);

	}

	public void reportAppStart(final Context context) {
		if(AppConfig.debugMode) {
			EmbedLog.logDebug("EmbedImpl won't send event in debug mode!");
			return;
		}
		// A null map is passed, so the event carries no parameters.
		EventTracker.send(context, "w_app_start", null);
	}

	public void reportEngagement(final Context context, final String time) {
		if(AppConfig.debugMode) {
			EmbedLog.logDebug("EmbedImpl won't send event in debug mode!");
			return;
		}
		final Map<String, String> map = new HashMap<>();

		if(!TextUtils.isEmpty(time)){
			map.put("time",time);
		}
		EventTracker.send(context, "w_engagement", map);

	}

	/**
	 * loginType is put unchecked, so a null or empty type still appears in the map.
	 */
	public void reportLogInSuccess(final Context context, final String loginType) {
		if(AppConfig.debugMode) {
			EmbedLog.logDebug("EmbedImpl won't send event in debug mode!");
			return;
		}
		final Map<String, String> map = new HashMap<>();
		map.put("type",loginType);
		map.put("result","1");
		EventTracker.send(context, "w_log_in", map);

	}

	/**
	 * description and result are put unchecked. The event is sent before the preference is
	 * written. This method only ever sets is_root to true, and "1".equals also handles a null
	 * description without throwing.
	 */
	public void reportJudge(final Context context, final String description, final String result) {
		if(AppConfig.debugMode) {
			EmbedLog.logDebug("EmbedImpl won't send event in debug mode!");
			return;
		}
		final Map<String, String> map = new HashMap<>();
		map.put("description",description);
		map.put("result",result);
		EventTracker.send(context, "w_judge", map);

		// description "1" marks the device as rooted
		if("1".equals(description)){
			EmbedPrefs.putValue("is_root", true);
		}
	}

	/**
	 * The subscription and purchase reporters share putEventParams, so offset is sent as value and
	 * adType as target rather than type, with no CodeMapper step.
	 */
	public void reportSubRequest(final Context context, final String item_id, final String offset, final String adType) {
		if(AppConfig.debugMode) {
			EmbedLog.logDebug("EmbedImpl won't send event in debug mode!");
			return;
		}
		final HashMap<String, String> params = new HashMap<>();
		putEventParams(params, item_id, offset, adType);
		EventTracker.send(context, "w_sub_request", params);
	}

	/**
	 * Same keys as reportSubRequest, sent as w_sub_cancel.
	 */
	public void reportSubCancel(final Context context, final String item_id, final String offset, final String adType) {
		if(AppConfig.debugMode) {
			EmbedLog.logDebug("EmbedImpl won't send event in debug mode!");
			return;
		}
		final HashMap<String, String> params = new HashMap<>();
		putEventParams(params, item_id, offset, adType);
		EventTracker.send(context, "w_sub_cancel", params);
	}

	public void reportPurchaseSuccess(final Context context, final String item_id, final String offset, final String adType) {
		if(AppConfig.debugMode) {
			EmbedLog.logDebug("EmbedImpl won't send event in debug mode!");
			return;
		}
		final HashMap<String, String> params = new HashMap<>();
		putEventParams(params, item_id, offset, adType);
		EventTracker.send(context, "w_purchase_success", params);
	}

	/**
	 * Failure form of w_log_in: type is unchecked, result is 0, and a description over 100
	 * characters is cut to its first 99.
	 */
	public void reportLogInFailure(final Context context, final String loginType, final String description) {
		if(AppConfig.debugMode) {
			EmbedLog.logDebug("EmbedImpl won't send event in debug mode!");
			return;
		}
		final Map<String, String> map = new HashMap<>();
		map.put("type",loginType);
		map.put("result","0");
		if(!TextUtils.isEmpty(description)){
			if(description.length()>100){
				map.put("description",description.substring(0,99));
			}else {
				map.put("description",description);
			}
		}
		EventTracker.send(context, "w_log_in", map);

	}

	/**
	 * All four fields are optional. description and value are each cut to their first 99
	 * characters when longer than 100, e.g. a 120-character value sends 99.
	 */
	public void reportUserAdReward(final Context context, final String item_id, final String item_type, final String description, final String value) {
		if(AppConfig.debugMode) {
			EmbedLog.logDebug("EmbedImpl won't send event in debug mode!");
			return;
		}
		final Map<String, String> map = new HashMap<>();
		if(!TextUtils.isEmpty(item_id)) {
			map.put("item_id", item_id);
		}

		if(!TextUtils.isEmpty(item_type)){
			map.put("item_type",item_type);
		}

		if(!TextUtils.isEmpty(description)){
			if(description.length()>100){
				map.put("description",description.substring(0,99));
			}else {
				map.put("description",description);
			}
		}

		if(!TextUtils.isEmpty(value)){
			if(value.length()>100){
				map.put("value",value.substring(0,99));
			}else {
				map.put("value",value);
			}
		}
		EventTracker.send(context, "w_user_ad_reward", map);

	}

	public void reportSubSuccess(final Context context, final String item_id, final String offset, final String adType) {
		if(AppConfig.debugMode) {
			EmbedLog.logDebug("EmbedImpl won't send event in debug mode!");
			return;
		}
		final HashMap<String, String> params = new HashMap<>();
		putEventParams(params, item_id, offset, adType);
		EventTracker.send(context, "w_sub_success", params);
	}

	/**
	 * Adds ad_info, advertiser, ad_pkg_name, ad_is_app, ad_type and ad_click_url to the usual show
	 * keys, each only when non-empty. adType2 is stored raw under ad_type, while adType still goes
	 * through CodeMapper.toLegacyCode under type.
	 */
	public void reportAdShowDetailed(final Context context, final String ecpm, final String platform, final String placementId, final String adType, final String exchange, final String xkAdType, final String adInfo, final String advertiser, final String adPkgName, final String adIsApp, final String adType2, final String ad_click_url)
	{
		if(AppConfig.debugMode) {
			EmbedLog.logDebug("EmbedImpl won't send event in debug mode!");
			return;
		}

		final Map<String, String> params = new HashMap<>();

		if(!TextUtils.isEmpty(exchange)) {
			params.put("source", exchange);
		}

		if (!TextUtils.isEmpty(platform)) {
			params.put("sdk_name", CodeMapper.toPlatformCode(platform));
		}

		if(!TextUtils.isEmpty(placementId)) {
			params.put("pid",placementId);
		}


		if(!TextUtils.isEmpty(adType)) {
			params.put("type", CodeMapper.toLegacyCode(adType));
		}

		if (!TextUtils.isEmpty(ecpm)) {
			params.put("ecpm",ecpm);
		}

		if (!TextUtils.isEmpty(xkAdType)){
			params.put("item_id", xkAdType);
		}


		if(!TextUtils.isEmpty(adInfo)){
			params.put("ad_info",adInfo);
		}

		if(!TextUtils.isEmpty(advertiser)){
			params.put("advertiser",advertiser);
		}

		if (!TextUtils.isEmpty(adPkgName)) {
			params.put("ad_pkg_name",adPkgName);
		}


		if(!TextUtils.isEmpty(adIsApp)){
			params.put("ad_is_app",adIsApp);
		}

		if(!TextUtils.isEmpty(adType2)){
			params.put("ad_type",adType2);
		}

		if(!TextUtils.isEmpty(ad_click_url)) {
			params.put("ad_click_url",ad_click_url);
		}

		EventTracker.send(context, "w_ad_show", params);

	}

	/**
	 * Same keys and rules as reportAdRequest, sent as w_ad_close.
	 */
	public void reportAdClose(final Context context, final String ecpm, final String platform, final String placementId, final String adType, final String exchange, final String xkAdType) {
		if(AppConfig.debugMode) {
			EmbedLog.logDebug("EmbedImpl won't send event in debug mode!");
			return;
		}
		final Map<String, String> params = new HashMap<>();

		if (!TextUtils.isEmpty(ecpm)) {
			params.put("ecpm",ecpm);
		}

		if (!TextUtils.isEmpty(platform)) {
			params.put("sdk_name", CodeMapper.toPlatformCode(platform));
		}

		if(!TextUtils.isEmpty(placementId)) {
			params.put("pid",placementId);
		}

		if(!TextUtils.isEmpty(exchange)) {
			params.put("source", exchange);
		}

		if(!TextUtils.isEmpty(adType)) {
			params.put("type", CodeMapper.toLegacyCode(adType));
		}

		if (!TextUtils.isEmpty(xkAdType)){
			params.put("item_id", xkAdType);
		}

		EventTracker.send(context, "w_ad_close", params);
	}

	public void reportPurchaseRequest(final Context context, final String item_id, final String offset, final String adType) {
		if(AppConfig.debugMode) {
			EmbedLog.logDebug("EmbedImpl won't send event in debug mode!");
			return;
		}
		final HashMap<String, String> params = new HashMap<>();
		putEventParams(params, item_id, offset, adType);
		EventTracker.send(context, "w_purchase_request", params);
	}

	/**
	 * putEventParams fills the shared keys first. An optional description is then cut to 99
	 * characters when over 100.
	 */
	public void reportSubFailed(final Context context, final String item_id, final String offset, final String adType, final String description) {
		if(AppConfig.debugMode) {
			EmbedLog.logDebug("EmbedImpl won't send event in debug mode!");
			return;
		}
		final Map<String, String> params = new HashMap<>();
		putEventParams(params, item_id, offset, adType);
		if(!TextUtils.isEmpty(description)){
			if(description.length()>100){
				params.put("description",description.substring(0,99));
			}else {
				params.put("description",description);
			}
		}
		EventTracker.send(context, "w_sub_failed", params);
	}

	/**
	 * Sends w_ad_imp with the common ad keys. When a secondary line item is given, m_sdk_name,
	 * m_pid and m_ecpm are added from it.
	 */
	public void reportAdImpression(final Context context, ILineItem lineItem , SecondaryLineItem secondaryLineItem, final String ecpm, final String platform, final String placementId, final String adType, final String exchange, final String xkAdType) {

		if(AppConfig.debugMode) {
			EmbedLog.logDebug("EmbedImpl won't send event in debug mode!");
			return;
		}

		final Map<String, String> params = new HashMap<>();

		if(!TextUtils.isEmpty(exchange)) {
			params.put("source", exchange);
		}

		if (!TextUtils.isEmpty(platform)) {
			params.put("sdk_name", CodeMapper.toPlatformCode(platform));
		}

		if(!TextUtils.isEmpty(placementId)) {
			params.put("pid",placementId);
		}

		if(!TextUtils.isEmpty(adType)) {
			params.put("type", CodeMapper.toLegacyCode(adType));
		}

		if (!TextUtils.isEmpty(ecpm)) {
			params.put("ecpm",ecpm);
		}

		if (!TextUtils.isEmpty(xkAdType)){
			params.put("item_id", xkAdType);
		}


		// details of the secondary line item, when there is one
		if (secondaryLineItem != null ){
			try {
				// The network id is turned into a string before CodeMapper maps it, as platform is
				// mapped above. If a getter throws, e.g. getNetwork() returning null, the entries
				// already put stay and the event is still sent.
				params.put("m_sdk_name",CodeMapper.toPlatformCode(
						String.valueOf(
								secondaryLineItem.getNetwork().getNetworkId()
						)
				));
				params.put("m_pid",secondaryLineItem.getAdUnitId());
				params.put("m_ecpm", String.valueOf(secondaryLineItem.geteCPM()));
			} catch (Exception | Error e){
				e.printStackTrace();
			}

		}

		EventTracker.send(context, "w_ad_imp", params);
	}

	/**
	 * Same keys and rules as reportAdRequest, sent as w_ad_click.
	 */
	public void reportAdClick(final Context context, final String ecpm, final String platform, final String placementId, final String adType, final String exchange, final String xkAdType) {
		if(AppConfig.debugMode) {
			EmbedLog.logDebug("EmbedImpl won't send event in debug mode!");
			return;
		}
		final Map<String, String> params = new HashMap<>();

		if (!TextUtils.isEmpty(ecpm)) {
			params.put("ecpm",ecpm);
		}

		if (!TextUtils.isEmpty(platform)) {
			params.put("sdk_name", CodeMapper.toPlatformCode(platform));
		}

		if(!TextUtils.isEmpty(placementId)) {
			params.put("pid",placementId);
		}

		if(!TextUtils.isEmpty(exchange)) {
			params.put("source", exchange);
		}

		if(!TextUtils.isEmpty(adType)) {
			params.put("type", CodeMapper.toLegacyCode(adType));
		}

		if (!TextUtils.isEmpty(xkAdType)){
			params.put("item_id", xkAdType);
		}

		EventTracker.send(context, "w_ad_click", params);

	}


	/**
	 * Same as reportSubFailed, sent as w_purchase_failed.
	 */
	public void reportPurchaseFailed(final Context context, final String item_id, final String offset, final String adType, final String description) {
		if(AppConfig.debugMode) {
			EmbedLog.logDebug("EmbedImpl won't send event in debug mode!");
			return;
		}
		final Map<String, String> params = new HashMap<>();
		putEventParams(params, item_id, offset, adType);
		if(!TextUtils.isEmpty(description)){
			if(description.length()>100){
				params.put("description",description.substring(0,99));
			}else {
				params.put("description",description);
			}
		}
		EventTracker.send(context, "w_purchase_failed", params);
	}

	public void reportPurchaseCancel(final Context context, final String item_id, final String offset, final String adType) {
		if(AppConfig.debugMode) {
			EmbedLog.logDebug("EmbedImpl won't send event in debug mode!");
			return;
		}
		final HashMap<String, String> params = new HashMap<>();
		putEventParams(params, item_id, offset, adType);
		EventTracker.send(context, "w_purchase_cancel", params);
	}

	/**
	 * Adds the shared subscription and purchase keys to params in place: item_id, value from
	 * offset and target from adType, each skipped when empty. Empty arguments leave params
	 * unchanged.
	 */
	public final void putEventParams(final Map<String, String> params, final String item_id, final String offset, final String adType) {
		if(!TextUtils.isEmpty(item_id)) {
			params.put("item_id", item_id);
		}
		if(!TextUtils.isEmpty(offset)) {
			params.put("value", offset);
		}
		if(!TextUtils.isEmpty(adType)) {
			params.put("target", adType);
		}
	}

	/**
	 * Generic entry point. An empty or null eventName is dropped, and params is handed to
	 * EventTracker.send as it is, including null.
	 */
	public void reportEvent(final Context context, final String eventName, final Map<String, String> params) {
		if(AppConfig.debugMode) {
			EmbedLog.logDebug("EmbedImpl won't send event in debug mode!");
			return;
		}
		if(TextUtils.isEmpty(eventName)) {
			return;
		}
		EventTracker.send(context, eventName, params);
	}

}
