package com.prirato.strategy.base.cache2;

import com.google.android.exoplayer2.upstream.DataSpec;

/**
 * Returns the key of a DataSpec, falling back to its URI.
 */
public final class DataSpecUtil {

  public static String getCacheKey(DataSpec spec) {
    return spec.key != null ? spec.key : spec.uri.toString();
  }
}
