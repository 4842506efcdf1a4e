/*
 * Holds the game's fixed app id string and strategy id as constants.
 */
package org.cocos2dx.javascript;

/** The game's ids on the PriraTo (RichOX) platform. */
public class Cantants {
    public static final String RoxAppid = "luckywords";
    public static final int STRATEGY_ID = 1;
}
