package com.prirato.strategy.base.ub;

import android.content.Context;
import android.provider.BaseColumns;

import com.prirato.strategy.base.device.ContextInfo;

public final class EventContract implements BaseColumns {
    /**
     * Lowercased enum name; App also appends the package name, giving "app_" plus the package with
     * dots as underscores.
     */
    public static String getTableName(Context appContext, ContextInfo type) {
        String tableName = type.name().toLowerCase();
        if (type == ContextInfo.App) {
            tableName += "_" + appContext.getPackageName().replace('.', '_');
        }
        return tableName;
    }
}
