/*
 * Holds the SQL that creates the ad database's three tables as constants. Each statement uses IF
 * NOT EXISTS, so running it on every open leaves existing tables and their rows alone.
 */
package com.prirato.strategy.base.database;

/**
 * The ad database's tables (mads_ad.db): the ads (mads_ad, columns as MadsAdTable reads and
 * writes them), their tracking URLs (offline_urls) and each placement's play queue
 * (mads_play_queue). Each is created only if missing.
 */
public final class SqlStatements {
    /**
     * The _id is a text key that the writer supplies rather than one SQLite generates. The
     * counters, show_time and status start at 0 whenever an insert leaves them out.
     */
    public static final String CREATE_AD_TABLE = "CREATE TABLE IF NOT EXISTS mads_ad ("
            + "_id TEXT PRIMARY KEY, ad_id TEXT, placement_id TEXT, creative_id TEXT, creative_ver INTEGER DEFAULT 0, "
            + "show_count INTEGER DEFAULT 0, click_count INTEGER DEFAULT 0, show_count_today TEXT, show_time INTEGER DEFAULT 0, "
            + "json_data TEXT, source TEXT, reid TEXT, status INTEGER DEFAULT 0)";

    public static final String CREATE_TRACK_URL_TABLE = "CREATE TABLE IF NOT EXISTS offline_urls ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT, ad_id TEXT, creative_id TEXT, type TEXT, insert_time INTEGER)";

    /**
     * The placement_id key allows only one queue row per placement.
     */
    public static final String CREATE_PLAY_QUEUE_TABLE = "CREATE TABLE IF NOT EXISTS mads_play_queue ("
            + "placement_id TEXT PRIMARY KEY, queue_name TEXT, position INTEGER DEFAULT 0, items TEXT)";
}
