// Stand-in for SafeDK's brand-safety hook, which SafeDK injects at build time in front of ad clicks.
// There is no SafeDK here: the hook only lets the caller's own startActivity go ahead.
package com.safedk.android.analytics.brandsafety;

import android.content.Intent;

public class BrandSafetyUtils {
    public static void detectAdClick(Intent intent, String sdkPackage) {
        // Pass-through: SafeDK would record the click for the named SDK; nothing is recorded here.
    }
}
