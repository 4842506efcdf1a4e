/*
 * Names kinds of tracking report; AttributionTracker sends CLICK and SHOW.
 */
package com.prirato.strategy.base.tracking3;

public enum ReportType {
    VIDEO,CLICK,SHOW,USER_VIEW,HYBRID,OFFLINE,CPI_OFFLINE,UNKNOWN,DOWNLOAD,
    CPI_REPORT,
    CPI_EFFECT,
}
