/*
 * Maps an integer ad type code to a new full-screen view, served from a lazily created shared
 * instance.
 */
package com.prirato.strategy.base.fullscreen;

public class FullScreenFactory {

    public static FullScreenFactory instance;

    public static FullScreenFactory getInstance() {
        // The outer check skips locking once the factory exists, and the inner one stops two
        // threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (FullScreenFactory.class) {
                if (instance == null) {
                    instance = new FullScreenFactory();
                }
            }
        }
        return instance;
    }

    public BaseFullScreen createAd(int type) {
        // Any code not listed returns null, so callers must check the result.
        switch (type) {
            case 2:
            case 4:
            case 7:
            case 22:
        		return new VideoFullScreen();
            case 5:
                return new ImageFullScreen();
            case 3:
                return new WebFullScreen();
        }
        return null;
    }
}
