/*
 * Takes settings from broadcast extras, saves them in the "puppy" config store with a timestamp,
 * and applies them to logging, the feature switches, a sale override and a location only while
 * that timestamp is younger than expiredHours. onReceive first runs handleIntent, which saves
 * values and runs any command actions. It then runs refresh, which reads everything back from the
 * store. The constructor also runs refresh, so stored settings are applied again when an instance
 * is created. expiredHours is static, so every instance shares the value last loaded or received.
 */
package san.r;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.prirato.strategy.base.ad4.AdUtil;
import com.prirato.strategy.base.checker.SelfChecker;
import com.prirato.strategy.base.device2.CloudConfigStore;
import com.prirato.strategy.base.device2.FeatureSwitch;
import com.prirato.strategy.base.feature.FeatureFlags;
import com.prirato.strategy.base.loader.AppInfo;
import com.prirato.strategy.base.util2.Logger2;
import com.prirato.strategy.base.pacing.DebugLog;
import com.prirato.strategy.base.sale.SaleManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class WdrReceiver extends BroadcastReceiver {

    /**
     * Length of the window in hours. It starts at 0, and with 0 refresh applies nothing, because
     * any non-negative age is at least zero milliseconds.
     */
    public static int expiredHours;

    // keys of the "puppy" store
    private static final String KEY_EXPIRED_HOURS = "e";
    private static final String KEY_LEVEL = "l";
    private static final String KEY_SALE = "sale";
    private static final String KEY_LOC = "loc";
    private static final String KEY_LEVEL_STRING = "ls";
    private static final String KEY_TIMESTAMP = "ts";

    // command extra and the actions it may contain
    private static final String KEY_ACTION_EXE = "exe";
    private static final String AC_ENABLE = "ac_on";
    private static final String AC_DISABLE = "ac_off";
    private static final String AC_CLEAR = "ac_clear";
    private static final String AC_CHECK = "ac_check";

    public WdrReceiver(Context context) {
        CloudConfigStore prefs = new CloudConfigStore(context, "puppy");
        // Loaded before refresh so the window check uses the saved value rather than the static
        // default.
        expiredHours = prefs.getInt(KEY_EXPIRED_HOURS, expiredHours);
        refresh(context, false);
    }

    // maps the stored level onto the two feature switches; unknown levels change nothing
    public final void applyLevel(Context context, int level) {
        switch (level) {
            case 0:
            case 1:
                FeatureSwitch.setTestMode(context, false);
                FeatureSwitch.setVerboseMode(context, false);
                break;
            case 2:
                FeatureSwitch.setTestMode(context, true);
                FeatureSwitch.setVerboseMode(context, false);
                break;
            case 10:
                FeatureSwitch.setTestMode(context, false);
                FeatureSwitch.setVerboseMode(context, true);
                break;
            case 11:
                FeatureSwitch.setTestMode(context, true);
                FeatureSwitch.setVerboseMode(context, true);
                break;
        }
    }

    public void handleIntent(Context context, Intent intent) {
        CloudConfigStore prefs = new CloudConfigStore(context, "puppy");
        // Each extra is stored only when present, so a broadcast that leaves out a key keeps the
        // value stored earlier.
        if (intent.hasExtra("expired")) {
            expiredHours = intent.getIntExtra("expired", expiredHours);
            prefs.put(KEY_EXPIRED_HOURS, expiredHours);
        }
        if (intent.hasExtra("level")) {
            int level = intent.getIntExtra("level", 0);
            prefs.put(KEY_LEVEL, level);
        }
        if (intent.hasExtra(KEY_SALE)) {
            String sale = intent.getStringExtra(KEY_SALE);
            prefs.put(KEY_SALE, sale);
        }
        if (intent.hasExtra(KEY_LOC)) {
            String loc = intent.getStringExtra(KEY_LOC);
            prefs.put(KEY_LOC, loc);
        }
        if (intent.hasExtra("level_s")) {
            String ls = intent.getStringExtra("level_s");
            prefs.put(KEY_LEVEL_STRING, ls);
        }

        // Written on every broadcast, even one without settings, which restarts the expiry window
        // for all stored values.
        prefs.put(KEY_TIMESTAMP, System.currentTimeMillis());

        if (intent.hasExtra(KEY_ACTION_EXE)) {
            String exe = intent.getStringExtra(KEY_ACTION_EXE);
            // An empty command ends the method, but the values and timestamp above are already
            // saved.
            if (TextUtils.isEmpty(exe)) return;
            // Matching uses contains, so one string can carry several actions. They run in this
            // fixed order, so "ac_on,ac_off" leaves strategies disabled.
            if (exe.contains(AC_ENABLE)) {
                SelfChecker.setStrategyEnabled(true);
            }
            if (exe.contains(AC_DISABLE)) {
                SelfChecker.setStrategyEnabled(false);
            }
            if (exe.contains(AC_CLEAR)) {
                SelfChecker.clearStrategies(context);
            }
            if (exe.contains(AC_CHECK)) {
                SelfChecker.checkStrategies(context);
            }
        }
    }

    /**
     * Parses "key_number" into a one-entry override, e.g. "abc_3" becomes {abc=[3]}; parts after
     * the second are ignored.
     */
    public final void applySale(Context context, String sale) {
        if (TextUtils.isEmpty(sale)) return;
        // Applies only in test mode. refresh calls applyLevel before this, so levels 2 and 11 have
        // already set test mode when this check runs.
        if (!FeatureSwitch.isTestMode(context)) return;

        // A missing number part or a non-numeric value throws; the throw is caught and logged, and
        // setOverride is not called.
        try {
            String[] elements = sale.split("_");
            Map<String, List<Integer>> override = new HashMap<>();
            override.put(elements[0], new ArrayList<>(Collections.singletonList(Integer.parseInt(elements[1]))));
            SaleManager.getInstance().setOverride(override);
        } catch (Exception e) {
            Logger2.warn("Adm.wdr", "sale error:" + e.getMessage());
        }
    }

    public final void refresh(Context context, boolean refreshFlurry) {
        CloudConfigStore prefs = new CloudConfigStore(context, "puppy");
        long lastWdrTs = prefs.getLong(KEY_TIMESTAMP);
        long now = System.currentTimeMillis();
        long diffTimeMills = now - lastWdrTs;

        Log.i("Adm.wdr", "refresh diffTimeMills = " + diffTimeMills
                + " expiredHours = " + expiredHours + " lastWdrTs = " + lastWdrTs + " now = " + now);

        // Settings expire by age. With expiredHours 24 and a command 2 hours old, 7,200,000 ms is
        // below 86,400,000 ms, so they apply. After 24 hours this returns early, and nothing here
        // undoes effects applied earlier.
        if (diffTimeMills >= TimeUnit.HOURS.toMillis(expiredHours)) {
            return;
        }

        int level = prefs.getInt(KEY_LEVEL, 0);

        // apply log level
        Logger2.setLevel(level >= 1 ? 2 : 10);
        // Level 0 gives both loggers 10, and any level of 1 or more gives 2; negative levels are
        // treated like 0.
        AdUtil.setLogLevel(level < 1 ? 10 : 2);
        applyLevel(context, level);

        // apply sale
        applySale(context, prefs.getString(KEY_SALE));
        // At level 0 the stored sale is applied once and then erased, so the next refresh finds it
        // empty and skips it.
        if (level == 0) prefs.put(KEY_SALE, "");

        // apply loc
        String loc = prefs.getString(KEY_LOC);
        if (!TextUtils.isEmpty(loc)) {
            FeatureFlags.setLoc(loc);
        }
        String ls = prefs.getString(KEY_LEVEL_STRING);
        if (!TextUtils.isEmpty(ls)) {
            DebugLog.setLogSwitch(ls);
        }

        // Only onReceive passes true; the constructor refreshes without it.
        if (refreshFlurry) AppInfo.getInstance().refresh("PUPPY", true);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("Adm.wdr", intent.getExtras() + "");
        handleIntent(context, intent);
        // Runs after handleIntent, so the timestamp just written makes the age about zero and the
        // new values apply unless expiredHours is zero or less.
        refresh(context, true);
    }
}
