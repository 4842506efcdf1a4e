/*
 * Holds the settings of one ad line item parsed from server JSON, and answers the questions the ad
 * loading code asks about it. fromJson fills the public fields, turns the network "param" JSON
 * into the serverExtras string map, and derives headerBidding from that map. isInterstitial and
 * getNetworkAdUnitId then read per-network keys from the same map. The eCPM in use is layered: a
 * positive updated eCPM overrides the configured eCPM, which in turn overrides the line item eCPM.
 * displayName caches text built from priority, eCPM, ratio and params, and compareWith orders
 * items by priority, then by eCPM.
 */
package com.prirato.strategy.base.lineitem;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.prirato.strategy.base.impression.ImpCap;
import com.prirato.strategy.base.impression.ImpPace;
import com.tornerel.ads.core.api.model.AdType;
import com.tornerel.ads.core.api.model.BannerAdSize;
import com.tornerel.ads.core.api.model.IAdUnit;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.model.Network;
import com.tornerel.ads.core.api.model.SecondaryLineItem;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class LineItemConfig implements ILineItem, Comparable {

  public int requestInvalidTime;
  public int requestErrorTime;
  public int requestFreezeTime;
  public boolean headerBidding;
  public String callback;
  public String up;
  public String displayName;
  public int requestTimeOut;
  public int timeOut;
  public int headerBiddingTimeOut;
  public String mediationVersion;
  /**
   * Starts true and is changed only through enableEventTrack or by direct assignment.
   */
  public boolean eventTrackEnabled = true;

  public String name;
  public Network network;
  public String networkClass;
  public String params;
  public int priority;
  public String ecpmString;
  public float ecpm;
  public BannerAdSize bannerAdSize;
  public int bannerRefreshInterval;
  public String lineItemId;
  public String lineItemEcpmString;
  public float lineItemEcpm;
  public int ratio;
  public float updatedEcpm;
  public AdType adType;
  public String networkSdkVersion;
  public int order;
  public ImpCap impCap;
  public ImpPace impPace;
  public String adId;
  public String tId;
  /**
   * Returned by both getSkipAd and getAdUnit; getNetworkAdUnitId reads its id for marketplace
   * items that have no placement_id.
   */
  public AdUnit skipAd;
  /**
   * Set only by fromJson when it is given a non-null object; on an instance from newInstance it
   * stays null until assigned, and isInterstitial and getNetworkAdUnitId read from it.
   */
  public Map<String, String> serverExtras;
  public int loadedCount;
  /**
   * Initialised by ExtraConfig.fromJson(null), the same call fromJson makes when the JSON has no
   * "extra" object.
   */
  public ExtraConfig extraConfig = ExtraConfig.fromJson(null);

  public static LineItemConfig newInstance() {
    return new LineItemConfig();
  }

  // Marketplace and creative line items carry no third-party params.
  public final boolean isThirdPartyNetwork() {
    // A null network also counts as third party here, since it differs from both values.
    return network != Network.MARKETPLACE && network != Network.CREATIVE;
  }

  public void setMediationVersion(String mediationVersion) {
    this.mediationVersion = mediationVersion;
  }

  public String getNetworkClass() {
    return networkClass;
  }

  @Override
  public int compareTo(@NonNull Object o) {
    // The argument must be a LineItemConfig; anything else fails the cast with ClassCastException.
    return compareWith((LineItemConfig) o);
  }

  public String getAdId() {
    return adId;
  }

  public boolean isInterstitial() {
    boolean isInterstitial = false;
    Map<String, String> serverExtras = getServerExtras();

    // Every network in the first group, and any network not named below, yields false. For the
    // rest, getIntExtra returns -1 when interstitial_mode is absent or blank, which matches none
    // of the tested values, and a non-integer value makes it throw.
    switch (getNetwork()) {
      case ADMOB:
      case FACEBOOK:
      case MOPUB:
      case VUNGLE:
      case DFP:
      case DAP:
      case ADCOLONY:
      case FLURRY:
      case TAPJOY:
      case _360:
      case ALIGAMES:
      case FIVE:
      case SIGMOB:
      case YOUDAO:
      case APPLOVIN_MAX:
      case ALIBC:
      case QTT:
      case LINKAI:
      case JAD:
      case YKY:
      case TOPON:
      case MEISHU:
      case TRADPLUS:
        isInterstitial = false;
        break;
      case TOUTIAO:
        // Modes 1 and 3 both count, so "3" gives true and "2" gives false; PANGLE below applies
        // the same rule.
        int type = getIntExtra(serverExtras, "interstitial_mode");
        isInterstitial = type == 1 || type == 3;
        break;
      case PANGLE:
        type = getIntExtra(serverExtras, "interstitial_mode");
        isInterstitial = type == 1 || type == 3;
        break;
      case GDT:
        // Both extras must equal 1, so interstitial_mode 1 with content_type 2 is not
        // interstitial.
        isInterstitial = getIntExtra(serverExtras, "interstitial_mode") == 1
            && getIntExtra(serverExtras, "content_type") == 1;
        break;
      case BAIDU:
        isInterstitial = getIntExtra(serverExtras, "interstitial_mode") == 1;
        break;
      case MINTEGRAL:
      case OPPO:
        isInterstitial = getIntExtra(serverExtras, "interstitial_mode") == 1;
        break;
      case XIAOMI:
      case KUAISHOU:
        // Here mode 0 means interstitial, the reverse of most networks, so a missing extra (-1)
        // still gives false.
        isInterstitial = getIntExtra(serverExtras, "interstitial_mode") == 0;
        break;
      case NEND:
        isInterstitial = getIntExtra(serverExtras, "interstitial_mode") == 1;
        break;
      case PREBID:
        isInterstitial = getIntExtra(serverExtras, "interstitial_mode") == 1;
        break;
      case IFLY:
        isInterstitial = getIntExtra(serverExtras, "interstitial_mode") == 1;
        break;
      case MOBRAIN:
        int type1 = getIntExtra(serverExtras, "interstitial_mode");
        // Accepts 1 or 2, unlike the 1 or 3 used for TOUTIAO and PANGLE.
        isInterstitial = type1 == 1 || type1 == 2;
        break;
    }

    return isInterstitial;
  }

  @Override
  public void enableEventTrack(boolean enabled) {
    eventTrackEnabled = enabled;
  }

  @Override
  public boolean equals(Object arg) {
    // Requires an exact class match, so an instance of a subclass never equals a LineItemConfig.
    if (arg == null || (arg.getClass() != LineItemConfig.class)) {
      return false;
    }

    LineItemConfig arg2 = (LineItemConfig) arg;

    // networkClass, up and adType are dereferenced, so this throws on a null field.
    // fromJson only sets params when the network JSON has a "param" value.
    boolean same = adType.equals(arg2.adType)
        && bannerAdSize == arg2.bannerAdSize
        && bannerRefreshInterval == arg2.bannerRefreshInterval
        && network == arg2.network
        && networkClass.equals(arg2.networkClass)
        && TextUtils.equals(params, arg2.params)
        && priority == arg2.priority
        && ratio == arg2.ratio
        && headerBidding == arg2.headerBidding
        && requestTimeOut == arg2.requestTimeOut
        && timeOut == arg2.timeOut
        && headerBiddingTimeOut == arg2.headerBiddingTimeOut
        && requestErrorTime == arg2.requestErrorTime
        && requestFreezeTime == arg2.requestFreezeTime
        && requestInvalidTime == arg2.requestInvalidTime
        && up.equals(arg2.up);

    // Header-bidding items skip both eCPM strings, so two bidding items that differ only in
    // configured eCPM are equal. For other items the strings are compared rather than the parsed
    // floats, so "1.0" and "1" differ.
    if (!isHeaderBidding()) {
      same = same && ecpmString.equals(arg2.ecpmString);
      same = same && lineItemEcpmString.equals(arg2.lineItemEcpmString);
    }
    return same;
  }

  public String getEcpmString() {
    // Formats the eCPM in use, not the ecpmString field: with updatedEcpm 2.5 this returns "2.5"
    // while ecpmString keeps the configured text.
    return String.valueOf(getEcpm());
  }

  public String getParams() {
    // Marketplace and creative items report "" even when params was set from JSON.
    return isThirdPartyNetwork() ? params : "";
  }

  @Override
  public AdType getAdType() {
    return adType;
  }

  @Override
  public AdUnit getAdUnit() {
    return getSkipAd();
  }

  @Override
  public BannerAdSize getBannerAdSize() {
    return bannerAdSize;
  }

  @Override
  public int getBannerRefreshInterval() {
    return bannerRefreshInterval;
  }

  @Override
  public float getEcpm() {
    // Non-positive updated values fall through: updatedEcpm 0, ecpm 0 and lineItemEcpm 1.2 give
    // 1.2, while updatedEcpm 3.0 gives 3.0 whatever the others hold.
    return updatedEcpm > 0.0f ? updatedEcpm : getBaseEcpm();
  }

  @Override
  public int getHeaderBiddingTimeOut() {
    return headerBiddingTimeOut;
  }

  @Override
  public String getId() {
    return lineItemId;
  }

  @Override
  public String getMediationVersion() {
    return mediationVersion;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public Network getNetwork() {
    return network;
  }

  @Override
  public String getNetworkAdUnitId() {
    Map<String, String> serverExtras = getServerExtras();
    String adUnitId = "";
    // Each network keeps its ad unit under a different serverExtras key, and a missing key makes
    // map.get return null, which is returned as is. CREATIVE, AMAZON, TMS and any unlisted network
    // use lineItemId instead.
    switch (getNetwork()) {
      case MOPUB:
        adUnitId = serverExtras.get("adunit_id");
        break;
      case ADMOB:
        adUnitId = serverExtras.get("adunit_id");
        break;
      case CHARTBOOST:
        adUnitId = serverExtras.get("location");
        break;
      case UNITY:
        adUnitId = serverExtras.get("placement_id");
        break;
      case ADCOLONY:
        adUnitId = serverExtras.get("zone_id");
        break;
      case VUNGLE:
        adUnitId = serverExtras.get("placement_reference_id");
        break;
      case IRON_SOURCE:
        adUnitId = serverExtras.get("instance_id");
        break;
      case FACEBOOK:
        adUnitId = serverExtras.get("placement_id");
        break;
      case APPLOVIN:
        adUnitId = serverExtras.get("zone_id");
        break;
      case MARKETPLACE:
        adUnitId = serverExtras.get("placement_id");
        // A non-empty placement_id wins; otherwise the id comes from skipAd, which must then be
        // set.
        if (!TextUtils.isEmpty(adUnitId)) {
          return adUnitId;
        }
        adUnitId = getSkipAd().getId();
        break;
      case FYBER:
        adUnitId = serverExtras.get("spot_id");
        break;
      case INMOBI:
        adUnitId = serverExtras.get("placement_id");
        break;
      case DAP:
        adUnitId = serverExtras.get("placement_id");
        break;
      case DFP:
        adUnitId = serverExtras.get("adunit_id");
        break;
      case CREATIVE:
        adUnitId = getLineItemId();
        break;
      case BAIDU:
        adUnitId = serverExtras.get("adplace_id");
        break;
      case DISPLAYIO:
        adUnitId = serverExtras.get("placement_id");
        break;
      case TOUTIAO:
        adUnitId = serverExtras.get("code_id");
        break;
      case AMAZON:
        adUnitId = getLineItemId();
        break;
      case GDT:
        adUnitId = serverExtras.get("pos_id");
        break;
      case FLURRY:
        adUnitId = serverExtras.get("adunit_name");
        break;
      case TAPJOY:
        adUnitId = serverExtras.get("placement_name");
        break;
      case _360:
        adUnitId = serverExtras.get("adspace_id");
        break;
      case XIAOMI:
        adUnitId = serverExtras.get("position_id");
        break;
      case _4399:
        adUnitId = serverExtras.get("pos_id");
        break;
      case OPPO:
        adUnitId = serverExtras.get("pos_id");
        break;
      case VIVO:
        adUnitId = serverExtras.get("pos_id");
        break;
      case MINTEGRAL:
        adUnitId = serverExtras.get("adunit_id");
        break;
      case NEND:
        adUnitId = serverExtras.get("spot_id");
        break;
      case ADGENERATION:
        adUnitId = serverExtras.get("location_id");
        break;
      case MAIO:
        adUnitId = serverExtras.get("zone_id");
        break;
      case ALIGAMES:
        adUnitId = serverExtras.get("post_id");
        break;
      case CRITEO:
        adUnitId = serverExtras.get("unit_id");
        break;
      case ZHONGHUI_ADS:
        adUnitId = serverExtras.get("pos_id");
        break;
      case TMS:
        adUnitId = getLineItemId();
        break;
      case FIVE:
        adUnitId = serverExtras.get("slot_id");
        break;
      case KUAISHOU:
        adUnitId = serverExtras.get("post_id");
        break;
      case IMOBILE:
        adUnitId = serverExtras.get("spot_id");
        break;
      case PANGLE:
        adUnitId = serverExtras.get("code_id");
        break;
      case SIGMOB:
        adUnitId = serverExtras.get("placement_id");
        break;
      case PREBID:
        adUnitId = serverExtras.get("adunit_id");
        break;
      case OUPENG:
        adUnitId = serverExtras.get("slot_id");
        break;
      case APPNEXUS:
        adUnitId = serverExtras.get("placement_id");
        break;
      case IFLY:
        adUnitId = serverExtras.get("adunit_id");
        break;
      case TUIA:
        adUnitId = serverExtras.get("slot_id");
        break;
      case YOUDAO:
        adUnitId = serverExtras.get("adunit_id");
        break;
      case APPLOVIN_MAX:
        adUnitId = serverExtras.get("adunit_id");
        break;
      case MOBRAIN:
        adUnitId = serverExtras.get("code_id");
        break;
      case ALIBC:
        adUnitId = serverExtras.get("pid");
        break;
      case QTT:
        adUnitId = serverExtras.get("slot_id");
        break;
      case LINKAI:
        adUnitId = serverExtras.get("position_id");
        break;
      case JAD:
        adUnitId = serverExtras.get("placement_id");
        break;
      case YKY:
        adUnitId = serverExtras.get("pos_id");
        break;
      case TOPON:
        adUnitId = serverExtras.get("placement_id");
        break;
      case MEISHU:
        adUnitId = serverExtras.get("pid");
        break;
      case TRADPLUS:
        adUnitId = serverExtras.get("adunit_id");
        break;
      case SAN:
        adUnitId = serverExtras.get("placement_id");
        break;
      default:
        adUnitId = getLineItemId();
        break;
    }
    return adUnitId;
  }

  @Override
  public String getNetworkSdkVersion() {
    return networkSdkVersion;
  }

  @Override
  public int getPriority() {
    return priority;
  }

  @Override
  public int getRequestTimeOut() {
    return requestTimeOut;
  }

  @Override
  public Map<String, String> getServerExtras() {
    return serverExtras;
  }

  @Override
  public String getTId() {
    return tId;
  }

  public String getUp() {
    return up;
  }

  public float getBaseEcpm() {
    // The configured eCPM wins when positive; for example, ecpm 0 with lineItemEcpm 0.8 gives 0.8.
    return ecpm > 0 ? ecpm : lineItemEcpm;
  }

  public boolean hasUpdatedEcpm() {
    return updatedEcpm > 0.0f;
  }

  @Override
  public boolean isHeaderBidding() {
    return headerBidding;
  }

  public void clearUpdatedEcpm() {
    // Also rebuilds displayName, so it shows the base eCPM again.
    updatedEcpm = 0.0f;

    updateDisplayName();
  }

  public float getUpdatedEcpm() {
    return updatedEcpm;
  }

  public int getRatio() {
    return ratio;
  }

  public String getLineItemId() {
    return lineItemId;
  }

  public ImpCap getImpCap() {
    return impCap;
  }

  public ImpPace getImpPace() {
    return impPace;
  }

  public int getTimeout() {
    return timeOut;
  }

  public int getRequestErrorTime() {
    return requestErrorTime;
  }

  public int getRequestFreezeTime() {
    return requestFreezeTime;
  }

  public int getRequestInvalidTime() {
    return requestInvalidTime;
  }

  public String getCallback() {
    return callback;
  }

  public String getDisplayName() {
    return displayName;
  }

  @Override
  public void updateEcpm(float ecpm) {
    // Any value of 0 or less acts like clearUpdatedEcpm, since getEcpm and hasUpdatedEcpm ignore
    // non-positive values.
    this.updatedEcpm = ecpm;
    updateDisplayName();
  }

  public AdUnit getSkipAd() {
    return skipAd;
  }

  public boolean isEventTrackEnabled() {
    return eventTrackEnabled;
  }

  public int getOrder() {
    return order;
  }

  public ExtraConfig getExtraConfig() {
    return extraConfig;
  }

  public void setLoadedCount(int loadedCount) {
    this.loadedCount = loadedCount;
  }

  public String describe() {
    // Builds a one-line summary. network and adType must be non-null, and bannerAdSize must be too
    // for banners; the banner-only parts are added only when adType is Banner.
    return "name: " + name + ", network: "
        + network.toString() + "-" + networkSdkVersion + "-" + mediationVersion
        + ", adType: " + adType.getName()
        + ", params: " + getParams()
        + (adType == AdType.Banner ? ", bannerAdSize: " + bannerAdSize.getDesc() : "")
        + (adType == AdType.Banner ? ", bannerAdRefreshInterval: " + bannerRefreshInterval : "")
        + ", priority:" + priority
        + ", eCPM: " + ecpm
        + ", LineItem eCPM: " + lineItemEcpm
        + (updatedEcpm > 0.0f ? ", updated eCPM: " + updatedEcpm : "")
        + ", used eCPM: " + getEcpm()
        + ", ratio: " + ratio
        + ", isHeaderBidding: " + headerBidding
        + ", ImpCap: [" + impCap + "]"
        + ", ImpPace: [" + impPace + "]"
        + ", SkipAd: [" + (skipAd != null ? skipAd.getSkipSource() + " ==> " + skipAd.getSkipTarget() : "") + "]";
  }

  public final void updateDisplayName() {
    // Reads getEcpm, so any change to updatedEcpm, ecpm or lineItemEcpm needs this call
    // afterwards. updateEcpm, clearUpdatedEcpm and setEcpm make it, but direct field writes do
    // not. network must be non-null in both branches, and only third-party items append the raw
    // params text.
    if (isThirdPartyNetwork()) {
      this.displayName =
          name + "(" + network.getNetworkName() + ")" + ": priority-" + priority + ", eCPM-"
              + getEcpm()
              + ", ratio-" + ratio + ", " + params;
    } else {
      this.displayName =
          name + "(" + network.getNetworkName() + ")" + ": priority-" + priority + ", eCPM-"
              + getEcpm()
              + ", ratio-" + ratio;
    }
  }

  public void setNetworkSdkVersion(String networkSdkVersion) {
    this.networkSdkVersion = networkSdkVersion;
  }

  // Flattens the network "param" JSON into string key/value pairs.
  public final Map<String, String> parseParams() {
    // Null or empty params yield an empty map, so serverExtras is non-null after fromJson runs
    // with a non-null object.
    if (TextUtils.isEmpty(params)) {
      return new HashMap<>();
    }

    Map<String, String> result = new HashMap<>();
    try {
      JSONObject object = new JSONObject(params);
      Iterator it = object.keys();
      while (it.hasNext()) {
        String key = (String) it.next();
        // optString turns nested values into text, so {"mode":1} stores "mode" mapped to "1".
        result.put(key, object.optString(key));
      }
    } catch (Exception | Error e) {
      e.printStackTrace();
    }
    return result;
  }

  public void setTId(String tId) {
    this.tId = tId;
  }

  public static LineItemConfig fromJson(JSONObject obj) {
    LineItemConfig inst = new LineItemConfig();
    // A null object yields a bare instance in which serverExtras, network and displayName stay
    // null.
    if (obj != null) {
      inst.adId = obj.optString("id");
      inst.name = obj.optString("name");
      AdType type = AdType.from(obj.optInt("ad_type"));
      inst.adType = type;
      // -1 is passed to BannerAdSize.getSize when banner_size is absent.
      inst.bannerAdSize = BannerAdSize.getSize(obj.optInt("banner_size", -1));

      JSONObject networkObj = obj.optJSONObject("network");
      if (networkObj != null) {
        Network network = Network.fromId(networkObj.optInt("id"));
        inst.network = network;
        inst.networkClass = networkObj.optString("class");
        // "param" may be a JSON object or a string. toString gives a nested object's JSON text or
        // a string's own content, which parseParams then reads.
        Object p = networkObj.opt("param");
        if (p != null) {
          inst.params = p.toString();
        }
      }

      // Must run after params is set, because the header_bidding check below reads the parsed map.
      inst.serverExtras = inst.parseParams();
      try {
        Map<String, String> s = inst.getServerExtras();
        if (s.containsKey("header_bidding")) {
          String hb = s.get("header_bidding");
          if (!TextUtils.isEmpty(hb)) {
            // "1" or " 1 " enables header bidding. A non-integer value throws and is caught below,
            // leaving headerBidding false.
            inst.headerBidding = Integer.valueOf(hb.trim()) == 1;
          }
        }
      } catch (Exception | Error e) {
        e.printStackTrace();
      }
      // Defaults to 1 when priority is missing.
      inst.priority = obj.optInt("priority", 1);
      inst.ecpmString = obj.optString("ecpm");
      if (!TextUtils.isEmpty(inst.ecpmString)) {
        // A non-numeric "ecpm" text throws NumberFormatException out of fromJson; an empty one
        // leaves ecpm at 0.
        inst.ecpm = Float.valueOf(inst.ecpmString);
      }
      inst.ratio = obj.optInt("ratio");
      inst.lineItemId = obj.optString("lineitem_id");
      inst.lineItemEcpmString = obj.optString("lineitem_ecpm");
      if (!TextUtils.isEmpty(inst.lineItemEcpmString)) {
        inst.lineItemEcpm = Float.valueOf(inst.lineItemEcpmString);
      }
      inst.impCap = ImpCap.fromJson(obj.optJSONObject("imp_cap"));
      inst.impPace = ImpPace.fromJson(obj.optJSONObject("imp_pace"));
      // Each time value is multiplied by 1000, so 5 becomes 5000; a missing key gives 0.
      inst.requestErrorTime = obj.optInt("request_error_time") * 1000;
      inst.requestFreezeTime = obj.optInt("request_freeze_time") * 1000;
      inst.requestInvalidTime = obj.optInt("request_invalid_time") * 1000;
      inst.requestTimeOut = obj.optInt("request_timeout") * 1000;
      inst.timeOut = obj.optInt("timeout") * 1000;
      inst.headerBiddingTimeOut = obj.optInt("hb_timeout") * 1000;
      inst.callback = obj.optString("cb");
      inst.extraConfig = ExtraConfig.fromJson(obj.optJSONObject("extra"));
      inst.up = obj.optString("up");

      // Runs last because the display name reads name, network, priority, eCPM, ratio and params,
      // all set above.
      inst.updateDisplayName();
    }

    return inst;
  }

  public void setEcpm(float ecpm) {
    this.ecpm = ecpm;
    // Keeps ecpmString in step with the float, so 1.5f gives "1.5"; equals compares these strings.
    this.ecpmString = ecpm + "";
    updateDisplayName();
  }

  public void setBannerAdSize(BannerAdSize bannerAdSize) {
    this.bannerAdSize = bannerAdSize;
  }

  // Returns -1 when the extra is missing or blank.
  public static int getIntExtra(Map<String, String> map, String name) {
    String text = map.get(name);
    // The map must be non-null, and a non-integer such as "1.0" makes parseInt throw
    // NumberFormatException.
    return (text == null || TextUtils.isEmpty(text.trim())) ? -1 : Integer.parseInt(text.trim());
  }

  public void setOrder(int order) {
    this.order = order;
  }

  public @Override
  SecondaryLineItem getSecondaryLineItem() {
    // Always returns null.
    return null;
  }

  public int compareWith(@NonNull LineItemConfig arg) {
    // Lower priority numbers sort first, and on a tie the higher eCPM in use comes first. For
    // example, priority 1 sorts before 2, and two priority-1 items with eCPM 3.0 and 2.0 order as
    // 3.0 then 2.0. Equal priority and eCPM give 0.
    if (priority > arg.priority) {
      return 1;
    } else if (priority < arg.priority) {
      return -1;
    }

    if (this.getEcpm() > arg.getEcpm()) {
      return -1;
    } else if (this.getEcpm() < arg.getEcpm()) {
      return 1;
    }

    return 0;
  }
}
