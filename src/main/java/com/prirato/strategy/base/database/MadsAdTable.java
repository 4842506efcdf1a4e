/*
 * Stores ads in the SQLite table "mads_ad", one row per placement, ad id and creative, with the
 * ad's JSON kept in json_data next to columns for version, counters and tags. saveAd inserts a new
 * row, or hands an existing one to updateJsonData when the incoming version or modify_time
 * differs. The query methods rebuild AdData objects through readAd or readAdRecord, which parse
 * json_data and then overwrite fields from the columns. The counter, status and delete methods
 * change rows through the shared where clauses. Every method takes the open database from its
 * caller and closes only the cursors it opens.
 */
package com.prirato.strategy.base.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.prirato.strategy.base.ad2.AdData;
import com.prirato.strategy.base.device2.Assertions;
import com.prirato.strategy.base.device2.DeviceUtils;
import com.prirato.strategy.base.device2.StringUtils;
import com.prirato.strategy.base.util2.Logger2;
import com.prirato.strategy.base.url.ServerClock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class MadsAdTable {
    /**
     * Where-clause templates built once in the static block; each "?" is bound from a String array
     * whose order must follow the column order in the template.
     */
    public static final String placementIdClause;
    public static final String adIdClause;
    public static final String placementAndAdIdClause;
    public static final String placementAdCreativeClause;
    public static final String creativeIdClause;
    public static final String adAndCreativeClause;

    static {
        placementIdClause = StringUtils.format2("%s = ?", "placement_id");
        adIdClause = StringUtils.format2("%s = ?", "ad_id");
        placementAndAdIdClause = StringUtils.format2("%s = ? and %s = ?", "placement_id", "ad_id");
        // Binds placement_id, ad_id and creative_id in that order; saveAd, updateClickCount and
        // updateShowCount all pass their arguments in this order.
        placementAdCreativeClause =
                StringUtils.format2("%s = ? and %s = ? and %s =?", "placement_id", "ad_id", "creative_id");
        creativeIdClause = StringUtils.format2("%s = ?", "creative_id");
        adAndCreativeClause = StringUtils.format2("%s = ? and %s = ?", "ad_id", "creative_id");
    }

    /**
     * 插入广告,如果已经有这个广告,广告的版本号比较后覆盖数据
     */
    public boolean saveAd(AdData adData, final String adJsonData, final SQLiteDatabase sQLiteDatabase) {
        Assertions.assertNotNull(sQLiteDatabase);
        Assertions.assertNotNull(adData);

        JSONObject jsonObject = null;
        boolean result = false;
        Cursor cursor = null;
        try {
            // The lookup key is the triple source tag, ad id and creative name, matching the
            // placementAdCreativeClause order.
            String[] whereArgs = {adData.getSourceTag(), adData.getAdId(), adData.getCreativeName()};
            cursor = sQLiteDatabase.query("mads_ad", null, placementAdCreativeClause,
                    whereArgs, null, null, null);
            // No row for this triple yet, so a new one is inserted; an existing row goes to the
            // version check below.
            if (0 == cursor.getCount()) {
                ContentValues values = new ContentValues();
                // The row id is the three keys joined with no separator, e.g. "p1" + "a2" + "c3"
                // gives "p1a2c3".
                values.put("_id", adData.getSourceTag() + adData.getAdId() + adData.getCreativeName());
                values.put("ad_id", adData.getAdId());
                values.put("placement_id", adData.getSourceTag());
                values.put("creative_id", adData.getCreativeName());
                values.put("creative_ver", adData.getCreativeCount());
                // show_count is filled from getInteractionType and click_count from getSkipDelay;
                // readAd reads these columns back into setInteractionType and setSkipDelay, so
                // both sides must change together.
                values.put("show_count", adData.getInteractionType());
                values.put("click_count", adData.getSkipDelay());
                values.put("show_count_today", adData.getDayStamp());
                values.put("json_data", adJsonData);
                values.put("source", adData.getAdStyle());
                values.put("reid", adData.getReportTag());
                // SQLiteDatabase.insert returns the new row id, or -1 on failure, so only a
                // non-negative id counts as success.
                long num = sQLiteDatabase.insert("mads_ad", null, values);
                if (num >= 0) {
                    result = true;
                }
            } else {
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        int newVersion = adData.getCreativeCount();
                        // The stored version from the first matching row is compared with the
                        // incoming creative count.
                        int oldVersion = cursor.getInt(cursor.getColumnIndex("creative_ver"));
                        try {
                            String jsonData = cursor.getString(cursor.getColumnIndex("json_data"));
                            jsonObject = new JSONObject(jsonData);
                        } catch (Exception e) {
                            // unreadable stored json: only the version is compared
                        }
                        long updateTime = adData.getModifyTime();
                        // Rewrites when the incoming version is higher or the modify_time differs,
                        // e.g. stored version 3 with modify_time 100 and incoming version 3 with
                        // modify_time 200 does rewrite. When the stored JSON failed to parse, only
                        // the version is compared. With neither change, result stays false.
                        if (newVersion > oldVersion ||
                                (jsonObject != null && updateTime != jsonObject.optLong("modify_time"))) {
                            result = updateJsonData(adData, adJsonData, sQLiteDatabase);
                        }
                    } else {
                        result = false;
                    }
                }
            }
        } catch (Exception e) {
            // Any failure in the query, insert or update is logged and reported as false; the
            // finally block still closes the cursor.
            Logger2.debug("AD.Mads.AdsTable", "insert error :" + e.getMessage());
            result = false;
        } finally {
            DeviceUtils.closeQuietly(cursor);
        }
        return result;
    }

    /**
     * Rewrites creative_ver and json_data for every row with this ad id and creative id, across
     * all placements, not just the row saveAd matched. Returns true only if at least one row
     * changed.
     */
    public final boolean updateJsonData(final AdData adData, final String s, final SQLiteDatabase sQLiteDatabase) {
        Cursor cursor = null;
        boolean success = false;
        Assertions.assertNotNull(sQLiteDatabase);
        Assertions.assertNotNull(adData);

        try {
            String[] columns = {"creative_id"};
            String[] args = {adData.getAdId(), adData.getCreativeName()};
            // This query only checks that a matching row exists; its one column is never read.
            cursor = sQLiteDatabase.query("mads_ad", columns, adAndCreativeClause, args, null, null, null);
            if (cursor.getCount() > 0) {
                ContentValues values = new ContentValues();
                values.put("creative_ver", adData.getCreativeCount());
                values.put("json_data", s);
                // Binds the same two arguments as the query, so every row with this ad id and
                // creative id gets the new version and JSON.
                int count = sQLiteDatabase.update("mads_ad", values, adAndCreativeClause, args);
                Logger2.debug("AD.Mads.AdsTable", "update json data the number of rows affected  : " + count);
                if (count >= 1) {
                    success = true;
                }
            }
        } catch (Exception e) {
            Logger2.debug("AD.Mads.AdsTable", "update json data error  : " + e.getMessage());
        } finally {
            DeviceUtils.closeQuietly(cursor);
        }
        return success;
    }

    /**
     * Deletes every row of the given placement and returns how many went; an SQLException is
     * swallowed and returns 0.
     */
    public int deleteByPlacementId(String str, SQLiteDatabase sQLiteDatabase) {
        Assertions.assertNotNull(sQLiteDatabase);

        int i2 = 0;
        try {
            String[] strArr = new String[]{str};
            i2 = sQLiteDatabase.delete("mads_ad", placementIdClause, strArr);
        } catch (SQLException e) {
        }
        return i2;
    }

    /**
     * Deletes all rows with this ad id across placements and creatives, returning the count or 0
     * on SQLException.
     */
    public int deleteByAdId(String str, SQLiteDatabase sQLiteDatabase) {
        Assertions.assertNotNull(sQLiteDatabase);

        int i2 = 0;
        try {
            String[] strArr = new String[]{str};
            i2 = sQLiteDatabase.delete("mads_ad", adIdClause, strArr);
        } catch (SQLException e) {
        }
        return i2;
    }

    /**
     * Deletes all rows with this creative id, whatever their placement or ad, returning the count
     * or 0 on SQLException.
     */
    public int deleteByCreativeId(String str, SQLiteDatabase sQLiteDatabase) {
        Assertions.assertNotNull(sQLiteDatabase);

        int i2 = 0;
        try {
            String[] strArr = new String[]{str};
            i2 = sQLiteDatabase.delete("mads_ad", creativeIdClause, strArr);
        } catch (SQLException e) {
        }
        return i2;
    }

    /**
     * Deletes the ad's creative from every placement; no count is returned and an SQLException is
     * swallowed.
     */
    public void deleteByAdIdAndCreativeId(String adId, String creativeName, SQLiteDatabase sQLiteDatabase) {
        Assertions.assertNotNull(sQLiteDatabase);
        try {
            String[] strArr = {adId, creativeName};
            sQLiteDatabase.delete("mads_ad", adAndCreativeClause, strArr);
        } catch (SQLException e) {
        }

    }

    /**
     * Deletes every creative of one ad in one placement; the count is only logged.
     */
    public void removeByPlacementIdAndAdId(String sourceTag, String adId, SQLiteDatabase sQLiteDatabase) {
        Assertions.assertNotNull(sQLiteDatabase);

        try {
            String[] strArr = {sourceTag, adId};
            int cnt = sQLiteDatabase.delete("mads_ad", placementAndAdIdClause, strArr);
            Logger2.debug("AD.Mads.AdsTable", "removeByPlacementIdAndAdId cnt : " + cnt);
        } catch (SQLException e) {
        }
    }

    public List<AdData> queryAll(SQLiteDatabase sQLiteDatabase) {
        Cursor cursor = null;
        List<AdData> arrayList;
        Assertions.assertNotNull(sQLiteDatabase);
        try {
            arrayList = new ArrayList();
            // Grouping by ad_id and creative_id gives one row per ad and creative, even when
            // several placements hold it. Which placement_id the returned row carries is not fixed
            // by the query.
            cursor = sQLiteDatabase.query(true, "mads_ad", null, null, null,
                    "ad_id,creative_id", null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    // Rows that readAd cannot rebuild come back as null and are skipped rather
                    // than ending the loop.
                    AdData adData = readAd(cursor);
                    if (adData != null) {
                        arrayList.add(adData);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Any failure gives an empty list from Collections.emptyList, which cannot be added
            // to.
            return Collections.emptyList();
        }finally {
            DeviceUtils.closeQuietly(cursor);
        }
        return arrayList;
    }

    public List<AdData> queryByPlacementId(String placementId, SQLiteDatabase sQLiteDatabase) {
        Assertions.assertNotNull(sQLiteDatabase);
        Cursor cursor = null;
        List<AdData> arrayList;
        try {
            arrayList = new ArrayList();
            String[] strArr = new String[]{placementId};
            // No grouping here, so each creative stored under this placement gives its own entry.
            cursor = sQLiteDatabase.query("mads_ad",
                    null, placementIdClause, strArr, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    AdData adData = readAd(cursor);
                    if (adData != null) {
                        arrayList.add(adData);
                    }
                }
                while (cursor.moveToNext());
            }
            return arrayList;
        } catch (Exception e) {
            Logger2.debug("AD.Mads.AdsTable", "query mads list error  : " + e.getMessage());
            return Collections.emptyList();
        } finally {
            DeviceUtils.closeQuietly(cursor);
        }
    }

    /**
     * Returns the placement id of every row with this ad id, one per row, so a placement holding
     * several creatives of the ad appears more than once.
     */
    public List<String> queryRelevantPosIds(SQLiteDatabase sQLiteDatabase, String adId) {
        Assertions.assertNotNull(sQLiteDatabase);
        Cursor cursor = null;
        List<String> list;

        try {
            list = new ArrayList<>();
            String[] strArr = new String[]{"placement_id"};
            String[] strArr2 = new String[1];
            strArr2[0] = adId;

            cursor = sQLiteDatabase.query("mads_ad",
                    strArr, adIdClause, strArr2, null, null, null);
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    String pid = cursor.getString(cursor.getColumnIndex("placement_id"));
                    list.add(pid);
                } while (cursor.moveToNext());
            }
        } catch (Exception e2) {
            Logger2.debug("AD.Mads.AdsTable", "query RelevantPosIds list error  : " + e2.getMessage());
            // A failure returns an empty list rather than the ids read so far.
            return Collections.emptyList();
        } finally {
            DeviceUtils.closeQuietly(cursor);
        }
        return list;
    }

    public final AdData readAd(Cursor cursor) {
        AdData adData = null;
        try {
            String asJson = cursor.getString(cursor.getColumnIndex("json_data"));
            // The AdData is built from the stored JSON first; the column values set below then
            // replace the matching fields.
            JSONObject jsonData = new JSONObject(asJson);
            adData = new AdData(jsonData);
            adData.setSourceTag(cursor.getString(cursor.getColumnIndex("placement_id")));
            adData.setSkipDelay(cursor.getInt(cursor.getColumnIndex("click_count")));
            adData.setInteractionType(cursor.getInt(cursor.getColumnIndex("show_count")));
            adData.setDayStamp(cursor.getString(cursor.getColumnIndex("show_count_today")));
            // show_time is written only by updateShowCount, not by saveAd.
            adData.setLoadTime(cursor.getLong(cursor.getColumnIndex("show_time")));
            adData.setAdStyle(cursor.getString(cursor.getColumnIndex("source")));
            adData.setReportTag(cursor.getString(cursor.getColumnIndex("reid")));
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a missing column or unparsable json_data, gives null, and each
            // caller skips that row.
            return null;
        }
        return adData;
    }

    public void updateClickCount(final AdData adData, final SQLiteDatabase sQLiteDatabase) {
        Cursor cursor = null;
        int rowsEffected;
        Assertions.assertNotNull(sQLiteDatabase);
        try {
            String[] columns = {"click_count"};
            // No null check on adData: a null throws inside the try and ends up only logged.
            String[] whereArgs = {adData.getSourceTag(), adData.getAdId(), adData.getCreativeName()};
            cursor = sQLiteDatabase.query("mads_ad", columns, placementAdCreativeClause, whereArgs, null, null, null);
            // With no row for this triple the method returns with no change.
            if (cursor.getCount() <= 0) {
                return;
            }
            if (cursor.moveToFirst()) {
                do {
                    int int1 = cursor.getInt(cursor.getColumnIndex("click_count"));
                    ContentValues values = new ContentValues();
                    values.put("click_count", int1 + 1);
                    // The update uses the same three-key where clause, so each pass writes the
                    // count it read plus one to every matching row, e.g. a stored click_count of 4
                    // becomes 5.
                    rowsEffected = sQLiteDatabase.update("mads_ad", values, placementAdCreativeClause, whereArgs);
                    Logger2.debug("AD.Mads.AdsTable", "updateClickCount the number of rows affected  : " + rowsEffected);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Logger2.debug("AD.Mads.AdsTable", "updateShowCount error  : " + e.getMessage());
        } finally {
            DeviceUtils.closeQuietly(cursor);
        }

    }

    public void updateShowCount(final AdData adData, final SQLiteDatabase sQLiteDatabase) {
        Cursor cursor = null;
        int rowsEffected;
        Assertions.assertNotNull(sQLiteDatabase);
        try {
            String[] columns = {"show_count"};
            String[] sQuerySelectionArgs = {adData.getSourceTag(), adData.getAdId(), adData.getCreativeName()};
            cursor = sQLiteDatabase.query("mads_ad", columns, placementAdCreativeClause, sQuerySelectionArgs, null, null, null);
            // No matching row means no change.
            if (cursor.getCount() <= 0) {
                return;
            }

            if (cursor.moveToFirst()) {
                do {
                    int int1 = cursor.getInt(cursor.getColumnIndex("show_count"));
                    ContentValues values = new ContentValues();
                    values.put("show_count", int1 + 1);
                    // Along with show_count + 1, the row gets the caller's day stamp and the
                    // current time from ServerClock, which readAd later loads as the load time.
                    values.put("show_count_today", adData.getDayStamp());
                    values.put("show_time", ServerClock.getInstance().getCurrentTime());
                    rowsEffected = sQLiteDatabase.update("mads_ad", values, placementAdCreativeClause, sQuerySelectionArgs);
                    Logger2.debug("AD.Mads.AdsTable", "updateShowCount the number of rows affected  : " + rowsEffected);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Logger2.debug("AD.Mads.AdsTable", "updateShowCount error  : " + e.getMessage());
        } finally {
            DeviceUtils.closeQuietly(cursor);
        }
    }

    /** Marks the ad's rows completed (its resources are in place). */
    public void updateStatus(AdData adData, SQLiteDatabase sQLiteDatabase) {
        // Sets status to 1 on the rows of this ad id and creative id in every placement. There is
        // no try block, so a database error reaches the caller.
        ContentValues values = new ContentValues();
        values.put("status", 1);
        sQLiteDatabase.update("mads_ad", values, adAndCreativeClause, new String[]{adData.getAdId(), adData.getCreativeName()});
    }

    /** The ads marked completed. */
    public List<AdData> listCompletedAds(SQLiteDatabase sQLiteDatabase) {
        List<AdData> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            // A new cursor starts before its first row, so moveToNext in the while loop visits
            // each completed row once. Query errors are not caught here, but the finally block
            // still closes the cursor.
            cursor = sQLiteDatabase.query("mads_ad", null, "status = ?", new String[]{"1"}, null, null, null);
            while (cursor.moveToNext()) {
                AdData adData = readAd(cursor);
                if (adData != null) {
                    list.add(adData);
                }
            }
        } finally {
            DeviceUtils.closeQuietly(cursor);
        }
        return list;
    }

    /** Removes one creative of a placement. */
    public void removeAd(String creativeName, String placementId, SQLiteDatabase sQLiteDatabase) {
        // The arguments bind in clause order, creative id first, then placement id.
        sQLiteDatabase.delete("mads_ad", "creative_id = ? and placement_id = ?", new String[]{creativeName, placementId});
    }

    public List<AdData> queryAllRecords(SQLiteDatabase sQLiteDatabase) {
        Cursor cursor = null;
        List<AdData> arrayList;
        Assertions.assertNotNull(sQLiteDatabase);
        try {
            arrayList = new ArrayList();
            // Unlike queryAll, nothing is grouped: every row is returned, so an ad in three
            // placements gives three entries.
            cursor = sQLiteDatabase.query("mads_ad", null, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    AdData adData = readAdRecord(cursor);
                    if (adData != null) {
                        arrayList.add(adData);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Logger2.debug("AD.Mads.AdsTable", "query adshonor list error  : " + e.getMessage());
            return Collections.emptyList();
        } finally {
            DeviceUtils.closeQuietly(cursor);
        }
        return arrayList;
    }

    /**
     * Reads the same columns into the same setters as readAd, and also returns null on any
     * failure, so the two column mappings must be changed together.
     */
    public final AdData readAdRecord(Cursor cursor) {
        AdData adData = null;
        try {
            String asJson = cursor.getString(cursor.getColumnIndex("json_data"));
            JSONObject jsonData = new JSONObject(asJson);
            adData = new AdData(jsonData);
            adData.setSourceTag(cursor.getString(cursor.getColumnIndex("placement_id")));
            adData.setSkipDelay(cursor.getInt(cursor.getColumnIndex("click_count")));
            adData.setInteractionType(cursor.getInt(cursor.getColumnIndex("show_count")));
            adData.setDayStamp(cursor.getString(cursor.getColumnIndex("show_count_today")));
            adData.setLoadTime(cursor.getLong(cursor.getColumnIndex("show_time")));
            adData.setAdStyle(cursor.getString(cursor.getColumnIndex("source")));
            adData.setReportTag(cursor.getString(cursor.getColumnIndex("reid")));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return adData;
    }
}
