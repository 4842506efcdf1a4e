/*
 * decrypt returns the very reference it is given, null included, with no transformation.
 */
package com.prirato.toolbox;

/**
 * The SDK's hidden strings pass through here. Every call in the code hands it "", so it gives back what it is
 * handed: it decodes nothing and puts no text in place of the hidden one.
 */
public final class StringFog {

    public static String decrypt(String data) {
        return data;
    }
}
