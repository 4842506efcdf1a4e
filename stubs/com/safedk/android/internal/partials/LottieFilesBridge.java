// Stand-in for SafeDK's injected file bridge: each call is the plain FileOutputStream constructor it wraps.
package com.safedk.android.internal.partials;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class LottieFilesBridge {
    public static FileOutputStream fileOutputStreamCtor(File file) throws FileNotFoundException {
        return new FileOutputStream(file);
    }
}
