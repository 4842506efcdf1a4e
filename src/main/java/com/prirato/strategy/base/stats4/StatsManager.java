/*
 * Fans statistics events out to the StatsChannel sinks held by a lazily built singleton. Each post
 * method first records the event synchronously through StrategyManager. It then queues a "stats"
 * task on TaskExecutor that calls every enabled channel, and the random or sampled variants queue
 * the task only when StatsHelper reports the event as sampled. getInstance builds the list with
 * one DefaultStatsChannel and rebuilds it if the list is later found null or empty while a context
 * exists.
 */
package com.prirato.strategy.base.stats4;

import android.content.Context;

import com.prirato.strategy.base.ad4.Task2;
import com.prirato.strategy.base.ad4.TaskExecutor;
import com.prirato.strategy.base.device2.AppGlobals;
import com.prirato.strategy.base.sanstats.StatsHelper;
import com.prirato.strategy.base.je.StrategyManager;
import com.prirato.strategy.base.util2.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StatsManager {
    /**
     * Created by the first getInstance call; every static method here goes through getInstance, so
     * calling any of them builds it.
     */
    public static StatsManager instance;
    public List<StatsChannel> channels = null;

    public StatsManager(List<StatsChannel> channels) {
        this.channels = channels;
    }

    /**
     * Only enabled channels are flushed, and the flush runs on the caller's thread, unlike event
     * delivery.
     */
    public static void flush() {
        for (StatsChannel channel : StatsManager.getInstance().channels) {
            if (channel.isEnabled()) {
                channel.flush();
            }
        }
    }

    /**
     * Calls init on every channel, enabled or not; for DefaultStatsChannel this hands appId to the
     * SDK manager, replacing the null used at construction.
     */
    public static void init(final Context context, final String appId) {
        for (StatsChannel channel : StatsManager.getInstance().channels) {
            channel.init(context,appId);
        }
    }

    public static void postSampledEvent(final Context context,final String functionId,final HashMap<String,String> params){
        // Shorthand for a multiplier of 1 and a base rate of 100; what those numbers mean is
        // decided by StatsHelper.isSampled.
        StatsManager.postSampledEventWithRate(context,functionId,params,100);
    }

    public static void postSampledEventWithRate(final Context context,final String functionId,final HashMap<String,String> params,final int sampleRate){
        postRandomEvent(context,functionId,params,1,sampleRate);
    }

    public static void postRandomEvent(final Context context,final String functionId,final HashMap<String,String> params,final int multiRate,final int sampleRate){
        // Recording happens before and regardless of sampling, so StrategyManager also sees events
        // that no channel receives.
        StrategyManager.record(functionId, null, params);
        if(isSampled(multiRate, sampleRate)){
            TaskExecutor.getInstance().execute(new Task2("stats") {
                @Override
                public void doWork() {
                    // The captured params map is the caller's own object and is read when the task
                    // runs, not when the event is posted.
                    for (StatsChannel channel : StatsManager.getInstance().channels) {
                        if (channel.isEnabled()) {
                            channel.onEvent(context, functionId, params);
                        }
                    }
                    Logger2.debug("SanStats", "#onRandomEvent(): Finish ->" + functionId);
                }
            }, 8);
        }
    }

    /**
     * No sampling gate here: every labeled event is recorded and queued.
     */
    public static void postLabeledEvent(final Context context,final String eventId, final String label,final HashMap<String, String> params){
        // The debug switch's self-check keeps every posted event while it is on.
        StrategyManager.record(eventId, label, params);
        TaskExecutor.getInstance().execute(new Task2("stats") {
            @Override
            public void doWork() {
                for (StatsChannel channel : StatsManager.getInstance().channels) {
                    if (channel.isEnabled()) {
                        channel.onLabeledEvent(context, eventId, label, params);
                    }
                }
                Logger2.debug("SanStats", "#onEvent(): Finish ->" + eventId);
            }
        }, 8);
    }

    /**
     * Same flow as postRandomEvent but without the sampling check, so every call queues a task.
     */
    public static void postEvent(final Context context, final String eventId, final HashMap<String, String> params) {
        StrategyManager.record(eventId, null, params);
        TaskExecutor.getInstance().execute(new Task2("stats") {
            @Override
            public void doWork() {
                for (StatsChannel channel : StatsManager.getInstance().channels) {
                    if (channel.isEnabled()) {
                        channel.onEvent(context, eventId, params);
                    }
                }
                Logger2.debug("SanStats", "#onEvent(): Finish ->" + eventId);
            }
        }, 8);
    }


    public static StatsManager getInstance() {
        // The class object serves as the lock both for creating the instance and for swapping in a
        // rebuilt channel list.
        Class<StatsManager> lock = StatsManager.class;
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {

                    Logger2.verbose("SanStats", "SanStats initialized");

                    List<StatsChannel> list = new ArrayList<>();

                    // The appId is null here; a real id arrives only through a later
                    // StatsManager.init call. The channel is registered with StatsSdk before the
                    // instance is published.
                    DefaultStatsChannel channel = new DefaultStatsChannel(AppGlobals.getContext(), null, true, true);
                    DefaultStatsChannel.register(channel);
                    list.add(channel);

                    instance = new StatsManager(list);
                }
            }
        }
        List<StatsChannel> current = instance.channels;
        // Rebuild the channel list when it is empty and a context has become available
        if ((current == null || current.size() == 0) && AppGlobals.getContext() != null) {
            // A fresh list replaces the old reference rather than being filled in place, so loops
            // already iterating keep the list they started with.
            List<StatsChannel> channels = new ArrayList<>();
            DefaultStatsChannel channel = new DefaultStatsChannel(AppGlobals.getContext(), null, true, true);
            DefaultStatsChannel.register(channel);
            channels.add(channel);
            synchronized (lock) {
                instance.channels = channels;
            }
        }
        return instance;
    }

    public static boolean isSampled(final int multiRate,final int baseRate) {
        // Delegates entirely; postSampledEvent reaches this as isSampled(1, 100).
        return StatsHelper.isSampled(multiRate, baseRate);
    }
}
