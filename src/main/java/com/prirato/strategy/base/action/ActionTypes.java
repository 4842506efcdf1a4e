/*
 * getLandingType returns the one landing constant, so every action compares against the same
 * value.
 */
package com.prirato.strategy.base.action;

/**
 * Ad action types (AdData.actionType): 1 opens the landing page (a type-7 ad that is handed to
 * the store becomes 1, with the store page as its landing page); the others go to the download URL.
 */
public final class ActionTypes {
    public static final int LANDING = 1;

    public static int getLandingType() {
        return LANDING;
    }
}
