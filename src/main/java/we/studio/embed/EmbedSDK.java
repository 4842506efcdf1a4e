/*
 * Exposes a static facade for an analytics layer. Most report methods pack their arguments into a
 * map of string values under a fixed event name and hand it to EmbedImpl, while reportWThirdID and
 * setUserAppId call EventIoHolder directly. init must run before reporting, and it does its work
 * once: it builds the event holder first, then records the context, loads saved timestamps, sends
 * install and start events and starts the monitors. The configuration setters write static
 * AppConfig fields, so their effect is global and not tied to the object they are called on. One
 * shared instance is kept in a static field guarded by the class lock.
 */
package we.studio.embed;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.prirato.strategy.base.embed.ActivityLifecycleTracker;
import com.prirato.strategy.base.embed.AppConfig;
import com.prirato.strategy.base.embed.DeviceInfo2;
import com.prirato.strategy.base.embed.EmbedImpl;
import com.prirato.strategy.base.embed.EmbedLog;
import com.prirato.strategy.base.embed.EmbedPrefs;
import com.prirato.strategy.base.embed.EventPrefs;
import com.prirato.strategy.base.embed.ForegroundMonitor;
import com.prirato.strategy.base.embed.ShuzilmReporter;
import com.prirato.strategy.base.embed.TaCodeLists;
import com.prirato.strategy.base.embed.TorneRelHelper;
import com.prirato.strategy.base.report2.ThirdIdReporter;
import com.satori.sdk.io.event.core.openapi.EventIoConfig;
import com.satori.sdk.io.event.core.openapi.EventIoConfigFactory;
import com.satori.sdk.io.event.core.openapi.EventIoHolder;
import com.satori.sdk.io.event.openudid.OpenUDIDClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmbedSDK {

    /**
     * Set by init to the context it was given and null before that; getContext returns it.
     */
    public static Context appContext;
    public static EmbedSDK instance;
    /**
     * Static, so after one successful init every instance reports initialized, and later init
     * calls only log.
     */
    public static boolean initialized = false;

    /**
     * Kept so that init registers the lifecycle tracker at most once per object.
     */
    public ActivityLifecycleTracker lifecycleCallbacks;

    /**
     * Creates the shared object lazily under the class lock, so concurrent callers cannot each
     * create one.
     */
    public static void ensureInstance() {
        synchronized (EmbedSDK.class) {
            if (instance == null) {
                instance = new EmbedSDK();
            }
        }
    }

    /**
     * Holds the class lock while checking. ensureInstance takes the same lock again, which Java
     * allows because monitors are reentrant.
     */
    public static EmbedSDK getInstance() {
        synchronized (EmbedSDK.class) {
            if (instance == null) {
                ensureInstance();
            }
        }
        // Read after the lock is released. This class assigns the field only while it is null, so
        // a created object is returned.
        return instance;
    }

    /**
     * Matches the version string that init writes to the log.
     */
    public static String getSdkVersion() {
        return "6.3.3";
    }

    /**
     * Any Exception or Error from the identifier client is printed and turned into an empty
     * string, so callers get no throw but must treat "" as no identifier.
     */
    public static String getOpenUdid(Context context) {
        try {
            return OpenUDIDClient.getOpenUDID(context);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void reportSubRequest(Context context, String distChannelName, String productId, String currency) {
        EmbedImpl.getInstance().reportSubRequest(context, distChannelName, productId, currency);
    }

    public static void reportSubSuccess(Context context, String distChannelName, String productId, String currency) {
        EmbedImpl.getInstance().reportSubSuccess(context, distChannelName, productId, currency);
    }

    public static void reportSubFailed(Context context, String distChannelName, String productId, String currency, String msg) {
        EmbedImpl.getInstance().reportSubFailed(context, distChannelName, productId, currency, msg);
    }

    public static void reportSubCancel(Context context, String distChannelName, String productId, String currency) {
        EmbedImpl.getInstance().reportSubCancel(context, distChannelName, productId, currency);
    }

    public static void reportPurchaseRequest(Context context, String distChannelName, String productId, String currency) {
        EmbedImpl.getInstance().reportPurchaseRequest(context, distChannelName, productId, currency);
    }

    public static void reportPurchaseSuccess(Context context, String distChannelName, String productId, String currency) {
        EmbedImpl.getInstance().reportPurchaseSuccess(context, distChannelName, productId, currency);
    }

    public static void reportPurchaseFailed(Context context, String distChannelName, String productId, String currency, String msg) {
        EmbedImpl.getInstance().reportPurchaseFailed(context, distChannelName, productId, currency, msg);
    }

    public static void reportPurchaseCancel(Context context, String distChannelName, String productId, String currency) {
        EmbedImpl.getInstance().reportPurchaseCancel(context, distChannelName, productId, currency);
    }

    public static void reportUserADReward(Context context, String distChannelName, String originAdName, String adUnitId, String currency) {
        EmbedImpl.getInstance().reportUserAdReward(context, distChannelName, originAdName, adUnitId, currency);
    }

    /**
     * Every value goes in as a string. A null argument is stored as a null map value, since
     * HashMap accepts null values.
     */
    public static void reportPageView(Context context, String page) {
        Map<String, String> map = new HashMap<>();
        map.put("page", page);
        EmbedImpl.getInstance().reportEvent(context, "w_page_view", map);
    }

    public static void reportButtonClick(Context context, String page, String description, String type, String target, String source) {
        Map<String, String> map = new HashMap<>();
        map.put("page", page);
        map.put("description", description);
        map.put("type", type);
        map.put("target", target);
        map.put("source", source);
        EmbedImpl.getInstance().reportEvent(context, "w_click", map);
    }

    /**
     * All four payment fields pass through as given, including the amount, which stays a string
     * formatted by the caller.
     */
    public static void reportPayment(Context context, String transactionid, String paymenttype, String currencytype, String currencyamount) {
        Map<String, String> map = new HashMap<>();
        map.put("transactionid", transactionid);
        map.put("paymenttype", paymenttype);
        map.put("currencytype", currencytype);
        map.put("currencyamount", currencyamount);
        EmbedImpl.getInstance().reportEvent(context, "w_payment", map);
    }

    public static void reportRegister(Context context) {
        // Sends a null property map rather than an empty one.
        EmbedImpl.getInstance().reportEvent(context, "w_register", null);
    }

    /**
     * The double is converted with String.valueOf, so 5 becomes "5.0" and 0.1 becomes "0.1".
     */
    public static void reportResourceUsed(Context context, String itemType, double val) {
        Map<String, String> map = new HashMap<>();
        map.put("item_type", itemType);
        map.put("value", String.valueOf(val));
        EmbedImpl.getInstance().reportEvent(context, "w_coin_used", map);
    }

    /**
     * Uses the same conversion as reportResourceUsed and adds the source under the acquired event.
     */
    public static void reportResourceRequired(Context context, String itemType, double val, String source) {
        Map<String, String> map = new HashMap<>();
        map.put("item_type", itemType);
        map.put("value", String.valueOf(val));
        map.put("source", source);
        EmbedImpl.getInstance().reportEvent(context, "w_coin_acquired", map);
    }

    public static void reportStartPlay(Context context, String item_id) {
        Map<String, String> map = new HashMap<>();
        map.put("item_id", item_id);
        EmbedImpl.getInstance().reportEvent(context, "w_start_play", map);
    }

    /**
     * The play time is sent as its decimal text, e.g. 90 becomes "90".
     */
    public static void reportEndPlay(Context context, String item_id, String result, int time) {
        Map<String, String> map = new HashMap<>();
        map.put("item_id", item_id);
        map.put("result", result);
        map.put("time", String.valueOf(time));
        EmbedImpl.getInstance().reportEvent(context, "w_end_play", map);
    }

    public static void reportGameMatch(Context context) {
        EmbedImpl.getInstance().reportEvent(context, "w_game_match", null);
    }

    public static void reportAdSceneShow(Context context, String item_id) {
        Map<String, String> map = new HashMap<>();
        map.put("item_id", item_id);
        EmbedImpl.getInstance().reportEvent(context, "w_adscene_show", map);
    }

    public static void reportAdRewardClick(Context context, String item_id) {
        Map<String, String> map = new HashMap<>();
        map.put("item_id", item_id);
        EmbedImpl.getInstance().reportEvent(context, "w_adreward_click", map);
    }

    public static void reportWithDraw(Context context, String item_id, double value) {
        Map<String, String> map = new HashMap<>();
        map.put("item_id", item_id);
        map.put("value", String.valueOf(value));
        EmbedImpl.getInstance().reportEvent(context, "w_withdraw", map);
    }

    public static void reportWithDrawFail(Context context, String item_id, double value, String type, String description) {
        Map<String, String> map = new HashMap<>();
        map.put("item_id", item_id);
        map.put("value", String.valueOf(value));
        map.put("type", type);
        map.put("description", description);
        EmbedImpl.getInstance().reportEvent(context, "w_withdraw_fail", map);
    }

    /**
     * Bypasses EmbedImpl and takes no context, so it relies on the holder that initEventIo
     * creates. The map allows Object values, but both values here are strings.
     */
    public static void reportWThirdID(String app_id, String id) {
        Map<String, Object> map = new HashMap<>();
        map.put("item_type", app_id);
        map.put("item_id", id);
        EventIoHolder.getHolder().trackEvent("w_third_id", map);
    }

    public static void reportLogInSuccess(Context context, String method) {
        EmbedImpl.getInstance().reportLogInSuccess(context, method);
    }

    public static void reportLogInFailed(Context context, String method, String msg) {
        EmbedImpl.getInstance().reportLogInFailure(context, method, msg);
    }

    public static void reportSignUpSuccess(Context context, String method) {
        EmbedImpl.getInstance().reportSignUpSuccess(context, method);
    }

    public static void reportSignUpFailed(Context context, String method, String msg) {
        EmbedImpl.getInstance().reportSignUpFailure(context, method, msg);
    }

    public static void reportLogOutSuccess(Context context) {
        EmbedImpl.getInstance().reportLogOutSuccess(context);
    }

    public static void reportLogOutFailed(Context context, String method) {
        EmbedImpl.getInstance().reportLogOutFailure(context, method);
    }

    @Deprecated
    public static void reportAdRewardShow(Context context, String item_id) {
        Map<String, String> map = new HashMap<>();
        map.put("item_id", item_id);
        EmbedImpl.getInstance().reportEvent(context, "w_adreward_show", map);
    }


    /**
     * Passes the caller's map through unchanged, so the caller chooses the event name and property
     * keys.
     */
    public static void reportCustomEvent(Context context, String eventName, Map<String, String> eventProps) {
        EmbedImpl.getInstance().reportEvent(context, eventName, eventProps);
    }


    /**
     * Sets the same user id on four targets in sequence, so a throw from one leaves the later ones
     * unset.
     */
    @Deprecated
    public static void setUserAppId(Context context, String userId) {
        EmbedImpl.getInstance().setFireBaseUserId(context, userId);
        EmbedImpl.getInstance().setAppsFlyerCustomerUserId(userId);
        EmbedImpl.getInstance().setGoEventCustomerUserId(userId);
        EventIoHolder.getHolder().setCustomerUserId(userId);
    }

    @Deprecated
    public static void setUserProperty(Context context, String propName, String value) {
        EmbedImpl.getInstance().setFireBaseProperty(context, propName, value);
    }

    @Deprecated
    public static void setEventProperty(Context context, String key, String value) {
        // Stored in EventPrefs rather than sent; the context argument is unused.
        EventPrefs.putEventValue(key, value);
        EmbedLog.logDebug("Embed-sdk setEventProperty: key = " + key + ", value = " + value);
    }

    @Deprecated
    public static void removeEventProperty(Context context, String key) {
        EventPrefs.removeEvent(key);
        EmbedLog.logDebug("Embed-sdk removeEventProperty:key = " + key);
    }

    @Deprecated
    public static void setBlacklist(List<String> tacode) {
        TaCodeLists.setBlacklist(tacode);
    }

    @Deprecated
    public static void setWhitelist(List<String> tacode) {
        TaCodeLists.setWhitelist(tacode);
    }


    /**
     * Splits a comma-separated list, e.g. "a,b" gives [a, b] and "a,,b" keeps an empty middle
     * entry, while split drops trailing empty entries. Empty or null input leaves the list
     * unchanged.
     */
    @Deprecated
    public static void setBlacklist(String tacode) {
        if (!TextUtils.isEmpty(tacode)) {
            EmbedLog.logDebug("setBlacklist for unity: " + tacode);
            String[] tacodes = tacode.split(",");
            // Copied into an ArrayList because Arrays.asList returns a fixed-size view.
            TaCodeLists.setBlacklist(new ArrayList<String>(Arrays.asList(tacodes)));
        }

    }

    @Deprecated
    public static void setWhitelist(String tacode) {
        if (!TextUtils.isEmpty(tacode)) {
            EmbedLog.logDebug("setWhitelist for unity: " + tacode);
            String[] tacodes = tacode.split(",");
            TaCodeLists.setWhitelist(new ArrayList<String>(Arrays.asList(tacodes)));
        }
    }


    @Deprecated
    public static void loadPersistedTimes() {
        // The casts require EmbedPrefs to hold Long values for these keys. The defaults are Long,
        // so a missing key casts without error, and first_install_timestamp falls back to the
        // current time.
        AppConfig.eventExpiredDate = (Long) EmbedPrefs.getValue("event_expired_date", 0L);
        AppConfig.firstInstallTimestamp = (Long) EmbedPrefs.getValue("first_install_timestamp", System.currentTimeMillis());
    }

    //日志开关
    @Deprecated
    public EmbedSDK enableDebugMode(boolean enable) {
        // Each enable method writes one static AppConfig field and returns the shared instance
        // rather than this, so chaining continues on the singleton.
        AppConfig.debugMode = enable;
        return instance;
    }


    @Deprecated
    public EmbedSDK enableEventExpired(boolean enable) {
        AppConfig.eventExpiredEnabled = enable;
        return instance;
    }

    @Deprecated
    public EmbedSDK enableBlackList(boolean enable) {
        AppConfig.blackListEnabled = enable;
        return instance;
    }

    @Deprecated
    public EmbedSDK enableWhiteList(boolean enable) {
        AppConfig.whiteListEnabled = enable;
        return instance;
    }

    public EmbedSDK enableUmeng(boolean enable) {
        AppConfig.umengEnabled = enable;
        return instance;
    }

    public EmbedSDK enableFacebook(boolean enable) {
        AppConfig.facebookEnabled = enable;
        return instance;
    }

    public EmbedSDK enableAppsFlyer(boolean enable) {
        AppConfig.appsFlyerEnabled = enable;
        return instance;
    }

    public EmbedSDK enableFireBase(boolean enable) {
        AppConfig.fireBaseEnabled = enable;
        return instance;
    }

    public EmbedSDK enableGoEvent(boolean enable) {
        AppConfig.goEventEnabled = enable;
        return instance;
    }


    /**
     * Returns this rather than the shared instance, unlike the enable methods.
     */
    @Deprecated
    public EmbedSDK setRefreshConfigTimeUnit(long timeUnit) {
        AppConfig.refreshConfigTimeUnit = timeUnit;
        return this;
    }

    @Deprecated
    public EmbedSDK setExpiredTimeUnit(long timeUnit) {
        AppConfig.expiredTimeUnit = timeUnit;
        return this;
    }

    @Deprecated
    public EmbedSDK setEventExpiredConfigUrl(String url) {
        AppConfig.eventExpiredConfigUrl = url;
        return instance;
    }


    public Context getContext() {
        return appContext;
    }


    /**
     * Reads the static flag, so it reflects a successful init on any instance.
     */
    public boolean hasInit() {
        return initialized;
    }

    /**
     * Synchronized on this object, so two calls on the shared instance run one after the other and
     * only the first does the work.
     */
    public synchronized void init(Context context) {

        if (!initialized) {

            // Runs first. Any Throwable it raises is printed inside initEventIo, so init still
            // marks itself done even if the holder was not built.
            initEventIo(context);

            initialized = true;
            EmbedLog.logDebug("Embed-sdk version is 6.3.3");
            EmbedSDK.appContext = context;
            // Loads the expiry date and first-install time into AppConfig before the install and
            // start reports go out.
            loadPersistedTimes();

            // The first-install event is sent only while the key is absent; this method never
            // writes the key itself.
            if (!EmbedPrefs.contains2("first_install")) {
                EmbedImpl.getInstance().sendFirstInstall(context);
            }
            EmbedImpl.getInstance().reportAppStart(EmbedSDK.appContext);

            EmbedImpl.getInstance().reportOffsetAcquire(EmbedSDK.appContext, DeviceInfo2.getOffset());
            ForegroundMonitor.INSTANCE.start(EmbedSDK.appContext.getApplicationContext());

            // Registered on the Application returned by getApplicationContext, so the tracker sees
            // every activity. The null check keeps a repeated path on this object from registering
            // it twice.
            if (lifecycleCallbacks == null) {
                lifecycleCallbacks = new ActivityLifecycleTracker();
                ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(lifecycleCallbacks);
            }
            // Any Exception or Error from this helper is logged and swallowed, so the two
            // reporters below still start.
            try {
                TorneRelHelper.INSTANCE.init(context.getApplicationContext());
            } catch (Exception | Error e) {
                EmbedLog.logError("TorneRelHelper init failed");
            }

            // Not wrapped, so a throw here or on the next line escapes init after the flag is
            // already set, and a retry would only log that init has run.
            ShuzilmReporter.init(context.getApplicationContext());
            ThirdIdReporter.getInstance().init(context.getApplicationContext(), null, null, null);

        } else {
            EmbedLog.logDebug("Embed-sdk has init.");
        }
    }

    public final void initEventIo(Context context) {
        try {
            // Casts the application context to Application to build the event configuration, then
            // creates and starts the holder.
            EventIoConfig config = EventIoConfigFactory.toBuilder((Application) context.getApplicationContext()).build();
            EmbedLog.logInfo("token:" + context.getPackageName());
            EventIoHolder.createHolder(config).fire();
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }
}
