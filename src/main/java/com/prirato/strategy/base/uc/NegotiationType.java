package com.prirato.strategy.base.uc;

/**
 * The security negotiation method used for a channel.
 */
@Deprecated
public enum NegotiationType {

  /**
   * Uses TLS/SSL as the transport security.
   */
  TLS,

  /**
   * Use with caution!  Data will be sent over plaintext.  Being plaintext, it doesn't provide any
   * security or protection against man-in-the-middle attacks.
   */
  PLAINTEXT
}
