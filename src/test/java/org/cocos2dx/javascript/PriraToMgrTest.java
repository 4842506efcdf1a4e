/*
 * Drives PriraToMgr's JS-facing methods against StubServer under Robolectric and checks the
 * callback text each one prints. setUp sends System.out into a buffer, starts the server, launches
 * AppActivity, defines a strategy and two scenes, then inits the manager and consumes its answer.
 * Each test logs in through login() and reads answers with js(). js() keeps a cursor into the
 * buffer, so answers are consumed strictly in the order they were printed. A test that skips an
 * expected answer, or reads answers out of sequence, will match the wrong line.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.prirato.sdk.H5Page;
import com.prirato.sdk.core.activity.EntranceActivity;
import com.prirato.sdk.core.scene.NativeScene;
import com.prirato.server.H5Routes;
import com.prirato.server.StrategyRoutes;
import com.prirato.server.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** Each PriraToMgr job as the game's JS calls it, and what it answers JS (see README for where each stops). */
@RunWith(RobolectricTestRunner.class)
public class PriraToMgrTest {
    /**
     * Collects everything printed, including the "[JS] ..." lines that js() parses; it is never
     * cleared, so read is an offset into its whole content.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private PrintStream console;
    private final PriraToMgr mgr = PriraToMgr.getInstance();

    @Before
    public void setUp() throws Exception {
        // The real stdout is kept so tearDown can put it back; the autoflushing stream makes each
        // println visible in out at once while js() polls.
        console = System.out;
        System.setOut(new PrintStream(out, true));
        StubServer.start(H5Page.SERVER);
        Robolectric.buildActivity(AppActivity.class).setup();
        // One coin asset (rate 10000), withdraw task w1 costing 3000 coin for 0.3, and mission m1
        // paying 100; the 'B' group and taskId w1 asserted in strategyConfigAndAssets come from
        // here.
        StrategyRoutes.define(Cantants.STRATEGY_ID, new JSONObject("{'id':1,'ab_group':'B','strategy_version':'3',"
                + "'default_asset_infos':{'assets':[{'asset_name':'coin','exchange_rate':10000}]},"
                + "'default_withdraw_conf':{'tasks':[{'id':'w1','asset_name':'coin','cost_assets':3000,'reward_amount':0.3}]},"
                + "'missions':[{'id':'m1','asset_name':'coin','prize_amount':100}]}"));
        // These ids must match the entrances PriraToMgr loads after login; each test expects one
        // empty-type ready answer per scene.
        H5Page.defineScene("50152");
        H5Page.defineScene("50206");
        // The init answer is consumed here so every test's first js() call starts after it.
        mgr.init(1);
        assertEquals("PRIRATO_INIT/param/1/param/{'reference': 1, 'res': null}", js("PRIRATO_INIT"));
    }

    @After
    public void tearDown() {
        System.setOut(console);
    }

    /**
     * Offset in out just past the last answer returned; each js() search starts here, so no answer
     * is read twice.
     */
    private int read;

    /** The next JS answer of type, waited for (the text between the quotes of priraToCallBack). */
    private String js(String type) throws Exception {
        // The mark includes the type and "/param/", so js("") matches only answers whose type is
        // empty, such as the scene-ready answers "/param/1/param/null".
        String mark = "[JS] cc.NativeCallBack.priraToCallBack(\"" + type + "/param/";
        // Polls until the answer appears; on timeout the failure message dumps the whole output.
        assertTrue("no " + type + " in:\n" + out, H5Page.waitFor(() -> out.toString().indexOf(mark, read) >= 0));
        String text = out.toString();
        // Skips the fixed prefix, so for [JS]
        // cc.NativeCallBack.priraToCallBack("PRIRATO_LOGOUT/param/1/param/null"); the result is
        // PRIRATO_LOGOUT/param/1/param/null.
        int start = text.indexOf(mark, read) + "[JS] cc.NativeCallBack.priraToCallBack(\"".length();
        // Moves read to the closing quote; if that text never arrives, indexOf gives -1 and
        // substring throws.
        read = text.indexOf("\");", start);
        return text.substring(start, read);
    }

    private void login() throws Exception {
        // Reference 2 is echoed back in the login answer, whose res is the user object starting
        // with its id.
        mgr.registerVisitor(2);
        assertTrue(js("PRIRATO_LOGIN").startsWith("PRIRATO_LOGIN/param/1/param/{'reference': 2, 'res': {'id':'"));
    }

    /** Login answers the user as JSON, then loads both H5 scenes, which answer JS when ready; logout answers too. */
    @Test
    public void loginLoadsScenesAndLogsOut() throws Exception {
        login();
        // One ready answer per scene; the two are not told apart, so their order does not matter.
        assertEquals("/param/1/param/null", js(""));
        assertEquals("/param/1/param/null", js(""));
        assertTrue(PriraToMgr.scene_lottery.isReady() && PriraToMgr.scene_adActivity.isReady());
        mgr.logout();
        assertEquals("PRIRATO_LOGOUT/param/1/param/null", js("PRIRATO_LOGOUT"));
    }

