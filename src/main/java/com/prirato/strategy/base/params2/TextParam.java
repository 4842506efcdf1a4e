package com.prirato.strategy.base.params2;

/**
 * Configuration entry carrying a single text string.
 */
public class TextParam extends BaseParam {
    public String text;

    public TextParam(String text) {
        this.text = text;
    }
}
