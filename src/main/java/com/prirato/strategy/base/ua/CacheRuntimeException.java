/*
 * Unchecked counterpart that carries only a message; its serialization ID is one below the checked
 * exception's.
 */
package com.prirato.strategy.base.ua;

public class CacheRuntimeException extends RuntimeException {
	public CacheRuntimeException(String message) {
		super(message);
	}

	public static final long serialVersionUID = -996812356902545307L;
}
