/*
 * Empty interface with no methods, usable only as a type tag.
 */
package com.prirato.strategy.base.util;

public interface Marker {}
