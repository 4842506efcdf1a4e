/*
 * Hashes a string into the decimal text of String.hashCode, e.g. "a" gives "97".
 */
package com.prirato.strategy.base.jb;

public class HashCodeHasher implements StringHasher {
    @Override
    public String hash(String string) {
        return String.valueOf(string.hashCode());
    }
}
