/*
 * Offers one static method whose call has no effect.
 */
package com.prirato.strategy.base.drm;

public final class DrmSessionStub {

  public static void noop() {
    // do nothing
  }
}
