/*
 * Holds a device description in a builder's public fields and turns it into a bid request's device
 * JSON. The ids, orientation and host app are nested under "ext".
 */
package com.prirato.strategy.base.device;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A bid request's device (request/BidRequestFactory.createDevice fills it): its type (1 phone, 2
 * tablet), carrier and network codes, ids, user agent, network type, orientation, language and the
 * host app.
 */
public final class DeviceInfo2 {
    /**
     * The builder itself is kept, not copied, so field changes made after construction still show
     * in toJson.
     */
    public final DeviceInfoBuilder info;

    public DeviceInfo2(DeviceInfoBuilder builder) {
        info = builder;
    }

    public static DeviceInfoBuilder newBuilder() {
        return new DeviceInfoBuilder();
    }

    public JSONObject toJson() throws JSONException {
        // Null string fields are left out of the JSON, because JSONObject.put removes a key whose
        // value is null.
        JSONObject ext = new JSONObject().put("device_id", info.deviceId).put("androidid", info.androidId)
                .put("oaid", info.oaid).put("orientation", info.screenOrientation).put("app", info.contextInfo);
        return new JSONObject().put("devicetype", info.deviceType).put("carrier", info.carrier)
                .put("mccmnc", info.mcc + "-" + info.mnc).put("ua", info.userAgent).put("ifa", info.advertisingId)
                .put("connectiontype", info.connectionType).put("language", info.language).put("ext", ext);
    }

    public static final class DeviceInfoBuilder {
        public int deviceType;
        public String carrier;
        public String mcc;
        public String mnc;
        public String deviceId;
        public String userAgent;
        public String advertisingId;
        public String androidId;
        public String oaid;
        public String contextInfo;
        public int connectionType;
        public int screenOrientation;
        public String language;
    }
}
