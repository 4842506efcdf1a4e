/*
 * Checked exception that carries only a message, with a fixed serialization ID.
 */
package com.prirato.strategy.base.ua;

public class CacheException extends Exception {
	public CacheException(String message) {
		super(message);
	}

	public static final long serialVersionUID = -996812356902545308L;
}
