package com.prirato.strategy.base.stats2;

/**
 * One reservation: the app (package) an ad and creative offered, and whether the user booked it.
 * Only the members the built callers use (reserve.ReserveManager, database.AdEngine).
 */
public class ReserveInfo {
    public String pkg;
    public String adId;
    public String creativeId;
    public boolean booked;
    public boolean required;
}
