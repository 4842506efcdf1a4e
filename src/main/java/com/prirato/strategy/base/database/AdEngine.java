/*
 * Chooses a displayable cached native ad for a placement from the local ad database, decides
 * whether a stored ad may be shown now, and queues an ad's tracking URLs in that database.
 * selectCacheAd loads the placement's ads, filters them through checkCanShowCacheAd and returns
 * the top-ranked survivor, or else walks a stored rotation queue looking for an ad whose id and
 * creative match the current entry. Ranking in pickBestAd and listActiveNativeAds builds
 * candidates, sorts them with cacheComparator, prunes them, and takes the first candidate holding
 * an ad. Ads that fail a check are deleted by ad id when isOfflineReady reports true. State shared
 * across calls lives in the lazily created singleton and the database.
 */
package com.prirato.strategy.base.database;

import android.util.Pair;

import com.prirato.strategy.base.ad2.AdCacheQueue;
import com.prirato.strategy.base.ad2.AdData;
import com.prirato.strategy.base.ad2.AdPackageInfo;
import com.prirato.strategy.base.ad2.AdPolicy;
import com.prirato.strategy.base.stats2.ReserveInfo;
import com.prirato.strategy.base.url.ServerClock;
import com.prirato.strategy.base.device2.AppGlobals;
import com.prirato.strategy.base.device2.PackageUtils;
import com.prirato.strategy.base.device2.SortComparators;
import com.prirato.strategy.base.device2.SourceDownloadUtils;
import com.prirato.strategy.base.util2.Logger2;
import com.prirato.strategy.base.config2.StrategyManager;
import com.prirato.strategy.base.reserve.ReserveManager;
import com.prirato.strategy.base.stats3.MadsStats;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdEngine {
    private static final String TAG = "Mads.Engine";

    /**
     * Shared instance, filled by getInstance on its first call.
     */
    public static AdEngine instance;

    /**
     * The outer null check skips the lock once the instance exists; the inner check stops two
     * threads that both saw null from each creating an engine.
     */
    public static AdEngine getInstance() {
        if (instance == null) {
            synchronized (AdEngine.class) {
                if (instance == null) {
                    instance = new AdEngine();
                }
            }
        }

        return instance;
    }

    /**
     * Returns a (code, ad) pair. The code is 9300 when nothing is stored, -1 with an ad from the
     * first ranking or a queue match, 9317 with an ad when no queue exists, 9319 when the queue
     * runs out, otherwise the last rejection code with a null ad.
     */
    public Pair<Integer, AdData> selectCacheAd(String placementId, String appId, String sessionId) {
        List<AdData> cptAds = MadsDatabase.getInstance().listNativeAds(placementId);
        if (cptAds == null || cptAds.size() <= 0) {
            return new Pair<>(9300, null);
        }

        // The app id and session id are set on every stored ad before any filtering, so whichever
        // ad is returned from either pass carries them.
        for (AdData cptAd : cptAds) {
            cptAd.setAppId(appId);
            cptAd.setLandingHost(sessionId);
        }

        //填充数据以及过滤可展示数据
        int filterErrorCode = -1;
        List<AdData> adDatas = new ArrayList<>();
        for (AdData ad : cptAds) {
            // Offline state is refreshed before isCacheable and the show checks, so those checks
            // read the refreshed values.
            ad.refreshOffline(AppGlobals.getContext());

            // Non-cacheable ads are skipped without being deleted; filterErrorCode only keeps the
            // code of the most recently rejected ad.
            if (!ad.isCacheable()) {
                filterErrorCode = 9301;
                continue;
            }

            Pair<Integer, Boolean> checkResult = checkCanShowCacheAd(ad);
            if (!checkResult.second) {
                filterErrorCode = checkResult.first;
                removeExpiredAd(ad);
                continue;
            }

            adDatas.add(ad);
        }
        Logger2.debug(TAG, "cptAds size = " + adDatas.size());

        //1、不考虑队列，直接选出排序最靠前的广告
        if (adDatas.size() > 0) {
            // Pruning can leave no candidate, in which case the code becomes 9314 and the queue
            // pass below still runs.
            AdData data = pickBestAd(adDatas);
            if (data != null) {
                return new Pair<>(-1, data);
            }

            filterErrorCode = 9314;
        }

        //2、查找队列广告，筛选出当前可展示的广告
        adDatas = new ArrayList<>();
        // This second pass rechecks every stored ad without the isCacheable filter, so it can
        // accept ads the first pass skipped; each check reports readiness stats again.
        for (AdData cptAd : cptAds) {
            Pair<Integer, Boolean> checkResult = checkCanShowCacheAd(cptAd);
            if (checkResult.second) {
                adDatas.add(cptAd);
                continue;
            }

            filterErrorCode = checkResult.first;
            removeExpiredAd(cptAd);
        }

        StringBuilder sb = new StringBuilder();
        for (AdData ad : adDatas) {
            sb.append(ad.getAdId()).append("_").append(ad.getCreativeName()).append("; ");
        }
        Logger2.debug(TAG, "adIds = " + sb.toString());

        AdCacheQueue queue = MadsDatabase.getInstance().getNativeAd(placementId);
        if (queue == null) {
            Logger2.debug(TAG, "placementId = " + placementId + "; queue is null");

            // With no stored queue, the second-pass ads are ranked instead, and a hit is returned
            // with 9317 rather than -1 so the caller can tell it came from the fallback.
            AdData data = pickBestAd(adDatas);
            if (data != null) {
                return new Pair<>(9317, data);
            } else {
                filterErrorCode = 9316;
                return new Pair<>(filterErrorCode, null);
            }
        }

        Logger2.debug(TAG, "placementId = " + placementId + "; queue = " + queue.getQueueName() + "; position = " + queue.getPosition());

        //获取队列广告，没有命中则继续遍历下一个队列，直至拿到队列广告数据或者所有队列均不可展示为止
        int startPosition = queue.getPosition();
        // Each queue entry is compared against every accepted ad by ad id and creative name; the
        // walk stops on a match, when nextQueue returns null, or when it comes back to the
        // starting position.
        do {
            for (AdData cptAd : adDatas) {
                if (cptAd.getAdId().equals(queue.getPosId()) && cptAd.getCreativeName().equals(queue.getCreativeId())) {
                    Logger2.debug(TAG, "current position = " + queue.getPosition());
                    // The matched queue entry is passed to the database before the ad is returned.
                    MadsDatabase.getInstance().hasPlayQueueAd(placementId, queue);
                    return new Pair<>(-1, cptAd);
                }

                // Every non-matching ad sets 9318 before the next one is tried. With ads A and B
                // and an entry that matches B, A sets 9318 and then B returns with -1.
                filterErrorCode = 9318;
            }

            queue = AdCacheQueue.nextQueue(queue);
            if (queue == null) {
                Logger2.debug(TAG, "getPreCacheAd ad is null");
                return new Pair<>(9319, null);
            }
        } while (queue.getPosition() != startPosition);

        Logger2.debug(TAG, "getPreCacheAd ad is null");
        // After a full cycle with no match, the last code is returned: 9318 if any ad was
        // compared, otherwise the code left from filtering.
        return new Pair<>(filterErrorCode, null);
    }

    /**
     * Uses the same ranking as listActiveNativeAds and returns the first candidate that holds an
     * ad, or null when none does.
     */
    public AdData findFirstReadyAd(String posId) {
        List<AdCandidate> candidates = listActiveNativeAds(posId);
        if (candidates == null || candidates.size() <= 0) {
            return null;
        }

        for (AdCandidate candidate : candidates) {
            AdData data = candidate.getAd();
            if (data != null) {
                return data;
            }
        }

        return null;
    }

    /**
     * The candidates are built from the given list, sorted and pruned in that order; any non-null
     * ad after pruning wins, and null means nothing survived.
     */
    public final AdData pickBestAd(List<AdData> adDatas) {
        List<AdCandidate> candidates = AdCandidate.buildCandidates(adDatas);
        Collections.sort(candidates, SortComparators.cacheComparator);
        AdCandidate.pruneCandidates(candidates);
        if (candidates.isEmpty()) {
            return null;
        }

        for (AdCandidate candidate : candidates) {
            AdData data = candidate.getAd();
            if (data != null) {
                return data;
            }
        }

        return null;
    }

    /**
     * Stores the ad's offline tracks for sending; false when there are none, otherwise the
     * database insert result.
     */
    public boolean sendImpressionUrls(AdData ad) {
        if (ad.getOfflineTracks() == null || ad.getOfflineTracks().size() == 0) {
            return false;
        }

        return MadsDatabase.getInstance().insertTrackUrls(ad, ad.getOfflineTracks());
    }

    /**
     * Runs the checks in order and returns the first failure's code with false: no policy 9302,
     * unreached 9303, expired 9304, then (for non-special types) interval 9304, clicks 9305, total
     * shows 9306, daily shows 9307, installed app 9308 and booked reservation 9309, and finally
     * resource readiness.
     */
    public final Pair<Integer, Boolean> checkCanShowCacheAd(AdData cptAd) {
        AdPolicy policy = cptAd.getOfflineInfo();
        if (policy == null) {
            return new Pair<>(9302, false);
        }

        String adInfo = cptAd.getSourceTag() + "|" + cptAd.getAdId() + "|" + cptAd.getCreativeName();
        if (cptAd.isOfflineValid()) {
            Logger2.debug(TAG, adInfo + "#canShowCacheAd false: isUnreached");
            return new Pair<>(9303, false);
        }

        if (cptAd.isOfflineReady()) {
            Logger2.debug(TAG, adInfo + "#canShowCacheAd false: isExpired");
            return new Pair<>(9304, false);
        }

        if (!isSpecialAdType(cptAd)) {
            int adTotalShow = policy.getTotalShowCount();
            int adDayShow = policy.getDayShowCount();
            long adInterval = policy.getShowInterval();
            int adClick = policy.getTotalClickCount();
            // The absolute difference is used, so a load time ahead of server time also counts as
            // elapsed. With an interval of 60000 and a load 30000 ms ago, 30000 < 60000 rejects
            // the ad.
            long showInterval = Math.abs(ServerClock.getInstance().getCurrentTime() - cptAd.getLoadTime());
            if (showInterval < adInterval) {
                Logger2.debug(TAG, adInfo + "#canShowCacheAd false  : showInterval");
                return new Pair<>(9304, false);
            }

            // A limit of -1 disables the check. With a limit of 3 and a counter of 3 the ad is
            // rejected; with -1 it never is.
            if (cptAd.getSkipDelay() >= adClick && adClick != -1) {
                Logger2.debug(TAG, adInfo + "#canShowCacheAd false  : totalClickCount");
                return new Pair<>(9305, false);
            }

            if (cptAd.getInteractionType() >= adTotalShow && adTotalShow != -1) {
                Logger2.debug(TAG, adInfo + "#canShowCacheAd false  : totalShowCount");
                return new Pair<>(9306, false);
            }

            if (cptAd.parseStoredCount() >= adDayShow && adDayShow != -1) {
                Logger2.debug(TAG, adInfo + "#canShowCacheAd false  : dayShowCount");
                return new Pair<>(9307, false);
            }

            AdPackageInfo productInfo = cptAd.getProductInfo();
            // Action type 6 skips the installed-app check; otherwise an offline ad whose package
            // is already installed is rejected.
            if (!(cptAd.getActionType() == 6)) {
                if (cptAd.isOffline() && productInfo != null && PackageUtils.isAppInstalled(AppGlobals.getContext(), productInfo.getPackageName())) {
                    Logger2.debug(TAG, adInfo + "#canShowCacheAd false  : isOfflineAd&&isAppInstalled pkg : " + productInfo.getPackageName());
                    return new Pair<>(9308, false);
                }
            }

            // A reservation ad is rejected only when ReserveManager holds a booked entry for its
            // package, ad id and creative; a missing entry lets it through.
            if (cptAd.getReservation() != null && productInfo != null) {
                ReserveInfo reserveInfo = ReserveManager.getInstance().getReserveInfo(productInfo.getPackageName(), cptAd.getAdId(), cptAd.getCreativeName());
                if (reserveInfo != null && reserveInfo.booked) {
                    return new Pair<>(9309, false);
                }
            }
        }

        // Readiness is reported to stats on every call, including calls from the second pass of
        // selectCacheAd.
        Pair<Boolean, String> result = SourceDownloadUtils.getBlockReason(cptAd);
        MadsStats.reportResReadyStatus(result.first, cptAd.getSourceTag(), cptAd.getAdId(), cptAd.getCreativeName(), cptAd.isOffline(), result.second);

        boolean isRes = result.first;
        int error = -1;
        // The code is chosen from the type string alone, so it is returned even when the resource
        // turns out ready.
        if ("image".equals(result.second)) {
            error = 9310;
        } else if ("video".equals(result.second)) {
            error = 9311;
        } else if ("landingpage".equals(result.second)) {
            error = 9312;
        }

        // Non-offline ads blocked on an image get one direct media check; the code becomes 9313
        // whatever that check returns, and the retry result and its start time are reported.
        if (!isRes && "image".equalsIgnoreCase(result.second) && !cptAd.isOffline()) {
            long startTime = System.currentTimeMillis();
            isRes = SourceDownloadUtils.isMediaReady(cptAd);
            error = 9313;
            MadsStats.reportRetryResult(isRes, cptAd.getSourceTag(), cptAd.getAdId(), cptAd.getCreativeName(), startTime);
        }

        if (isRes) {
            Logger2.debug(TAG, "result tru, adid = " + cptAd.getAdId() + "; cid = " + cptAd.getCreativeName());
        } else {
            Logger2.verbose(TAG, adInfo + "#canShowCacheAd checkHasReady: result = false; SourceDownResult =  false  type =  " + result.second);
        }

        return new Pair<>(error, isRes);
    }

    /**
     * Types 1 and 5 skip the interval, count, installed-app and reservation checks in
     * checkCanShowCacheAd.
     */
    public final boolean isSpecialAdType(AdData ad) {
        return ad.getAdType() == 1 || ad.getAdType() == 5;
    }

    /**
     * Deletes every stored row under this ad id, but only when isOfflineReady reports true, the
     * case the checks log as expired.
     */
    public final void removeExpiredAd(AdData ad) {
        if (ad.isOfflineReady()) {
            MadsDatabase.getInstance().removeAdsWithKey(ad.getAdId());
        }
    }

    /**
     * Bottom and startup ads are skipped without deletion, and rejected ads are deleted only if
     * expired. The survivors are sorted and pruned, so the list comes back in display order.
     */
    public List<AdCandidate> listActiveNativeAds(String posId) {
        List<AdData> ads = MadsDatabase.getInstance().listAdsForPosId(posId);
        Logger2.debug(TAG, "List Active Native AdsII, size: " + ads.size() + ", placementId: " + posId);

        List<AdData> readyAds = new ArrayList<>();
        for (final AdData ad : ads) {
            if (ad.isBottom() || ad.isStartup()) {
                continue;
            }

            if (!canShowNativeAd(ad)) {
                removeExpiredAd(ad);
                continue;
            }

            readyAds.add(ad);
        }

        List<AdCandidate> candidates = AdCandidate.buildCandidates(readyAds);
        Collections.sort(candidates, SortComparators.cacheComparator);
        AdCandidate.pruneCandidates(candidates);
        return candidates;
    }

    /**
     * Returns false when there is no policy or no primary tracker URL, otherwise the insert
     * result.
     */
    public boolean sendPrimaryTrackers(AdData ad) {

        if (ad.getOfflineInfo() == null || ad.getOfflineInfo().getPrimaryTrackUrls().isEmpty()) {
            return false;
        }

        return MadsDatabase.getInstance().insertTrackUrls(ad, ad.getOfflineInfo().getPrimaryTrackUrls());
    }

    /**
     * Applies the same checks as checkCanShowCacheAd but returns only a boolean, and it has no
     * exemption for special ad types.
     */
    public boolean canShowNativeAd(AdData ad) {
        AdPolicy policy = ad.getOfflineInfo();
        if (policy == null) {
            return false;
        }

        String adInfo = ad.getSourceTag() + "|" + ad.getAdId() + "|" + ad.getCreativeName();
        if (ad.isOfflineValid()) {
            Logger2.debug(TAG, adInfo + "#canShow false: isUnreached");
            return false;
        }

        if (ad.isOfflineReady()) {
            Logger2.debug(TAG, adInfo + "#canShow false: isExpired");
            return false;
        }

        int adTotalShow = policy.getTotalShowCount();
        int adDayShow = policy.getDayShowCount();
        long adInterval = policy.getShowInterval();
        int adClick = policy.getTotalClickCount();
        long showInterval = Math.abs(ServerClock.getInstance().getCurrentTime() - ad.getLoadTime());
        if (showInterval < adInterval) {
            Logger2.debug(TAG, adInfo + "#canShow false  , showInterval:" + adInterval + ", current showInterval:" + showInterval);
            return false;
        }

        if (ad.getSkipDelay() >= adClick && adClick != -1) {
            Logger2.debug(TAG, adInfo + "#canShow false  , totalClickCount:" + adClick + ", ClickCount:" + ad.getSkipDelay());
            return false;
        }

        if (ad.getInteractionType() >= adTotalShow && adTotalShow != -1) {
            Logger2.debug(TAG, adInfo + "#canShow false  , totalShowCount" + adTotalShow + ", ShowCount:" + ad.getInteractionType());
            return false;
        }

        if (ad.parseStoredCount() >= adDayShow && adDayShow != -1) {
            Logger2.debug(TAG, adInfo + "#canShow false  : totalDayShowCount" + adDayShow + ", DayShowCount:" + ad.parseStoredCount());
            return false;
        }

        AdPackageInfo productData = ad.getProductInfo();
        if (!(ad.getActionType() == 6)) {
            if (ad.isOffline() && productData != null && PackageUtils.isAppInstalled(AppGlobals.getContext(), productData.getPackageName())) {
                Logger2.debug(TAG, adInfo + "#canShow false  : isOfflineAd&&isAppInstalled pkg : " + productData.getPackageName());
                return false;
            }
        }

        // For reservation ads, the StrategyManager key match decides the result directly, so
        // resource readiness is never checked for them.
        if (ad.getReservation() != null && productData != null) {
            boolean reservable = StrategyManager.matchesKeys(productData.getPackageName(), ad.getAdId(), ad.getCreativeName());
            if (!reservable) {
                Logger2.debug(TAG, adInfo + "#canShow false  : reserve ad had been booked or don't support reserve ad in Gp version, adId = " + ad.getAdId());
            }
            return reservable;
        }

        Pair<Boolean, String> result = SourceDownloadUtils.getBlockReason(ad);
        MadsStats.reportResReadyStatus(result.first, ad.getSourceTag(), ad.getAdId(), ad.getCreativeName(), ad.isOffline(), result.second);

        boolean isRes = result.first;
        // The same single media check runs for non-offline ads blocked on an image, and its result
        // replaces the readiness flag.
        if (!isRes && "image".equalsIgnoreCase(result.second) && !ad.isOffline()) {
            long startTime = System.currentTimeMillis();
            isRes = SourceDownloadUtils.isMediaReady(ad);
            MadsStats.reportRetryResult(isRes, ad.getSourceTag(), ad.getAdId(), ad.getCreativeName(), startTime);
        }

        if (!isRes) {
            Logger2.verbose(TAG, adInfo + "#canShow checkHasReady SourceDownResult = " + false + " ; type =  " + result.second);
        }

        return isRes;
    }

    /**
     * Stores the offline track URLs; false when the list is null or empty.
     */
    public boolean sendSecondaryTrackers(AdData ad) {
        if (ad.getOfflineTrackUrls() == null || ad.getOfflineTrackUrls().size() == 0) {
            return false;
        }

        return MadsDatabase.getInstance().insertTrackUrls(ad, ad.getOfflineTrackUrls());
    }

    /**
     * Returns false when there is no policy or no tertiary tracker URL, otherwise the insert
     * result.
     */
    public boolean sendTertiaryTrackers(AdData ad) {

        if (ad.getOfflineInfo() == null || ad.getOfflineInfo().getTertiaryTrackUrls().isEmpty()) {
            return false;
        }

        return MadsDatabase.getInstance().insertTrackUrls(ad, ad.getOfflineInfo().getTertiaryTrackUrls());
    }
}
