/*
 * Adds a setter for ContextInfo to the device identifier methods.
 */
package com.prirato.strategy.base.info;

import com.prirato.strategy.base.device.ContextInfo;
import com.prirato.strategy.base.device.DeviceIdentifiers;

public interface InfoSource extends DeviceIdentifiers {

    void setInfo(ContextInfo info);
}
