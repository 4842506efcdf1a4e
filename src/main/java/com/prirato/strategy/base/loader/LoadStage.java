package com.prirato.strategy.base.loader;

/**
 * Each stage carries a numeric value, from 0 for DEFAULT to 40 for START_LOAD_IN_TIME.
 */
public enum LoadStage {
    /**
     * load ad default
     */
    DEFAULT(0),

    /**
     * load ad on preload stage
     */
    PRELOAD(10),

    /**
     * load ad on preload stage after ad is shown
     */
    PRELOAD_AFTER_SHOWN(20),

    START_LOAD(30),

    START_LOAD_IN_TIME(40);
    public int value;


    LoadStage(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    public String getName() {
        return this.name().toLowerCase();
    }

}
