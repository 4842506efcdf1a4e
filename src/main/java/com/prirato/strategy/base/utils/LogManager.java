/*
 * Keeps one logger per ContextInfo constant, created on first request and then reused. Each logger
 * puts the constant's name and a dash in front of its tags.
 */
package com.prirato.strategy.base.utils;

import android.util.Log;

import com.prirato.strategy.base.device.ContextInfo;

import java.util.EnumMap;
import java.util.Map;

/**
 * One logger for each party (ContextInfo), tagged with its name, for the event cache and its reporter.
 */
public class LogManager {
    static final Map<ContextInfo, LogManager> loggers = new EnumMap<>(ContextInfo.class);
    final String prefix;

    LogManager(ContextInfo level) {
        // name() is the enum constant's declared name, so tags read as NAME-tag.
        prefix = level.name() + "-";
    }

    /**
     * Synchronized because EnumMap is not thread-safe, so two threads asking for the same constant
     * still get one shared logger.
     */
    public static synchronized LogManager getInstance(ContextInfo level) {
        LogManager logger = loggers.get(level);
        if (logger == null) {
            logger = new LogManager(level);
            loggers.put(level, logger);
        }
        return logger;
    }

    public static LogManager get(ContextInfo level) {
        return getInstance(level);
    }

    public void debug(String tag, String msg) {
        Log.d(prefix + tag, msg);
    }

    public void log(String tag, String msg) {
        Log.i(prefix + tag, msg);
    }

    public void warn(String tag, String msg) {
        Log.w(prefix + tag, msg);
    }
}
