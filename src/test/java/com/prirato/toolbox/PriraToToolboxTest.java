/*
 * Exercises the toolbox features (stored game data, piggy-bank offers, group chat and message
 * polling) against routes that ToolboxRoutes exposes on the test server. Before each test, setUp
 * initialises the SDK and registers a visitor whose id is kept in userId. Results come back
 * through PriraToTest.Answer. Its get gives either the callback value or a string of the form
 * failed:code, so assertions compare against those strings.
 */
package com.prirato.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import com.prirato.base.PriraTo;
import com.prirato.base.PriraToTest;
import com.prirato.base.PriraToTest.Answer;
import com.prirato.base.ROXUser;
import com.prirato.base.bean.user.ROXUserInfo;
import com.prirato.server.ToolboxRoutes;
import com.prirato.strategy.base.api.ChatManager;
import com.prirato.strategy.base.api.PiggyBankApi;
import com.prirato.strategy.base.db.ChatStore;
import com.prirato.toolbox.bean.ChatMessage;
import com.prirato.toolbox.bean.GroupInfo;
import com.prirato.strategy.normal.bean.PiggyBank;
import com.prirato.toolbox.bean.PrivacyInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PriraToToolboxTest {
    /**
     * Id of the visitor registered in setUp. Server-side data is seeded under it.
     */
    private String userId;

    @Before
    public void setUp() throws Exception {
        PriraToTest.init(RuntimeEnvironment.getApplication(), "luckywords");
        Answer<ROXUserInfo> login = new Answer<>();
        // Registers a visitor with a null first argument and reads the id from the login answer.
        // The get result is cast back to the answer's type before use.
        ROXUser.registerVisitor(null, login);
        userId = ((ROXUserInfo) login.get()).getId();
    }

    @Test
    public void gameDataIsReadBackButASaveCarriesNoKey() {
        // Seeds the server's stored value directly, so the read below is tested apart from saving.
        ToolboxRoutes.savePrivacy(userId, "level", "7");
        Answer<PrivacyInfo> query = new Answer<>();
        PriraToToolbox.queryPrivacyData("level", query);
        assertEquals("7", ((PrivacyInfo) query.get()).getPrivacyValue());

        // the save's key, user id and value all go under the hidden key "": the value arrives alone
        Answer<Boolean> save = new Answer<>();
        PriraToToolbox.savePrivacyData("level", "8", save);
        assertEquals("failed:4204", save.get());
    }

    @Test
    public void piggyBankIsClaimedOnce() throws Exception {
        // Defines one offer on the server, with id 31 and a prize of 2.5.
        ToolboxRoutes.definePiggyBank(new JSONObject().put("id", 31).put("prize_amount", 2.5));
        Answer<List<PiggyBank>> offers = new Answer<>();
        PiggyBankApi.getInstance().fetchPiggyBanks(offers);
        PiggyBank bank = ((List<PiggyBank>) offers.get()).get(0);
        // A delta of 0 means the prize must come back as exactly 2.5.
        assertEquals(2.5, bank.prizeAmount, 0);

        Answer<Boolean> claim = new Answer<>();
        PiggyBankApi.getInstance().claimPiggyBank(bank.piggyBankId, claim);
        assertEquals(true, claim.get());
        Answer<Boolean> again = new Answer<>();
        // Claiming the same id a second time must fail with 4202, so a bank pays out once.
        PiggyBankApi.getInstance().claimPiggyBank(bank.piggyBankId, again);
        assertEquals("failed:4202", again.get());
    }

    @Test
    public void chatStopsWhereItsHiddenStringsAre() throws Exception {
        ToolboxRoutes.defineGroup(new JSONObject().put("group_id", "g1").put("name", "one"));
        // the groups come back, but the group table's name and columns are hidden, so saving them fails
        Answer<List<GroupInfo>> groups = new Answer<>();
        ChatManager.getInstance().fetchGroups(groups);
        assertEquals("failed:5911", groups.get());
        // so no group has a local message table
        Answer<List<ChatMessage>> local = new Answer<>();
        // Asks for up to 20 local messages of group g1.
        ChatManager.getInstance().loadMessages("g1", 20, local);
        assertEquals("failed:-1", local.get());
        // a sent message carries its content alone, not its group
        Answer<ChatMessage> sent = new Answer<>();
        ChatManager.getInstance().sendMessage("g1", userId, null, "text", "hi", sent);
        assertEquals("failed:4301", sent.get());
    }

    @Test
    public void pollFetchesNewMessagesEveryTenSecondsWhileAnActivityIsStarted() throws Exception {
        ChatManager chat = ChatManager.getInstance();
        ToolboxRoutes.defineGroup(new JSONObject().put("group_id", "g2"));
        // post returns the new message's id, which the poller is expected to record as the group's
        // last id.
        long first = ToolboxRoutes.post("g2", "someone", "hello");
        // what saveGroups does for a group, which its hidden table names stop
        ChatStore.getInstance().tableHelper.createMessageTable(ChatStore.getInstance().database, "g2");
        // Seeds the group's last seen id at -1, below any posted id, so the first poll picks up
        // the message just posted.
        chat.lastMessageIds.put("g2", -1L);

        // setup brings an activity to the resumed state. Polling is expected to run only while an
        // activity is started.
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        chat.pollMessages();
        awaitLastId(chat, first);

        // With the activity stopped, ten seconds of looper time plus a real sleep must leave the
        // last id at first, showing no poll fetched the second post.
        activity.stop();
        long second = ToolboxRoutes.post("g2", "someone", "again");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // A real sleep gives any background fetch triggered by the looper time to finish before
        // the check.
        Thread.sleep(500);
        assertEquals(first, (long) chat.lastMessageIds.get("g2"));

        // Restarting the activity and advancing another ten seconds must lead to a poll that
        // records second.
        activity.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        awaitLastId(chat, second);
    }

    /**
     * Checks the last id of g2 every 50 ms for up to 10 s of wall time, then asserts. A slow
     * background fetch therefore fails with the last seen value instead of hanging.
     */
    private static void awaitLastId(ChatManager chat, long id) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (chat.lastMessageIds.get("g2") != id && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        assertEquals(id, (long) chat.lastMessageIds.get("g2"));
    }
}
