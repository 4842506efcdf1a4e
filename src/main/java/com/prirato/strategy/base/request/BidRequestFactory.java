/*
 * Assembles the JSON body of a bid request from the running app and device. buildBidRequestBody is
 * the entry point. It fills a BidRequestBuilder with a generated id, app info from createApp, the
 * user from createUser, device info from createDevice and a fixed SDK version from createSdkInfo.
 * It then adds exactly one impression whose shape depends on the requested AdSize. Each helper
 * returns a builder or config that the BidRequestBuilder setters turn into finished objects.
 */
package com.prirato.strategy.base.request;

import android.content.Context;
import android.content.res.Configuration;

import com.nath.ads.NathAdsConfiguration;
import com.nath.ads.core.AdSize;
import com.nath.ads.core.NathAdsCore;
import com.prirato.strategy.base.device.DeviceInfo2;
import com.prirato.strategy.base.sdk.SdkInfo;
import com.prirato.strategy.base.impression.Impression;
import com.prirato.strategy.base.impression.ImpressionExt;
import com.prirato.strategy.base.impression.ImpressionSize;
import com.prirato.strategy.base.config3.ConfigReader;
import com.prirato.strategy.base.device2.DeviceUtil;
import com.prirato.strategy.base.helper.ReportHelper;
import com.prirato.strategy.base.device.ContextInfo;
import com.prirato.strategy.base.util2.Logger2;
import com.prirato.strategy.base.util2.NetworkInfo2;
import com.prirato.strategy.base.util2.PackageDetails;
import com.prirato.strategy.base.util2.UserAgentProvider;

public final class BidRequestFactory {

