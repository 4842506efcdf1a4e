/*
 * Models a bid request that is assembled through BidRequestBuilder and turned into a JSONObject.
 * The builder's setters take sub-builders and construct the matching objects immediately, and
 * build() copies each reference into a BidRequest. toJson writes only the members that are set,
 * each in its own try block so that one failed put does not stop the rest. It always writes a test
 * flag of 1 or 0 taken from the SDK test mode.
 */
package com.prirato.strategy.base.request;

import com.nath.ads.NathAds;
import com.prirato.strategy.base.sdk.SdkInfo;
import com.prirato.strategy.base.device.DeviceInfo2;
import com.prirato.strategy.base.impression.Impression;
import com.prirato.strategy.base.config3.ConfigReader;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BidRequest {

    public BidRequest(BidRequestBuilder builder) {
        // The imps list is the same object as the builder's list, so addImp calls on the builder
        // after build() also change this request.
        this.id = builder.id;
        this.imps = builder.imps;
        this.app = builder.app;
        this.device = builder.device;
        this.user = builder.user;
        this.blockedCategories = builder.blockedCategories;
        this.blockedAdvertisers = builder.blockedAdvertisers;
        this.sdkInfo = builder.sdkInfo;
    }





    public final JSONObject toJson(){
        JSONObject bidRequest = new JSONObject();

        try {
            if (this.id != null) {
                bidRequest.put("", this.id);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // imps is never null when built through the builder, which starts with an empty list.
            // An empty list leaves the array out entirely instead of writing an empty one.
            if (!this.imps.isEmpty()) {
                JSONArray impressionArray = new JSONArray();
                for (Impression impression : this.imps) {
                    impressionArray.put(impression.toJson());
                }
                bidRequest.put("", impressionArray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            if (this.app != null) {
                bidRequest.put("app", this.app.toJson());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            if (this.user != null) {
                bidRequest.put("user", this.user);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A null array leaves bcat out, and the same holds for badv below.
        try {
            if (this.blockedCategories != null) {
                bidRequest.put("bcat", this.blockedCategories);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            if (this.blockedAdvertisers != null) {
                bidRequest.put("badv", this.blockedAdvertisers);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            if (this.device != null) {
                bidRequest.put("device", this.device.toJson());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            if (this.sdkInfo != null) {
                bidRequest.put("", this.sdkInfo.toJson());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Unlike the other members, test is always present: 1 in test mode and 0 otherwise.
        try {
            if (NathAds.getTestMode()) {
                bidRequest.put("test", 1);
            }else {
                bidRequest.put("test", 0);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return bidRequest;
    }


    public String id;
    public ArrayList<Impression> imps;
    public AppInfo app;
    public DeviceInfo2 device;
    public ConfigReader user;
    public String[] blockedCategories;
    public String[] blockedAdvertisers;
    public SdkInfo sdkInfo;



    /**
     * Millisecond timestamp digits followed by the UUID's 32 hex digits with the dashes removed.
     * For example, a 13-digit time plus 32 characters gives a 45-character id.
     */
    public static String generateId() {
        return String.valueOf(System.currentTimeMillis()) + UUID.randomUUID().toString().replace("-", "");
    }



    /**
     * The public fields may be set directly, as buildBidRequestBody does with id. The set and add
     * methods wrap sub-builders and return this for chaining.
     */
    public static final class BidRequestBuilder {
        public String id;
        public ArrayList<Impression> imps = new ArrayList<>();
        public AppInfo app;
        public DeviceInfo2 device;
        public ConfigReader user;
        public String[] blockedCategories;
        public String[] blockedAdvertisers;
        public SdkInfo sdkInfo;

        /**
         * Each call appends one Impression, so the request carries its impressions in call order.
         */
        public final BidRequestBuilder addImp(Impression.ImpressionBuilder impressionBuilder) {
            Impression impression = new Impression(impressionBuilder);
            this.imps.add(impression);
            return this;
        }

        public final BidRequestBuilder setApp(AppInfo.AppInfoBuilder appInfoBuilder) {
            this.app = new AppInfo(appInfoBuilder);
            return this;
        }

        public final BidRequestBuilder setDevice(DeviceInfo2.DeviceInfoBuilder device) {
            this.device = new DeviceInfo2(device);
            return this;
        }

        /**
         * A null config clears user, which makes toJson omit it. createUser returns null when no
         * configuration exists.
         */
        public final BidRequestBuilder setUser(ConfigReader.Config user) {
            if (user != null){
                this.user = new ConfigReader(user);
            }else {
                this.user = null;
            }
            return this;
        }


        public final BidRequestBuilder setSdkInfo(SdkInfo.SdkInfoBuilder sdkInfo) {
            this.sdkInfo = new SdkInfo(sdkInfo);
            return this;
        }

        public final BidRequest build() {
            return new BidRequest(this);
        }


    }

}
