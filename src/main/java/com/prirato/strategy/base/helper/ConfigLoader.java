/*
 * Reads a whole asset file into memory and decodes it as UTF-8 text.
 */
package com.prirato.strategy.base.helper;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Reads FenviTro's config, the asset {@link #ASSET} (JSON, see config.AppConfig); "{}" when the app
 * ships none.
 */
public class ConfigLoader {
    public static final String ASSET = "fenviTro_config.json";

    public static String load(Context context) {
        try (InputStream in = context.getAssets().open(ASSET)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // read returns -1 at the end of the asset, which ends the loop.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            // Any failure, a missing asset included, gives "{}", an empty JSON object, so an app
            // without the asset parses as an empty config.
            return "{}";
        }
    }
}
