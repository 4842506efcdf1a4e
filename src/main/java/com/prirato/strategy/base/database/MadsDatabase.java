/*
 * Keeps ad records, tracking URLs and per-placement play queues in one SQLite file, and is reached
 * through a lazily created process-wide helper. Each public method opens a readable or writable
 * handle, passes it to one of three table objects that build the SQL, and turns any exception into
 * a log entry and a neutral result such as false, 0, null or an empty list. Every method stores
 * the handle it opened in the shared database field, which close later shuts. Most writers are
 * synchronized on the helper and run in one transaction, so a failure partway rolls back the whole
 * batch.
 */
package com.prirato.strategy.base.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Pair;

import com.prirato.strategy.base.ad2.AdCacheQueue;
import com.prirato.strategy.base.ad2.AdData;
import com.prirato.strategy.base.device2.AppGlobals;
import com.prirato.strategy.base.util2.Logger2;
import com.prirato.strategy.base.track.TrackUrlRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MadsDatabase extends SQLiteOpenHelper {
    private static final String TAG = "DB.Mads.Database";
    private static final String DB_NAME = "mads_ad.db";

    /**
     * Table helpers hold no handle of their own; every call below passes in the handle it just
     * opened.
     */
    public TrackUrlTable trackUrlTable = new TrackUrlTable();
    public MadsAdTable adTable = new MadsAdTable();
    public PlayQueueTable playQueueTable = new PlayQueueTable();
    /**
     * Last handle opened by any method, including the unsynchronized readers; close shuts it if it
     * is still open.
     */
    public SQLiteDatabase database = null;
    public static MadsDatabase instance;

    public MadsDatabase(Context context) {
        // Schema version is fixed at 1, so onUpgrade never runs, and onDowngrade runs only for a
        // file stored with a higher version.
        this(context, DB_NAME, null, 1);
    }

    public MadsDatabase(Context context, String name, SQLiteDatabase.CursorFactory factory,
                         int version) {
        super(context, name, factory, version);
    }

    /**
     * Double-checked creation with the application context from AppGlobals, so the helper never
     * holds an Activity context.
     */
    public static MadsDatabase getInstance() {
        if (instance == null) {
            synchronized (MadsDatabase.class) {
                if (instance == null) {
                    instance = new MadsDatabase(AppGlobals.getContext());
                }
            }
        }
        return instance;
    }

    /**
     * Closes the helper but leaves instance set, so a later getInstance returns the same object,
     * and its next get*Database call reopens the file.
     */
    public static synchronized void closeInstance() {
        if (instance != null) {
            instance.close();
        }
    }

    @Override
    public synchronized void close() {
        try {
            // The base close shuts the helper's own connection first; the extra check covers a
            // handle in the field that is still open afterwards.
            super.close();
            if (database != null && database.isOpen()) {
                database.close();
                database = null;
            }
        } catch (Exception e) {
            Logger2.warnTrace(TAG, e);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        long startTime = System.currentTimeMillis();
        try {
            // If one statement fails, the ones after it are skipped; the error is only logged, so
            // the open finishes as if the schema were complete.
            db.execSQL(SqlStatements.CREATE_TRACK_URL_TABLE);
            db.execSQL(SqlStatements.CREATE_AD_TABLE);
            db.execSQL(SqlStatements.CREATE_PLAY_QUEUE_TABLE);
        } catch (Exception e) {
            Logger2.warn(TAG, "Database create error  : " + e.getMessage());
        }
        Logger2.debug(TAG, " MadsDatabase onCreate  consuming : " + (System.currentTimeMillis() - startTime));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only logs; the schema stays as it is.
        Logger2.warn(TAG, "Database upgrade ver  : " + oldVersion );
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // Drops two of the tables and rebuilds through onCreate; the play queue table is
            // created with whatever CREATE statement onCreate uses. Errors are ignored, so the
            // open still finishes.
            db.execSQL("drop table if exists offline_urls");
            db.execSQL("drop table if exists mads_ad");
            onCreate(db);
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * Every stored ad, or an immutable empty list on any failure, so callers must not add to the
     * result.
     */
    public List<AdData> listAllMadsAds() {
        try {
            database = getReadableDatabase();
            return adTable.queryAll(database);
        } catch (Exception e) {
            Logger2.warnWithMessageTrace(TAG, "getAllMadsAds Ad error", e);
        }
        return Collections.emptyList();
    }

    public List<AdData> listCompletedAds() {
        try {
            database = getReadableDatabase();
            return adTable.listCompletedAds(database);
        } catch (Exception e) {
            Logger2.warnWithMessageTrace(TAG, "listCompletedMadsAds Ad error", e);
        }
        return Collections.emptyList();
    }
    
    /**
     * Deletes the completed ads whose new-cache flag equals isNewCache and returns how many were
     * deleted; for example three completed ads with flags true, false, true and isNewCache true
     * give 2. Returns 0 on any failure, and the deletions are then rolled back.
     */
    public synchronized int clearCompletedAds(boolean isNewCache) {
        boolean began = false;
        try {
            database = getWritableDatabase();
            database.beginTransaction();
            began = true;
            int executeCount = 0;
            // Called inside the open transaction; the readable handle it fetches is the writable
            // one already open, so the query runs on the same connection.
            List<AdData> deletedAdDataList = listCompletedAds();
            for (AdData data : deletedAdDataList) {
                if (data.isNewCache() == isNewCache) {
                    adTable.deleteByAdIdAndCreativeId(data.getAdId(), data.getCreativeName(), database);
                    executeCount++;
                }
            }
            database.setTransactionSuccessful();
            return executeCount;
        } catch (Exception e) {
            Logger2.warnWithMessageTrace(TAG, "clearMadsAdCache", e);
            return 0;
        } finally {
            // Runs even when the try returns early, so every beginTransaction is matched; when the
            // database did not open no transaction began and none is ended.
            if (began) {
                database.endTransaction();
            }
        }
    }

    /**
     * Saves each (ad, extra string) pair and commits every save that succeeded, even when some did
     * not. Returns true only if all succeed: three pairs with two saves succeeding commit two rows
     * and return false. Null or empty input returns false without opening the database.
     */
    public synchronized boolean insertOrUpdateNativeAds(List<Pair<AdData, String>> dataList) {
        if (dataList == null || dataList.isEmpty()) {
            return false;
        }
        try {
            database = getWritableDatabase();
            database.beginTransaction();
            try {
                int executeCount = 0;
                for (Pair<AdData, String> pair : dataList) {
                    if (adTable.saveAd(pair.first, pair.second, database)) {
                        executeCount++;
                    }
                }
                Logger2.debug(TAG, "insert Or UpdateMadsAd success count : " + executeCount + ", " +
                        "AdDataPairs total count : " + dataList.size());
                database.setTransactionSuccessful();
                // The count is compared before the finally block ends the transaction, but
                // setTransactionSuccessful has already run, so the commit does not depend on this
                // result.
                return executeCount == dataList.size();
            } catch (Exception e) {
                Logger2.warnWithMessageTrace(TAG, "insertNative error", e);
                return false;
            } finally {
                database.endTransaction();
            }
        } catch (Exception e) {
            Logger2.warnWithMessageTrace(TAG, "insertNative error", e);
            return false;
        }
    }

    /**
     * Inserts the tracking URLs for one ad all together or not at all: when the table call returns
     * false, the transaction is never marked successful and endTransaction rolls it back.
     */
    public synchronized boolean insertTrackUrls(AdData adData, List<String> trackUrls) {
        if (adData == null || trackUrls == null || trackUrls.isEmpty()) {
            return false;
        }
        try {
            database = getWritableDatabase();
            database.beginTransaction();
            boolean result = false;
            try {
                result = trackUrlTable.insertTrackUrls(adData, trackUrls, database);
                if (result) {
                    database.setTransactionSuccessful();
                }
            } catch (Exception e) {
                Logger2.warnWithMessageTrace(TAG, "insertTrack Urls error", e);
                return false;
            } finally {
                database.endTransaction();
            }
            return result;
        } catch (Exception e) {
            Logger2.warnWithMessageTrace(TAG, "insertTrack Urls error", e);
        }
        return false;
    }

    /**
     * False means either no matching play-queue ad or a failed query; the caller cannot tell
     * which.
     */
    public boolean hasPlayQueueAd(String posId, AdCacheQueue cacheQueue) {
        try {
            database = getReadableDatabase();
            return playQueueTable.hasAd(posId,cacheQueue,database);
        } catch (Exception e) {
            Logger2.warnWithMessageTrace(TAG, "listAllNative Ad error", e);
        }
        return false;
    }

    /**
     * Same commit rule as insertOrUpdateNativeAds: successful upserts are kept and true is
     * returned only when every queue was written.
     */
    public synchronized boolean insertPlayQueue(List<AdCacheQueue> dataList) {
        if (dataList == null || dataList.isEmpty()) {
            return false;
        }
        try {
            database = getWritableDatabase();
            database.beginTransaction();
            try {
                int executeCount = 0;
                for (AdCacheQueue adCacheQueue : dataList) {
                    if (playQueueTable.insertOrUpdate(adCacheQueue,database)) {
                        executeCount++;
                    }
                }
                Logger2.debug(TAG, "insert or update cache ads play queue success count : " + executeCount + ", "
                               + " total count : " + dataList.size());
                database.setTransactionSuccessful();
                return executeCount == dataList.size();
            } catch (Exception e) {
                Logger2.warnWithMessageTrace(TAG, "insertNative error", e);
                return false;
            } finally {
                database.endTransaction();
            }
        } catch (Exception e) {
            Logger2.warnWithMessageTrace(TAG, "insertNative error", e);
            return false;
        }
    }

    /**
     * Play-queue entry for the placement, or null when the lookup throws.
     */
    public AdCacheQueue getNativeAd(String posId) {
        try {
            database = getReadableDatabase();
            return playQueueTable.getByPosId(posId, database);
        } catch (Exception e) {
            Logger2.warnWithMessageTrace(TAG, "listAllNative Ad error", e);
        }
        return null;
    }

    /**
     * Skipped when there is no creative name, as the row is not updated without one.
     */
    public synchronized void updateStatus(AdData adData) {
        try {
            if (adData == null || TextUtils.isEmpty(adData.getCreativeName())) {
                return ;
            }
            database = getWritableDatabase();
            adTable.updateStatus(adData, database);
        } catch (Exception e) {
            Logger2.warnWithMessageTrace(TAG, "updateStatus error", e);
        }
    }

    /**
     * Also skipped for an empty creative name; adData is not checked for null before its getter is
     * called, so a null reaches the catch and is logged.
     */
    public synchronized void updateShowCount(AdData adData) {
        try {
            if (TextUtils.isEmpty(adData.getCreativeName())) {
                return;
            }
            database = getWritableDatabase();
            adTable.updateShowCount(adData, database);
        } catch (Exception e) {
            Logger2.warnWithMessageTrace(TAG, "update NativeShowCount error", e);
        }
    }

    /**
     * Clears the play queue with no explicit transaction and without the helper lock.
     */
    public void clearPlayQueue() {
        try {
            database = getWritableDatabase();
            playQueueTable.clear(database);
        } catch (Exception e) {
            Logger2.warnWithMessageTrace(TAG, "clearAdsPlayQueue  Ad error", e);
        }
    }

    /**
     * Deletes by placement id and returns the row count. If the delete throws, the transaction is
     * left unmarked, endTransaction rolls it back and 0 is returned.
     */
    public synchronized int removeCachedAd(String posId) {
        try {
            database = getWritableDatabase();
            database.beginTransaction();
            try {
                int count = adTable.deleteByPlacementId(posId, database);
                database.setTransactionSuccessful();
                return count;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                database.endTransaction();
            }
        } catch (Exception e) {
            Logger2.warnWithMessageTrace(TAG, "remove NativeAd error", e);
        }
        return 0;
    }

    /**
     * Same body as removeCachedAd: the placement delete runs in its own transaction, with 0
     * returned on failure.
     */
    public synchronized int removeAdsForPosId(String posId) {
        try {
            database = getWritableDatabase();
            database.beginTransaction();
            try {
                int count = adTable.deleteByPlacementId(posId, database);
                database.setTransactionSuccessful();
                return count;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                database.endTransaction();
            }
        } catch (Exception e) {
            Logger2.warnWithMessageTrace(TAG, "remove NativeAd error", e);
        }
        return 0;
    }

    /**
     * Passes posId as the ad id and invocation as the creative id, in that order, to the delete by
     * ad and creative id.
     */
    public synchronized void removeNativeAd(String posId, String invocation) {
        try {
            database = getWritableDatabase();
            database.beginTransaction();
            try {
                adTable.deleteByAdIdAndCreativeId(posId, invocation, database);
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                database.endTransaction();
            }
        } catch (Exception e) {
            Logger2.warnWithMessageTrace(TAG, "remove NativeAd error", e);
        }
    }

    /**
     * Same query as listAdsForPosId; both return the placement's ads, or an immutable empty list
     * on failure.
     */
    public List<AdData> listNativeAds(String posId) {
        try {
            database = getReadableDatabase();
            return adTable.queryByPlacementId(posId, database);
        } catch (Exception e) {
            Logger2.warnWithMessageTrace(TAG, "listAllNative Ad error", e);
        }
        return Collections.emptyList();
    }

    public List<AdData> listAdsForPosId(String posId) {
        try {
            database = getReadableDatabase();
            return adTable.queryByPlacementId(posId, database);
        } catch (Exception e) {
            Logger2.warnWithMessageTrace(TAG, "listAllNative Ad error", e);
        }
        return Collections.emptyList();
    }

    /**
     * Unlike removeCachedAd, runs the delete with no explicit transaction, so it commits on its
     * own.
     */
    public synchronized int deleteNativeAd(String posId) {
        try {
            database = getWritableDatabase();
            try {
                return adTable.deleteByPlacementId(posId, database);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            Logger2.warnWithMessageTrace(TAG, "remove NativeAd error", e);
        }
        return 0;
    }

    /**
     * Deletes by ad id, not placement id, although the parameter is named posId.
     */
    public synchronized int removeAdsWithKey(String posId) {
        try {
            database = getWritableDatabase();
            database.beginTransaction();
            try {
                int count = adTable.deleteByAdId(posId, database);
                database.setTransactionSuccessful();
                return count;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                database.endTransaction();
            }
        } catch (Exception e) {
            Logger2.warnWithMessageTrace(TAG, "remove NativeAd error", e);
        }
        return 0;
    }

    /**
     * Removes each named creative of one placement in one transaction; one failing removal rolls
     * back all of them. A null or empty list returns before the database is opened.
     */
    public synchronized void removeAds(List<String> creativeNameList, String posId) {
        try {
            if (creativeNameList == null || creativeNameList.isEmpty())
                return;
            database = getWritableDatabase();
            database.beginTransaction();
            try {
                for (String creativeName : creativeNameList) {
                    adTable.removeAd(creativeName, posId, database);
                }
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                database.endTransaction();
            }
        } catch (Exception e) {
            Logger2.warnWithMessageTrace(TAG, "remove ad error", e);
        }
    }

    /**
     * Deletes rows from the track URL table by id, not from the ad table. A null list throws
     * inside the inner try, so nothing is committed.
     */
    public synchronized void removeNativeAdsByIds(List<Integer> ids) {
        try {
            database = getWritableDatabase();
            database.beginTransaction();
            try {
                for (Integer id : ids) {
                    trackUrlTable.removeById(id, database);
                }
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                database.endTransaction();
            }
        } catch (Exception e) {
            Logger2.warnWithMessageTrace(TAG, "remove NativeAd error", e);
        }
    }

    /**
     * One transaction for the whole list; if any removal throws, none are kept.
     */
    public synchronized void removeTrackUrls(List<String> trackUrlList) {
        try {
            database = getWritableDatabase();
            database.beginTransaction();
            try {
                for (String trackUrl : trackUrlList) {
                    trackUrlTable.removeTrackUrl(trackUrl, database);
                }
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                database.endTransaction();
            }
        } catch (Exception e) {
            Logger2.warnWithMessageTrace(TAG, "remove NativeAd error", e);
        }
    }

    /**
     * Same pattern as removeTrackUrls, but goes through the offline-URL removal of the track URL
     * table.
     */
    public synchronized void removeOfflineUrls(List<String> offlineUrls) {
        try {
            database = getWritableDatabase();
            database.beginTransaction();
            try {
                for (String adBean: offlineUrls) {
                    trackUrlTable.removeOfflineUrl(adBean, database);
                }
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                database.endTransaction();
            }
        } catch (Exception e) {
            Logger2.warnWithMessageTrace(TAG, "remove NativeAd error", e);
        }
    }

    public List<TrackUrlRecord> listValidTrackUrls(int type) {
        try {
            // The type is passed to the table as a string query argument; for example, 2 becomes
            // "2".
            SQLiteDatabase db = database = getReadableDatabase();
            return trackUrlTable.listValidTrackUrls(db, String.valueOf(type));
        } catch (Exception e) {
            Logger2.warnWithMessageTrace(TAG, "list Valid Track urls error", e);
        }
        // Unlike the other readers, failure returns a new mutable list.
        return new ArrayList<>();
    }

    /** Removes the play queues of these placements. */
    public synchronized void clearPosIds(List<String> posIds) {
        try {
            database = getWritableDatabase();
            for (String posId : posIds) {
                playQueueTable.remove(posId, database);
            }
        } catch (Exception e) {
            Logger2.warnWithMessageTrace(TAG, "clearPosIds error", e);
        }
    }

    /** The stored ads that carry an offline policy. */
    public List<AdData> getOfflineAds() {
        // Filters listAllMadsAds in memory by a non-null offline policy, so a failed read gives an
        // empty result rather than an error.
        List<AdData> offlineAds = new ArrayList<>();
        for (AdData ad : listAllMadsAds()) {
            if (ad.getOfflineInfo() != null) {
                offlineAds.add(ad);
            }
        }
        return offlineAds;
    }

    /** Removes every stored ad and play queue. */
    public synchronized void clearAll() {
        // The ad table is cleared through its literal name. The two deletes are not in one
        // transaction, so if clearing the play queue fails, the ads are already gone.
        try {
            database = getWritableDatabase();
            database.delete("mads_ad", null, null);
            playQueueTable.clear(database);
        } catch (Exception e) {
            Logger2.warnWithMessageTrace(TAG, "clearAll error", e);
        }
    }

    /**
     * Passes the handle first and the placement id second, the reverse of the other table calls;
     * returns an immutable empty list on failure.
     */
    public List<String> listRelevantPosIds(String posId) {
        try {
            database = getReadableDatabase();
            return adTable.queryRelevantPosIds(database, posId);
        } catch (Exception e) {
            Logger2.warnWithMessageTrace(TAG, "listRelevantPosIds Ad error", e);
        }
        return Collections.emptyList();
    }
}
