/*
 * Loads one ad unit and relays its results to the app. A load call checks its preconditions, then
 * uses the cached unit config or fetches it from RemoteConfigManager. A valid config builds a
 * mediator whose type follows the unit's load mode. Mediator events come back through the
 * AdEventListener methods and go to whichever app listener was set last, on the main thread.
 * mAdUnit, mMediator and the boolean flags are shared by the load path, the 5000 ms retry and the
 * periodic config refresh. setAdUnitId must come before loadAd, and destroy ends retries and
 * refreshes.
 */
package com.prirato.strategy.base.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prirato.strategy.base.adapter2.AdAdapter;
import com.prirato.strategy.base.adapter2.NativeFeedLoader;
import com.prirato.strategy.base.config.RemoteConfigManager;
import com.prirato.strategy.base.device2.NetworkUtils;
import com.prirato.strategy.base.event.AdUnitEvent;
import com.prirato.strategy.base.event.EventReporter;
import com.prirato.strategy.base.lineitem.AdUnit;
import com.prirato.strategy.base.lineitem.CallbackLineItemFactory;
import com.prirato.strategy.base.lineitem.LineItemConfig;
import com.prirato.strategy.base.listener.AdEventListener;
import com.prirato.strategy.base.mediator.AbstractAdUnit;
import com.prirato.strategy.base.mediator.AdapterFactory;
import com.prirato.strategy.base.mediator.AutoLoadAdUnit;
import com.prirato.strategy.base.mediator.Mediator;
import com.prirato.strategy.base.mediator.SequentialAdUnit;
import com.prirato.strategy.base.mediator.TimeoutAdUnit;
import com.tornerel.ads.core.api.TorneRelAds;
import com.tornerel.ads.core.api.ad.config.AdConfig;
import com.tornerel.ads.core.api.ad.config.AdSize;
import com.tornerel.ads.core.api.ad.networkconfig.NetworkConfigs;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.listener.AdListener;
import com.tornerel.ads.core.api.listener.newapi.base.BaseAdListener;
import com.tornerel.ads.core.api.model.AdType;
import com.tornerel.ads.core.api.model.BannerAdSize;
import com.tornerel.ads.core.api.model.IAdUnit;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.model.LoadMode;
import com.tornerel.ads.core.api.model.SecondaryLineItem;
import com.tornerel.ads.core.api.requestfilter.LineItemFilter;
import com.tornerel.ads.core.api.tracker.TorneRelAdsTracker;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.internal.adcore.BannerAdCore;
import com.tornerel.ads.core.internal.debug.DebugHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply the adapter for each line item, the ad type (which also seeds TAG) and the
 * wiring of the mediator's callbacks to this loader.
 */
public abstract class BaseAdLoader<T extends AdAdapter> implements AdEventListener {
    public Context mContext;
    public Handler mHandler;
    /**
     * Built lazily on the first valid doLoad and reused afterwards, so the getters below return
     * null or false until a config has been fetched and validated.
     */
    public AbstractAdUnit<T> mMediator;
    /**
     * Taken from the ad unit's startRequest in reportAdUnitStart and stamped onto every freshly
     * fetched config, so config, load and failure events share one id.
     */
    public String mRequestId;
    /**
     * Null until the first config fetch succeeds; after that only ever replaced by another
     * non-null config from the refresh chain.
     */
    public AdUnit mAdUnit;
    public String mAdUnitId;
    public AdListener mAdListener;
    /**
     * At most one of the two listeners is non-null, because each setAdListener overload clears the
     * other; dispatch checks mAdListener first.
     */
    public BaseAdListener mNewAdListener;
    public AdConfig mAdConfig;
    /**
     * Starts as the ad type's name and gets "_" plus the short unit id appended by setAdUnitId.
     */
    public String TAG;
    public LineItemFilter mLineItemFilter;
    /**
     * Set only by destroy and never cleared, so a destroyed loader cannot be reused.
     */
    public boolean mIsDestroyed;
    public boolean mIsRequestingAdUnit;  // 是否正在请求广告配置
    public boolean mHasReportAdUnitStart;  // 是否已经上报过请求广告开始
    /**
     * These flags suppress repeats of the config start and end events, but only once the unit is
     * in auto-load mode.
     */
    public boolean mHasReportRequestAdUnitConfigStart;
    public boolean mHasReportRequestAdUnitConfigEnd;
    public NetworkConfigs mNetworkConfigs;
    /**
     * Banner size chosen by the app; when set it overrides the size carried by any fetched config.
     */
    public BannerAdSize mAdSize;
    public long mStartRequestAdUnitConfigTime;
    public long mStartLoadTime;
    /**
     * The message code the handler uses for retries; at most one such message is pending at a
     * time.
     */
    public final int MSG_RETRY = 0;

