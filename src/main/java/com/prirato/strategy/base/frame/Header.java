/*
 * Immutable header field whose name and value are kept as UTF-8 bytes.
 */
package com.prirato.strategy.base.frame;

import okio.ByteString;

/**
 * One HTTP/2 header field of a header block: a name and a value, each as bytes. The TARGET_ names are
 * the request pseudo-headers.
 */
public final class Header {
  public static final ByteString TARGET_METHOD = ByteString.encodeUtf8(":method");
  public static final ByteString TARGET_PATH = ByteString.encodeUtf8(":path");
  public static final ByteString TARGET_SCHEME = ByteString.encodeUtf8(":scheme");
  public static final ByteString TARGET_AUTHORITY = ByteString.encodeUtf8(":authority");

  public final ByteString name;
  public final ByteString value;

  /**
   * The String constructors all encode to UTF-8 and end up here. For example, new
   * Header(TARGET_METHOD, "GET") gives ":method" with the value "GET".
   */
  public Header(ByteString name, ByteString value) {
    this.name = name;
    this.value = value;
  }

  public Header(ByteString name, String value) {
    this(name, ByteString.encodeUtf8(value));
  }

  public Header(String name, String value) {
    this(ByteString.encodeUtf8(name), ByteString.encodeUtf8(value));
  }
}
