/*
 * Runs StrategyClient calls the way the game bridge makes them, after a visitor login and a
 * strategy that StrategyRoutes serves for slot 1. Each call reports through an Answer that the
 * test reads with get(). A refusal reads as the string "failed:<code>", so each refused call is
 * checked by its code. Setup order: the SDK is initialised, a visitor is registered and its answer
 * read, and only then is the strategy defined and the client for its slot created.
 */
package com.prirato.strategy.base.facade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.prirato.base.PriraToTest;
import com.prirato.base.PriraToTest.Answer;
import com.prirato.base.ROXUser;
import com.prirato.base.bean.user.ROXUserInfo;
import com.prirato.server.StrategyRoutes;
import com.prirato.strategy.normal.bean.GlobalWithdrawInfo;
import com.prirato.strategy.normal.bean.NormalAssetStock;
import com.prirato.strategy.normal.bean.NormalAssetsInfo;
import com.prirato.strategy.normal.bean.NormalMissionResult;
import com.prirato.strategy.normal.bean.NormalStrategyConfig;
import com.prirato.strategy.normal.bean.NormalTransformResult;
import com.prirato.strategy.normal.bean.PiggyBank;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The strategy jobs through StrategyClient as the game bridge calls them; see README for where each stops. */
@RunWith(RobolectricTestRunner.class)
public class StrategyClientTest {
    private StrategyClient client;

    @Before
    public void setUp() throws Exception {
        // Initialises the SDK on the Robolectric application under the name luckywords.
        PriraToTest.init(RuntimeEnvironment.getApplication(), "luckywords");
        Answer<ROXUserInfo> login = new Answer<>();
        ROXUser.registerVisitor(null, login);
        // The login answer is read before any strategy call, but its value is not asserted.
        login.get();
        // The strategy has one coin asset at exchange rate 10000, one withdraw task w1 costing
        // 3000 coin for 0.3 (3000 / 10000 = 0.3), and one mission m1 worth 100 coin. org.json
        // accepts the single-quoted keys.
        StrategyRoutes.define(1, new JSONObject("{'id':1,'ab_id':7,'ab_group':'B','strategy_version':'3',"
                + "'default_asset_infos':{'assets':[{'asset_name':'coin','exchange_rate':10000}]},"
                + "'default_withdraw_conf':{'tasks':[{'id':'w1','asset_name':'coin','cost_assets':3000,'reward_amount':0.3}]},"
                + "'missions':[{'id':'m1','asset_name':'coin','prize_amount':100}]}"));
        // The client is bound to slot 1, the strategy defined just above.
        client = StrategyClient.forSlot(1);
    }

    /** A withdraw task the strategy does not have is refused (PriraToMgrTest runs the known task's refusal). */
    @Test
    public void unknownWithdrawTaskIsRefused() {
        Answer<Boolean> unknown = new Answer<>();
        client.redeem("nope", unknown);
        // w1 is the only withdraw task defined, so "nope" is refused with code 4104.
        assertEquals("failed:4104", unknown.get());
    }

    /**
     * These requests go to the bare domain (hidden path), where the server's root answers by what the key ""
     * carries: nothing of the strategy's is found there, and no asset moves.
     */
    @Test
    public void hiddenPathsStopAtTheServer() {
        Answer<NormalAssetsInfo> assets = new Answer<>();
        client.getAssetsInfo(assets);
        // Reading asset info is refused with code 5911.
        assertEquals("failed:5911", assets.get());
        Answer<List<NormalAssetStock>> global = new Answer<>();
        client.queryAssetStocks("w1", new GlobalWithdrawInfo.Builder().setPayeeAccount("acc").build(), global);
        assertTrue(global.get() instanceof List); // the root's piggy-bank offers, read as stocks
        Answer<List<PiggyBank>> banks = new Answer<>();
        // getPiggyBanks and setStatus are static, so they go through no client slot.
        StrategyClient.getPiggyBanks(banks);
        assertTrue(banks.get() instanceof List);
        Answer<Boolean> status = new Answer<>();
        StrategyClient.setStatus(1, status);
        // Setting status 1 is refused with 4202, and transforming coin below is refused with 4204.
        assertEquals("failed:4202", status.get());
        Answer<NormalTransformResult> transform = new Answer<>();
        client.transform("coin", transform);
        assertEquals("failed:4204", transform.get());
    }
}
