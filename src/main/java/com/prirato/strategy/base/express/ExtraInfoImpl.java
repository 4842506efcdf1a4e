/*
 * Gives the template library the app id, app version, connection type and package name by
 * delegating to other helpers and the context.
 */
package com.prirato.strategy.base.express;

import android.content.Context;

import com.nath.ads.core.NathAdsCore;
import com.nath.ads.template.express.IExtraInfo;
import com.prirato.strategy.base.helper.ReportHelper;
import com.prirato.strategy.base.util2.PackageDetails;

public class ExtraInfoImpl implements IExtraInfo {
    @Override // com.nath.ads.template.express.IExtraInfo
    public String getAppId(Context context) {
        // Comes from the NathAdsCore singleton; the context argument is not used.
        return NathAdsCore.getInstance().getAppId();
    }

    @Override // com.nath.ads.template.express.IExtraInfo
    public String getAppVersion(Context context) {
        return PackageDetails.getAppVersion(context);
    }

    @Override // com.nath.ads.template.express.IExtraInfo
    public int getConnectionType(Context context) {
        // Uses ReportHelper, so it reports the same connection value as the rest of this code.
        return ReportHelper.getConnectionType(context);
    }

    @Override // com.nath.ads.template.express.IExtraInfo
    public String getPackageName(Context context) {
        return context.getPackageName();
    }
}
