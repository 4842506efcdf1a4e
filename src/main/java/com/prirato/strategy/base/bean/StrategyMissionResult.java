/*
 * Two amounts with getters; both are doubles that read 0.0 when never set.
 */
package com.prirato.strategy.base.bean;

/**
 * 任务结果的公共字段：本次奖励和奖励总额
 */
public class StrategyMissionResult {

    // delta_prize_amount
    public double mPrizeDelta;
    // total_prize_amount
    public double mPrizeTotal;

    public double getDeltaAmount() {
        return mPrizeDelta;
    }

    public double getTotalAmount() {
        return mPrizeTotal;
    }
}
