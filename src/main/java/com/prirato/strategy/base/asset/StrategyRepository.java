/*
 * Moves reward-strategy data between the app and a remote service: it fetches a per-id strategy
 * config, submits and queries missions, converts assets, runs several withdrawal calls, and reads
 * asset info and piggy-bank lists. Each public call queues a Runnable on ThreadManager. The
 * Runnable builds a parameter map from CommonHelper.generateBaseParams plus call-specific values,
 * posts it as JSON or hands it to StrategyCoreImpl, and reports to the caller's CommonCallback. A
 * zero status code in the reply leads to parsing the data object; any other code goes to onFailed
 * with the server message, and local failures use 5900, 5901, 5910 or 5911. When isDebugEnabled
 * returns true, successful replies also refresh the shared stock and exchange-rate maps and their
 * SharedPreferences mirrors, recompute totalBalance and totalWithdrawn, and send broadcasts. The
 * whole process shares one instance, obtained through getInstance.
 */
package com.prirato.strategy.base.asset;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.prirato.base.CommonCallback;
import com.prirato.base.PriraTo;
import com.prirato.base.core.CommonHelper;
import com.prirato.base.roxhttp.HttpUtils;
import com.prirato.base.roxhttp.JsonRequestHelper;
import com.prirato.base.roxhttp.ThreadManager;
import com.prirato.strategy.base.bean.StrategyAsset;
import com.prirato.strategy.base.bean.StrategyWithdrawRecord;
import com.prirato.strategy.base.core.StrategyCoreImpl;
import com.prirato.strategy.base.facade.CipherHolder;
import com.prirato.strategy.base.facade.StrategyClient;
import com.prirato.strategy.base.text3.ToStringHelper;
import com.prirato.strategy.base.utils.LogUtil;
import com.prirato.strategy.base.util2.PrefsStore;
import com.prirato.strategy.normal.bean.GlobalWithdrawInfo;
import com.prirato.strategy.normal.bean.NormalAssetStock;
import com.prirato.strategy.normal.bean.NormalAssetsInfo;
import com.prirato.strategy.normal.bean.NormalMissionResult;
import com.prirato.strategy.normal.bean.NormalStrategyConfig;
import com.prirato.strategy.normal.bean.NormalTransformResult;
import com.prirato.strategy.normal.bean.PiggyBank;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Process-wide holder of the service endpoints, the cached asset and rate maps, the derived totals
 * and one StrategyClient per id. Its state is mutated from ThreadManager tasks, not from the
 * caller's thread.
 */
public class StrategyRepository {
    /**
     * Assigned lazily by getInstance under the class lock; callers should go through getInstance
     * rather than the field.
     */
    public static StrategyRepository instance;
    /**
     * Read once in the constructor from the preferences file named by prefsName. An empty value
     * makes broadcastBalance and broadcastWithdrawStats return without sending anything, and a
     * non-empty value is the prefix of both broadcast actions.
     */
    public String broadcastAction;
    /**
     * Base address for every call except fetchStrategyConfig. It is prefixed to fixed path
     * suffixes or passed through UrlHelper.buildMissionUrl and UrlHelper.buildWithdrawUrl.
     */
    public String customDomain;
    /**
     * Sum over cached stocks of amount divided by that asset's exchange rate, rounded half-up to
     * two decimals. Only calculateTotalBalance writes it, and it starts at zero until that first
     * runs.
     */
    public double totalBalance;
    /**
     * Sum of cash amounts of withdraw records with status 100, rounded to two decimals. Only
     * updateWithdrawRecords sets it, which runs only from queryAssetInfo, so balances broadcast
     * from other calls carry the value from the last asset-info reply.
     */
    public double totalWithdrawn;
    /**
     * Endpoint used only by fetchStrategyConfig, read once from CommonHelper at construction and
     * never refreshed.
     */
    public String strategyUrl;
    public static final String logTag = CipherHolder.decrypt("");
    public static final String stockPrefsName = CipherHolder.decrypt("");
    public static final String ratePrefsName = CipherHolder.decrypt("");
    public static final String withdrawPrefsName = CipherHolder.decrypt("");
    /**
     * Asset name to held amount, replaced wholesale by saveStocks on each debug-enabled reply and
     * read by calculateTotalBalance.
     */
    public HashMap<String, Double> stockAmounts = new HashMap<>();
    /**
     * Asset name to exchange rate, filled by saveExchangeRates after a config fetch or reloaded
     * from ratePrefsName by calculateTotalBalance when empty. Each rate is the divisor that turns
     * an amount into balance units.
     */
    public HashMap<String, Double> exchangeRates = new HashMap<>();
    /**
     * Instance field initialised before the constructor body runs, which is what lets the
     * constructor read broadcastAction from this file.
     */
    public String prefsName = CipherHolder.decrypt("");
    /**
     * One StrategyClient per integer id, created on demand by getOrCreateTracker and kept for the
     * life of the instance.
     */
    public HashMap<Integer, StrategyClient> trackerCache = new HashMap<>();

    /**
     * Reads all three endpoint and action values from PriraTo.getContext(), so the context must
     * already be available when getInstance is first called. Later changes to the stored values
     * are not seen until a new instance exists.
     */
    public StrategyRepository() {
        this.strategyUrl = CommonHelper.getROXStrategyUrl(PriraTo.getContext());
        this.customDomain = CommonHelper.getCustomDomain(PriraTo.getContext(), CipherHolder.decrypt(""));
        this.broadcastAction = PriraTo.getContext().getSharedPreferences(this.prefsName, 0).getString(CipherHolder.decrypt(""), "");
    }

    /**
     * The unlocked null check keeps later calls off the lock. The second check inside the
     * synchronized block stops two threads that both saw null from building two instances.
     */
    public static StrategyRepository getInstance() {
        if (instance == null) {
            synchronized (StrategyRepository.class) {
                if (instance == null) {
                    instance = new StrategyRepository();
                }
            }
        }
        return instance;
    }

    /**
     * Static accessor used by the anonymous Runnable and callback classes to reach the outer
     * instance's strategyUrl.
     */
    public static String getStrategyUrl(StrategyRepository strategyRepository) {
        return strategyRepository.strategyUrl;
    }

    /**
     * Static accessor through which every request builder below reads customDomain.
     */
    public static String getCustomDomain(StrategyRepository strategyRepository) {
        return strategyRepository.customDomain;
    }

    /**
     * Returns the same StrategyClient for repeated calls with the same id. The first lookup is
     * unlocked; on a miss the class lock is taken and the key rechecked, so a client built
     * meanwhile by another thread is returned instead of replaced.
     */
    public StrategyClient getOrCreateTracker(int i) {
        if (this.trackerCache.containsKey(Integer.valueOf(i))) {
            return this.trackerCache.get(Integer.valueOf(i));
        }
        synchronized (StrategyRepository.class) {
            if (!this.trackerCache.containsKey(Integer.valueOf(i))) {
                this.trackerCache.put(Integer.valueOf(i), new StrategyClient(i));
            }
            return this.trackerCache.get(Integer.valueOf(i));
        }
    }