    public BaseAdLoader(Context context) {
        this.TAG = getAdType().getName();
        mContext = context;
        // Bound to the main looper, so retries, mediator loads and posted callbacks all run on the
        // main thread whatever thread started them.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // A retry bypasses the other checks in loadAd: already requesting, SDK
                // initialised. It also does not report a new ad unit start.
                if (msg.what == MSG_RETRY && !mIsDestroyed) {
                    loadAdImpl(true);
                }
            }
        };
        mAdConfig = new AdConfig();
        // 部分全屏广告类型默认不静音，其余默认静音
        if (this instanceof InterstitialAdapter || this instanceof RewardedVideoStrategy || this instanceof MixFullScreenAd2) {
            mAdConfig.setMuted(false);
        } else {
            mAdConfig.setMuted(true);
        }
    }

    /**
     * Called through the AdapterFactory built in startMediator, once for each line item the
     * mediator needs an adapter for.
     */
    @NonNull
    public abstract AdapterFactory.AdapterResult createAdapter(LineItemConfig lineItemConfig);

    public abstract AdType getAdType();

    /**
     * Called exactly once, right after the mediator is constructed and before its first loadAd.
     */
    public abstract void setMediatorListener(AbstractAdUnit<T> mediator);

    /**
     * Hooks for subclasses; the event methods call them on the main thread before the app
     * listener, inside their own try so a throwing hook does not block the listener.
     */
    public void onAdLoaded() {
    }

    public void onAdShown() {
    }

    public void onAdFailedToLoad(AdError error) {
    }

    /**
     * A null unit gives code 0, which reports INVALID_REQUEST with the message "[0] AdUnit is
     * null...". A unit rejected with a blocked code of 3 reports BLOCKED carrying code 3 and the
     * prefix "[3]".
     */
    private void doLoad() {
        if (mAdUnit != null && mAdUnit.isValid(getLineItemFilterOrDefault())) {
            LogUtil.d(TAG, "AdUnit is valid, name is " + mAdUnit.getName());
            startMediator();
        } else {
            int erroCode = mAdUnit != null ? mAdUnit.getBlockedCode() : 0;
            String erroMsg = String.format(Locale.getDefault(), "[%d]", erroCode);
            LogUtil.e(TAG, erroMsg + " AdUnit is null or has no LineItem, check AppId/AdUnitId or status of App/AdUnit/LineItem");
            reportAdFailedToLoad(erroCode != 0 ? AdError.BLOCKED().setBlockedCode(erroCode) : AdError.INVALID_REQUEST(), erroMsg + " AdUnit is null or has no LineItem");
        }
    }

    /**
     * The loader's own filter wins; otherwise the SDK-wide default is used for the validity check
     * and the mediator.
     */
    private LineItemFilter getLineItemFilterOrDefault() {
        return mLineItemFilter == null ? TorneRelAds.getDefault().getLineItemFilter() : mLineItemFilter;
    }

    /**
     * True only when the unit and its load mode are both present and the mode is AUTO_LOAD; a null
     * unit, which is the case before the first fetch, counts as not auto-load.
     */
    private boolean isAutoLoadMode(AdUnit adUnit) {
        if (adUnit == null) {
            return false;
        }

        LoadMode loadMode = adUnit.getLoadMode();
        if (loadMode == null) {
            return false;
        }

        if (loadMode.getMode() == LoadMode.Mode.AUTO_LOAD) {
            return true;
        }

        return false;
    }

    /**
     * isRetry is false from loadAd and true from the handler. On a retry no failure is sent to the
     * listener again, so the app sees one failure per failed loadAd. Meanwhile retries keep
     * running every 5000 ms until network and config succeed.
     */
    private void loadAdImpl(final boolean isRetry) {
        if (!NetworkUtils.isConnected(mContext.getApplicationContext())) {
            LogUtil.d(TAG, "Network is Not Connected");
            // Failures on a retry are only logged, so the listener does not receive a new failure
            // every 5000 ms.
            if (!isRetry) {
                reportAdFailedToLoad(AdError.NETWORK_ERROR(), "Network Error");
            }
            if (needRetryLoad()) {
                retryDelayLoad();
            }
            return;
        }

        // Timestamp used for the duration in the config end event, in both the cached and the
        // fetched branch.
        mStartRequestAdUnitConfigTime = System.currentTimeMillis();
        reportRequestAdUnitConfigStart();

        LogUtil.d(TAG, "LoadAd");
        if (mAdUnit != null) {
            LogUtil.d(TAG, "Has AdUnit Config, doLoad");
            // A cached config reports as an immediate success with res 1 and cf "2" before
            // loading.
            reportRequestAdUnitConfigEnd(1, "Use config instance", System.currentTimeMillis() - mStartRequestAdUnitConfigTime, "2");
            doLoad();
        } else {
            // Blocks further loadAd calls while the fetch is in flight; cleared at the end of the
            // callback on every path, including the destroyed one.
            mIsRequestingAdUnit = true;
            LogUtil.d(TAG, "Request AdUnit Config");
            RemoteConfigManager.getInstance().requestAdUnit(mContext.getApplicationContext(), mAdUnitId, new RemoteConfigManager.AdUnitCallback() {
                @Override
                public void onResult(@Nullable AdUnit adUnit, int res, String message, String cf) {
                    reportRequestAdUnitConfigEnd(res, message, System.currentTimeMillis() - mStartRequestAdUnitConfigTime,  cf);
                    if (mIsDestroyed) {
                        mIsRequestingAdUnit = false;
                        return;
                    }
                    if (adUnit != null) {
                        adUnit.setRequestId(mRequestId); //保存请求id
                        DebugHelper.getInstance().setAdUnit(getAdType(), adUnit, true);
                    }
                    // Applies the app's banner size before the unit is stored, so the mediator
                    // built from it sees that size.
                    requestAdUnitFinish(adUnit);
                    if (adUnit == null) {
                        LogUtil.d(TAG, "Request AdUnit Failed");
                        // After a failed retry fetch the next retry is still scheduled, because
                        // needRetryLoad returns true.
                        if (!isRetry) {
                            reportAdFailedToLoad(AdError.INTERNAL_ERROR(), "Failed to get AdUnit.");
                        }
                        if (needRetryLoad()) {
                            retryDelayLoad();
                        }
                    } else {
                        LogUtil.d(TAG, "Request AdUnit Success");
                        mAdUnit = adUnit;
                        // A first attempt always loads. A successful retry stores the config
                        // either way, so for the types that do not load here the next loadAd takes
                        // the cached branch.
                        if (!isRetry) {
                            LogUtil.d(TAG, "Not retry requestAdUnit, doLoad");
                            doLoad();
                        } else {
                            // 重试拉取配置成功后，仅自动加载模式或横幅才继续加载
                            if (isAutoLoadMode(mAdUnit)) {
                                LogUtil.d(TAG, "Retry requestAdUnit success, AutoLoad or Banner, doLoad");
                                doLoad();
                            } 
                            else if (BaseAdLoader.this instanceof BannerAdCore) {
                                LogUtil.d(TAG, "Retry requestAdUnit success, AutoLoad or Banner, doLoad");
                                doLoad();
                            } else {
                                LogUtil.d(TAG, "Retry requestAdUnit success, not AutoLoad or Banner, don't doLoad");
                            }
                        }

                        // Starts the periodic refetch chain from this successful fetch; later
                        // loads use the cached mAdUnit and do not pass through here.
                        updateAdUnitAfterRefreshInterval();
                    }
                    // Cleared only after doLoad has run, so a loadAd arriving during this callback
                    // is still turned away.
                    mIsRequestingAdUnit = false;
                }
            });

        }
    }

    /**
     * Always true, so every network or config failure schedules another attempt.
     */
    private boolean needRetryLoad() {
        return true;
    }

    private void retryDelayLoad() {
        // Removing first keeps a single pending retry; each new failure pushes the retry to 5000
        // ms after that failure.
        mHandler.removeMessages(MSG_RETRY);
        mHandler.sendEmptyMessageDelayed(MSG_RETRY, 5000);
    }

    private void startMediator() {
        if (mMediator == null) {
            // Stores the resolved filter, so after this point mLineItemFilter is non-null even if
            // the app never set one.
            mLineItemFilter = getLineItemFilterOrDefault();
            AdapterFactory adapterFactory = new AdapterFactory() {
                @NonNull
                @Override
                public AdapterResult createAdapter(LineItemConfig lineItem) {
                    return BaseAdLoader.this.createAdapter(lineItem);
                }
            };

            LogUtil.d(TAG, "Mediator Mode is : " + mAdUnit.getLoadMode().getMode());
            // WORTH_FIRST builds TimeoutAdUnit and AUTO_LOAD builds AutoLoadAdUnit with its
            // auto-load config. Other modes build SequentialAdUnit when the waterfall-cache-first
            // flag is off and Mediator when it is on. The choice is made once; a refreshed config
            // with another mode is only passed to the existing mediator.
            if (mAdUnit.getLoadMode().getMode() == LoadMode.Mode.WORTH_FIRST) {
                mMediator = new TimeoutAdUnit<>(mAdUnit, mLineItemFilter, adapterFactory);
            } else if (mAdUnit.getLoadMode().getMode() == LoadMode.Mode.AUTO_LOAD) {
                mMediator = new AutoLoadAdUnit<>(mAdUnit, mLineItemFilter, mAdUnit.getLoadMode().getAutoLoadConfig(), adapterFactory);
            } else if (!mAdUnit.getLoadMode().isUseWaterfallCacheAdFirst()) {
                mMediator = new SequentialAdUnit<>(mAdUnit, mLineItemFilter, adapterFactory);
            } else {
                mMediator = new Mediator<>(mAdUnit, mLineItemFilter, adapterFactory);
            }
            setMediatorListener(mMediator);
        }
        // Posted even on the main thread, so mediator loading starts on a later loop pass, after
        // the current caller returns.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mMediator.loadAd();
            }
        });
    }

    public void destroy() {
        // The queued retry goes, and the refresh chain stops at its next round.
        mIsDestroyed = true;
        mHandler.removeMessages(MSG_RETRY);
        if (mMediator != null) {
            mMediator.release();
        }
    }

    public void enterAdScene() {
        this.enterAdScene(null);
    }

    /**
     * Builds a fresh line item for each callback. Its secondary line item comes from an adapter
     * that the mediator creates for this config.
     */
    public ILineItem generateCallbackLineItem(LineItemConfig lineItemConfig) {
        CallbackLineItemFactory.CallbackLineItemBuilder builder = CallbackLineItemFactory.newBuilder();
        builder.setLineItem(lineItemConfig);
        builder.setSecondaryLineItem(getSecondaryLineItem(lineItemConfig));
        return builder.build();
    }

    public BaseAdListener getAdListener() {
        return mNewAdListener;
    }

    public IAdUnit getAdUnit() {
        return mAdUnit;
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

    /**
     * Null before the mediator exists, which is the case until the first valid config has been
     * loaded.
     */
    @Nullable
    public List<T> getAdapterList() {
        if (mMediator != null) {
            return mMediator.getAllAdapters();
        }
        return null;
    }

    @Nullable
    public BannerAdSize getBannerAdSize() {
        // The app's size always wins. The fetched unit's size is used only when the app never set
        // one, and the result is null when neither exists.
        if (mAdSize == null && mAdUnit != null) {
            return mAdUnit.getBannerAdSize();
        } else {
            return mAdSize;
        }
    }

    public AdSize getExpressAdSize() {
        return mAdConfig.getExpressAdSize();
    }

    public LineItemFilter getLineItemFilter() {
        return mLineItemFilter;
    }

    public NetworkConfigs getNetworkConfigs() {
        return mNetworkConfigs;
    }

    public AdListener getOldAdListener() {
        return mAdListener;
    }

    /**
     * Copies the mediator's adapters into a list typed as the base adapter class; null when there
     * is no mediator.
     */
    public List<AdAdapter> getRaList() {
        List<T> adapters = getAdapterList();
        List<AdAdapter> raList = null;
        if (adapters != null) {
            raList = new ArrayList<AdAdapter>(adapters);
        }
        return raList;
    }

    @Nullable
    public T getReadyAdapter() {
        return mMediator != null ? mMediator.getReadyAdapter() : null;
    }

    @Nullable
    public List<T> getReadyAdapterList() {
        return mMediator != null ? mMediator.getReadyAdapters() : null;
    }

    /**
     * Null when nothing is ready or no mediator exists.
     */
    public ILineItem getReadyLineItem() {
        T adapter = getReadyAdapter();
        return adapter != null ? adapter.getLineItem() : null;
    }

    /**
     * Returns null when there is no mediator or when the mediator creates no adapter for the line
     * item.
     */
    public SecondaryLineItem getSecondaryLineItem(LineItemConfig lineItem) {
        if (mMediator != null) {
            T adapter = mMediator.createAdapter(lineItem);
            if (adapter != null) {
                return adapter.getSecondaryLineItem();
            }
        }
        return null;
    }

    /**
     * False before the mediator exists, so the loading gate in loadAd lets the first call through.
     */
    public boolean isLoading() {
        return mMediator != null && mMediator.isLoading();
    }

    public boolean isMuted() {
        return mAdConfig.isMuted();
    }

    public boolean isReady() {
        return isReady(null);
    }

    /**
     * Synchronized, so two concurrent calls cannot both pass the gates. The checks run in order:
     * destroyed, fetch in flight, mediator already loading. The start event is reported before the
     * SDK, app id and unit id checks, so each of those failures follows a request event with its
     * id.
     */
    public synchronized void loadAd() {
        if (mIsDestroyed) {
            LogUtil.d(TAG, "Ad is destroyed");
            return;
        }
        if (mIsRequestingAdUnit) {
            LogUtil.d(TAG, "isRequestingAdUnit...");
            return;
        }
        // Auto-load mediators are exempt from this gate, so loadAd can be called on them
        // repeatedly while they load.
        if (isLoading() && !(mMediator instanceof AutoLoadAdUnit)) {
            LogUtil.d(TAG, "Is Loading");
            return;
        }

        reportAdUnitStart();

        // Start time for the spent time placed on unit-level failures in reportAdFailedToLoad.
        mStartLoadTime = System.currentTimeMillis();
        if (!TorneRelAds.getDefault().isInited()) {
            reportAdFailedToLoad(AdError.INVALID_REQUEST(), "Sdk hasn't been initialized");
            return;
        }
        if (TextUtils.isEmpty(TorneRelAds.getDefault().getAppId())) {
            reportAdFailedToLoad(AdError.INVALID_REQUEST(), "AppId is empty");
            return;
        }
        if (TextUtils.isEmpty(mAdUnitId)) {
            reportAdFailedToLoad(AdError.INVALID_REQUEST(), "AdUnitId is empty");
            return;
        }
        loadAdImpl(false);
    }

    /**
     * The network string selects the line item in the current mAdUnit; only the new-style listener
     * receives it.
     */
    @Override
    public void onAdClicked(final String network) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mAdListener != null) {
                        mAdListener.onAdClicked();
                    } else if (mNewAdListener != null) {
                        LineItemConfig li = mAdUnit.getLineItem(network);
                        mNewAdListener.onAdClicked(generateCallbackLineItem(li));
                    }
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onAdClosed(final String network) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mAdListener != null) {
                        mAdListener.onAdClosed();
                    } else if (mNewAdListener != null) {
                        LineItemConfig li = mAdUnit.getLineItem(network);
                        mNewAdListener.onAdClosed(generateCallbackLineItem(li));
                    }
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        });
        // Runs on the calling thread right away rather than in the posted runnable, so when called
        // off the main thread it can come before the listener callback.
        TorneRelAdsTracker.getInstance().trackAdUnitClosed(mAdUnit);
    }

    /**
     * The subclass hook and the app listener each run in their own try, so one throwing does not
     * stop the other. The new-style listener gets only the error, with no line item.
     */
    @Override
    public void onAdFailedToLoad(final String network, final AdError error) {
        LogUtil.e(TAG, "***** Notify AdUnit Failed To Load ***** Error is:\n" + error);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    onAdFailedToLoad(error);
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
                try {
                    if (mAdListener != null) {
                        mAdListener.onAdFailedToLoad(error);
                    } else if (mNewAdListener != null) {
                        mNewAdListener.onAdFailedToLoad(error);
                    }
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onAdLoaded(final String network) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only Exception is caught around this hook; the listener call below catches
                    // Error too.
                    BaseAdLoader.this.onAdLoaded();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (mAdListener != null) {
                        mAdListener.onAdLoaded();
                    } else if (mNewAdListener != null) {
                        LineItemConfig li = mAdUnit.getLineItem(network);
                        mNewAdListener.onAdLoaded(generateCallbackLineItem(li));
                    }
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onAdShown(final String network) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    BaseAdLoader.this.onAdShown();
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }

                try {
                    if (mAdListener != null) {
                        mAdListener.onAdShown();
                    } else if (mNewAdListener != null) {
                        LineItemConfig li = mAdUnit.getLineItem(network);
                        mNewAdListener.onAdShown(generateCallbackLineItem(li));
                    }
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Show-call event 2004 with result 16 when an adapter is given and 6 otherwise. Only without
     * an adapter does the message carry the loading state.
     */
    public void reportAdUnitCallShow(AdAdapter adAdapter, String scene) {
        boolean hasAdapter = adAdapter != null;
        String loadState = !hasAdapter ? (isLoading() ? "is loading" : "not loading") : null;

        AdUnitEvent.AdUnitEventBuilder builder = AdUnitEvent.newBuilder();
        builder.setEventId(2004);
        builder.setScene(scene);
        builder.setAd(mAdUnit);
        builder.setLineItem(hasAdapter ? (LineItemConfig) adAdapter.getLineItem() : null);
        builder.setSecondaryLineItem(hasAdapter ? adAdapter.getSecondaryLineItem() : null);
        builder.setResult(hasAdapter ? 16 : 6);
        builder.setMessage(loadState);

        EventReporter.reportAdUnitEvent(builder.build());
    }

    // 将本地设置的 Banner 尺寸同步到拉取到的广告单元
    public void requestAdUnitFinish(AdUnit adUnit) {
        // A null unit, or no banner size set by the app, leaves the unit unchanged.
        if(adUnit != null) {
            if (mAdSize != null) {
                adUnit.setBannerAdSize(mAdSize);
            }
        }
    }

    /**
     * Runs inline when already on the main thread, so callbacks are synchronous there and posted
     * to the main handler otherwise.
     */
    public void runOnUiThread(final Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    runnable.run();
                }
            });
        }
    }

    /**
     * Setting either listener type drops the other, so only the most recent registration receives
     * events.
     */
    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
        mNewAdListener = null;
    }

    public void setAdListener(BaseAdListener adListener) {
        mNewAdListener = adListener;
        mAdListener = null;
    }

    public void setAdUnitId(String adUnitId) {
        // Null becomes empty, which loadAd then rejects as an empty AdUnitId.
        mAdUnitId = adUnitId == null ? "" : adUnitId;
        // 去掉 TAG 中之前拼接的广告单元后缀，避免重复拼接
        if (TAG.contains("_")) {
            TAG = TAG.substring(0, TAG.indexOf("_"));
        }
        TAG = TAG.concat("_").concat(AdUnit.getShortId(mAdUnitId));
        // Registers with the debug helper a unit built from just the id and type, flagged false.
        // mAdUnit and mMediator are not cleared here.
        DebugHelper.getInstance().setAdUnit(getAdType(), AdUnit.create(mAdUnitId, getAdType()), false);
        LogUtil.d(TAG, "InitAd");
    }

    public void setBannerAdSize(BannerAdSize size) {
        // Null, SMART_BANNER and UNKNOWN are only logged; any earlier valid size stays in effect.
        if (size == null) {
            LogUtil.e(TAG, "setBannerAdSize is null, use web config");
        } else if (size == BannerAdSize.SMART_BANNER) {
            LogUtil.e(TAG, "setBannerAdSize, SMART_BANNER is deprecated, use web config");
        } else if (size == BannerAdSize.UNKNOWN) {
            LogUtil.e(TAG, "setBannerAdSize, UNKNOWN is invalid, use web config");
        } else {
            mAdSize = size;
            LogUtil.d(TAG, "setBannerAdSize: " + size.name());
        }
    }

    public void setExpressAdSize(AdSize size) {
        mAdConfig.setExpressAdSize(size);
    }

    public void setLineItemFilter(LineItemFilter lineItemFilter) {
        if (lineItemFilter != null) {
            LogUtil.e(TAG, "Attention! setLineItemFilter() is for local test use");
        }
        // Null falls back to the SDK default. A mediator that already exists keeps the filter it
        // was built with.
        mLineItemFilter = lineItemFilter;
    }

    public void setMuted(boolean muted) {
        mAdConfig.setMuted(muted);
    }

    public void setNetworkConfigs(NetworkConfigs networkConfigs) {
        this.mNetworkConfigs = networkConfigs;
    }

    /**
     * Empty; the flag has no effect in this class.
     */
    public void setReuseAdapter(boolean reuseAdapter) {
    }

    /**
     * Wraps the error as unit-level with the milliseconds since the last loadAd, then sends it
     * through onAdFailedToLoad with an empty network. When no config exists yet, the tracker gets
     * a unit built from the id, the type and the current request id.
     */
    private void reportAdFailedToLoad(final AdError error, final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdError eventError = error.innerMessage(message)
                        .setIsAdUnitLevelError(true, mAdUnit)
                        .setAdUnitFailedSpentTime(System.currentTimeMillis() - mStartLoadTime);
                onAdFailedToLoad("", eventError);
                try {
                    AdUnit adUnitTmp = mAdUnit;
                    if (adUnitTmp == null) {
                        adUnitTmp = AdUnit.create(mAdUnitId, getAdType());
                        adUnitTmp.setRequestId(mRequestId);
                    }
                    TorneRelAdsTracker.getInstance().trackAdUnitFailedToLoad(adUnitTmp, eventError);
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 用于上报拉取广告开始
    private synchronized void reportAdUnitStart() {
        AdUnit adUnitTmp = mAdUnit;
        if (adUnitTmp == null) {
            adUnitTmp = AdUnit.create(mAdUnitId, getAdType());
        }
        if (BaseAdLoader.this instanceof FeedListAdapter) {
            int count = ((FeedListAdapter) BaseAdLoader.this).count;
            adUnitTmp.setFeedCount(count);
        }

        if (mHasReportAdUnitStart && isAutoLoadMode(adUnitTmp)) {
            return;
        }

        mHasReportAdUnitStart = true;
        adUnitTmp.startRequest();
        mRequestId = adUnitTmp.getRequestId();
        TorneRelAdsTracker.getInstance().trackAdUnitRequest(adUnitTmp);  // 上报请求事件
    }

    /**
     * Event 2002. mAdUnit is null before the first fetch, so the auto-load check fails and this
     * reports on every attempt until a config is stored.
     */
    private synchronized void reportRequestAdUnitConfigStart() {
        if (mHasReportRequestAdUnitConfigStart && isAutoLoadMode(mAdUnit)) {
            return;
        }
        mHasReportRequestAdUnitConfigStart = true;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("neid", 2002);
            jsonObject.put("ad", mAdUnitId);
            jsonObject.put("ad_format_id", getAdType().getType());
            jsonObject.put("adreq", mRequestId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventReporter.report(jsonObject);
    }

    /**
     * Event 2003 with the fetch result, message, duration in milliseconds as a string and the cf
     * value. The format id and callback info come from mAdUnit when it exists.
     */
    private void reportRequestAdUnitConfigEnd(final int success, final String msg, final long duration, final  String cf) {
        if (mHasReportRequestAdUnitConfigEnd && isAutoLoadMode(mAdUnit)) {
            return;
        }

        mHasReportRequestAdUnitConfigEnd = true;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("neid", 2003);
            jsonObject.put("ad", mAdUnitId);
            jsonObject.put("ad_format_id", mAdUnit != null ? mAdUnit.getAdType().getType() : getAdType().getType());
            jsonObject.put("res", success);
            jsonObject.put("msg", msg);
            jsonObject.put("adreq", mRequestId);
            jsonObject.put("cb", mAdUnit != null ? mAdUnit.getCallbackInfo() : "");
            JSONObject props = new JSONObject();
            props.put("duration", String.valueOf(duration));
            props.put("cf", cf);
            jsonObject.put("props", props);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventReporter.report(jsonObject);
    }

    /**
     * Scene event 2005, built like the show-call event: result 16 with a ready adapter, 6 with the
     * loading state otherwise.
     */
    public void enterAdScene(String scene) {
        LogUtil.d(TAG, "enterAdScene: " + scene);
        T adapter = getReadyAdapter();
        boolean hasAdapter = adapter != null;
        String loadState = !hasAdapter ? (isLoading() ? "is loading" : "not loading") : null;

        AdUnitEvent.AdUnitEventBuilder builder = AdUnitEvent.newBuilder();
        builder.setEventId(2005);
        builder.setScene(scene);
        builder.setAd(mAdUnit);
        builder.setLineItem(hasAdapter ? (LineItemConfig) adapter.getLineItem() : null);
        builder.setSecondaryLineItem(hasAdapter ? adapter.getSecondaryLineItem() : null);
        builder.setResult(hasAdapter ? 16 : 6);
        builder.setMessage(loadState);

        EventReporter.reportAdUnitEvent(builder.build());
    }

    /**
     * Every call reports a readiness event, even when no mediator exists yet.
     */
    public boolean isReady(String scene) {
        LogUtil.d(TAG, "isReady: " + scene);
        T adapter = mMediator != null ? mMediator.getReadyAdapter() : null;
        boolean ready = adapter != null;
        trackReady(ready, adapter, scene);

        return ready;
    }

    /**
     * Event 3002 with res 14 when ready and 15 otherwise. Line item, network and SDK versions are
     * added only when ready. Feed loaders add their loaded count as a string under fdadc. Any
     * throw while filling in fields still reports the partial object.
     */
    private void trackReady(boolean ready, T adapter, String scene) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("neid", 3002);
            jsonObject.put("res", ready ? 14 : 15);
            jsonObject.put("ad", mAdUnitId);
            jsonObject.put("ad_format_id", mAdUnit != null ? mAdUnit.getAdType().getType() : getAdType().getType());

            if (!TextUtils.isEmpty(scene)) {
                jsonObject.put("sc", scene);
            }
            if (ready) {
                LineItemConfig li = (LineItemConfig) adapter.getLineItem();
                jsonObject.put("li", li.getLineItemId());
                jsonObject.put("li_format_id", li.getAdType().getType());
                jsonObject.put("nw", li.getNetwork().getNetworkId());
                jsonObject.put("msdkv", adapter.getMediationVersion());
                jsonObject.put("nsdkv", adapter.getNetworkSdkVersion());
                jsonObject.put("cb", li.getCallback());
                JSONObject props = new JSONObject();
                props.put("nwad", li.getNetworkAdUnitId());
                if (adapter instanceof NativeFeedLoader) {
                    int loadedFeedListCount = ((NativeFeedLoader) adapter).getLoadedFeedListCount();
                    props.put("fdadc", String.valueOf(loadedFeedListCount));
                }
                jsonObject.put("props", props);
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        EventReporter.report(jsonObject);
    }

    // 到达刷新间隔后重新拉取广告单元配置，并继续调度下一次刷新
    private void updateAdUnitAfterRefreshInterval() {
        final long lastRequestTime = RemoteConfigManager.getInstance().getAdUnitLastRequestTime(mContext, mAdUnitId);
        final long refreshInterval = RemoteConfigManager.getInstance().getRefreshInterval(mContext, mAdUnitId);
        final long passTime = System.currentTimeMillis() - lastRequestTime;
        final long delayTime = refreshInterval - passTime;
        LogUtil.d(TAG, "updateAdUnitAfterRefreshInterval, lastRequestTime: " + lastRequestTime + ", refreshInterval: " + refreshInterval + ", passTime: " + passTime + ", delayTime: " + delayTime);

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, "reach updateAdUnitAfterRefreshInterval time");
                if (mIsDestroyed) {
                    return;
                }
                // Refetches the config every time the delay elapses while the loader lives, even
                // while a load is running. Success replaces mAdUnit and pushes it to an
                // existing mediator. Failure keeps the old config, and both outcomes schedule the
                // next round.
                RemoteConfigManager.getInstance().requestAdUnit(mContext.getApplicationContext(), mAdUnitId, new RemoteConfigManager.AdUnitCallback() {
                    @Override
                    public void onResult(@Nullable AdUnit adUnit, int res, String message, String cf) {
                        LogUtil.d(TAG, "updateAdUnitAfterRefreshInterval onFinish");
                        // The app's banner size is applied to refreshed configs as well, so a
                        // refresh cannot override it.
                        requestAdUnitFinish(adUnit);
                        if (adUnit == null) {
                            LogUtil.d(TAG, "updateAdUnitAfterRefreshInterval Failed");
                        } else {
                            LogUtil.d(TAG, "updateAdUnitAfterRefreshInterval Success");
                            mAdUnit = adUnit;
                            DebugHelper.getInstance().setAdUnit(getAdType(), mAdUnit, true);
                            if (mMediator != null) {
                                LogUtil.d(TAG, "updateAdUnitAfterRefreshInterval Mediator setAdUnit");
                                mMediator.setAdUnit2(mAdUnit);
                            }
                        }
                        // The next delay is recomputed from the latest request time, so the chain
                        // continues whether or not this fetch succeeded.
                        updateAdUnitAfterRefreshInterval();
                    }
                });
            }
        }, delayTime);
    }
}
