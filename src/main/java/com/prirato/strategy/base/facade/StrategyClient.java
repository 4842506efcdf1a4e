package com.prirato.strategy.base.facade;

import com.prirato.base.CommonCallback;
import com.prirato.strategy.base.manager.StrategyManager;
import com.prirato.strategy.normal.bean.GlobalWithdrawInfo;
import com.prirato.strategy.normal.bean.NormalAssetStock;
import com.prirato.strategy.normal.bean.NormalAssetsInfo;
import com.prirato.strategy.normal.bean.NormalMissionResult;
import com.prirato.strategy.normal.bean.NormalStrategyConfig;
import com.prirato.strategy.normal.bean.NormalTransformResult;
import com.prirato.strategy.normal.bean.PiggyBank;

import java.util.List;

/**
 * Per-slot facade; every instance method forwards its own slotId to the StrategyManager singleton,
 * so the slot is fixed at construction.
 */
public class StrategyClient {

    public int slotId;

    public StrategyClient(int slotId) {
        this.slotId = slotId;
    }

    /**
     * Returns whatever client the manager holds for this slot, which may not be a fresh instance.
     */
    public static StrategyClient forSlot(int slotId) {
        return StrategyManager.getInstance().getClient(slotId);
    }

    public static String getVersion() {
        return "1.2.3";
    }

    /**
     * Static and slot-independent, unlike the instance calls below.
     */
    @Deprecated
    public static void setStatus(int status, CommonCallback<Boolean> callback) {
        StrategyManager.getInstance().setStatus(status, callback);
    }

    @Deprecated
    public static void getPiggyBanks(CommonCallback<List<PiggyBank>> callback) {
        StrategyManager.getInstance().getPiggyBanks(callback);
    }

    public void getConfig(CommonCallback<NormalStrategyConfig> callback) {
        StrategyManager.getInstance().getConfig(slotId, callback);
    }

    public void startMissionWithValue(String missionId, double value, CommonCallback<NormalMissionResult> callback) {
        StrategyManager.getInstance().startMissionWithValue(slotId, missionId, value, callback);
    }

    public void startMission(String missionId, CommonCallback<NormalMissionResult> callback) {
        StrategyManager.getInstance().startMission(slotId, missionId, callback);
    }

    public void queryAssetStocks(String assetName, GlobalWithdrawInfo globalWithdrawInfo, CommonCallback<List<NormalAssetStock>> callback) {
        StrategyManager.getInstance().queryAssetStocks(slotId, assetName, globalWithdrawInfo, callback);
    }

    public void submitMission(String missionId, String extra, CommonCallback<NormalMissionResult> callback) {
        StrategyManager.getInstance().submitMission(slotId, missionId, extra, callback);
    }

    public void reportWithdraw(String type, String account, String accountName, String extra, CommonCallback<Boolean> callback) {
        StrategyManager.getInstance().reportWithdraw(slotId, type, account, accountName, extra, callback);
    }

    public void getAssetsInfo(CommonCallback<NormalAssetsInfo> callback) {
        StrategyManager.getInstance().getAssetsInfo(slotId, callback);
    }

    public void redeem(String code, CommonCallback<Boolean> callback) {
        StrategyManager.getInstance().redeem(slotId, code, callback);
    }

    /**
     * Always passes -1.0 as the value argument; callers cannot choose an amount through this
     * method.
     */
    public void transform(String assetName, CommonCallback<NormalTransformResult> callback) {
        StrategyManager.getInstance().transform(slotId, assetName, -1.0d, callback);
    }
}
