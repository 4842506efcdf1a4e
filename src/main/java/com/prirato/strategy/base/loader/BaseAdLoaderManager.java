/*
 * Drives one ad placement's load through a position strategy. start() creates the internal
 * listener, fetches the strategy from LayerAdLoader, checks caps and pacing, and then calls
 * loadNextItem, which calls loadItems. loadItems picks items and hands each one to doLoadItem2,
 * which runs a reflectively built MediationLoader on the TaskExecutor. Adapter callbacks come back
 * through the listener to triggerOnSpotCallback, which starts more items or, once every item has
 * finished, completes exactly once and notifies the observer asynchronously. The atomic flags are
 * shared across threads: ready allows one observer notification, destroyPending holds destroy()
 * back until that notification runs, and firstCheck lets only the first cache check bind items.
 */
package com.prirato.strategy.base.loader;

import android.content.Context;

import com.prirato.strategy.base.ad4.AdError2;
import com.prirato.strategy.base.ad4.AdItem;
import com.prirato.strategy.base.ad4.AdSize2;
import com.prirato.strategy.base.ad4.AdType2;
import com.prirato.strategy.base.ad4.Task2;
import com.prirato.strategy.base.ad4.TaskExecutor;
import com.prirato.strategy.base.checker.SelfChecker;
import com.prirato.strategy.base.config2.LayerAdLoader;
import com.prirato.strategy.base.config2.PositionLoader;
import com.prirato.strategy.base.util2.Logger2;
import com.prirato.strategy.base.pacing.AdCapChecker;
import com.prirato.strategy.base.pacing.AdStatsStore;
import com.prirato.strategy.base.pacing.Pacing;
import com.prirato.strategy.base.stats3.AdFunnelStats;
import com.prirato.strategy.base.ad5.AdConfig2;
import com.prirato.strategy.base.ad5.AdLoadListener;
import com.prirato.strategy.base.ad5.MediationLoader;

