/*
 * Implements the imported Device service interface with no members of its own.
 */
package com.prirato.strategy.base.util;

import com.volcengine.onekit.service.Device;

public class OneKitDevice implements Device {
}
