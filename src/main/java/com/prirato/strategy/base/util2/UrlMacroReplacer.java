/*
 * Fills click placeholders in tracking URLs with the values of one ClickInfo.
 */
package com.prirato.strategy.base.util2;

import com.prirato.strategy.base.click.ClickInfo;

import java.util.ArrayList;

public final class UrlMacroReplacer
{
    /**
     * Returns a new list and leaves input unchanged. Null or empty input, or a null click, gives
     * null rather than an empty list. Each URL gets seven replacements in a fixed order. For
     * example, "x=__DOWN_X__&t=__CLK_TIME__" with downX "120" and clickTime "1700" becomes
     * "x=120&t=1700". The ClickInfo fields must be non-null, because String.replace throws on a
     * null replacement.
     */
    public static ArrayList replaceMacros(ArrayList<String> input, final ClickInfo clickInfo) {
        if (input == null || clickInfo == null || input.size() == 0) {
            return null;
        }
        final ArrayList<String> list = new ArrayList<String>();
        for (final String s : input) {
            final String s2 = s;
            final String replace = s2.replace("__DOWN_X__", clickInfo.downX);
            final String replace2 = replace.replace("__DOWN_Y__", clickInfo.downY);
            final String replace3 = replace2.replace("__UP_X__", clickInfo.upX);
            final String replace4 = replace3.replace("__UP_Y__", clickInfo.upY);
            final String replace5 = replace4.replace("__CLK_TIME__", clickInfo.clickTime);
            final String replace6 = replace5.replace("__WIDTH__", clickInfo.width);
            final String replace7 = replace6.replace("__HEIGHT__", clickInfo.height);
            list.add(replace7);
        }
        return list;
    }
}
