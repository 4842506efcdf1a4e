package com.prirato.strategy.base.storage;

import android.content.Context;

import com.prirato.strategy.base.strings.StringLookup;
import com.prirato.strategy.base.utils.LogUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;

public class AssetReader {
    /**
     * Reads an asset file to a string with given context and file name.
     *
     * @param context     Context.
     * @param assetString File name, including extension name.
     * @return Content of the given asset file, encoded as a string.
     */
    public static String readAssetToString(Context context, String assetString) {
        BufferedInputStream inputStream = null;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            inputStream = new BufferedInputStream(context.getAssets().open(assetString));
            int bufferLength;
            byte[] buffer = new byte[4096];
            while ((bufferLength = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, bufferLength);
            }
        } catch (Exception | Error e) {
            LogUtil.e("", StringLookup.getString1() + e.getMessage());
        } finally {
            closeQuietly(inputStream);
        }

        return outputStream.toString();
    }

    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable == null) return;
            closeable.close();
        } catch (Exception | Error ignored) {
        }
    }
}
