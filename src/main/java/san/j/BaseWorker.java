/*
 * Base for WorkManager workers that wraps each run in tracking: doWork records the schedule with
 * the input value "from", hands control to the subclass's runWork, then logs an analytics event
 * with the portal, that value, the worker tags and foreground state before returning the
 * subclass's result.
 */
package san.j;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.prirato.strategy.base.analytics.EventStats;
import com.prirato.strategy.base.lifecycle.AppState;
import com.prirato.strategy.base.log.Logger;
import com.prirato.strategy.base.track.ScheduleTracker;
import com.prirato.strategy.base.util.AppContext;

import java.util.HashMap;

public abstract class BaseWorker extends Worker {
    public final String portal;

    public BaseWorker(@NonNull Context context, @NonNull String portal, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);

        // Initialised in the constructor so the shared context is set before runWork executes.
        AppContext.init(context);

        this.portal = portal;
    }

    @NonNull
    @WorkerThread
    public abstract Result runWork();

    private void logBackgroundWork(Context context, String portal, String from) {
        // Any exception is swallowed so logging can never alter or fail the result already
        // produced by runWork.
        try {
            HashMap<String, String> aAttrs = new HashMap<>();
            aAttrs.put("portal", portal);
            aAttrs.put("from", from);
            aAttrs.put("tags", getTags().toString());
            aAttrs.put("foreground", String.valueOf(!AppState.getInstance().isInBackground()));

            Logger.debug("BG_Worker", aAttrs.toString());
            EventStats.onEvent(context, "BG_Worker", aAttrs);
        } catch (Exception e) {
        }
    }

    @NonNull
    @Override
    public final Result doWork() {
        String from = getInputData().getString("from");
        ScheduleTracker.record(getApplicationContext(), "job_scheduler", from);
        Result r = runWork();
        // Logged after the work has run
        logBackgroundWork(getApplicationContext(), this.portal, from);
        return r;
    }
}
