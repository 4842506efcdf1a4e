/*
 * getDefault creates the single SdkCore lazily with double-checked locking. The volatile field
 * makes the fully built instance visible to other threads, and the lock is taken only until the
 * first creation.
 */
package com.tornerel.ads.core.api;

import com.tornerel.ads.core.internal.adcore.SdkCore;
import com.tornerel.ads.core.internal.framework.IFramework;

/**
 * The ads SDK's entry point: one SdkCore for the process.
 */
public class TorneRelAds {
    private static volatile IFramework framework;

    public static IFramework getDefault() {
        if (framework == null) {
            synchronized (TorneRelAds.class) {
                if (framework == null) {
                    // The second null check stops two threads that both passed the first check
                    // from each building an SdkCore.
                    framework = new SdkCore();
                }
            }
        }
        return framework;
    }
}
