/*
 * Names two sort types; the constructor discards the number.
 */
package com.prirato.strategy.base.loader;

public enum SortType {
    ECPM(10),
    LEVEL(20);

    SortType(int value) {
    }

    //获取枚举的名字
    public String getName() {
        return this.name().toLowerCase();
    }

}
