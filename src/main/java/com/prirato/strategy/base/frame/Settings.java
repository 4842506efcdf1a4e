package com.prirato.strategy.base.frame;

/**
 * The values of a SETTINGS frame, by setting id; an id never set reads as unset.
 */
public final class Settings {
  /**
   * Holds setting ids 0 through 9; set ignores any other id.
   */
  private final int[] values = new int[10];
  /**
   * A bitmask of which ids have been assigned. set(4, 100) turns on bit 16 and stores 100 at index
   * 4.
   */
  private int set;

  public Settings set(int id, int value) {
    if (id >= 0 && id < values.length) {
      set |= 1 << id;
      values[id] = value;
    }
    return this;
  }

  public boolean isSet(int id) {
    return (set & (1 << id)) != 0;
  }

  public int get(int id) {
    // Returns 0 for an id that was never set, so call isSet first to tell unset apart from a real
    // 0.
    return values[id];
  }
}
