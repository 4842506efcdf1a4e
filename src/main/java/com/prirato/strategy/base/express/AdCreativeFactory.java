/*
 * Builds a template-library AdCreative from ad request parameters, using i as the ad type. It
 * takes the title and description from the request's content, and the icon URL and call-to-action
 * from the request itself. Null or empty text becomes "".
 */
package com.prirato.strategy.base.express;

import android.content.Context;
import android.text.TextUtils;

import com.nath.ads.template.bean.AdCreative;
import com.prirato.strategy.base.config4.StrategyUtils;
import com.prirato.strategy.base.content.AdContent;
import com.prirato.strategy.base.admodel.AdRequestParams;

public final class AdCreativeFactory {
    public static AdCreative buildCreative(Context context, AdRequestParams adRequestParams, int i) {
        // Runs before any request field is read.
        StrategyUtils.loadConfig(context, adRequestParams);
        AdContent adContent = adRequestParams.content;
        String str = "";
        String str2 = str;
        // Null content leaves both the title and the description empty.
        if (adContent != null) {
            str2 = TextUtils.isEmpty(adContent.title) ? str : adContent.title;
            str = TextUtils.isEmpty(adContent.description) ? str : adContent.description;
        }
        // Voice control is off and the rating is 0; target is passed through unchanged, with no
        // empty check.
        return new AdCreative.Builder().setAdType(i).setTitle(str2).setDescription(str).setIconUrl(TextUtils.isEmpty(adRequestParams.iconUrl) ? "" : adRequestParams.iconUrl).setCallToAction(TextUtils.isEmpty(adRequestParams.callToAction) ? "" : adRequestParams.callToAction).setVoiceControl(false).setRating(0).setTarget(adRequestParams.target).build();
    }
}