    /**
     * Fetches the strategy config for id i from strategyUrl on a worker thread. On success it
     * parses the reply and stores the config version in PrefsStore under a key ending in the id.
     * It then delivers the config and, only in debug mode, caches the exchange rates of the
     * mission task's asset list. A null parse is reported as 5911, and failures from
     * StrategyCoreImpl are forwarded unchanged.
     */
    public void fetchStrategyConfig(final int i, final CommonCallback<NormalStrategyConfig> commonCallback) {
        ThreadManager.getInstance().addTask(new Runnable() {
            @Override
            public final void run() {
                StrategyCoreImpl.getStrategyConfig(StrategyRepository.getStrategyUrl(StrategyRepository.this), i, new CommonCallback() {
                    @Override
                    public final void onSuccess(Object obj) {
                        NormalStrategyConfig fromJson = NormalStrategyConfig.fromJson((String) obj);
                        if (fromJson != null) {
                            // Storing the version before calling back means a request started from
                            // inside onSuccess already finds it in PrefsStore.
                            PrefsStore.getInstance().putString(PriraTo.getContext(), CipherHolder.decrypt("") + i, CipherHolder.decrypt(""), fromJson.getVersion());
                            commonCallback.onSuccess(fromJson);
                            if (StrategyRepository.checkDebugEnabled(StrategyRepository.this)) {
                                // Runs after the caller's onSuccess, so the caller sees the config
                                // before the rates are cached and written to preferences.
                                StrategyRepository.saveExchangeRates(StrategyRepository.this, fromJson.getMissionTaskInfo().getStrategyAssetList());
                            }
                            // A/B data is saved only when the group is non-empty; an id with an
                            // empty group leaves any earlier saved A/B info as it was.
                            if (!TextUtils.isEmpty(fromJson.getAbGroup())) {
                                UrlHelper.saveAbTestInfo(PriraTo.getContext(), fromJson.getAbId(), fromJson.getAbGroup());
                            }
                        } else {
                            commonCallback.onFailed(5911, CipherHolder.decrypt(""));
                        }
                    }

                    @Override
                    public final void onFailed(int i2, String str) {
                        commonCallback.onFailed(i2, str);
                    }
                });
            }
        });
    }

    /**
     * Replaces the in-memory rate map with the given StrategyAsset list and writes each rate as a
     * string to the ratePrefsName file. A null or empty list returns before clearing, so existing
     * rates survive. Names missing from a new list disappear from memory but stay in preferences,
     * because entries are only added there, never removed.
     */
    public static void saveExchangeRates(StrategyRepository strategyRepository, List list) {
        if (strategyRepository.exchangeRates == null || list == null || list.size() <= 0) {
            return;
        }
        strategyRepository.exchangeRates.clear();
        SharedPreferences.Editor edit = PriraTo.getContext().getSharedPreferences(ratePrefsName, 0).edit();
        for (StrategyAsset strategyAsset : (List<StrategyAsset>) list) {
            strategyRepository.exchangeRates.put(strategyAsset.getAssetName(), strategyAsset.getExchangeRate());
            edit.putString(strategyAsset.getAssetName(), String.valueOf(strategyAsset.getExchangeRate()));
            LogUtil.d(logTag, CipherHolder.decrypt("") + strategyAsset.getAssetName());
            LogUtil.d(logTag, CipherHolder.decrypt("") + strategyAsset.getExchangeRate());
        }
        // apply writes asynchronously, so a read from disk right after this may still see the old
        // rates, though the in-memory map is already current.
        edit.apply();
    }

