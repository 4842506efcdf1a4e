/*
 * Callback that combines showing text with a visibility and colour value and a sound-mute setter
 * matching MuteListener's signature.
 */
package com.prirato.strategy.base.view;

public interface TextMuteListener {
  void showText(CharSequence text, int visibility, int color);

  void setSoundMute(boolean soundMute);
}
