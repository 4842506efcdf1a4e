package org.cocos2dx.lib;

/**
 * Stand-in for the Cocos2d-x engine's web-view helper (the engine is not rebuilt here). The engine asks
 * the game's JS whether a web view may load a url; with no game script running, the question is printed
 * like the other JS calls and the load goes ahead.
 */
public class Cocos2dxWebViewHelper {
    public static boolean _shouldStartLoading(int index, String url) {
        System.out.println("[JS] shouldStartLoading(" + index + ", " + url + ")");
        return true;
    }
}
