/*
 * Declares only a public log tag constant, with no methods or state.
 */
package org.cocos2dx.javascript;

public class PriraToBridge {
    public static final String TAG = "PriraToBridge";
}
