/*
 * Supplies a user id kept in a preferences file and in a file on external storage. getUid reads
 * preferences first, then the external file if read permission is granted. Failing both, it
 * generates an id with generateUid and writes it back to each store it may write. The external
 * file path is fixed once in the static block from the external storage root. generateUid turns a
 * device id or Android id into a name-based UUID and falls back to a random UUID.
 */
package com.prirato.strategy.base.util2;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.prirato.strategy.base.device2.DeviceUtil;
import com.safedk.android.internal.partials.LottieFilesBridge;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.UUID;

public final class UidManager
{
    /**
     * Directory under the external storage root that holds the uid file.
     */
    public static final String cacheDir;
    /**
     * Full path of the uid file inside cacheDir.
     */
    public static final String uidFilePath;

    static {
        final StringBuilder sb = new StringBuilder();
        sb.append(Environment.getExternalStorageDirectory().getAbsolutePath());
        sb.append(File.separator);
        sb.append("com.nath.ads");
        cacheDir = sb.toString();
        final StringBuilder sb2 = new StringBuilder();
        sb2.append(UidManager.cacheDir);
        sb2.append(File.separator);
        sb2.append("uid.data");
        uidFilePath = sb2.toString();
    }

    public static String getUid(Context context) {
        // Preferences file "nath_uid", key "uid". The result is "" when the key is absent.
        String s2 = PrefsStore.getInstance().getString(context, "nath_uid", "uid");
        if (TextUtils.isEmpty(s2)) {
            // 0 is PackageManager.PERMISSION_GRANTED. Without read permission the external file is
            // skipped and a new id is generated.
            if (context.checkCallingOrSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == 0) {
                File file = new File(UidManager.uidFilePath);
                if (file.exists()) {
                    try {
                        final FileInputStream fileInputStream = new FileInputStream(file);
                        // If the reader fails it returns null, which the final isEmpty check turns
                        // into "UNKNOWN".
                        final String s = StreamUtil.readStreamAsString(fileInputStream, Charset.forName("utf-8"));
                        fileInputStream.close();
                        s2 = s;
                    }
                    catch (FileNotFoundException ex) {
                        ex.printStackTrace();
                        s2 = generateUid(context);
                    }
                    catch (IOException ex2) {
                        ex2.printStackTrace();
                        s2 = generateUid(context);
                    }
                }
                else {
                    // Creates the directory before the first write. A failed creation surfaces as
                    // an exception from the stream constructor, which is caught below.
                    final File file2 = new File(UidManager.cacheDir);
                    if (!file2.exists()) {
                        file2.mkdirs();
                    }
                    s2 = generateUid(context);
                    try {
                        if (context.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == 0) {
                            // Written only with write permission, encoded with the platform
                            // default charset.
                            final OutputStream fileOutputStream = LottieFilesBridge.fileOutputStreamCtor(file);
                            fileOutputStream.write(s2.getBytes());
                            fileOutputStream.close();
                        }
                    }
                    catch (FileNotFoundException ex3) {
                        ex3.printStackTrace();
                    }
                    catch (IOException ex4) {
                        ex4.printStackTrace();
                    }
                }
            }
            else {
                s2 = generateUid(context);
            }
            // Stores whatever id was found or made, so later calls return from preferences without
            // touching storage.
            PrefsStore.getInstance().putString(context, "nath_uid", "uid", s2);
        }
        // Guarantees a non-empty result, e.g. when the file held an empty string.
        if (TextUtils.isEmpty(s2)) {
            s2 = "UNKNOWN";
        }
        return s2;
    }

    // Derives a UUID from the first available device id, or a random one when none is available.
    public static String generateUid(Context context) {
        String toString = "";
        // Picks the first non-empty value of the device id and then the Android id.
        lookup: {
            if (!TextUtils.isEmpty("")) {
                break lookup;
            }
            if (!TextUtils.isEmpty(DeviceUtil.getDeviceId(context))) {
                toString = DeviceUtil.getDeviceId(context);
                break lookup;
            }
            if (!TextUtils.isEmpty("") || TextUtils.isEmpty(DeviceInfo2.getAndroidId(context))) {
                break lookup;
            }
            toString = DeviceInfo2.getAndroidId(context);
        }
        // With no id found, a random UUID is used, which differs on every call. Otherwise
        // nameUUIDFromBytes gives a stable version-3 UUID, so the same device id always maps to
        // the same uid.
        if (TextUtils.isEmpty(toString)) {
            toString = UUID.randomUUID().toString();
        }
        else {
            toString = UUID.nameUUIDFromBytes(toString.getBytes()).toString();
        }
        return toString;
    }
}
