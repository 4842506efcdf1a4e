/*
 * Gathers two device facts for reports, and both are computed fresh on every call.
 */
package com.prirato.strategy.base.embed;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.TimeZone;

/** The device's time-zone offset and its IPv4 address, for the embed reports. */
public class DeviceInfo2 {

    /** The default time zone's current offset from UTC, in minutes. */
    public static String getOffset() {
        // Daylight saving at the current moment is included. UTC+5:30 gives 19800000 ms / 60000 =
        // "330", and UTC-5 gives "-300".
        return String.valueOf(TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000);
    }

    /** The first non-loopback IPv4 address of an interface that is up, or null. */
    public static String getIp() {
        try {
            // Interfaces and their addresses are scanned in the order the system lists them, and
            // the first match wins.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!networkInterface.isUp()) {
                    continue;
                }
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            EmbedLog.logWarn("getIp failed: " + e);
        }
        return null;
    }
}