    /** Showing an H5 activity before login does nothing; after it, the scene opens in EntranceActivity. */
    @Test
    public void showsH5Activities() throws Exception {
        // With the lottery scene cleared and no login, the show call has nothing to open; the test
        // only needs it not to throw.
        PriraToMgr.scene_lottery = null;
        mgr.showH5Activity_lottery();
        login();
        // Both ready answers are consumed so the scenes are loaded before the ad activity is
        // shown.
        js("");
        js("");
        mgr.showH5Activity_adActivity();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(EntranceActivity.class.getName(), started.getComponent().getClassName());
    }

    /** The strategy config comes back whole (ab group, withdraw tasks as a JSON list); the asset query it starts stops at a hidden key. */
    @Test
    public void strategyConfigAndAssets() throws Exception {
        login();
        mgr.getStrategyConfig(3);
        // Reference 3 comes back with the ab_group 'B' defined in setUp.
        assertEquals("STRATEGY_CONFIG_ABGROUP/param/1/param/{'reference': 3, 'res': 'B'}", js("STRATEGY_CONFIG_ABGROUP"));
        assertTrue(js("PRIRATO_QUERY_WITHDRAWTASK").startsWith("PRIRATO_QUERY_WITHDRAWTASK/param/1/param/[{'taskId': 'w1'"));
        // getStrategyConfig starts the asset query itself; its answer carries status -1, the same
        // reference and a null res.
        assertEquals("PRIRATO_QUERY_ASSETINFO/param/-1/param/{'reference': 3, 'res': null}", js("PRIRATO_QUERY_ASSETINFO"));
    }

    /** Missions reach the server but stop at the hidden answer keys; withdrawals are refused for want of assets. */
    @Test
    public void missionsAndWithdrawals() throws Exception {
        login();
        // The last argument is the reference echoed back (4 here, 5 for the custom-rules mission).
        mgr.doMaxValueMission("m1", 2, 4);
        assertEquals("PRIRATO_DO_MAX_VALUEMISSION/param/-1/param/{'reference': 4, 'res': null}", js("PRIRATO_DO_MAX_VALUEMISSION"));
        mgr.doCustomRulesMission("m1", 5);
        assertEquals("PRIRATO_DO_CUSTOM_RULEMISSION/param/-1/param/{'reference': 5, 'res': null}", js("PRIRATO_DO_CUSTOM_RULEMISSION"));
        mgr.gotRewardVedioRedpack("m1", "prop1", "key");
        // The redpack answer echoes the second argument as mkey rather than a reference.
        assertEquals("PRIRATO_GOT_REDPACK/param/-1/param/{'mkey': 'prop1'}", js("PRIRATO_GOT_REDPACK"));
        mgr.withdraw("w1", "acc", "name", "");
        assertEquals("PRIRATO_WITHDRAW/param/-1/param/null", js("PRIRATO_WITHDRAW"));
        mgr.extremeWithdraw("w1");
        assertEquals("PRIRATO_EXTREME_WITHDRAW/param/-1/param/null", js("PRIRATO_EXTREME_WITHDRAW"));
    }

    /** Piggy banks, global withdraw (reported to EmbedSDK), piggy-bank withdraw and transform, as far as the hidden paths let them. */
    @Test
    public void piggyBanksGlobalWithdrawAndTransform() throws Exception {
        login();
        mgr.queryPiggyBankList();
        assertTrue(js("PRIRATO_QUERY_PIGGYBANK").startsWith("PRIRATO_QUERY_PIGGYBANK/param/1/param/["));
        mgr.globalWithdraw("name", "coin", "paypal", "acc", 3);
        // globalWithdraw answers under the PRIRATO_EXTREME_WITHDRAW type, not a type of its own.
        assertEquals("PRIRATO_EXTREME_WITHDRAW/param/-1/param/null", js("PRIRATO_EXTREME_WITHDRAW"));
        mgr.piggyBankWithdraw(1);
        assertEquals("PRIRATO_WITHDRAW_PIGGYBANK/param/-1/param/null", js("PRIRATO_WITHDRAW_PIGGYBANK"));
        mgr.transform("coin");
        assertEquals("PRIRATO_TRANSFORM/param/-1/param/null", js("PRIRATO_TRANSFORM"));
    }

    /** Game data: the save is refused (its key and value go under a hidden key), the query works; app events add up on the server. */
    @Test
    public void gameDataAndAppEvents() throws Exception {
        login();
        mgr.saveGameData("level", "3", 6);
        assertEquals("PRIRATO_SAVE_GAMEDATA/param/-1/param/{'reference': 6, 'res': null}", js("PRIRATO_SAVE_GAMEDATA"));
        mgr.getGameData("level", 7);
        // The get answer is only consumed, so later reads start after it.
        js("PRIRATO_GET_GAMEDATA");
        // The expected total of 5 is the plain report plus the value 4. The reports reach the
        // server asynchronously, so the query is repeated until its answer ends with 5 or 10
        // seconds pass. js() consumes each answer, so every round reads a fresh one.
        mgr.reportAppEvent("open");
        PriraToMgr.reportAppEventParameter("open", 4);
        String answer;
        long deadline = System.currentTimeMillis() + 10000;
        do {
            PriraToMgr.queryEventValue("open");
            answer = js("QUERY_EVENT_VALUE");
        } while (!answer.endsWith("'res': 5}") && System.currentTimeMillis() < deadline);
        assertEquals("QUERY_EVENT_VALUE/param/1/param/{'eventName': 'open', 'res': 5}", answer);
    }
}
