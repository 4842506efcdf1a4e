/*
 * Routes SDK analytics events to StatsManager through a lazily created EventForwarder, and also to
 * an optional external BidderConfig listener installed with setListener. onEvent posts unsampled
 * events and onRandomEvent posts sampled ones. When SanStats is disabled, both only log a warning,
 * yet still call the listener when the separate implementation flag allows it. addDeviceInfo fills
 * a map with the app id, a bucketed time since install and install counts, and isSampled and
 * sample give a random yes or no. Most methods also advance the static, unsynchronized rollingSeed
 * and rollingState pair.
 */
package com.prirato.strategy.base.sanstats;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.prirato.strategy.base.ad5.BidderConfig;
import com.prirato.strategy.base.stats5.SanStatsConfig;
import com.prirato.strategy.base.decode.DecodeLock2;
import com.prirato.strategy.base.device2.TimeUtils;
import com.prirato.strategy.base.applist.InstallStats;
import com.prirato.strategy.base.util2.Logger2;
import com.prirato.strategy.base.stats4.StatsManager;

import java.util.HashMap;
import java.util.Random;

/**
 * Provide a single entry for SanStat to use SDK Stats.
 */
public class StatsHelper {
    /**
     * Optional external receiver, called by onEvent and onRandomEvent only when it is non-null and
     * SanStatsConfig.isSanStatsImplEnabled() is true.
     */
    public static BidderConfig listener;
    /**
     * Created on the first getForwarder call and reused after that.
     */
    public static EventForwarder forwarder;
    /**
     * Offsets added to the table index, the length and the first character inside decodeString.
     */
    public static int indexOffset = 602709297;
    public static int lengthOffset = 24;
    public static int charOffset = 1453511933;
    public static short[] encodedShorts;
    // Rolling state for the integrity checks below; some parities make a method throw on purpose.
    public static int rollingSeed;
    public static int rollingState = 1;
    /**
     * Table read by decodeString; when it is null, encodedShorts is read instead.
     */
    public static byte[] encodedBytes = {-11, -103, -69, -107, -87, -68, -101, -88, -77, -107, -87, -83, -83};

    // Decodes a string from the encoded tables, walking them backwards.
    public static String decodeString(int objectIndex, int strIndex, short randomBase, byte keyBase, int charBase) {
        String result;
        // Every decode uses the shared DecodeLock2 fields as scratch state, so the whole pass runs
        // under its lock.
        synchronized (DecodeLock2.lock) {
            StringBuilder sb = new StringBuilder();
            // A shifted length of -1 means the real length is stored in the table at indexOffset +
            // objectIndex, and reading then starts one slot further along.
            int strLength = strIndex + lengthOffset;
            boolean fromTable = strLength == -1;
            if (fromTable) {
                if (encodedBytes != null) {
                    strLength = (byte) (encodedBytes[indexOffset + objectIndex] + lengthOffset);
                } else {
                    strLength = (short) (encodedShorts[indexOffset + objectIndex] + lengthOffset);
                }
            }
            // A length of zero or less yields an empty string.
            if (strLength > 0) {
                DecodeLock2.index = objectIndex + strLength - 2 + indexOffset + (fromTable ? 1 : 0);
                DecodeLock2.key = keyBase;
                // The first character comes only from charBase + charOffset, not from the table;
                // each later character adds a decoded table value to the previous character.
                sb.append(DecodeLock2.current = (char) (charBase + charOffset));
                DecodeLock2.previous = DecodeLock2.current;
                DecodeLock2.counter = 1;
                while (DecodeLock2.counter < strLength) {
                    if (encodedBytes != null) {
                        byte value = encodedBytes[DecodeLock2.index--];
                        DecodeLock2.current = (char) (DecodeLock2.previous + ((byte) (value + randomBase) ^ DecodeLock2.key));
                    } else {
                        short value = encodedShorts[DecodeLock2.index--];
                        DecodeLock2.current = (char) (DecodeLock2.previous + ((short) (value + randomBase) ^ DecodeLock2.key));
                    }
                    sb.append(DecodeLock2.current);
                    DecodeLock2.previous = DecodeLock2.current;
                    DecodeLock2.counter++;
                }
            }
            result = sb.toString();
        }
        return result;
    }

