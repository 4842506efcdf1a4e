/*
 * Click source codes placed in TaskInfo.clickSource; WebClickHandler uses sourceB.
 */
package com.prirato.strategy.base.adaction;

public class ClickSources {
    public static int sourceA = 11;
    public static int sourceB = 14;
}
