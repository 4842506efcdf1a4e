/*
 * Checks, under Robolectric against a local stub server, that a stats event recorded before the
 * worker runs reaches the server's stats route once HighPriorityWorker.reportEvent is called. The
 * test keeps calling the worker and scanning what the server received until the probe event shows
 * up or about five seconds pass.
 */
package san.j;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.prirato.base.core.CommonHelper;
import com.prirato.server.StatsRoutes;
import com.prirato.server.StubServer;
import com.prirato.strategy.base.device2.AppGlobals;
import com.prirato.strategy.base.sanstats.StatsHelper;
import com.prirato.strategy.base.util.AppContext;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class HighPriorityWorkerTest {

    /** The worker's run, with a network: the stats the channels hold are posted. */
    @Test
    public void workerPostsTheWaitingStats() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StubServer.start(CommonHelper.getMetaData(context).getString("com.prirato.base.SERVER_URL"));
        AppGlobals.initContext(context);
        AppContext.init(context);
        StatsHelper.onEvent(context, "Worker_Probe", new HashMap<String, String>());
        boolean sent = false;
        // Up to 100 passes of 50 ms, about 5 s, stopping at the first pass that finds the probe.
        for (int i = 0; i < 100 && !sent; i++) {
            HighPriorityWorker.reportEvent(context, "test");
            for (JSONObject event : StatsRoutes.statsEvents.toArray(new JSONObject[0])) {
                sent |= "Worker_Probe".equals(event.optString("name"));
            }
            Thread.sleep(50);
        }
        assertTrue(sent);
    }
}