    /**
     * Adds four entries to info: the app id under a key built by decodeString, the bucketed time
     * since install under al_utl, and the Google Play and other install counts as decimal strings.
     */
    public static void addDeviceInfo(String appId, HashMap<String, String> info) {
        int step = rollingState + 105;
        rollingSeed = step % 128;
        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();

        info.put(decodeString((globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) - 602709298,
                -25 - TextUtils.indexOf("", ""), (short) (TextUtils.indexOf("", "", 0) + 88),
                (byte) (ViewConfiguration.getFadingEdgeLength() >> 16),
                ExpandableListView.getPackedPositionType(0L) - 1453511828).intern(), appId);

        // Bucket boundaries in seconds (1, 6, 12, 24, 48 and 72 hours) passed to
        // TimeUtils.formatSecondsBucket.
        final float[] alInstallTimeIntervals = new float[]{
                60 * 60,
                6 * 60 * 60,
                12 * 60 * 60,
                24 * 60 * 60,
                48 * 60 * 60,
                72 * 60 * 60
        };

        long installTime = InstallStats.getInstallTime();
        String alInstallTime = "-1";
        // An install time of 0 means it is unknown, which leaves al_utl as "-1".
        if (installTime != 0L) {
            // Elapsed milliseconds divided by 1000.0f gives float seconds; for example, two hours
            // since install gives 7200.0.
            alInstallTime = TimeUtils.formatSecondsBucket((System.currentTimeMillis() - installTime) / 1000.0f, alInstallTimeIntervals);
        } else {
            step = rollingState + 43;
            rollingSeed = step % 128;
            if (step % 2 != 0) {
                int failure = 2 / 0;
            }
        }

        info.put("al_utl", alInstallTime);
        info.put("gp_ic", InstallStats.getGpInstallCount() + "");
        info.put("other_ic", InstallStats.getOtherInstallCount() + "");
    }

    /**
     * Returns true only when a random draw in [0, denominator) is below numerator and rollingState
     * + 69 is even. For example, with (1, 10) only draw 0 passes the first test. denominator must
     * be positive, or nextInt throws IllegalArgumentException.
     */
    public static boolean isSampled(int numerator, int denominator) {
        int nextInt = new Random().nextInt(denominator);
        boolean sampled = false;
        if (nextInt < numerator) {
            int step = rollingState + 69;
            rollingSeed = step % 128;
            sampled = step % 2 == 0;
        } else {
            int step = rollingSeed + 1;
            rollingState = step % 128;
        }
        return sampled;
    }

    /**
     * pair.second is checked first, so (true, true) gives "Wifi"; after it, (false, false) gives
     * "No network" and (true, false) gives "Data". Both Booleans are unboxed, so neither may be
     * null.
     */
    public static String networkType(Pair<Boolean, Boolean> pair) {
        int step = rollingSeed + 59;
        rollingState = step % 128;

        if (pair == null) {
            step = rollingSeed + 15;
            rollingState = step % 128;
            return null;
        }
        if (pair.second) {
            step = rollingSeed + 49;
            rollingState = step % 128;
            if (step % 2 == 0) {
                int length = ((Object[]) null).length;
            }
            return "Wifi";
        }
        if (!pair.first) {
            return "No network";
        }
        step = rollingState + 109;
        rollingSeed = step % 128;
        return "Data";
    }

    /**
     * Flushes StatsManager only when SanStats is enabled; otherwise it logs a warning and returns
     * without flushing.
     */
    public static void onAppDestroy() {
        int step = rollingState + 97;
        rollingSeed = step % 128;
        if (!SanStatsConfig.isSanStatsEnabled()) {
            step = rollingSeed + 41;
            rollingState = step % 128;
            Logger2.warn("SanStats.Helper", "SanStatsEnable is false and onAppDestroy return");
            step = rollingState + 125;
            rollingSeed = step % 128;
            if (step % 2 != 0) {
                int failure = 20 / 0;
            }
            return;
        }
        StatsManager.flush();
    }

