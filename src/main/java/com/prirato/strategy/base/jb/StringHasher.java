/*
 * A single operation that turns a string into a string hash.
 */
package com.prirato.strategy.base.jb;

public interface StringHasher {
    String hash(String string);
}
