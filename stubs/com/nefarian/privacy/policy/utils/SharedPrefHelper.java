// Stand-in for the privacy-policy helper's stored answer (the helper library is not on a public
// registry): whether the user agreed is kept in prefs "privacy_policy", key "user_agree".
package com.nefarian.privacy.policy.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefHelper {
    public static final String PREFS = "privacy_policy";
    public static final String KEY_AGREE = "user_agree";

    public static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isUserAgreePolicy(Context context) {
        return prefs(context).getBoolean(KEY_AGREE, false);
    }
}
