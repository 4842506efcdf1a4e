/*
 * Single callback that receives a failure message as text.
 */
package com.prirato.strategy.base.fc;

/**
 * Where an AdMob ad's load and show failures go.
 */
public interface ErrorHandler {
    void handleError(String error);
}
