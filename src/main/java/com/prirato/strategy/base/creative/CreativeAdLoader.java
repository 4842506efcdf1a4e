/*
 * Defines only the listener: a finished load, or a failed one with its code and message.
 */
package com.prirato.strategy.base.creative;

/**
 * Loads an HTML ad creative; the creative's script reports its own load through LoadListener.
 */
public class CreativeAdLoader {

    public interface LoadListener {
        void onFinishLoad();

        void onFailLoad(int errorCode, String errorMessage);
    }
}
