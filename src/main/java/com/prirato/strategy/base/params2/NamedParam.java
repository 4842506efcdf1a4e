/*
 * Configuration entry with a name, value and description; a null or empty name is stored as "-" at
 * construction.
 */
package com.prirato.strategy.base.params2;

import android.text.TextUtils;

/**
 * 有key，有value，有desc
 */
public class NamedParam extends BaseParam {
    public String name;
    public String value;
    public String desc;

    public NamedParam(String name, String value, String desc) {
        this.name = name;
        this.value = value;
        this.desc = desc;
        if (TextUtils.isEmpty(name)) {
            this.name = "-";
        }
    }
}