import java.lang.reflect.Constructor;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseAdLoaderManager {

  private static final String TAG = "BaseAdLoaderManager";

  /**
   * Read only by decodeString; createMediationLoader also derives its decode arguments from this
   * table.
   */
  public static final byte[] encodedTable = new byte[]{0x7f, 0x77, (byte) 0xc4, (byte) 0xa6, 0x15, (byte) 0xfe, 0x16, 0x05, 0x02, 0x03, (byte) 0xd2, 0x3d, 0x14, 0x07, 0x0e, (byte) 0xf9, 0x11, 0x0e, (byte) 0xc2, 0x1d, 0x34, 0x07, 0x0e, (byte) 0xf9, 0x1b, 0x04};

  // Builds a string from the byte table by accumulating deltas
  public static String decodeString(short protect, byte offset, short protect2) {
    // The output length shrinks by two per unit of protect2, so a protect2 of 5 gives 13 bytes;
    // protect picks the table start and offset picks the first byte value.
    int length = 23 - protect2 * 2;
    int i = protect + 4;
    int j = offset * 4 + 97;
    final byte[] table = encodedTable;
    final byte[] arr = new byte[length];
    if (table == null) {
      j = length + j - 8;
    }
    int i2 = i;
    int i3 = 0;
    // Each pass writes the running value as a byte, then moves one table index further and adds
    // that table byte minus 8, so byte n is the start value plus n deltas; if protect plus length
    // runs past the table, this throws ArrayIndexOutOfBoundsException.
    while (true) {
      i2++;
      arr[i3] = (byte) j;
      i3++;
      if (i3 == length) {
        // This String constructor takes zero as the high byte, so each byte becomes one char in
        // the range 0 to 255 with no charset decoding.
        return new String(arr, 0);
      }
      j = j + table[i2] - 8;
    }
  }

  public final Context context;
  /**
   * Holds the last delivered config; getCachedAd replaces it from AdCache when it is null or no
   * longer valid.
   */
  public AdConfig2 cachedAd;

  public String placementId;
  public AdType2 loadConfig;
  public AdSize2 loadOptions;
  public Map<String, String> extras;
  /**
   * Created once by initListener and given to every MediationLoader, so all adapter callbacks end
   * in triggerOnSpotCallback; observer is the caller's listener and is notified at most once per
   * load.
   */
  public AdLoadListener listener;
  public AdLoadListener observer;

  /**
   * The START_LOAD modes let tryCacheLoad return a cached ad and add start-load funnel stats on
   * completion.
   */
  public LoadStage loadMode = LoadStage.DEFAULT;
  public PositionLoader strategy;
  public AtomicBoolean started = new AtomicBoolean(false);
  /**
   * Set once the load has completed and the strategy wants no more items; onRequestFailed then
   * only destroys.
   */
  public boolean placementDead;
  public long startTime;
  /**
   * Time of the last next-item start, used to drop trigger calls that arrive within 50 ms of it.
   */
  public long lastTriggerTime = 0;

  /**
   * loadFinished makes completion happen once, ready marks the observer as notified,
   * destroyPending defers destroy until then, and firstCheck is consumed by the first
   * tryCacheLoad.
   */
  public final AtomicBoolean loadFinished = new AtomicBoolean(false);
  public final AtomicBoolean ready = new AtomicBoolean(false);
  public final AtomicBoolean destroyPending = new AtomicBoolean(false);
  public final AtomicBoolean firstCheck = new AtomicBoolean(true);

  public BaseAdLoaderManager(Context context, String placementId) {
    this.context = context;
    this.placementId = placementId;
  }

  public BaseAdLoaderManager setLoadConfig(AdType2 adType) {
    loadConfig = adType;
    return this;
  }

  public BaseAdLoaderManager setLoadOptions(AdSize2 adSize) {
    loadOptions = adSize;
    return this;
  }

  public BaseAdLoaderManager setObserver(AdLoadListener adObserver) {
    observer = adObserver;
    return this;
  }

  public BaseAdLoaderManager setExtras(Map<String, String> extraParams) {
    extras = extraParams;
    return this;
  }

  /**
   * Clears flags and timing but keeps strategy, listener, observer and cachedAd; destroy nulls the
   * listeners itself before calling this.
   */
  public void reset() {
    ready.set(false);
    destroyPending.set(false);
    started.set(false);
    loadFinished.set(false);
    firstCheck.set(true);
    startTime = 0;
    lastTriggerTime = 0;
    placementDead = false;
  }

  /**
   * The mode is also pushed into the strategy by start, so calling this before a strategy exists
   * still takes effect.
   */
  public BaseAdLoaderManager setLoadMode(LoadStage mode) {
    if (strategy != null) {
      strategy.setLoadStatus(mode);
    }
    loadMode = mode;
    return this;
  }

  public final boolean isStartLoad(LoadStage mode) {
    return mode == LoadStage.START_LOAD
        || mode == LoadStage.START_LOAD_IN_TIME;
  }

  public boolean isStarted() {
    return started.get();
  }

  public BaseAdLoaderManager markStarted() {
    started.set(true);
    return this;
  }

  /**
   * Builds the listener only once; later starts reuse it until destroy nulls it, and only that
   * first build resets loadFinished and ready.
   */
  private void initListener() {
    if (listener != null) {
      return;
    }
    loadFinished.set(false);
    ready.set(false);
    listener = new AdLoadListener() {
      @Override
      public void onError(AdError2 error) {
        // A load-level error is handled like any other callback, and triggerOnSpotCallback falls
        // back to the cached ad when one is valid.
        triggerOnSpotCallback(null, error);
      }

      @Override
      public void onItemError(AdItem item, AdError2 error) {
        // An anchor item that finishes, by success or failure, moves all strategy items to ready
        // before the default handling runs.
        checkAnchor(item, error);
        super.onItemError(item, error);
      }

      @Override
      public void onItemLoaded(AdItem item, AdConfig2 config) {
        checkAnchor(item, null);
        super.onItemLoaded(item, config);
      }

      @Override
      public void onLoaded(AdConfig2 config) {
        // The config is stored in the field and in AdCache before triggering, so getCachedAd
        // inside the trigger sees it.
        cachedAd = config;
        AdCache.getInstance().put(BaseAdLoaderManager.this.placementId, config);
        triggerOnSpotCallback(config, null);
      }

      public final void checkAnchor(AdItem item, AdError2 error) {
        Logger2.debug(TAG, item.getUniqueKey() + "#checkAnchor(callback) duration = " + (System.currentTimeMillis() - startTime) + " " + (error == null ? "succeed" : error));
        if (item.isAnchor() && strategy != null) {
          strategy.moveAllToReady();
        }
      }
    };
  }

  /**
   * Synchronized because adapter callbacks arrive on executor threads; when all items are done it
   * completes, otherwise it starts the next item.
   */
  public final synchronized void triggerOnSpotCallback(AdConfig2 config, AdError2 adError) {
    if (isAllItemsFinished()) {
      // Only the first caller after all items finish completes the load; later callbacks skip
      // straight to the teardown check.
      if (loadFinished.compareAndSet(false, true)) {
        if (cachedAd != null && cachedAd.isFastReturn()) {
          Logger2.debug(TAG, String.format("%s has FastReturn load of placement", getTag()));
        } else {
          Logger2.debug(TAG, String.format("%s has finished load of placement %s",
              getTag(),
              cachedAd == null ? "with no result" : "with CachedAd"));
        }
        // A call without a config still completes with the valid cached ad, if there is one.
        final AdConfig2 result = config != null ? config : getCachedAd();
        if (strategy != null) {
          // Strategy state becomes 3 when there is no result and 2 when there is one.
          strategy.setState(result == null ? 3 : 2);
        }
        // The loader registrations are removed at completion, so a later request builds new ones.
        LayerAdLoader.getInstance().removeLoader(placementId);
        LoaderFactory.remove(placementId, false);
        notifyObserver(result, adError);

        if (isStartLoad(loadMode)) {
          AdFunnelStats.collectAdStartLoad(strategy, cachedAd, cachedAd == null ? 0 : 1, null);
        }
        AdFunnelStats.collectAdRequestHandle(strategy, cachedAd == null ? 0 : 1, cachedAd, null);
      }
      // While the strategy still wants more items this manager stays alive; otherwise it is marked
      // dead and destroyed, and the destroy waits in destroyPending if the observer task has not
      // run yet.
      if (strategy == null || strategy.shouldLoadMore()) {
        return;
      }

      Logger2.debug(TAG, String.format("%s has finished of placement and all item step into death", getTag()));
      if (cachedAd == null || !cachedAd.isFastReturn()) {
        AdFunnelStats.collectAdLoadHandleEX(strategy);
      }
      loadMode = LoadStage.DEFAULT;
      strategy = null;
      placementDead = true;
      destroy();
    } else {
      // For example, a start at t=1000 sets lastTriggerTime to 1000, so a second callback at
      // t=1030 returns without loading; the very first call always passes because the field starts
      // at 0.
      if (System.currentTimeMillis() - lastTriggerTime < 50) {
        return;
      }
      Logger2.debug(TAG, String.format("%s#triggerOnSpotCallback will start next item with adError = %s", getTag(), adError));
      lastTriggerTime = System.currentTimeMillis();
      try {
        // A thrown error goes to onLoadError and back through listener.onError into this method.
        loadNextItem();
      } catch (AdError2 error) {
        onLoadError(error);
      }
    }

  }

  /**
   * firstCheck is consumed on the first call whatever the outcome, so only that call binds the
   * cached items; the cache is used only for non-primary loads in a START_LOAD mode.
   */
  public final boolean tryCacheLoad(boolean isPrimary) {
    boolean isFirst = firstCheck.compareAndSet(true, false);
    if ((!isPrimary) && isStartLoad(loadMode)) {
      final AdConfig2 cache = getCachedAd();
      if (cache != null) {
        if (strategy != null) {
          if (isFirst) {
            // This reads the cachedAd field, which the getCachedAd call just above has refreshed
            // and found non-null.
            strategy.bindPendingItems(cachedAd.getItems());
          }
          strategy.setState(2);
        }
        notifyCachedResult(isFirst);
        return true;
      }
    }
    return false;
  }

  /**
   * With no valid cache this reports NO_FILL; otherwise it goes through listener.onLoaded, which
   * re-enters triggerOnSpotCallback.
   */
  public void notifyCachedResult(boolean fromStart) {
    final AdConfig2 config = getCachedAd();
    if (config == null) {
      Logger2.debug(TAG, String.format("%s #onAdLoadError NO FILL", getTag()));
      onLoadError(AdError2.NO_FILL);
      return;
    }
    config.setFromCache(fromStart);
    if (listener != null) {
      listener.onLoaded(config);
    }
  }

  public void onLoadError(AdError2 error) {
    Logger2.debug(TAG, String.format("%s #onAdLoadError %s", getTag(), error));
    if (listener != null) {
      listener.onError(error);
    }
  }

  public void notifyFallback() {
    notifyCachedResult(false);
  }

  public synchronized void load() {
    loadItems(false);
  }

  /**
   * The guards run in order: no strategy, already finished, all items done (checked only when
   * bidding is not skipped), then cache reuse, and only then are new items fetched.
   */
  public synchronized void loadItems(boolean skipBidding) {
    if (strategy == null) {
      return;
    }
    if (loadFinished.get()) {
      return;
    }
    if (!skipBidding && isAllItemsFinished()) {
      notifyFallback();
      return;
    }
    if (tryCacheLoad(strategy.isPrimaryLoading())) {
      return;
    }
    final List<AdItem> items = strategy.findNextItems(skipBidding);
    boolean hasBidAd = false;
    // A single returned item that already holds valid loaded stats is not loaded again; the state
    // becomes 2 and the cached result is returned.
    if (items.size() == 1 && items.get(0).isLoadedStatsValid()) {
      strategy.setState(2);
      Logger2.debug(TAG, String
          .format("%s #dirty finished with %s", getTag(), items.get(0)));
      notifyFallback();
      return;
    }
    for (AdItem item : items) {
      // doLoadItem2 returns true only when a load task was queued.
      if (doLoadItem2(item)) {
        hasBidAd = true;
      }
    }
    // If nothing was queued and every item has finished, no callback will ever arrive, so the
    // result is returned here.
    if (!hasBidAd && isAllItemsFinished()) {
      notifyFallback();
    }
  }

  public final AdConfig2 getCachedAd() {
    if (cachedAd == null || (!cachedAd.isValid())) {
      cachedAd = AdCache.getInstance().findForPlacement(placementId);
    }
    return cachedAd;
  }

  public String getTag() {
    return placementId + "#" + (strategy == null ? "NilStrategy" : strategy.getRequestId());
  }

  /**
   * Needs a non-null strategy; the cap check runs first, so when both limits apply the
   * too-many-times error wins.
   */
  public void checkFrequency() throws AdError2 {
    if (AdCapChecker.isPlaceOutOfCap(context, strategy.getPosId(), true)) {
      throw AdError2.PLACEMENT_LOAD_TOO_MANY_TIMES;
    }
    if (Pacing.isPlacementInPacing(context, strategy.getPosId())) {
      throw AdError2.PLACEMENT_LOAD_TOO_FREQUENT;
    }
  }

  public synchronized void loadNextItem() throws AdError2 {
    if (isAllItemsFinished()) {
      Logger2.debug(TAG, String
          .format("%s will break this request, as all items have finished",
              getTag()));
      notifyFallback();
      return;
    }
    if (tryCacheLoad(strategy != null && strategy.isPrimaryLoading())) {
      return;
    }
    if (strategy != null) {
      strategy.markLoadStart();
    }
    // startTime is set once per reset and is the base for every duration in the logs.
    if (this.startTime == 0) {
      startTime = System.currentTimeMillis();
    }
    // isSerial is false here; a subclass returning true stops at this point when the strategy is
    // missing or strict-serial.
    if (isSerial()) {
      if (strategy == null || strategy.isSerialStrict()) {
        return;
      }
    }
    loadItems(true);
  }

  /**
   * Each rejection sets a distinct load state (7 cap, 6 pacing, 5 header bidding, 3 unsupported)
   * and reports the item error, which re-enters triggerOnSpotCallback.
   */
  public boolean doLoadItem2(final AdItem item) {
    if (strategy == null) {
      return false;
    }
    if (item == null) {
      return false;
    }
    if (!item.isIdle()) {
      return false;
    }
    if (AdCapChecker.isSpotOutOfCap(context, item.getPlacement(), item.getLowerPlatformName(), true)) {
      item.setLoadState(7);
      if (listener != null) {
        listener.onItemError(item, AdError2.SPOT_LOAD_TOO_MANY_TIMES);
      }
      return false;
    }
    if (Pacing.isSpotInPacing(context, placementId, item.getLowerPlatformName())) {
      item.setLoadState(6);
      if (listener != null) {
        listener.onItemError(item, AdError2.SPOT_LOAD_TOO_FREQUENT);
      }
      return false;
    }
    // A header-bidding item is loaded only when its bid result is still valid.
    if (item.isHeaderBidding() && !item.isResultValid()) {
      item.setLoadState(5);
      if (listener != null) {
        listener.onItemError(item, AdError2.HB_FAILED);
      }
      return false;
    }
    // The resolved key is used as a fully qualified class name by createMediationLoader.
    final String adapterKey = item.resolveAdapterKey(strategy.getPlacement());
    MediationLoader adLoader = createMediationLoader(context,
        adapterKey, item.getIdentity());
    if (adLoader == null) {
      Logger2.debug(TAG, String.format("%s NONSUPPORT, cannot create a correct "
          + "mediation", item.getUniqueKey()));
      item.setLoadState(3);
      AdError2 error = AdError2.UNSUPPORTED_CREATE_TYPE;
      AdFunnelStats.collectAdNotSupport(context, item, error);
      if (listener != null) {
        listener.onItemError(item, error);
      }
      return false;
    }
    adLoader.setAdLoadListener(listener);
    item.setCallback(loadOptions);
    item.setLoadState(1);
    item.setExtraParams(extras);
    Logger2.debug(TAG, String.format("%s#doLoadItem with %s on [%s]", item.getUniqueKey(),
        adapterKey, System.currentTimeMillis() - startTime));
    // The spot-load record is written on the executor thread just before the adapter load starts.
    final Task2 doLoadItemTask = new Task2() {
      @Override
      public void doWork() {
        Logger2.debug(TAG, String.format("%s#doLoadItem(Thread) with %s on [%s]", item.getUniqueKey(),
            adapterKey, System.currentTimeMillis() - startTime));
        AdStatsStore.getInstance(context).recordAdSpotLoad(placementId, item.getLowerPlatformName());
        adLoader.load(item);
      }
    };
    TaskExecutor.getInstance().execute(doLoadItemTask, 4);
    return true;
  }

  /**
   * True with no strategy, an empty one or a completed one; otherwise any non-null pending or
   * ready item that is idle or not load-finished makes it false, and null entries are skipped.
   */
  public boolean isAllItemsFinished() {
    if (strategy == null || strategy.isEmpty()) {
      return true;
    }
    if (strategy.isCompleted()) {
      return true;
    }
    for (AdItem item : strategy.getPendingItems()) {
      if (item == null) {
        continue;
      }
      if (item.isIdle() || !item.isLoadFinished()) {
        return false;
      }
    }
    for (AdItem item : strategy.getReadyItems()) {
      if (item == null) {
        continue;
      }
      if (item.isIdle() || !item.isLoadFinished()) {
        return false;
      }
    }
    return true;
  }

  /**
   * Returns true when there is no strategy, and otherwise when any pending or ready item holds
   * valid loaded stats.
   */
  public synchronized boolean hasReadyItem() {
    if (strategy == null) {
      return true;
    }
    for (AdItem item : strategy.getPendingItems()) {
      if (item == null) {
        continue;
      }
      if (item.isLoadedStatsValid()) {
        return true;
      }
    }
    for (AdItem item : strategy.getReadyItems()) {
      if (item == null) {
        continue;
      }
      if (item.isLoadedStatsValid()) {
        return true;
      }
    }
    return false;
  }

  public boolean isSerial() {
    return false;
  }

  /**
   * ready is checked here and again with compareAndSet inside the task, so concurrent completions
   * notify the observer only once.
   */
  public final void notifyObserver(final AdConfig2 config, final AdError2 adError) {
    if (observer == null || ready.get()) {
      return;
    }
    TaskExecutor.getInstance().execute(new Task2.HandlerTask() {

      @Override
      public void onDelayedRun() {
        if (observer == null) {
          return;
        }
        if (ready.compareAndSet(false, true)) {
          Logger2.debug(TAG, String.format("%s will notify" + " " +
                  "observer with %s, duration = %s",
              getTag(), config != null ? "succeed" : adError,
              (System.currentTimeMillis() - startTime)));
          try {
            if (config != null) {
              observer.onLoaded(config);
            } else {
              observer.onError(adError);
            }
          } catch (Throwable e) {
            // An exception from the observer is recorded in stats and not rethrown, and the
            // finally block still runs any deferred destroy.
            AdFunnelStats.collectAdNotifyException(context, placementId, placementId, e);
          } finally {
            if (destroyPending.get()) {
              destroy();
            }
          }
        }
      }
    });
  }

  /**
   * A dead placement is destroyed, a finished load is left alone, a ready item gives the cached
   * result, and otherwise a cancel error carrying the message is reported.
   */
  public void onRequestFailed(String msg) {
    if (placementDead) {
      destroy();
      return;
    }
    if (loadFinished.get()) {
      return;
    }
    if (hasReadyItem()) {
      notifyFallback();
      return;
    }
    onLoadError(AdError2.CANCEL_ERROR.withMessage(msg));
  }

  public void destroy() {
    Logger2.debug(TAG, String.format("%s #onDestroy called", getTag()));
    // Until the observer has been notified, this only marks destroyPending; notifyObserver's
    // finally block calls it again afterwards.
    if (!ready.get()) {
      destroyPending.set(true);
      return;
    }
    // Items still waiting are flushed and counted before the listeners are dropped, and a later
    // start builds a new listener.
    if (strategy != null && strategy.shouldLoadMore()) {
      strategy.flushPendingItems();
      AdFunnelStats.collectAdLoadHandleEX(strategy);
    }
    this.listener = null;
    this.observer = null;
    this.reset();
    Logger2.debug(TAG, String.format("%s #onDestroy executed", getTag()));
  }

  public void start() {
    initListener();
    if (strategy == null) {
      // The strategy is fetched only when there is none, and reset clears any flags left from an
      // earlier load.
      strategy = LayerAdLoader.getInstance().getLoader(placementId, loadConfig);
      this.reset();
    }
    // A missing or empty strategy ends the request with PARAMETER_ERROR, with state 3 set when the
    // strategy exists.
    if (strategy == null || strategy.isEmpty()) {
      if (strategy != null) {
        strategy.setState(3);
      }
      Logger2.debug(TAG, String.format("%s failed with " + "PlacementStrategy = null, pls check "
              + "if the placementId is correct, or" + " " + "contact " + "with " + "AM",
          getTag()));
      Logger2.info(String.format("Please check if the placementId[%s] " + "is correct, " + "or " +
          "contact " + "with AM", placementId));
      onLoadError(AdError2.PARAMETER_ERROR);
      return;
    }
    // The setter values are copied into the strategy here, so the setters must be called before
    // start.
    strategy.setLoadStatus(loadMode);
    strategy.setPlacement(this.loadConfig);
    strategy.setCallback(loadOptions);
    strategy.setExtraParams(extras);
    started.set(true);
    SelfChecker.reportAdRequest(strategy);
    try {
      checkFrequency();
    } catch (AdError2 error) {
      // A cap or pacing failure closes the strategy before any item loads.
      strategy.markClosed();
      strategy.setState(3);
      onLoadError(error);
      return;
    }
    // The placement load is recorded only after the frequency checks pass.
    AdStatsStore.getInstance(context).recordPlaceLoad(placementId);
    try {
      loadNextItem();
    } catch (AdError2 error) {
      onLoadError(error);
    }
  }

  // Instantiates the adapter class reflectively through its two-argument constructor
  public MediationLoader createMediationLoader(final Context context, String className,
                                               String placementId) {
    try {
      Class<?> loaderClass = Class.forName(className);
      Class[] paramTypes = new Class[2];
      // The constructor's first parameter type comes from decodeString, with offset passed both as
      // offset and as protect2; the second parameter is String.
      byte protect = (byte) (encodedTable[5] + 1);
      byte offset = (byte) (protect + 1);
      paramTypes[0] = Class.forName(decodeString(protect, offset, offset));
      paramTypes[1] = String.class;
      Constructor<?> constructor = loaderClass.getDeclaredConstructor(paramTypes);
      constructor.setAccessible(true);
      // The context and placementId are passed in the declared parameter order; any failure
      // returns null, which makes doLoadItem2 mark the item unsupported.
      return (MediationLoader) constructor.newInstance(context, placementId);
    } catch (Exception e) {
      Logger2.infoWithTag(TAG, "createMediationLoader " + e);
      return null;
    }
  }

}
