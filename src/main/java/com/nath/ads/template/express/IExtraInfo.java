/*
 * Host callbacks, each given a context, that report the app id, the version, the connection type
 * as an int, and the package name.
 */
package com.nath.ads.template.express;

import android.content.Context;

/**
 * What an express ad template asks the host app about itself.
 */
public interface IExtraInfo {
    String getAppId(Context context);

    String getAppVersion(Context context);

    int getConnectionType(Context context);

    String getPackageName(Context context);
}
