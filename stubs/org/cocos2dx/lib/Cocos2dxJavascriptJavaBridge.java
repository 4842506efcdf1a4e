package org.cocos2dx.lib;

/**
 * Stand-in for the Cocos2d-x engine's JS bridge (the engine is not rebuilt here): it prints every JS call
 * that the Java side hands to the game, one a line, behind "[JS] ".
 */
public class Cocos2dxJavascriptJavaBridge {
    public static int evalString(String value) {
        System.out.println("[JS] " + value);
        return 0;
    }
}
