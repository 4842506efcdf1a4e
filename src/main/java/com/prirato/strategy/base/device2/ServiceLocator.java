/*
 * Holds one process-wide NameProvider in a static field and forwards reset and getName to it. A
 * NoOp provider is created lazily when none has been set.
 */
package com.prirato.strategy.base.device2;

import com.prirato.strategy.base.provider.NameProvider;

public class ServiceLocator {

    public static NameProvider provider;

    public static void reset() {
        getProvider().reset();
    }

    public static void setProvider(NameProvider p) {
        provider = p;
    }

    public static NameProvider getProvider() {
        if (provider == null) {
            provider = new NoOp();
        }
        return provider;
    }

    public static String getName() {
        return getProvider().getName();
    }

    /**
     * Fallback provider: reset does nothing and getName returns an empty string.
     */
    public static class NoOp implements NameProvider {
        public NoOp() {
        }

        @Override
        public void reset() {
        }

        @Override
        public String getName() {
            return "";
        }
    }
}