    /**
     * Reports a mission for id i with the string str and the value d to the mission URL. The
     * request also carries the per-id string from PrefsStore, but only when that string is
     * non-empty. The reply data becomes a NormalMissionResult. In debug mode its asset list then
     * replaces the stock cache, the balance is recomputed and broadcast.
     */
    public void completeMission(final int i, final String str, final double d, final CommonCallback<NormalMissionResult> commonCallback) {
        ThreadManager.getInstance().addTask(new Runnable() {
            @Override
            public final void run() {
                String a = UrlHelper.buildMissionUrl(StrategyRepository.getCustomDomain(StrategyRepository.this));
                LogUtil.d(CipherHolder.decrypt(""), CipherHolder.decrypt("") + UrlHelper.buildMissionUrl(StrategyRepository.getCustomDomain(StrategyRepository.this)));
                // Each request starts from the shared base parameters, and the call-specific
                // entries are added on top of them.
                HashMap<String, Object> generateBaseParams = CommonHelper.generateBaseParams(PriraTo.getContext());
                generateBaseParams.put(CipherHolder.decrypt(""), str);
                generateBaseParams.put(CipherHolder.decrypt(""), Integer.valueOf(i));
                generateBaseParams.put(CipherHolder.decrypt(""), Double.valueOf(d));
                // Looked up under a key ending in the id, the same suffix fetchStrategyConfig uses
                // when it stores a config version.
                String string = PrefsStore.getInstance().getString(PriraTo.getContext(), CipherHolder.decrypt("") + i, CipherHolder.decrypt(""));
                if (!TextUtils.isEmpty(string)) {
                    generateBaseParams.put(CipherHolder.decrypt(""), string);
                }
                // This try covers only JSON building and the synchronous part of post; its catch
                // reports 5901 for an exception thrown here, not for one thrown while the reply is
                // parsed.
                try {
                    JSONObject jSONObject = new JSONObject();
                    // putOpt skips any pair whose value is null, so a null parameter is left out
                    // of the body instead of being sent as JSON null.
                    for (String str2 : generateBaseParams.keySet()) {
                        jSONObject.putOpt(str2, generateBaseParams.get(str2));
                    }
                    JsonRequestHelper.post(a, HttpUtils.generatePriraToPostHeader(), jSONObject.toString(), new JsonRequestHelper.OnRequestListener() {
                        @Override
                        public final void onSuccess(String str3) {
                            try {
                                // An empty reply body returns before either callback method is
                                // invoked.
                                if (TextUtils.isEmpty(str3)) {
                                    return;
                                }
                                LogUtil.d(CipherHolder.decrypt(""), CipherHolder.decrypt("") + str3);
                                JSONObject jSONObject2 = new JSONObject(str3);
                                int optInt = jSONObject2.optInt(CipherHolder.decrypt(""));
                                if (optInt == 0) {
                                    // optJSONObject returns null when the data field is missing or
                                    // not an object, and calling toString on that throws. The
                                    // outer catch then reports 5911.
                                    NormalMissionResult fromJson = NormalMissionResult.fromJson(jSONObject2.optJSONObject(CipherHolder.decrypt("")).toString());
                                    if (fromJson != null) {
                                        commonCallback.onSuccess(fromJson);
                                        if (StrategyRepository.checkDebugEnabled(StrategyRepository.this)) {
                                            StrategyRepository.saveStocks(StrategyRepository.this, fromJson.getAssetList());
                                            // The balance has to be recomputed after saveStocks
                                            // and before broadcastBalance, or the broadcast would
                                            // carry the total from before this reply.
                                            StrategyRepository.calculateTotalBalance(StrategyRepository.this);
                                            StrategyRepository.broadcastBalance(StrategyRepository.this);
                                        }
                                    } else {
                                        commonCallback.onFailed(5910, CipherHolder.decrypt(""));
                                    }
                                } else {
                                    // A non-zero status is passed through as the error code
                                    // together with the server's message text.
                                    commonCallback.onFailed(optInt, jSONObject2.optString(CipherHolder.decrypt("")));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                commonCallback.onFailed(5911, CipherHolder.decrypt(""));
                            }
                        }

                        @Override
                        public final void onFail(int i2) {
                            // The transport listener's int is passed on as the message string, and
                            // 5900 is the code.
                            commonCallback.onFailed(5900, String.valueOf(i2));
                        }
                    });
                } catch (Exception e) {
                    commonCallback.onFailed(5901, CipherHolder.decrypt(""));
                    LogUtil.d(CipherHolder.decrypt(""), CipherHolder.decrypt(""));
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same request shape, URL and reply handling as completeMission, without the numeric value.
     * Which of the two operations the server performs therefore depends only on the parameters
     * sent.
     */
    public void queryMissionResult(final int i, final String str, final CommonCallback<NormalMissionResult> commonCallback) {
        ThreadManager.getInstance().addTask(new Runnable() {
            @Override
            public final void run() {
                String a = UrlHelper.buildMissionUrl(StrategyRepository.getCustomDomain(StrategyRepository.this));
                LogUtil.d(CipherHolder.decrypt(""), CipherHolder.decrypt("") + UrlHelper.buildMissionUrl(StrategyRepository.getCustomDomain(StrategyRepository.this)));
                HashMap<String, Object> generateBaseParams = CommonHelper.generateBaseParams(PriraTo.getContext());
                generateBaseParams.put(CipherHolder.decrypt(""), str);
                generateBaseParams.put(CipherHolder.decrypt(""), Integer.valueOf(i));
                String string = PrefsStore.getInstance().getString(PriraTo.getContext(), CipherHolder.decrypt("") + i, CipherHolder.decrypt(""));
                if (!TextUtils.isEmpty(string)) {
                    generateBaseParams.put(CipherHolder.decrypt(""), string);
                }
                try {
                    JSONObject jSONObject = new JSONObject();
                    for (String str2 : generateBaseParams.keySet()) {
                        jSONObject.putOpt(str2, generateBaseParams.get(str2));
                    }
                    // Posts to the same mission URL as completeMission, with the same headers.
                    JsonRequestHelper.post(a, HttpUtils.generatePriraToPostHeader(), jSONObject.toString(), new JsonRequestHelper.OnRequestListener() {
                        @Override
                        public final void onSuccess(String str3) {
                            try {
                                if (TextUtils.isEmpty(str3)) {
                                    return;
                                }
                                LogUtil.d(CipherHolder.decrypt(""), CipherHolder.decrypt("") + str3);
                                JSONObject jSONObject2 = new JSONObject(str3);
                                int optInt = jSONObject2.optInt(CipherHolder.decrypt(""));
                                if (optInt == 0) {
                                    NormalMissionResult fromJson = NormalMissionResult.fromJson(jSONObject2.optJSONObject(CipherHolder.decrypt("")).toString());
                                    if (fromJson != null) {
                                        commonCallback.onSuccess(fromJson);
                                        // Debug-mode cache refresh, in the same order as
                                        // completeMission: stocks, then balance, then broadcast.
                                        if (StrategyRepository.checkDebugEnabled(StrategyRepository.this)) {
                                            StrategyRepository.saveStocks(StrategyRepository.this, fromJson.getAssetList());
                                            StrategyRepository.calculateTotalBalance(StrategyRepository.this);
                                            StrategyRepository.broadcastBalance(StrategyRepository.this);
                                        }
                                    } else {
                                        commonCallback.onFailed(5910, CipherHolder.decrypt(""));
                                    }
                                } else {
                                    commonCallback.onFailed(optInt, jSONObject2.optString(CipherHolder.decrypt("")));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                commonCallback.onFailed(5911, CipherHolder.decrypt(""));
                            }
                        }

                        @Override
                        public final void onFail(int i2) {
                            commonCallback.onFailed(5900, String.valueOf(i2));
                        }
                    });
                } catch (Exception e) {
                    commonCallback.onFailed(5901, CipherHolder.decrypt(""));
                    LogUtil.d(CipherHolder.decrypt(""), CipherHolder.decrypt(""));
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends a withdrawal for id i and str, adding payee details from globalWithdrawInfo when it is
     * supplied. The reply's data object holds an array that is parsed into NormalAssetStock
     * entries. A missing data object or an empty or missing array still succeeds, with an empty
     * list.
     */
    public void withdrawAssets(final int i, final String str, final GlobalWithdrawInfo globalWithdrawInfo, final CommonCallback<List<NormalAssetStock>> commonCallback) {
        ThreadManager.getInstance().addTask(new Runnable() {
            @Override
            public final void run() {
                HashMap<String, Object> generateBaseParams = CommonHelper.generateBaseParams(PriraTo.getContext());
                LogUtil.d(CipherHolder.decrypt(""), CipherHolder.decrypt("") + StrategyRepository.getCustomDomain(StrategyRepository.this) + CipherHolder.decrypt(""));
                generateBaseParams.put(CipherHolder.decrypt(""), Integer.valueOf(i));
                generateBaseParams.put(CipherHolder.decrypt(""), str);
                String string = PrefsStore.getInstance().getString(PriraTo.getContext(), CipherHolder.decrypt("") + i, CipherHolder.decrypt(""));
                if (!TextUtils.isEmpty(string)) {
                    generateBaseParams.put(CipherHolder.decrypt(""), string);
                }
                try {
                    // With a null globalWithdrawInfo only the base, id, str and per-id values are
                    // sent.
                    if (globalWithdrawInfo != null) {
                        // Account and channel are put whenever info is present. If either is null,
                        // putOpt later drops it from the JSON body, whereas the name and remark
                        // fields are checked for emptiness here instead.
                        generateBaseParams.put(CipherHolder.decrypt(""), globalWithdrawInfo.getPayeeAccount());
                        generateBaseParams.put(CipherHolder.decrypt(""), globalWithdrawInfo.getWalletChannel());
                        if (!TextUtils.isEmpty(globalWithdrawInfo.getPayeeName())) {
                            generateBaseParams.put(CipherHolder.decrypt(""), globalWithdrawInfo.getPayeeName());
                        }
                        if (!TextUtils.isEmpty(globalWithdrawInfo.getPayeeFirstName())) {
                            generateBaseParams.put(CipherHolder.decrypt(""), globalWithdrawInfo.getPayeeFirstName());
                        }
                        if (!TextUtils.isEmpty(globalWithdrawInfo.getPayeeMiddleName())) {
                            generateBaseParams.put(CipherHolder.decrypt(""), globalWithdrawInfo.getPayeeMiddleName());
                        }
                        if (!TextUtils.isEmpty(globalWithdrawInfo.getPayeeLastName())) {
                            generateBaseParams.put(CipherHolder.decrypt(""), globalWithdrawInfo.getPayeeLastName());
                        }
                        if (!TextUtils.isEmpty(globalWithdrawInfo.getExtendedInfo())) {
                            generateBaseParams.put(CipherHolder.decrypt(""), globalWithdrawInfo.getExtendedInfo());
                        }
                        if (!TextUtils.isEmpty(globalWithdrawInfo.getPayRemark())) {
                            generateBaseParams.put(CipherHolder.decrypt(""), globalWithdrawInfo.getPayRemark());
                        }
                    }
                    JSONObject jSONObject = new JSONObject();
                    for (String str2 : generateBaseParams.keySet()) {
                        jSONObject.putOpt(str2, generateBaseParams.get(str2));
                    }
                    // Endpoint is customDomain plus a fixed suffix, not a UrlHelper URL as in the
                    // mission calls.
                    JsonRequestHelper.post(StrategyRepository.getCustomDomain(StrategyRepository.this) + CipherHolder.decrypt(""), HttpUtils.generatePriraToPostHeader(), jSONObject.toString(), new JsonRequestHelper.OnRequestListener() {
                        @Override
                        public final void onSuccess(String str3) {
                            try {
                                if (TextUtils.isEmpty(str3)) {
                                    return;
                                }
                                LogUtil.d(CipherHolder.decrypt(""), CipherHolder.decrypt("") + str3);
                                JSONObject jSONObject2 = new JSONObject(str3);
                                int optInt = jSONObject2.optInt(CipherHolder.decrypt(""));
                                // A non-zero status reports failure and returns before any
                                // parsing, so no list and no cache update come from that reply.
                                if (optInt != 0) {
                                    commonCallback.onFailed(optInt, jSONObject2.optString(CipherHolder.decrypt("")));
                                    return;
                                }
                                ArrayList arrayList = new ArrayList();
                                JSONObject optJSONObject = jSONObject2.optJSONObject(CipherHolder.decrypt(""));
                                if (optJSONObject != null) {
                                    JSONArray optJSONArray = optJSONObject.optJSONArray(CipherHolder.decrypt(""));
                                    if (optJSONArray != null && optJSONArray.length() > 0) {
                                        for (int i2 = 0; i2 < optJSONArray.length(); i2++) {
                                            // Each array element is re-serialised and parsed
                                            // separately. An element that is not a JSON object
                                            // makes getJSONObject throw, and the outer catch then
                                            // reports 5911 even though earlier elements were
                                            // parsed.
                                            arrayList.add(NormalAssetStock.fromJson(optJSONArray.getJSONObject(i2).toString()));
                                        }
                                        commonCallback.onSuccess(arrayList);
                                        if (StrategyRepository.checkDebugEnabled(StrategyRepository.this)) {
                                            // Runs the withdraw-done hook before the stock cache
                                            // update, and only in debug mode.
                                            StrategyRepository.handleWithdrawDone(StrategyRepository.this);
                                            if (arrayList.size() > 0) {
                                                StrategyRepository.saveStocks(StrategyRepository.this, arrayList);
                                                StrategyRepository.calculateTotalBalance(StrategyRepository.this);
                                                StrategyRepository.broadcastBalance(StrategyRepository.this);
                                                return;
                                            }
                                            return;
                                        }
                                        return;
                                    }
                                }
                                // Reached only when the data object or its array is missing or
                                // empty. The caller then gets an empty list, and the stock cache,
                                // balance and broadcasts are left untouched.
                                commonCallback.onSuccess(arrayList);
                            } catch (Exception e) {
                                e.printStackTrace();
                                commonCallback.onFailed(5911, CipherHolder.decrypt(""));
                            }
                        }

                        @Override
                        public final void onFail(int i2) {
                            commonCallback.onFailed(5900, String.valueOf(i2));
                        }
                    });
                } catch (Exception e) {
                    commonCallback.onFailed(5901, CipherHolder.decrypt(""));
                    LogUtil.d(CipherHolder.decrypt(""), CipherHolder.decrypt(""));
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Mission request that sends str2 alongside str and the id, to the same mission URL. Replies
     * are handled exactly as in completeMission.
     */
    public void fetchMissionByCode(final int i, final String str, final String str2, final CommonCallback<NormalMissionResult> commonCallback) {
        ThreadManager.getInstance().addTask(new Runnable() {
            @Override
            public final void run() {
                String a = UrlHelper.buildMissionUrl(StrategyRepository.getCustomDomain(StrategyRepository.this));
                LogUtil.d(CipherHolder.decrypt(""), CipherHolder.decrypt("") + UrlHelper.buildMissionUrl(StrategyRepository.getCustomDomain(StrategyRepository.this)));
                HashMap<String, Object> generateBaseParams = CommonHelper.generateBaseParams(PriraTo.getContext());
                generateBaseParams.put(CipherHolder.decrypt(""), str);
                generateBaseParams.put(CipherHolder.decrypt(""), Integer.valueOf(i));
                // The third parameter is put without a null check; putOpt drops it from the body
                // if str2 is null.
                generateBaseParams.put(CipherHolder.decrypt(""), str2);
                String string = PrefsStore.getInstance().getString(PriraTo.getContext(), CipherHolder.decrypt("") + i, CipherHolder.decrypt(""));
                if (!TextUtils.isEmpty(string)) {
                    generateBaseParams.put(CipherHolder.decrypt(""), string);
                }
                try {
                    JSONObject jSONObject = new JSONObject();
                    for (String str3 : generateBaseParams.keySet()) {
                        jSONObject.putOpt(str3, generateBaseParams.get(str3));
                    }
                    JsonRequestHelper.post(a, HttpUtils.generatePriraToPostHeader(), jSONObject.toString(), new JsonRequestHelper.OnRequestListener() {
                        @Override
                        public final void onSuccess(String str4) {
                            try {
                                if (TextUtils.isEmpty(str4)) {
                                    return;
                                }
                                LogUtil.d(CipherHolder.decrypt(""), CipherHolder.decrypt("") + str4);
                                JSONObject jSONObject2 = new JSONObject(str4);
                                int optInt = jSONObject2.optInt(CipherHolder.decrypt(""));
                                // Zero status leads to parsing a NormalMissionResult, then the
                                // same debug-mode stock, balance and broadcast steps as the other
                                // mission calls.
                                if (optInt == 0) {
                                    NormalMissionResult fromJson = NormalMissionResult.fromJson(jSONObject2.optJSONObject(CipherHolder.decrypt("")).toString());
                                    if (fromJson != null) {
                                        commonCallback.onSuccess(fromJson);
                                        if (StrategyRepository.checkDebugEnabled(StrategyRepository.this)) {
                                            StrategyRepository.saveStocks(StrategyRepository.this, fromJson.getAssetList());
                                            StrategyRepository.calculateTotalBalance(StrategyRepository.this);
                                            StrategyRepository.broadcastBalance(StrategyRepository.this);
                                        }
                                    } else {
                                        commonCallback.onFailed(5910, CipherHolder.decrypt(""));
                                    }
                                } else {
                                    commonCallback.onFailed(optInt, jSONObject2.optString(CipherHolder.decrypt("")));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                commonCallback.onFailed(5911, CipherHolder.decrypt(""));
                            }
                        }

                        @Override
                        public final void onFail(int i2) {
                            commonCallback.onFailed(5900, String.valueOf(i2));
                        }
                    });
                } catch (Exception e) {
                    commonCallback.onFailed(5901, CipherHolder.decrypt(""));
                    LogUtil.d(CipherHolder.decrypt(""), CipherHolder.decrypt(""));
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Hands the id and four strings to StrategyCoreImpl.withdraw along with the base parameters
     * and the withdraw URL. The Boolean result is turned into onSuccess(true) or failure code
     * 5901. Unlike withdrawAssets, no per-id string from PrefsStore is added here.
     */
    public void withdraw(final int i, final String str, final String str2, final String str3, final String str4, final CommonCallback<Boolean> commonCallback) {
        ThreadManager.getInstance().addTask(new Runnable() {
            @Override
            public final void run() {
                HashMap<String, Object> generateBaseParams = CommonHelper.generateBaseParams(PriraTo.getContext());
                LogUtil.d(CipherHolder.decrypt(""), CipherHolder.decrypt("") + UrlHelper.buildWithdrawUrl(StrategyRepository.getCustomDomain(StrategyRepository.this)));
                StrategyCoreImpl.withdraw(UrlHelper.buildWithdrawUrl(StrategyRepository.getCustomDomain(StrategyRepository.this)), i, str, str2, str3, str4, generateBaseParams, new CommonCallback() {
                    @Override
                    public final void onSuccess(Object obj) {
                        // The result object is cast and unboxed; only true counts as success, and
                        // false becomes 5901 with a fixed message.
                        if (((Boolean) obj).booleanValue()) {
                            commonCallback.onSuccess(true);
                            // A successful withdrawal touches no stock or balance cache here; in
                            // debug mode it only runs handleWithdrawDone.
                            if (StrategyRepository.checkDebugEnabled(StrategyRepository.this)) {
                                StrategyRepository.handleWithdrawDone(StrategyRepository.this);
                                return;
                            }
                            return;
                        }
                        commonCallback.onFailed(5901, CipherHolder.decrypt(""));
                    }

                    @Override
                    public final void onFailed(int i2, String str5) {
                        commonCallback.onFailed(i2, str5);
                    }
                });
            }
        });
    }

    /**
     * Confirms a withdrawal for id i by posting base parameters, the id and a stored string.
     * Success means only a zero status code, and no data object is read from the reply.
     */
    public void confirmWithdraw(final int i, final CommonCallback<Boolean> commonCallback) {
        ThreadManager.getInstance().addTask(new Runnable() {
            @Override
            public final void run() {
                HashMap<String, Object> generateBaseParams = CommonHelper.generateBaseParams(PriraTo.getContext());
                // This PrefsStore lookup uses fixed keys with no id suffix, unlike the per-id
                // lookups in the mission and withdraw calls.
                String string = PrefsStore.getInstance().getString(PriraTo.getContext(), CipherHolder.decrypt(""), CipherHolder.decrypt(""));
                if (!TextUtils.isEmpty(string)) {
                    generateBaseParams.put(CipherHolder.decrypt(""), string);
                }
                generateBaseParams.put(CipherHolder.decrypt(""), Integer.valueOf(i));
                // URL is customDomain followed by a fixed suffix, joined with ToStringHelper.
                String str = ToStringHelper.newBuilder(StrategyRepository.getCustomDomain(StrategyRepository.this)).append(CipherHolder.decrypt("")).toString();
                LogUtil.d(CipherHolder.decrypt(""), CipherHolder.decrypt("") + str);
                try {
                    JSONObject jSONObject = new JSONObject();
                    for (String str2 : generateBaseParams.keySet()) {
                        jSONObject.putOpt(str2, generateBaseParams.get(str2));
                    }
                    JsonRequestHelper.post(str, HttpUtils.generatePriraToPostHeader(), jSONObject.toString(), new JsonRequestHelper.OnRequestListener() {
                        @Override
                        public final void onSuccess(String str3) {
                            try {
                                if (TextUtils.isEmpty(str3)) {
                                    return;
                                }
                                LogUtil.d(CipherHolder.decrypt(""), CipherHolder.decrypt("") + str3);
                                JSONObject jSONObject2 = new JSONObject(str3);
                                int optInt = jSONObject2.optInt(CipherHolder.decrypt(""));
                                // Only the status code is checked. Any zero-status reply, whatever
                                // its data, gives onSuccess(true).
                                if (optInt == 0) {
                                    commonCallback.onSuccess(true);
                                } else {
                                    commonCallback.onFailed(optInt, jSONObject2.optString(CipherHolder.decrypt("")));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                commonCallback.onFailed(5911, CipherHolder.decrypt(""));
                            }
                        }

                        @Override
                        public final void onFail(int i2) {
                            commonCallback.onFailed(5900, String.valueOf(i2));
                        }
                    });
                } catch (Exception e) {
                    commonCallback.onFailed(5901, CipherHolder.decrypt(""));
                    LogUtil.d(CipherHolder.decrypt(""), CipherHolder.decrypt(""));
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shorter withdrawal with only the id and one string. It goes to the same withdraw URL as
     * withdraw but through StrategyCoreImpl.extremeWithdraw, and results are mapped the same way.
     */
    public void extremeWithdraw(final int i, final String str, final CommonCallback<Boolean> commonCallback) {
        ThreadManager.getInstance().addTask(new Runnable() {
            @Override
            public final void run() {
                HashMap<String, Object> generateBaseParams = CommonHelper.generateBaseParams(PriraTo.getContext());
                LogUtil.d(CipherHolder.decrypt(""), CipherHolder.decrypt("") + UrlHelper.buildWithdrawUrl(StrategyRepository.getCustomDomain(StrategyRepository.this)));
                StrategyCoreImpl.extremeWithdraw(UrlHelper.buildWithdrawUrl(StrategyRepository.getCustomDomain(StrategyRepository.this)), i, str, generateBaseParams, new CommonCallback() {
                    @Override
                    public final void onSuccess(Object obj) {
                        // true gives onSuccess(true) and, in debug mode, the withdraw-done hook.
                        // false gives failure code 5901.
                        if (((Boolean) obj).booleanValue()) {
                            commonCallback.onSuccess(true);
                            if (StrategyRepository.checkDebugEnabled(StrategyRepository.this)) {
                                StrategyRepository.handleWithdrawDone(StrategyRepository.this);
                                return;
                            }
                            return;
                        }
                        commonCallback.onFailed(5901, CipherHolder.decrypt(""));
                    }

                    @Override
                    public final void onFailed(int i2, String str2) {
                        commonCallback.onFailed(i2, str2);
                    }
                });
            }
        });
    }

    /**
     * Converts an asset for id i, identified by str, optionally sending an amount. The reply data
     * becomes a NormalTransformResult, whose asset list refreshes the stock cache in debug mode.
     */
    public void transformAsset(final int i, final String str, final double d, final CommonCallback<NormalTransformResult> commonCallback) {
        ThreadManager.getInstance().addTask(new Runnable() {
            @Override
            public final void run() {
                HashMap<String, Object> generateBaseParams = CommonHelper.generateBaseParams(PriraTo.getContext());
                generateBaseParams.put(CipherHolder.decrypt(""), Integer.valueOf(i));
                generateBaseParams.put(CipherHolder.decrypt(""), str);
                double d2 = d;
                // The amount is sent only when it is strictly positive. With d = 0 or d = -1 the
                // field is omitted, and the server sees no amount at all.
                if (d2 > 0.0) {
                    generateBaseParams.put(CipherHolder.decrypt(""), Double.valueOf(d2));
                }
                String string = PrefsStore.getInstance().getString(PriraTo.getContext(), CipherHolder.decrypt("") + i, CipherHolder.decrypt(""));
                if (!TextUtils.isEmpty(string)) {
                    generateBaseParams.put(CipherHolder.decrypt(""), string);
                }
                // URL is customDomain plus a fixed suffix.
                String str2 = ToStringHelper.newBuilder(StrategyRepository.getCustomDomain(StrategyRepository.this)).append(CipherHolder.decrypt("")).toString();
                LogUtil.d(CipherHolder.decrypt(""), CipherHolder.decrypt("") + str2);
                try {
                    JSONObject jSONObject = new JSONObject();
                    for (String str3 : generateBaseParams.keySet()) {
                        jSONObject.putOpt(str3, generateBaseParams.get(str3));
                    }
                    JsonRequestHelper.post(str2, HttpUtils.generatePriraToPostHeader(), jSONObject.toString(), new JsonRequestHelper.OnRequestListener() {
                        @Override
                        public final void onSuccess(String str4) {
                            try {
                                if (TextUtils.isEmpty(str4)) {
                                    return;
                                }
                                LogUtil.d(CipherHolder.decrypt(""), CipherHolder.decrypt("") + str4);
                                JSONObject jSONObject2 = new JSONObject(str4);
                                int optInt = jSONObject2.optInt(CipherHolder.decrypt(""));
                                if (optInt == 0) {
                                    // A missing data object makes toString throw, so the outer
                                    // catch reports 5911. A parse that returns null is reported as
                                    // 5910.
                                    NormalTransformResult fromJson = NormalTransformResult.fromJson(jSONObject2.optJSONObject(CipherHolder.decrypt("")).toString());
                                    if (fromJson != null) {
                                        commonCallback.onSuccess(fromJson);
                                        // Debug-mode update in the same order as the mission
                                        // calls, so the broadcast carries the recomputed total.
                                        if (StrategyRepository.checkDebugEnabled(StrategyRepository.this)) {
                                            StrategyRepository.saveStocks(StrategyRepository.this, fromJson.getAssetList());
                                            StrategyRepository.calculateTotalBalance(StrategyRepository.this);
                                            StrategyRepository.broadcastBalance(StrategyRepository.this);
                                        }
                                    } else {
                                        commonCallback.onFailed(5910, CipherHolder.decrypt(""));
                                    }
                                } else {
                                    commonCallback.onFailed(optInt, jSONObject2.optString(CipherHolder.decrypt("")));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                commonCallback.onFailed(5911, CipherHolder.decrypt(""));
                            }
                        }

                        @Override
                        public final void onFail(int i2) {
                            commonCallback.onFailed(5900, String.valueOf(i2));
                        }
                    });
                } catch (Exception e) {
                    commonCallback.onFailed(5901, CipherHolder.decrypt(""));
                    LogUtil.d(CipherHolder.decrypt(""), CipherHolder.decrypt(""));
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Loads asset info for id i through StrategyCoreImpl.queryAssetInfo. It is the only call that
     * refreshes withdraw records, so it is the only source of totalWithdrawn and of today's
     * withdraw statistics.
     */
    public void queryAssetInfo(final int i, final CommonCallback<NormalAssetsInfo> commonCallback) {
        ThreadManager.getInstance().addTask(new Runnable() {
            @Override
            public final void run() {
                LogUtil.d(CipherHolder.decrypt(""), CipherHolder.decrypt("") + StrategyRepository.getCustomDomain(StrategyRepository.this) + CipherHolder.decrypt(""));
                StrategyCoreImpl.queryAssetInfo(StrategyRepository.getCustomDomain(StrategyRepository.this) + CipherHolder.decrypt(""), i, new CommonCallback() {
                    @Override
                    public final void onSuccess(Object obj) {
                        NormalAssetsInfo fromJson = NormalAssetsInfo.fromJson((String) obj);
                        if (fromJson != null) {
                            commonCallback.onSuccess(fromJson);
                            // Saved after the caller's onSuccess and only for a non-empty group,
                            // as in fetchStrategyConfig.
                            if (!TextUtils.isEmpty(fromJson.getAbGroup())) {
                                UrlHelper.saveAbTestInfo(PriraTo.getContext(), fromJson.getAbId(), fromJson.getAbGroup());
                            }
                            if (StrategyRepository.checkDebugEnabled(StrategyRepository.this)) {
                                // Stocks are saved before calculateTotalBalance, and
                                // updateWithdrawRecords runs before both broadcasts. Both
                                // broadcasts therefore read values from this reply.
                                StrategyRepository.saveStocks(StrategyRepository.this, fromJson.getAssetStockList());
                                StrategyRepository.calculateTotalBalance(StrategyRepository.this);
                                StrategyRepository.updateWithdrawRecords(StrategyRepository.this, fromJson.getWithdrawRecords());
                                StrategyRepository.broadcastBalance(StrategyRepository.this);
                                // Sent after updateWithdrawRecords has written today's count and
                                // sum, which this broadcast reads back from preferences.
                                StrategyRepository.broadcastWithdrawStats(StrategyRepository.this);
                                return;
                            }
                            return;
                        }
                        // A null parse gives 5910 here, whereas fetchStrategyConfig uses 5911 for
                        // the same case.
                        commonCallback.onFailed(5910, CipherHolder.decrypt(""));
                    }

                    @Override
                    public final void onFailed(int i2, String str) {
                        commonCallback.onFailed(i2, str);
                    }
                });
            }
        });
    }

    /**
     * Posts base parameters plus a stored string and parses the reply's data array into PiggyBank
     * objects. A missing or empty array succeeds with an empty list.
     */
    public void fetchPiggyBanks(final CommonCallback<List<PiggyBank>> commonCallback) {
        ThreadManager.getInstance().addTask(new Runnable() {
            @Override
            public final void run() {
                HashMap<String, Object> generateBaseParams = CommonHelper.generateBaseParams(PriraTo.getContext());
                // Fixed-key lookup with no id, as in confirmWithdraw.
                String string = PrefsStore.getInstance().getString(PriraTo.getContext(), CipherHolder.decrypt(""), CipherHolder.decrypt(""));
                if (!TextUtils.isEmpty(string)) {
                    generateBaseParams.put(CipherHolder.decrypt(""), string);
                }
                String str = ToStringHelper.newBuilder(StrategyRepository.getCustomDomain(StrategyRepository.this)).append(CipherHolder.decrypt("")).toString();
                LogUtil.d(CipherHolder.decrypt(""), CipherHolder.decrypt("") + str);
                try {
                    JSONObject jSONObject = new JSONObject();
                    for (String str2 : generateBaseParams.keySet()) {
                        jSONObject.putOpt(str2, generateBaseParams.get(str2));
                    }
                    JsonRequestHelper.post(str, HttpUtils.generatePriraToPostHeader(), jSONObject.toString(), new JsonRequestHelper.OnRequestListener() {
                        @Override
                        public final void onSuccess(String str3) {
                            try {
                                if (TextUtils.isEmpty(str3)) {
                                    return;
                                }
                                LogUtil.d(CipherHolder.decrypt(""), CipherHolder.decrypt("") + str3);
                                JSONObject jSONObject2 = new JSONObject(str3);
                                int optInt = jSONObject2.optInt(CipherHolder.decrypt(""));
                                if (optInt == 0) {
                                    // Unlike withdrawAssets, the data object is not null-checked.
                                    // If it is missing, optJSONArray throws on null, and the catch
                                    // reports 5911 instead of an empty list.
                                    JSONObject optJSONObject = jSONObject2.optJSONObject(CipherHolder.decrypt(""));
                                    ArrayList arrayList = new ArrayList();
                                    JSONArray optJSONArray = optJSONObject.optJSONArray(CipherHolder.decrypt(""));
                                    if (optJSONArray != null && optJSONArray.length() > 0) {
                                        for (int i2 = 0; i2 < optJSONArray.length(); i2++) {
                                            // Each element is parsed on its own; one non-object
                                            // element makes getJSONObject throw, and no list is
                                            // delivered.
                                            arrayList.add(PiggyBank.fromJson(optJSONArray.getJSONObject(i2).toString()));
                                        }
                                    }
                                    commonCallback.onSuccess(arrayList);
                                } else {
                                    commonCallback.onFailed(optInt, jSONObject2.optString(CipherHolder.decrypt("")));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                commonCallback.onFailed(5911, CipherHolder.decrypt(""));
                            }
                        }

                        @Override
                        public final void onFail(int i2) {
                            commonCallback.onFailed(5900, String.valueOf(i2));
                        }
                    });
                } catch (Exception e) {
                    commonCallback.onFailed(5901, CipherHolder.decrypt(""));
                    LogUtil.d(CipherHolder.decrypt(""), CipherHolder.decrypt(""));
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Replaces the in-memory stock map with the given NormalAssetStock list and writes each amount
     * as a string to stockPrefsName. The map is cleared before the list is checked, so a null or
     * empty list leaves it empty and the next balance comes out as 0.0. Preference entries are
     * only added or overwritten, never removed.
     */
    public static void saveStocks(StrategyRepository strategyRepository, List list) {
        HashMap<String, Double> hashMap = strategyRepository.stockAmounts;
        if (hashMap == null) {
            return;
        }
        hashMap.clear();
        if (list == null || list.size() <= 0) {
            return;
        }
        // The map was already cleared above; this clear leaves an empty map as it was.
        strategyRepository.stockAmounts.clear();
        SharedPreferences.Editor edit = PriraTo.getContext().getSharedPreferences(stockPrefsName, 0).edit();
        for (NormalAssetStock normalAssetStock : (List<NormalAssetStock>) list) {
            // A name repeated in the list keeps only its last amount, both in the map and in
            // preferences.
            strategyRepository.stockAmounts.put(normalAssetStock.getAssetName(), normalAssetStock.getAssetAmount());
            edit.putString(normalAssetStock.getAssetName(), String.valueOf(normalAssetStock.getAssetAmount()));
            LogUtil.d(logTag, CipherHolder.decrypt("") + normalAssetStock.getAssetName());
            LogUtil.d(logTag, CipherHolder.decrypt("") + normalAssetStock.getAssetAmount());
        }
        edit.apply();
    }

    /**
     * Recomputes totalWithdrawn from records whose status is 100, and counts and sums those
     * requested today. Today is the current date formatted with a fixed pattern and compared with
     * each record's request day string. The count and sum are written under today's key only when
     * the count differs from the one stored. Example: status-100 records of 12.5 today and 3.25
     * earlier, plus a status-0 record of 5 today, give totalWithdrawn 15.75, count 1 and sum 12.5.
     */
    public static void updateWithdrawRecords(StrategyRepository strategyRepository, List list) {
        double d = 0.0d;
        // Reset first so that an empty or null list leaves the total at exactly zero instead of
        // the previous value.
        strategyRepository.totalWithdrawn = 0.0d;
        if (list != null && list.size() > 0) {
            String format = new SimpleDateFormat(CipherHolder.decrypt("")).format(new Date(System.currentTimeMillis()));
            int i = 0;
            for (StrategyWithdrawRecord strategyWithdrawRecord : (List<StrategyWithdrawRecord>) list) {
                // Records with any other status add nothing to the total or to today's figures.
                if (strategyWithdrawRecord.getStatus() == 100) {
                    strategyRepository.totalWithdrawn += strategyWithdrawRecord.getCashAmount();
                    if (strategyWithdrawRecord.getRequestDay().equals(format)) {
                        d += strategyWithdrawRecord.getCashAmount();
                        i++;
                    }
                }
            }
            if (i > 0) {
                SharedPreferences sharedPreferences = PriraTo.getContext().getSharedPreferences(withdrawPrefsName, 0);
                // The write is keyed on the count alone. A changed sum with an unchanged count is
                // not stored, and a day with no matching records writes nothing.
                if (sharedPreferences.getInt(format, 0) != i) {
                    SharedPreferences.Editor edit = sharedPreferences.edit();
                    edit.putInt(format, i);
                    // The sum is narrowed to float, so very precise cent values may come back
                    // slightly different when read.
                    edit.putFloat(format + CipherHolder.decrypt(""), (float) d);
                    edit.apply();
                }
            }
        }
        // Rounds half-up to two decimals through BigDecimal, whose mode 4 is ROUND_HALF_UP.
        // Example: 15.754 becomes 15.75 and 15.755 becomes 15.76, subject to the binary value of
        // the double.
        strategyRepository.totalWithdrawn = new BigDecimal(strategyRepository.totalWithdrawn).setScale(2, 4).doubleValue();
    }

    /**
     * Sends today's withdraw count and sum, read back from the withdraw preferences, in a
     * broadcast whose action is broadcastAction plus a fixed suffix. The package name is added as
     * an extra. Nothing is sent when broadcastAction is empty.
     */
    public static void broadcastWithdrawStats(StrategyRepository strategyRepository) {
        if (TextUtils.isEmpty(strategyRepository.broadcastAction)) {
            return;
        }
        String format = new SimpleDateFormat(CipherHolder.decrypt("")).format(new Date(System.currentTimeMillis()));
        SharedPreferences sharedPreferences = PriraTo.getContext().getSharedPreferences(withdrawPrefsName, 0);
        // The sum key is today's date with a suffix appended; a missing entry reads as 0.0.
        float f = sharedPreferences.getFloat(ToStringHelper.newBuilder(format).append(CipherHolder.decrypt("")).toString(), 0.0F);
        int i = sharedPreferences.getInt(format, 0);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        // When either today's sum or count is zero, the whole withdraw preferences file is
        // cleared, including entries for earlier days. The broadcast then still goes out with the
        // zero values.
        if (f == 0.0F || i == 0) {
            edit.clear();
        }
        edit.apply();
        Intent intent = new Intent(strategyRepository.broadcastAction + CipherHolder.decrypt(""));
        intent.putExtra(CipherHolder.decrypt(""), f);
        intent.putExtra(CipherHolder.decrypt(""), i);
        intent.putExtra(CipherHolder.decrypt(""), PriraTo.getContext().getPackageName());
        // An implicit broadcast to any receiver registered for the action; no permission or target
        // package is set on the intent.
        PriraTo.getContext().sendBroadcast(intent);
    }

    /**
     * True only when the system property is set and parses to an integer above zero. A missing
     * property gives -1 and false. A non-numeric value makes Integer.parseInt throw
     * NumberFormatException.
     */
    public final boolean isDebugEnabled() {
        String property = System.getProperty(CipherHolder.decrypt(""));
        return (property != null ? Integer.parseInt(property) : -1) > 0;
    }

    /**
     * Static bridge the callbacks use; every cache update and broadcast in this class runs only
     * when this returns true.
     */
    public static boolean checkDebugEnabled(StrategyRepository strategyRepository) {
        return strategyRepository.isDebugEnabled();
    }

    public final void onWithdrawDone() {
    }

    /**
     * Broadcasts the package name, totalWithdrawn and totalBalance under broadcastAction plus a
     * suffix. It sends whatever totals are current, so callers recompute before calling.
     * totalWithdrawn is recomputed only by queryAssetInfo.
     */
    public static void broadcastBalance(StrategyRepository strategyRepository) {
        if (TextUtils.isEmpty(strategyRepository.broadcastAction)) {
            return;
        }
        Intent intent = new Intent(strategyRepository.broadcastAction + CipherHolder.decrypt(""));
        intent.putExtra(CipherHolder.decrypt(""), PriraTo.getContext().getPackageName());
        intent.putExtra(CipherHolder.decrypt(""), strategyRepository.totalWithdrawn);
        intent.putExtra(CipherHolder.decrypt(""), strategyRepository.totalBalance);
        PriraTo.getContext().sendBroadcast(intent);
    }

    /**
     * Run after a successful withdrawal in debug mode, from withdrawAssets, withdraw and
     * extremeWithdraw.
     */
    public static void handleWithdrawDone(StrategyRepository strategyRepository) {
        strategyRepository.onWithdrawDone();
    }

    /**
     * Sums amount divided by exchange rate over cached stocks that have a known rate, skipping
     * assets with no rate, then rounds half-up to two decimals. Example: stocks A = 500 at rate
     * 100 and B = 30 at rate 7 give 5.0 + 4.2857 = 9.2857, stored as 9.29. Stocks are read only
     * from memory, while rates fall back to preferences.
     */
    public static void calculateTotalBalance(StrategyRepository strategyRepository) {
        double d = 0.0d;
        strategyRepository.totalBalance = 0.0d;
        // Reload the exchange rates from preferences when none are cached yet.
        if (strategyRepository.exchangeRates.size() == 0) {
            SharedPreferences sharedPreferences = PriraTo.getContext().getSharedPreferences(ratePrefsName, 0);
            for (String str : sharedPreferences.getAll().keySet()) {
                String string = sharedPreferences.getString(str, "");
                // Empty stored values are skipped. A non-numeric stored value makes
                // Double.parseDouble throw, ending the recompute with totalBalance left at zero.
                if (!TextUtils.isEmpty(string)) {
                    strategyRepository.exchangeRates.put(str, Double.valueOf(Double.parseDouble(string)));
                }
            }
        }
        if (strategyRepository.stockAmounts.size() > 0) {
            for (String str2 : strategyRepository.stockAmounts.keySet()) {
                if (strategyRepository.exchangeRates.containsKey(str2)) {
                    // A rate of zero makes this quotient infinite, or NaN when the amount is also
                    // zero. new BigDecimal then throws NumberFormatException for that value.
                    d += strategyRepository.stockAmounts.get(str2).doubleValue() / strategyRepository.exchangeRates.get(str2).doubleValue();
                }
            }
        }
        // Rounded with the same half-up, two-decimal rule as totalWithdrawn, so the two broadcast
        // values share one precision.
        strategyRepository.totalBalance = new BigDecimal(d).setScale(2, 4).doubleValue();
    }
}
