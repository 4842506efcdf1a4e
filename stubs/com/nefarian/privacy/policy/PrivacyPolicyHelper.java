// Stand-in for the privacy-policy helper (not on a public registry): its agreement dialog is not
// rebuilt, so checkPrivacyPolicy only logs whether the stored answer says the user agreed;
// clearCache forgets that answer.
package com.nefarian.privacy.policy;

import android.content.Context;
import android.util.Log;

import com.nefarian.privacy.policy.utils.SharedPrefHelper;

public class PrivacyPolicyHelper {

    public static void checkPrivacyPolicy(Context context, String appId) {
        Log.d("PrivacyPolicyHelper", "appId " + appId + ", agreed: " + SharedPrefHelper.isUserAgreePolicy(context));
    }

    public static void clearCache(Context context) {
        SharedPrefHelper.prefs(context).edit().clear().commit();
    }
}