    /**
     * Gathers device fields from helper classes; in this method advertisingId and oaid are always
     * set to empty strings.
     */
    public static DeviceInfo2.DeviceInfoBuilder createDevice(Context context) {
        DeviceInfo2.DeviceInfoBuilder deviceInfo2Builder = DeviceInfo2.newBuilder();

        // large and bigger screen layouts get device type 2
        int screenLayout = context.getResources().getConfiguration().screenLayout;
        // Only the size bits are compared. For example, a normal layout (2) is below large (3) and
        // gives 1, large or xlarge gives 2, and an undefined size (0) also gives 1.
        if ((screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
            deviceInfo2Builder.deviceType = 2;
        } else {
            deviceInfo2Builder.deviceType = 1;
        }

        // carrier, screen orientation and language come from the util2 DeviceInfo2 helper, which
        // is a different class from the device.DeviceInfo2 being built here.
        deviceInfo2Builder.carrier = com.prirato.strategy.base.util2.DeviceInfo2.getCarrier(context);
        deviceInfo2Builder.mcc = NetworkInfo2.getMcc(context);
        deviceInfo2Builder.mnc = NetworkInfo2.getMnc(context);
        deviceInfo2Builder.deviceId = DeviceUtil.getDeviceId(context);
        deviceInfo2Builder.userAgent = UserAgentProvider.getUserAgent(context);
        deviceInfo2Builder.advertisingId = "";
        deviceInfo2Builder.androidId = DeviceUtil.getAndroidId(context);
        deviceInfo2Builder.oaid = "";
        deviceInfo2Builder.contextInfo = ContextInfo.getHostApp(context);

        deviceInfo2Builder.connectionType = ReportHelper.getConnectionType(context);
        deviceInfo2Builder.screenOrientation = com.prirato.strategy.base.util2.DeviceInfo2.getScreenOrientation(context);

        deviceInfo2Builder.language = com.prirato.strategy.base.util2.DeviceInfo2.getLanguage();
        return deviceInfo2Builder;
    }


    /**
     * Returns null when the core SDK has no configuration yet, which leaves the request without a
     * user. Otherwise it copies id, birth, gender and keyword into the first to fourth slots of
     * the config.
     */
    public static ConfigReader.Config createUser() {
        NathAdsConfiguration configuration = NathAdsCore.getInstance().getConfiguration();
        if (configuration == null){
            return null;
        }
        ConfigReader.Config config = new ConfigReader.Config();
        config.first = configuration.getId();
        config.second = configuration.getBirth();
        config.third = configuration.getGender();
        config.fourth = configuration.getKeyword();
        return config;
    }

    /**
     * Used for the tall and the default impressions. It calls supportDeeplink and supportMraid,
     * builds formats from adFormat and adSize, and then calls setFormat with 0 and adSize.
     */
    public static ImpressionExt.ImpressionExtBuilder createBannerSpec(int[] adFormat, AdSize adSize){
        ImpressionExt.ImpressionExtBuilder impressionExtBuilder = new ImpressionExt.ImpressionExtBuilder();
        impressionExtBuilder.supportDeeplink();
        impressionExtBuilder.supportMraid();

        impressionExtBuilder.formats = ImpressionExt.ImpressionExtBuilder.createFormats(adFormat, adSize);
        impressionExtBuilder.setFormat(0, adSize);
        return impressionExtBuilder;

    }


    /**
     * 生成最终的请求
     * @param aContext context
     * @param reqAdslotId 请求广告位Id
     * @param reqAdId 请求广告Id
     * @param reqAdFloor 价格
     * @return json String
     */
    public static String buildBidRequestBody(Context aContext, String reqAdslotId, String reqAdId, float reqAdFloor, int reqAdPos, AdSize reqAdSize) {
        BidRequest.BidRequestBuilder bidRequestBuilder = new BidRequest.BidRequestBuilder();
        bidRequestBuilder.id = BidRequest.generateId();
        bidRequestBuilder.setApp(createApp(aContext, reqAdslotId));
        bidRequestBuilder.setUser(createUser());
        bidRequestBuilder.setDevice(createDevice(aContext));

        bidRequestBuilder.setSdkInfo(createSdkInfo());

        // Every branch adds exactly one impression; only the ext part and the source of the size
        // differ.
        if (reqAdSize != null){
            // Heights of 250 or more get an ext from createBannerSpec with an empty format array.
            // For example, 300x250 takes this branch, while 320x50 gets a size only.
            if (reqAdSize.getHeight() >= 250){
                int[] adFormat = new int[]{};
                Impression.ImpressionBuilder impressionBuilder = new Impression.ImpressionBuilder();
                impressionBuilder.adId = reqAdId;
                impressionBuilder.bidFloor = reqAdFloor;
                ImpressionExt.ImpressionExtBuilder impressionExtBuilder = createBannerSpec(adFormat, reqAdSize);
                impressionBuilder.setExt(impressionExtBuilder);

                ImpressionSize.ImpressionSizeBuilder impressionSizeBuilder= new ImpressionSize.ImpressionSizeBuilder();
                impressionSizeBuilder.width = reqAdSize.getWidth();
                impressionSizeBuilder.height = reqAdSize.getHeight();
                impressionSizeBuilder.position = reqAdPos;
                impressionBuilder.setSize(impressionSizeBuilder);
                bidRequestBuilder.addImp(impressionBuilder);
            }else {
                // Shorter sizes get no ext, only adId, bidFloor and the size.
                Impression.ImpressionBuilder impressionBuilder = new Impression.ImpressionBuilder();
                impressionBuilder.adId = reqAdId;
                impressionBuilder.bidFloor = reqAdFloor;
                ImpressionSize.ImpressionSizeBuilder impressionSizeBuilder= new ImpressionSize.ImpressionSizeBuilder();
                impressionSizeBuilder.width = reqAdSize.getWidth();
                impressionSizeBuilder.height = reqAdSize.getHeight();
                impressionSizeBuilder.position = reqAdPos;
                impressionBuilder.setSize(impressionSizeBuilder);
                bidRequestBuilder.addImp(impressionBuilder);
            }
        }else {
            // Without a requested size, the impression falls back to 320x480 with the matching
            // Banner_320_480 ext spec.
            int[] adFormat = new int[]{};
            Impression.ImpressionBuilder impressionBuilder = new Impression.ImpressionBuilder();
            impressionBuilder.adId = reqAdId;
            impressionBuilder.bidFloor = reqAdFloor;

            ImpressionSize.ImpressionSizeBuilder impressionSizeBuilder = new ImpressionSize.ImpressionSizeBuilder();
            impressionSizeBuilder.width = 320;
            impressionSizeBuilder.height = 480;
            impressionSizeBuilder.position = reqAdPos;
            impressionBuilder.setSize(impressionSizeBuilder);
            ImpressionExt.ImpressionExtBuilder impressionExtBuilder = createBannerSpec(adFormat, AdSize.Banner_320_480);
            impressionBuilder.setExt(impressionExtBuilder);
            bidRequestBuilder.addImp(impressionBuilder);
        }


        // toJson builds a new JSONObject on each call, so the logged body and the returned body
        // are produced separately from the same request object.
        BidRequest bidRequest = bidRequestBuilder.build();
        Logger2.debug("BidRequestFactory","the post body is "+bidRequest.toJson().toString());
        return bidRequest.toJson().toString();
    }

    /**
     * The SDK version sent is the constant 1.2, independent of the host app's own version.
     */
    public static SdkInfo.SdkInfoBuilder createSdkInfo(){
        SdkInfo.SdkInfoBuilder sdkInfoBuilder = new SdkInfo.SdkInfoBuilder();
        sdkInfoBuilder.version = "1.2";
        return sdkInfoBuilder;
    }


    /**
     * The app id field carries the ad slot id passed in. The name and version come from
     * PackageDetails, and bundle is the package name.
     */
    public static AppInfo.AppInfoBuilder createApp(Context aContext, String reqAdslotId) {
        AppInfo.AppInfoBuilder appInfoBuilder = new AppInfo.AppInfoBuilder();
        appInfoBuilder.id = reqAdslotId;
        appInfoBuilder.name = PackageDetails.getAppName(aContext);
        appInfoBuilder.version = PackageDetails.getVersion(aContext);
        appInfoBuilder.bundle = aContext.getPackageName();
        return appInfoBuilder;
    }



}
