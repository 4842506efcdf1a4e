/*
 * Static entry point that forwards config updates, JSON dispatch, show checks and key matching to
 * a pluggable StrategyProvider. When no provider has been set, it lazily installs EmptyStrategy,
 * whose checks return false, whose getJsonArray returns null and whose other methods do nothing.
 * The channel-related calls go to ChannelHelper, and their Context arguments are not passed on. It
 * also builds the ordered lists of AdAction handlers.
 */
package com.prirato.strategy.base.config2;

import android.content.Context;

import androidx.annotation.Nullable;

import com.prirato.strategy.base.adaction.AdAction;
import com.prirato.strategy.base.ad2.AdData;
import com.prirato.strategy.base.channel.ChannelHelper;
import com.prirato.strategy.base.defaultaction.DownloadHandler;
import com.prirato.strategy.base.defaultaction.GenericHandler;
import com.prirato.strategy.base.tracking2.EventTracker;
import com.prirato.strategy.base.handlers.CardButtonHandler;
import com.prirato.strategy.base.handlers.PortalActionHandler;
import com.prirato.strategy.base.actions.DefaultAdAction;
import com.prirato.strategy.base.handlers.LandingHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StrategyManager {
    /**
     * Volatile so that a provider set on one thread is seen by the static accessors on other
     * threads.
     */
    public static volatile StrategyProvider strategy;

    /**
     * Maps a type code to a handler: -3 gives a landing handler, 7 the portal handler, -4 a card
     * button handler, and any other code gives null.
     */
    @Nullable
    public static AdAction createStrategyByType(int type) {
        if (type == -3) {
            return new LandingHandler();
        } else if (type == 7) {
            return new PortalActionHandler();
        } else if (type == -4) {
            return new CardButtonHandler();
        }
        return null;
    }

    /**
     * Returns a mutable list in this order: download, default action, generic, then the portal
     * handler that createStrategyByType gives for type 7.
     */
    public static List<AdAction> defaultStrategies() {
        List<AdAction> strategies = new ArrayList<>();
        strategies.add(new DownloadHandler());
        strategies.add(new DefaultAdAction());
        strategies.add(new GenericHandler());
        AdAction extra = createStrategyByType(7);
        if (extra != null) {
            strategies.add(extra);
        }
        return strategies;
    }

    /**
     * The context argument is ignored here, as it is in trackEvent, setConfig, recordValue,
     * readValue, readConfig and readPref.
     */
    public static void initialize(Context context) {
        ChannelHelper.init();
    }

    public static void trackEvent(Context context, Object tracker) {
        ChannelHelper.track(tracker);
    }

    public static void setConfig(Context context, String value) {
        ChannelHelper.setConfig(value);
    }

    /**
     * Passing null makes the next getStrategy call install a fresh EmptyStrategy.
     */
    public static void setStrategy(StrategyProvider provider) {
        strategy = provider;
    }

    /**
     * This and the methods below delegate through getStrategy, so they never face a null provider;
     * with the default they do nothing or return false.
     */
    public static void updateConfig(JSONArray config) {
        getStrategy().updateConfig(config);
    }

    public static void dispatchJson(JSONObject json, String key, EventTracker tracker) {
        getStrategy().dispatchJson(json, key, tracker);
    }

    public static boolean canShow(Context context, AdData data, boolean isOffline, String format) {
        return getStrategy().canShow(context, data, isOffline, format);
    }

    public static boolean matches(String key, String validValue) {
        return getStrategy().matches(key, validValue);
    }

    public static boolean matchesKeys(String validationData, String path, String expected) {
        return getStrategy().matchesKeys(validationData, path, expected);
    }

    public static void reset() {
        getStrategy().reset();
    }

    public static void recordValue(Context context, String placeholder) {
        ChannelHelper.recordValue(placeholder);
    }

    /**
     * The same first three handlers as defaultStrategies, without the portal handler.
     * Arrays.asList gives a fixed-size list, so adding or removing elements throws
     * UnsupportedOperationException.
     */
    public static List<AdAction> fallbackStrategies() {
        return Arrays.asList(new AdAction[]{new DownloadHandler(), new DefaultAdAction(),
                new GenericHandler()});
    }

    public static String readValue(Context context, String data) {
        return ChannelHelper.readValue(data);
    }

    public static String readConfig(Context context, String assetPath) {
        return ChannelHelper.readConfig(assetPath);
    }

    @Nullable
    public static JSONArray getJsonArray() {
        return getStrategy().getJsonArray();
    }

    /**
     * The check and the set are not atomic, so concurrent first calls may each create an
     * EmptyStrategy; the one written last is kept until setStrategy replaces it.
     */
    public static StrategyProvider getStrategy() {
        if (strategy == null) {
            strategy = new EmptyStrategy();
        }
        return strategy;
    }

    public static String readPref(Context context, String data) {
        return ChannelHelper.readPref(data);
    }

    public static int getStrategyType() {
        return getStrategy().getStrategyType();
    }

    // No-op provider used until a real one is set.
    public static class EmptyStrategy implements StrategyProvider {
        public EmptyStrategy() {
        }

        @Override
        public int getStrategyType() {
            return 0;
        }

        @Override
        public void updateConfig(JSONArray config) {
        }

        @Override
        public void dispatchJson(JSONObject json, String key, EventTracker tracker) {
        }

        /**
         * Returning false means no ad passes the show check until a real provider is set.
         */
        @Override
        public boolean canShow(Context context, AdData adData, boolean allowEmpty, String contentType) {
            return false;
        }

        @Override
        public boolean matches(String key, String requiredKeys) {
            return false;
        }

        @Override
        public boolean matchesKeys(String data, String replacement, String signature) {
            return false;
        }

        /**
         * This is why getJsonArray on the manager is marked nullable.
         */
        @Override
        public JSONArray getJsonArray() {
            return null;
        }

        @Override
        public void reset() {
        }
    }

    /**
     * Contract that a real strategy implements; StrategyManager calls it only through getStrategy.
     */
    public interface StrategyProvider {
        int getStrategyType();

        void updateConfig(JSONArray array);

        void dispatchJson(JSONObject object, String payload, EventTracker extras);

        boolean canShow(Context context, AdData data, boolean debug, String reason);

        boolean matches(String condition, String expression);

        boolean matchesKeys(String condition, String key, String expression);

        JSONArray getJsonArray();

        void reset();
    }
}
