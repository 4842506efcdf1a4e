/*
 * Produces a per-app UUID from the settings id, package name and app id. loadOrCreateUuid returns
 * a value stored through SpUtil, generates and saves one when none is stored, and otherwise
 * regenerates a UUID to check the stored one against it.
 */
package com.prirato.strategy.base.storage;

import android.content.Context;
import android.text.TextUtils;

import com.prirato.strategy.base.strings.StringLookup;
import com.tornerel.ads.core.api.TorneRelAds;
import com.tornerel.ads.core.internal.utils.SpUtil;

import java.util.UUID;

public class UuidGenerator {
    public static String getUuid(Context context) {
        return loadOrCreateUuid(context);
    }

    /**
     * Synchronized so concurrent callers generate one at a time; a new CachedIdSource is built on
     * each call, so the settings id is reread every time.
     */
    public static synchronized String generateUuid(Context context) {
        String settingsId = new CachedIdSource(context).getId();
        String packageName = context.getPackageName();
        String appId = TorneRelAds.getDefault().getAppId();
        settingsId = TextUtils.isEmpty(settingsId) ? "" : settingsId;
        packageName = TextUtils.isEmpty(packageName) ? "" : packageName;
        appId = TextUtils.isEmpty(appId) ? "" : appId;

        // Most significant bits: the hex digest of the three parts joined by two StringLookup
        // separators, reduced by String.hashCode and sign-extended to long.
        long combinedHash = HashUtil.computeHash(settingsId + StringLookup.getString1() + packageName + StringLookup.getString2() + appId).hashCode();
        long settingsIdHash = settingsId.hashCode();
        long packageNameHash = packageName.hashCode();

        // Least significant bits: the settings id hash fills the upper 32 bits, the low 16 bits of
        // the package name hash fill bits 16 to 31, and the low 16 bits of the app id hash fill
        // bits 0 to 15; hashes 1, 0x12345 and 0xABCDE give 0x12345BCDE.
        return new UUID(combinedHash, (settingsIdHash << 32) | ((packageNameHash & 0xFFFF) << 16) | (appId.hashCode() & 0xFFFF)).toString();
    }

    public static String loadOrCreateUuid(Context context) {
        String curUuid = SpUtil.getDefault().getString(StringLookup.getString3());
        // No stored UUID yet, so one is generated and saved.
        if (TextUtils.isEmpty(curUuid)) {
            curUuid = generateUuid(context);
            SpUtil.getDefault().putString(StringLookup.getString4(), curUuid);
            return curUuid;
        }

        String uuidCheck = generateUuid(context);
        // A stored UUID whose digest differs from that of the freshly generated value is replaced,
        // so a change in settings id, package name or app id yields a new UUID.
        if (!HashUtil.computeHash(curUuid).equals(HashUtil.computeHash(uuidCheck))) {
            SpUtil.getDefault().putString(StringLookup.getString5(), uuidCheck);
            return uuidCheck;
        }

        return curUuid;
    }
}
