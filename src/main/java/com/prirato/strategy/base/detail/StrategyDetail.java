/*
 * A plain data holder with public mutable fields and no logic; the list fields stay null until
 * something sets them.
 */
package com.prirato.strategy.base.detail;

import java.util.ArrayList;

/** The strategy a response names: inline (name, type and id lists) or by package id. */
public class StrategyDetail {
    public String name;
    public String type;
    public String packageId;
    public ArrayList<String> clickIds;
    public ArrayList<String> progressIds;
    public ArrayList<String> exposureIds;
    public ArrayList<String> closeIds;
    public ArrayList<String> dataIds;
}
