/*
 * Worker for the "HighPriority" portal that reads the input "from" on each run and reports it.
 * Stats logging and event reporting happen only when a device status flag is set, while the
 * strategy update always follows. Both helpers tag their calls as "worker-" plus that value.
 */
package san.j;

import android.content.Context;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.work.WorkerParameters;

import com.prirato.strategy.base.event.EventReporter;
import com.prirato.strategy.base.stats.StatsLogger;
import com.prirato.strategy.base.strategy.StrategyUpdater;
import com.prirato.strategy.base.util.AppContext;
import com.prirato.strategy.base.util.DeviceStatus;

public class HighPriorityWorker extends BaseWorker {

    public HighPriorityWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, "HighPriority", workerParams);
    }

    public static void reportEvent(Context context, String from) {
        Pair<Boolean, Boolean> ret = DeviceStatus.getStatusFlags(context);
        // Stats logging only runs when either status flag is set
        if (ret.first || ret.second) {
            initStatsLog(from);
        }
        updateStrategy(from);
    }

    public static void updateStrategy(String from) {
        // A null from yields "worker-null" through string concatenation.
        String tag = "worker-" + from;
        StrategyUpdater.update(AppContext.get(), tag);
    }

    public static void initStatsLog(String from) {
        String tag = "worker-" + from;
        StatsLogger.getInstance().log(tag);
        EventReporter.report(AppContext.get(), tag);
    }

    @NonNull
    @Override
    public Result runWork() {
        // Exceptions from reporting are ignored, so the run still returns success.
        try {
            String from = getInputData().getString("from");
            reportEvent(getApplicationContext(), from);
        } catch (Exception ignored) {
        }

        return Result.success();
    }


}
