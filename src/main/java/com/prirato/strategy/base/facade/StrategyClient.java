/*
 * A thin front for StrategyRepository. Instances come from forSlot, which returns whatever the
 * repository's getOrCreateTracker gives for that slot. Each instance call passes its slot with the
 * caller's arguments and callback straight on, and results arrive only through the CommonCallback.
 * The public method names differ from the repository methods they reach; for example, startMission
 * calls queryMissionResult and queryAssetStocks calls withdrawAssets. Check the target before
 * changing behavior.
 */
package com.prirato.strategy.base.facade;

import com.prirato.base.CommonCallback;
import com.prirato.strategy.base.asset.StrategyRepository;
import com.prirato.strategy.normal.bean.GlobalWithdrawInfo;
import com.prirato.strategy.normal.bean.NormalAssetStock;
import com.prirato.strategy.normal.bean.NormalAssetsInfo;
import com.prirato.strategy.normal.bean.NormalMissionResult;
import com.prirato.strategy.normal.bean.NormalStrategyConfig;
import com.prirato.strategy.normal.bean.NormalTransformResult;
import com.prirato.strategy.normal.bean.PiggyBank;

import java.util.List;

/**
 * Per-slot facade; every instance method forwards its own slotId to the StrategyRepository singleton,
 * so the slot is fixed at construction.
 */
public class StrategyClient {

    /**
     * This field is public and mutable, so changing it sends every later call on this instance to
     * a different slot.
     */
    public int slotId;

    public StrategyClient(int slotId) {
        this.slotId = slotId;
    }

    /**
     * Returns the repository's instance for the slot. Calling the constructor directly also works,
     * but it does not go through the repository.
     */
    public static StrategyClient forSlot(int slotId) {
        return StrategyRepository.getInstance().getOrCreateTracker(slotId);
    }

    /**
     * A fixed version string that is not read from anywhere else.
     */
    public static String getVersion() {
        return "1.2.3";
    }

    @Deprecated
    public static void setStatus(int status, CommonCallback<Boolean> callback) {
        StrategyRepository.getInstance().confirmWithdraw(status, callback);
    }

    @Deprecated
    public static void getPiggyBanks(CommonCallback<List<PiggyBank>> callback) {
        StrategyRepository.getInstance().fetchPiggyBanks(callback);
    }

    public void getConfig(CommonCallback<NormalStrategyConfig> callback) {
        StrategyRepository.getInstance().fetchStrategyConfig(slotId, callback);
    }

    /**
     * The caller's value is passed along with the mission id to completeMission.
     */
    public void startMissionWithValue(String missionId, double value, CommonCallback<NormalMissionResult> callback) {
        StrategyRepository.getInstance().completeMission(slotId, missionId, value, callback);
    }

    /**
     * Takes no value and goes to queryMissionResult, not to the method startMissionWithValue
     * calls.
     */
    public void startMission(String missionId, CommonCallback<NormalMissionResult> callback) {
        StrategyRepository.getInstance().queryMissionResult(slotId, missionId, callback);
    }

    public void queryAssetStocks(String assetName, GlobalWithdrawInfo globalWithdrawInfo, CommonCallback<List<NormalAssetStock>> callback) {
        StrategyRepository.getInstance().withdrawAssets(slotId, assetName, globalWithdrawInfo, callback);
    }

    public void submitMission(String missionId, String extra, CommonCallback<NormalMissionResult> callback) {
        StrategyRepository.getInstance().fetchMissionByCode(slotId, missionId, extra, callback);
    }

    public void reportWithdraw(String type, String account, String accountName, String extra, CommonCallback<Boolean> callback) {
        StrategyRepository.getInstance().withdraw(slotId, type, account, accountName, extra, callback);
    }

    public void getAssetsInfo(CommonCallback<NormalAssetsInfo> callback) {
        StrategyRepository.getInstance().queryAssetInfo(slotId, callback);
    }

    /**
     * The code is passed as is to extremeWithdraw for this slot.
     */
    public void redeem(String code, CommonCallback<Boolean> callback) {
        StrategyRepository.getInstance().extremeWithdraw(slotId, code, callback);
    }

    public void transform(String assetName, CommonCallback<NormalTransformResult> callback) {
        // Always passes -1.0 as the numeric argument, so no amount comes from the caller.
        StrategyRepository.getInstance().transformAsset(slotId, assetName, -1.0d, callback);
    }
}
