/*
 * Names two serial modes; the constructor ignores its numeric value.
 */
package com.prirato.strategy.base.loader;

public enum SerialMode {
    // strict
    SERIAL_STRICT(10),
    // soft
    SERIAL_SOFT(20);
    SerialMode(int value) {

    }

    //获取枚举的名字
    public String getName() {
        return this.name().toLowerCase();
    }

}
