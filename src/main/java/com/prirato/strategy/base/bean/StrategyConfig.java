/*
 * A plain mutable holder of the fields all strategy configs share. Only the A/B id, the A/B group
 * and the version have getters, and every field is 0 or null until it is set.
 */
package com.prirato.strategy.base.bean;

/**
 * 策略配置的公共字段，由子类(如NormalStrategyConfig)的fromJson填充
 */
public class StrategyConfig {

    public int mId;
    public int mStrategyId;
    public int mAbId;
    public String mAbGroup;
    public String mVersion;
    public int mStrategyType;
    public String mName;
    public String mBeginTime;
    public String mEndTime;
    public String mAppId;
    public String mPayRemark;

    public int getAbId() {
        return mAbId;
    }

    public String getAbGroup() {
        return mAbGroup;
    }

    public String getVersion() {
        return mVersion;
    }
}
