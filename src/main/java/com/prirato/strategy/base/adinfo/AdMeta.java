/*
 * Four public string fields, all null until a reader of the scene config sets them.
 */
package com.prirato.strategy.base.adinfo;

/** A scene's fission part: activity id (extra), host URL (code), key (message) and period id (detail). */
public class AdMeta {
    public String extra;
    public String code;
    public String message;
    public String detail;
}
