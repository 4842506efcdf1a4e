/*
 * Names the kinds of header frame given to onHeaders: three SPDY kinds and one HTTP/2 kind.
 */
package com.prirato.strategy.base.frame;

public enum FrameType {
    SPDY_SYN_STREAM,
    SPDY_REPLY,
  SPDY_HEADERS,
  HTTP_20_HEADERS,
}
