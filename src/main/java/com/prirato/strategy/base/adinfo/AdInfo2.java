/*
 * A plain holder with only public fields and no behaviour. Strings, lists and JSON objects start
 * null and booleans start false, so readers must handle a scene whose config left a part out.
 */
package com.prirato.strategy.base.adinfo;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A scene's config, as SceneFetchTask reads it from the ROX host: the activity id (adId), whether it is blank
 * (isVideo), the scene's ids, its entrance content (creative), its landing page (imageUrl) and params (vastUrl),
 * its ad units (assets), its fission part (meta, with the raw JSON in extras), its start and end time (placementId
 * and packageName) and custom services (config).
 */
public class AdInfo2 {
    public String adId;
    public boolean isVideo;
    public String sceneId;
    public String sceneCode;
    public String sceneEntranceId;
    public boolean appInteract;
    public String sceneKey;
    public AdCreative creative;
    public String landingId;
    public String imageUrl;
    public String landingVersion;
    public String vastUrl;
    /**
     * Nothing here creates the list; it stays null until whoever fills this object sets it.
     */
    public ArrayList<AdResource> assets;
    public JSONObject extras;
    public AdMeta meta;
    public String placementId;
    public String packageName;
    public JSONObject config;
    public boolean clickable;
    public String token;
}
