/*
 * Callback that receives text to show, together with a sound flag and a progress integer.
 */
package com.prirato.strategy.base.view;

public interface TextListener {
  void showText(CharSequence text, boolean setSound, int progress);
}
