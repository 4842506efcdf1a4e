/*
 * Five plain constants with no values attached, so only the name and ordinal identify each event.
 */
package com.prirato.strategy.base.ad5;

/**
 * What a loaded ad did while shown; MediationLoader.notifyAdAction hands each to the ad's
 * AdActionListener.
 */
public enum AdAction {
    AD_ACTION_IMPRESSION,
    AD_ACTION_IMPRESSION_ERROR,
    AD_ACTION_CLICKED,
    AD_ACTION_CLOSED,
    AD_ACTION_COMPLETE
}
