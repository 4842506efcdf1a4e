/*
 * Walks every network interface and returns the hardware address of the one named "wlan0" as
 * lowercase hex pairs joined by colons. If any step throws, or no interface of that name has an
 * address, the result is "".
 */
package com.prirato.strategy.base.utils;

import android.content.Context;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The Wi-Fi interface's hardware address ("aa:bb:..."), or "" where the system hides it.
 */
public class MacAddressUtil {

    public static String getMacAddress(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                // Interfaces with another name, or with no readable address, are skipped, so the
                // loop returns at the first "wlan0" that has one.
                if (!"wlan0".equals(ni.getName()) || mac == null) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    // Each byte gives two hex digits and a colon; a negative byte prints as its
                    // unsigned value, so 0x0A, 0xFF builds "0a:ff:".
                    sb.append(String.format("%02x:", b));
                }
                // The trailing colon is cut, so "0a:ff:" becomes "0a:ff". An empty address array
                // leaves the builder empty and gives "", so substring(0, -1) is never reached.
                return sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
