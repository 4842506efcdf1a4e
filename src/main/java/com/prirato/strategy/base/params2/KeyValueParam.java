/*
 * Configuration entry holding a plain key and value pair.
 */
package com.prirato.strategy.base.params2;

/**
 * 配置项，kv结构。
 */
public class KeyValueParam extends BaseParam {
    public String key;
    public String value;

    public KeyValueParam(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
