/*
 * Reads two values from ExoPlayer ContentMetadata: a length that defaults to -1 when nothing is
 * stored, and a redirect URI that is parsed only when a string is stored and is null otherwise.
 */
package com.prirato.strategy.base.cache2;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.upstream.cache.ContentMetadata;

public final class ContentMetadataUtil {
  public static long getContentLength(ContentMetadata mediaEntries) {
    return mediaEntries.get("", -1L);
  }

  @Nullable
  public static Uri getRedirectUri(ContentMetadata mediaEntries) {
    String uriString = mediaEntries.get("exo_redir", (String) null);
    return uriString != null ? Uri.parse(uriString) : null;
  }
}
