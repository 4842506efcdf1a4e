/*
 * Turns a byte count into a short number and a unit (B, KB, MB or GB), either as separate text and
 * unit parts or joined into one string.
 */
package com.prirato.strategy.base.download2;

import android.util.Pair;

import com.prirato.strategy.base.device2.StringUtils;

public final class FileSizeFormatter {
    public static String formatSize(long size) {
        Pair<String, String> parts = formatSizeParts(size);
        return parts.first + parts.second;
    }

    public static Pair<String, String> formatSizeParts(long size) {
        int divisionCount = 0;
        double formattedSize = size;
        // Each division by 1024 moves up one unit. For example, 1536 ends at 1.5 with
        // divisionCount 1, so it is shown with no decimals as KB. A negative size never enters the
        // loop and is printed as raw bytes.
        while (formattedSize >= 1024) {
            formattedSize /= 1024;
            ++divisionCount;
        }
        String sizeText;
        String unit;
        switch (divisionCount) {
            case 0:
                sizeText = "" + size;
                unit = "B";
                break;
            case 1:
                // Decimal places grow with the unit: none for KB, one for MB and two for GB.
                sizeText = StringUtils.format2("%.0f", formattedSize);
                unit = "KB";
                break;
            case 2:
                sizeText = StringUtils.format2("%.1f", formattedSize);
                unit = "MB";
                break;
            case 3:
                sizeText = StringUtils.format2("%.2f", formattedSize);
                unit = "GB";
                break;
            default:
                // sizes beyond GB fall back to plain bytes
                sizeText = "" + size;
                unit = "B";
        }
        return Pair.create(sizeText, unit);
    }
}
