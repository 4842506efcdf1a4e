/*
 * A plain holder of click coordinates, time and view size. Every field starts empty, so an
 * unrecorded value is "" rather than null.
 */
package com.prirato.strategy.base.click;

/**
 * Where and when an ad view was clicked, as the strings UrlMacroReplacer puts into tracking URLs.
 */
public class ClickInfo {
    public String downX = "";
    public String downY = "";
    public String upX = "";
    public String upY = "";
    public String clickTime = "";
    public String width = "";
    public String height = "";
}