    /**
     * When enabled, goes through the forwarder's trackAction, which posts unsampled. The
     * listener is called separately afterwards, whether SanStats is enabled or not.
     */
    public static void onEvent(final Context context, final String eventName, HashMap<String, String> info) {
        if (SanStatsConfig.isSanStatsEnabled()) {
            int step = rollingState + 55;
            rollingSeed = step % 128;
            getForwarder().trackAction(context, eventName, info);
            if (step % 2 != 0) {
                int length = ((Object[]) null).length;
            }
        } else {
            // When info is null, infoText stays empty, so the warning shows nothing after "info =
            // ".
            String infoText = "";
            if (info == null) {
                int step = rollingSeed + 33;
                rollingState = step % 128;
                if (step % 2 == 0) {
                    int failure = 80 / 0;
                }
            } else {
                infoText = info.toString();
            }
            Logger2.warn("SanStats.Helper", "SanStatsEnable is false and onEvent return for:" + eventName + ", info = " + infoText);
        }
        // This is gated by isSanStatsImplEnabled, a flag separate from the isSanStatsEnabled check
        // above.
        if (listener != null && SanStatsConfig.isSanStatsImplEnabled()) {
            listener.trackAction(context, eventName, info);
            int step = rollingSeed + 57;
            rollingState = step % 128;
        }
    }

    /**
     * Replaces any earlier listener; passing null stops delivery to the listener.
     */
    public static void setListener(BidderConfig listener) {
        int step = rollingSeed + 53;
        rollingState = step % 128;
        StatsHelper.listener = listener;
        step = rollingState + 79;
        rollingSeed = step % 128;
    }

    /**
     * Creates the forwarder on first use and returns that same instance afterwards.
     */
    public static EventForwarder getForwarder() {
        int step = rollingSeed + 23;
        rollingState = step % 128;
        if (step % 2 == 0) {
            int failure = 82 / 0;
        }
        if (forwarder == null) {
            forwarder = new EventForwarder();
            step = rollingState + 105;
            rollingSeed = step % 128;
        }
        EventForwarder result = forwarder;
        step = rollingSeed + 65;
        rollingState = step % 128;
        if (step % 2 == 0) {
            int failure = 15 / 0;
        }
        return result;
    }

    /**
     * When enabled, goes through the forwarder's trackEvent, which posts sampled. The listener still
     * receives it through trackEvent.
     */
    public static void onRandomEvent(final Context context, final String eventName, HashMap<String, String> info) {
        int step = rollingState + 109;
        rollingSeed = step % 128;
        if (SanStatsConfig.isSanStatsEnabled()) {
            step = rollingState + 5;
            rollingSeed = step % 128;
            getForwarder().trackEvent(context, eventName, info);
            if (step % 2 != 0) {
                ((StatsHelper) null).baseHashCode();
            }
        } else {
            String infoText = "";
            if (info == null) {
                step = rollingState + 11;
                rollingSeed = step % 128;
                if (step % 2 != 0) {
                    ((StatsHelper) null).baseHashCode();
                }
            } else {
                infoText = info.toString();
            }
            Logger2.warn("SanStats.Helper", "SanStatsEnable is false and onRandomEvent return for:" + eventName + ", info = " + infoText);
        }
        // Same gate as in onEvent, but it calls the listener's trackEvent rather than trackAction.
        if (listener != null && SanStatsConfig.isSanStatsImplEnabled()) {
            listener.trackEvent(context, eventName, info);
        }
    }

    /**
     * Delegates to isSampled(1, floor). With floor 100, only draw 0 out of 0..99 passes the random
     * step. floor must be positive.
     */
    public static boolean sample(int floor) {
        int step = rollingState + 47;
        rollingSeed = step % 128;
        boolean result = isSampled(1, floor);
        step = rollingSeed + 25;
        rollingState = step % 128;
        if (step % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        return result;
    }

    /**
     * Returns Object's identity hash code.
     */
    private int baseHashCode() {
        return super.hashCode();
    }
}
