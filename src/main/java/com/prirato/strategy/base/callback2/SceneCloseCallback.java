/*
 * Empty marker interface that declares no methods at all.
 */
package com.prirato.strategy.base.callback2;

public interface SceneCloseCallback {}
