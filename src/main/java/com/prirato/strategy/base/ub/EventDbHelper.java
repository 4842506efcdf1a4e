/*
 * Opens a version-1 SQLite database for one context and, on first open, creates its single table
 * with an integer id and a text event column; upgrades do nothing.
 */
package com.prirato.strategy.base.ub;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.prirato.strategy.base.device.ContextInfo;

public final class EventDbHelper extends SQLiteOpenHelper {
    public Context appContext;
    public ContextInfo type;

    public EventDbHelper(Context context, String name, ContextInfo type) {
        super(context, name, null, 1);
        // The application context is kept so onCreate can name the table.
        appContext = context.getApplicationContext();
        this.type = type;
    }

    public static String getDatabaseName(Context appContext, ContextInfo type) {
        String name = type.name().toLowerCase();
        // TorneRel_Ads_Sdk uses a fixed file name instead of its enum name, and App gets one file
        // per package.
        if (type == ContextInfo.TorneRel_Ads_Sdk) {
            name = "dataflyer_event";
        } else if (type == ContextInfo.App) {
            // App with package a.b gives "app_a.b.db"; dots stay here, unlike in the table name.
            name += "_" + appContext.getPackageName();
        }
        return name + ".db";
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // The name comes from EventContract, which EventStore also uses. An INTEGER PRIMARY KEY
        // makes _id SQLite's rowid, assigned on insert.
        db.execSQL("CREATE TABLE " + EventContract.getTableName(appContext, type) + " ("
                + EventContract._ID + " INTEGER PRIMARY KEY,"
                + "event" + " TEXT)");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
}
