/*
 * One-method interface, so it can be implemented with a lambda.
 */
package com.prirato.strategy.base.notice;

/** A dialog entrance's page asks to be dismissed. */
public interface NoticeCallback {
    void onDismiss();
}
