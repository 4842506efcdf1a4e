/*
 * An ad event for a layered request, parsed from stored extras. Alongside the base ids it carries
 * the ad type, status, winning layer, cache flag and start and end times, with duration taken as
 * end minus start. It also holds a list of per-layer sub-events decoded from the "lfo" JSON array
 * string. Expectation for the event and for each layer is decided by its own shared filter.
 */
package com.prirato.strategy.base.je;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.prirato.strategy.base.ee.LayerInfoFilter;
import com.prirato.strategy.base.ee.LayeredEventFilter;

public class LayeredEvent extends BaseEvent {

    /**
     * Null until the first layer is added, and stays null when "lfo" is missing or yields no
     * layers.
     */
    public List<LayerInfo> layers;

    public String layerName;
    public String layerId;

    public int status;

    public String adType;

    public boolean isCached;


    public LayeredEvent(StoredEvent storedEvent) {
        super(storedEvent);
    }

    public void addLayer(LayerInfo item) {
        if (layers == null) {
            layers = new ArrayList<>();
        }

        layers.add(item);
    }


    @Override
    public void parseJson(JSONObject extras) {
        super.parseJson(extras);

        adType = extras.optString("ad_type");

        status = extras.optInt("sts");
        layerName = extras.optString("ln");
        layerId = extras.optString("lid");

        // Missing times default to 0, so duration can come out as a raw timestamp or a negative
        // value.
        startTime = extras.optLong("st", 0L);
        endTime = extras.optLong("et", 0L);

        isCached = extras.optBoolean("isc");

        // For example, st 1000 and et 1500 give duration 500.
        duration = endTime - startTime;

        String items = extras.optString("lfo");

        // Must run after startTime is set, because each layer's delay is measured from it.
        LayerInfo.parseLayers(this, items);
    }

    @Override
    public boolean computeExpected() {
        return LayeredEventFilter.getInstance().isExpected(this);
    }

    @Override
    public String toString() {
        return "{" + startTime + " " + name + " " + placementId
                + "_" + adType
                + ", isExpected=" + isExpected()
                + (isExpected() ? "" : " [" + expectFailReason + "]")
                + ", sts=" + status
                + (status == 1 ? ((isCached ? ", cachedWinner='" : ", winner='") + layerName + '_' + layerId + '\'') : "")
                + ", duration=" + duration
                + ", endTs=" + endTime
                + ", sid='" + sessionId + '\''
                + ", rid='" + requestId + '\''
                + ", layerInfoList=" + layers
                + '}';
    }

    /**
     * 分层请求子事件
     */
    public static class LayerInfo extends BaseEvent {
        public String platform;

        public String layerId;

        public int status;
        public int index;
        public int level;
        public long delayDuration;

        public long bid;

        public boolean cached;

        public String endType;

        /**
         * Decodes a JSON array string into LayerInfo children of event. A null event, empty text,
         * malformed JSON or an empty array add nothing.
         */
        public static void parseLayers(LayeredEvent event, String layers) {
            if (event == null || TextUtils.isEmpty(layers)) {
                return;
            }

            JSONArray jsonArray;
            try {
                jsonArray = new JSONArray(layers);
            } catch (JSONException e) {
                return;
            }


            final int length = jsonArray.length();
            if (length == 0) {
                return;
            }

            for (int i = 0; i < length; i++) {
                JSONObject jsonObject;
                try {
                    jsonObject = jsonArray.getJSONObject(i);
                } catch (JSONException e) {
                    // Entries that are not objects are skipped, and the rest still parse.
                    continue;
                }
                LayerInfo layerInfo = new LayerInfo();

                // Children inherit the parent's ids and timestamp, because the layer objects do
                // not carry them.
                layerInfo.placementId = event.placementId;
                layerInfo.requestId = event.requestId;
                layerInfo.sessionId = event.sessionId;
                layerInfo.timestamp = event.timestamp;

                layerInfo.platform = jsonObject.optString("plat");
                layerInfo.layerId = jsonObject.optString("lid");

                layerInfo.index = jsonObject.optInt("i");
                layerInfo.level = jsonObject.optInt("level");
                layerInfo.status = jsonObject.optInt("sts");

                layerInfo.bid = jsonObject.optLong("bid");

                layerInfo.startTime = jsonObject.optLong("lst", 0L);

                // Delay from the parent start, e.g. lst 1200 against parent st 1000 gives 200. A
                // missing lst gives 0.
                layerInfo.delayDuration = layerInfo.startTime == 0L ? 0L : layerInfo.startTime - event.startTime;

                layerInfo.endTime = jsonObject.optLong("let", 0L);

                // For example, lst 1200 and let 1700 give 500.
                layerInfo.duration = layerInfo.endTime - layerInfo.startTime;


                // Only the integer 1 marks a cached layer.
                layerInfo.cached = jsonObject.optInt("cache") == 1;

                layerInfo.endType = jsonObject.optString("en");

                event.addLayer(layerInfo);
            }
        }

        @Override
        public boolean computeExpected() {
            return LayerInfoFilter.getInstance().isExpected(this);
        }

        /**
         * Case-sensitive match on the platform value.
         */
        public boolean isMads() {
            return TextUtils.equals(platform, "mads");
        }

        @Override
        public String toString() {
            return "{" + startTime + " " + platform + '_' + layerId + ", isExpected=" + isExpected()
                    + (isExpected() ? "" : " [" + expectFailReason + "]")
                    + ", sts=" + status
                    + (status == 2 ? (", isCached=" + cached)
                    : (status == 3 ? (", en='" + endType + '\'')
                    : ""))
                    + ", endTs=" + endTime
                    + ", sort=" + index
                    + ", level=" + level
                    + ", delayDuration=" + delayDuration
                    + '}';
        }
    }
}
