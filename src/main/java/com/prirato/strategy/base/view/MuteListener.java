/*
 * Callback given the new sound mute state to apply.
 */
package com.prirato.strategy.base.view;

public interface MuteListener {

  void setSoundMute(boolean soundMute);
}
