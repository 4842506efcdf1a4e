/*
 * Holds one ad parsed from a server JSON object: its identifiers, action type, landing, deeplink
 * and download URLs, many lists of tracking URLs, and optional sub-objects for the creative,
 * offline policy, video extension, app info, product and reservation. The one-argument constructor
 * reads the scalar fields and then runs the parse helpers in a fixed order. The three-argument
 * constructor reads a smaller set and fills the offline policy, view id, video extension and vast
 * URL only when its flags ask for them. URL getters pass stored values through UrlMacros.replace,
 * so macros are expanded on every read rather than stored. The static unscramble routine keeps its
 * working state in DecodeBuffer's shared fields under that class's lock.
 */
package com.prirato.strategy.base.ad2;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.prirato.strategy.base.action.ActionTypes;
import com.prirato.strategy.base.adaction.TaskInfo;
import com.prirato.strategy.base.ads.MadsConfig;
import com.prirato.strategy.base.callback.AdCallback;
import com.prirato.strategy.base.codec.DecodeBuffer;
import com.prirato.strategy.base.device2.CommonPrefs;
import com.prirato.strategy.base.device2.NetworkUtils;
import com.prirato.strategy.base.device2.SourceDownloadUtils;
import com.prirato.strategy.base.device2.StringUtils;
import com.prirato.strategy.base.device2.TimeUtils;
import com.prirato.strategy.base.util2.Logger2;
import com.prirato.strategy.base.macro.UrlMacros;
import com.prirato.strategy.base.url.ServerClock;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdData {
    /**
     * Side length of the square that unscramble reads: each code character splits into row = c /
     * base and column = c % base, so with base 3 the value 7 gives row 2, column 1.
     */
    public static char base = 3;
    /**
     * Letters of the square, stored row by row and indexed as row * base + column; only unscramble
     * reads it.
     */
    public static char[] table = new char[]{};

    // pairwise table cipher; equal pairs and an odd last character are only shifted
    public static String unscramble(String text, byte shift, int length) {
        // The text is copied to an array. Callers must pass a non-null text with at least length
        // characters, because the code below indexes chars without checking.
        final char[] chars = text != null ? text.toCharArray() : null;
        String result;
        // The pair index and the row and column values are static DecodeBuffer fields, so holding
        // the lock stops two concurrent calls from overwriting each other's working state.
        synchronized (DecodeBuffer.lock) {
            final char[] letters = table;
            final char size = base;
            char[] out = new char[length];
            // With an odd length the last character has no partner, so it is decoded alone and
            // dropped from the pair loop. Example: length 5 sets out[4] = chars[4] - shift, and
            // the pairs cover indices 0 to 3.
            if (length % 2 != 0) {
                length--;
                out[length] = (char) (chars[length] - shift);
            }
            // Pairs are read at indices 0, 2, 4 and so on. A length of 0 skips the loop and
            // returns an all-zero array, and a length of 1 returns only the shifted single
            // character.
            if (length > 1) {
                DecodeBuffer.index = 0;
                while (DecodeBuffer.index < length) {
                    DecodeBuffer.first = chars[DecodeBuffer.index];
                    DecodeBuffer.second = chars[DecodeBuffer.index + 1];
                    if (DecodeBuffer.first == DecodeBuffer.second) {
                        out[DecodeBuffer.index] = (char) (DecodeBuffer.first - shift);
                        out[DecodeBuffer.index + 1] = (char) (DecodeBuffer.second - shift);
                    } else {
                        // Each character of a differing pair becomes a row and a column of the
                        // square. These are compared below to choose one of three rules.
                        DecodeBuffer.firstRow = DecodeBuffer.first / size;
                        DecodeBuffer.firstCol = DecodeBuffer.first % size;
                        DecodeBuffer.secondRow = DecodeBuffer.second / size;
                        DecodeBuffer.secondCol = DecodeBuffer.second % size;
                        // Same column: each row moves up by one and wraps around. Adding size - 1
                        // before the modulo keeps the value non-negative. With base 3, rows 0 and
                        // 2 become 2 and 1.
                        if (DecodeBuffer.firstCol == DecodeBuffer.secondCol) {
                            DecodeBuffer.firstRow = (DecodeBuffer.firstRow + size - 1) % size;
                            DecodeBuffer.secondRow = (DecodeBuffer.secondRow + size - 1) % size;
                            int i2 = DecodeBuffer.firstRow * size + DecodeBuffer.firstCol;
                            int i2_2 = DecodeBuffer.secondRow * size + DecodeBuffer.secondCol;
                            out[DecodeBuffer.index] = letters[i2];
                            out[DecodeBuffer.index + 1] = letters[i2_2];
                        } else if (DecodeBuffer.firstRow == DecodeBuffer.secondRow) {
                            // Same row: each column moves left by one and wraps the same way. With
                            // base 3, columns 0 and 1 become 2 and 0.
                            DecodeBuffer.firstCol = (DecodeBuffer.firstCol + size - 1) % size;
                            DecodeBuffer.secondCol = (DecodeBuffer.secondCol + size - 1) % size;
                            int i4 = DecodeBuffer.firstRow * size + DecodeBuffer.firstCol;
                            int i4_2 = DecodeBuffer.secondRow * size + DecodeBuffer.secondCol;
                            out[DecodeBuffer.index] = letters[i4];
                            out[DecodeBuffer.index + 1] = letters[i4_2];
                        } else {
                            // Different row and column: each character keeps its own row and takes
                            // the other's column. With base 3, (0,1) and (2,2) map to indices
                            // 0*3+2 = 2 and 2*3+1 = 7.
                            int i5 = DecodeBuffer.firstRow * size + DecodeBuffer.secondCol;
                            int i5_2 = DecodeBuffer.secondRow * size + DecodeBuffer.firstCol;
                            out[DecodeBuffer.index] = letters[i5];
                            out[DecodeBuffer.index + 1] = letters[i5_2];
                        }
                    }
                    DecodeBuffer.index += 2;
                }
            }
            // The string is built while the lock is still held, so out cannot be mixed with
            // another call's pairs.
            result = new String(out);
        }
        return result;
    }

    /**
     * Raw tracking URL lists as parsed from JSON. The parse helpers, addClickTrack and addImpTrack
     * append to them, and the getters return them only after macro replacement.
     */
    public final List<String> clickTrackUrls = new ArrayList<String>();
    public final List<String> secondClickTrackUrls = new ArrayList<String>();
    public final List<String> impTrackUrls = new ArrayList<String>();
    public final List<String> secondImpTrackUrls = new ArrayList<String>();
    public final List<String> landingClickTrackUrls = new ArrayList<String>();
    public final List<String> landingImpTrackUrls = new ArrayList<String>();
    public final List<String> detailClickTrackUrls = new ArrayList<String>();
    public final List<String> detailImpTrackUrls = new ArrayList<String>();
    public final List<String> effectTrackUrls = new ArrayList<String>();
    public final List<String> filters = new ArrayList<String>();
    public final List<String> adshonorTrackUrls = new ArrayList<String>();
    public final List<String> advertiserTrackUrls = new ArrayList<String>();

    public long cacheTime = 0L;
    public int adType = 0;
    public int cycleCount = 0;
    public int bindCount = 0;
    /**
     * Defaults to 1. The one-argument constructor overwrites it from JSON, again with a default of
     * 1.
     */
    public int loopCount = 1;
    /**
     * Raised by countClick; isNotClicked and isSingleClick test it for 0 and 1.
     */
    public int clickCount = 0;
    public String adStyle = "NORMAL";
    public String reportTag = "";
    public int interactionType = 0;
    public int skipDelay = 0;
    public long loadTime = 0L;
    public String cacheVersion = "0";
    public String viewId;
    public String sourceTag;
    public String adId;
    public int actionType;
    public String landingPage;
    /**
     * Stays "-1" until setLandingPageTag is called.
     */
    public String landingPageTag2 = "-1";
    public String deeplinkUrl;
    public String landingHost;
    public String downloadUrl;
    public int autoDownload;
    /**
     * Both constructors must assign these final fields exactly once. The three-argument
     * constructor leaves the non-final fields, such as actionType and the track lists, at their
     * defaults.
     */
    public final boolean needLandingPage;
    public final int animationType;
    public final boolean bottom;
    public final boolean startup;
    public boolean newCache;
    public final boolean supportsCache;
    public final String matchAppPkg;
    public final long modifyTime;
    public boolean offline;
    public String appId;
    public boolean closed;
    public String vastUrl;
    public boolean showLogo;
    /**
     * Both constructors set it to true. getActionTypeValue and getTargetUrl gate on it.
     */
    public final boolean initialized;
    public Reservation reservation;
    public AdCallback callback;
    public ImpTracker impTracker;
    public VideoExt videoExt;
    public AdPolicy offlineInfo;
    public AdJsonInfo appInfo;
    public AdSettings creative;
    public AdPackageInfo productInfo;

    /**
     * Format is "<days since epoch>_<count>". Both constructors start the count at 0, and
     * parseStoredCount reads it back.
     */
    public String dayStamp;
    /**
     * Created lazily by getNonce, so one ad keeps the same nonce for its whole life.
     */
    public Nonce nonceHolder;

    /**
     * Full parse. The scalar fields come first, then the helpers. parseProductAndDownload depends
     * on actionType, offline, landingPage and downloadUrl already being set, and parseReservation
     * depends on creative.
     */
    public AdData(JSONObject json) throws JSONException {
        json.toString();
        adId = json.optString("");
        json.optString("order_id");
        viewId = json.optString("view_id");
        actionType = json.optInt("action_type");
        json.optInt("sub_action_type");
        json.optLong("valid_imp_duration", 3600000L);
        landingPage = json.optString("landing_page");
        deeplinkUrl = json.optString("deeplink_url");
        showLogo = json.optInt("ad_logo", 1) == 1;
        // trimOrEmpty is applied here, so later emptiness checks on downloadUrl see the trimmed
        // value.
        downloadUrl = StringUtils.trimOrEmpty(json.optString("package_download_url"));

        // The creative is parsed early so that parseReservation, run last, can read
        // creative.downloadUrl.
        parseCreative(json);

        // The day number is milliseconds divided by 86,400,000, the number of milliseconds in a
        // day. For example, 1,700,000,000,000 ms gives 19675, so the stamp is "19675_0".
        dayStamp = System.currentTimeMillis() / 86400000L + "_0";

        modifyTime = json.optLong("modify_time");
        supportsCache = json.optInt("support_cache", 0) == 1;
        cacheTime = json.optLong("", 0L);
        adType = json.optInt("ad_type", 0);
        cycleCount = json.optInt("", 0);
        bindCount = json.optInt("", 0);
        matchAppPkg = json.optString("match_app_pkg");
        offline = json.optInt("is_offline", 0) == 1;
        bottom = json.optInt("is_bottom", 0) == 1;
        startup = json.optInt("is_startup", 0) == 1;
        newCache = json.optInt("is_new_cache", 0) == 1;
        json.optInt("cycle_play_count", 1);
        json.optString("bind_oneshot_id");
        parseAppInfo(json);
        animationType = json.optInt("animation_type", 1);
        autoDownload = json.optInt("auto_download", 0);
        needLandingPage = json.optInt("need_landing_page", 0) == 1;
        json.optInt("ad_in_keep_popup", 0);
        // The JSON key for loopCount is produced at run time by unscramble and interned; the
        // default is 1.
        loopCount = json.optInt(unscramble("", (byte) (Color.alpha(0) + 7), TextUtils.indexOf("", '0', 0, 0) + 17).intern(), 1);

        initialized = true;

        // The tracking lists, sub-objects, filters, action trackers and vast URL are read first.
        // Product and download handling can then rewrite actionType, landingPage and downloadUrl,
        // and the reservation is built last from those settled values.
        parseTrackUrls(json);
        parseSubObjects(json);
        parseFilters(json);
        parseActionTrackers(json);
        parseVastUrl(json);
        parseProductAndDownload(json);
        parseReservation(json);
    }

    /**
     * Partial parse. Only the final fields, the flags, dayStamp and the creative are always read.
     * actionType, the URLs and all track lists stay at their defaults.
     */
    public AdData(JSONObject json, boolean isCached, boolean isActive) throws JSONException {
        adId = json.optString("");
        matchAppPkg = json.optString("match_app_pkg");

        modifyTime = json.optLong("modify_time");
        animationType = json.optInt("animation_type", 1);
        needLandingPage = json.optInt("need_landing_page", 0) == 1;
        json.optInt("ad_in_keep_popup", 0);
        json.optString("bind_oneshot_id");
        offline = json.optInt("is_offline", 0) == 1;
        bottom = json.optInt("is_bottom", 0) == 1;
        startup = json.optInt("is_startup", 0) == 1;
        supportsCache = json.optInt("support_cache", 0) == 1;
        newCache = json.optInt("is_new_cache", 0) == 1;
        initialized = true;
        dayStamp = System.currentTimeMillis() / 86400000L + "_0";

        parseCreative(json);

        // An active ad also gets its offline policy and view id.
        if (isActive) {
            if (json.has("offline")) {
                JSONObject offlineJson = json.getJSONObject("offline");
                offlineInfo = new AdPolicy(offlineJson, this);
            }
            viewId = json.optString("view_id");
        }
        // A cached ad also gets its video extension and vast URL, using the same rule as
        // parseVastUrl: content is preferred over url.
        if (isCached) {
            if (json.has("video_ext")) {
                JSONObject videoExtJson = json.getJSONObject("video_ext");
                videoExt = new VideoExt(videoExtJson, this);
            }
            if (json.has("vast")) {
                JSONObject vastJson = json.getJSONObject("vast");
                if (vastJson.has("content")) {
                    vastUrl = vastJson.getString("content");
                } else if (vastJson.has("url")) {
                    vastUrl = vastJson.getString("url");
                }
            }
        }
    }

    public String getCreativeName() {
        if (creative == null) {
            return "";
        }
        return creative.getName();
    }

    /**
     * Passes the macro-expanded deeplink and landing URLs, plus the action type or 0 when the ad
     * is not initialized.
     */
    public TaskInfo buildReport() {
        return new TaskInfo(this, getDeeplinkUrl(), getLandingPageUrl(), getActionTypeValue());
    }

    public void countClick() {
        clickCount = clickCount + 1;
    }

    /**
     * Returns the count part of dayStamp only when its day part equals today's day number.
     * "19675_3" gives 3 on day 19675 and 0 on day 19676. An empty stamp, a stamp with other than
     * two parts, or a non-numeric part gives 0, and a parse error is logged.
     */
    public int parseStoredCount() {
        String dateCountStr = getDayStamp();
        if (TextUtils.isEmpty(dateCountStr)) {
            return 0;
        }
        if (dateCountStr.split("_").length != 2) {
            return 0;
        }
        try {
            long dayStamp = Long.parseLong(dateCountStr.split("_")[0]);
            int dayCount = Integer.parseInt(dateCountStr.split("_")[1]);
            if (dayStamp != System.currentTimeMillis() / 86400000L) {
                return 0;
            }
            return dayCount;
        } catch (NumberFormatException e) {
            Logger2.warn("Mads.AdData", e.getMessage());
            return 0;
        }
    }

    @Nullable
    public VideoExt getVideoExt() {
        return videoExt;
    }

    public boolean isSingleClick() {
        // True only when exactly one click has been counted; zero clicks or two or more give
        // false.
        return clickCount == 1 ? true : false;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public long getCacheTime() {
        long j = cacheTime;
        return j;
    }

    public boolean isBottom() {
        return bottom;
    }

    public boolean isSpecialType() {
        // True when adType is 1 or 5.
        return getAdType() == 1 || getAdType() == 5;
    }

    public int getAutoDownload() {
        return autoDownload;
    }

    public String getLandingHost() {
        return landingHost;
    }

    public Reservation getReservation() {
        return reservation;
    }

    public boolean isNotClicked() {
        return clickCount == 0;
    }

    public String getLandingPageUrl() {
        // Macros are expanded with this ad as context on every call, so the stored landingPage
        // keeps its raw form.
        return UrlMacros.replace(landingPage, this);
    }

    public List<String> getLandingImpTrackUrls() {
        return UrlMacros.replace(landingImpTrackUrls, this);
    }

    public List<String> getAdshonorTrackUrls() {
        return UrlMacros.replace(adshonorTrackUrls, this);
    }

    public List<String> getAdvertiserTrackUrls() {
        return UrlMacros.replace(advertiserTrackUrls, this);
    }

    public boolean isShowLogo() {
        return showLogo;
    }

    /** The offline window has ended. */
    public boolean isOfflineReady() {
        return offlineInfo != null && TimeUtils.isAfter(offlineInfo.getExpireTime(), ServerClock.getInstance().getCurrentTime());
    }

    /** The URLs the creative's landing page loads (none without a creative meta). */
    public List<String> getPreloadUrls() {
        CreativeMeta meta = getCreativeMeta();
        return meta == null ? new ArrayList<String>() : meta.getUrls();
    }

    public boolean isOfflineValid() {
        // Without an offline policy the result is false. Otherwise the policy's expire time is
        // compared with the server clock through TimeUtils.isBefore.
        if (offlineInfo == null) {
            return false;
        }
        long offlineExpire = offlineInfo.getExpireTime();
        return TimeUtils.isBefore(offlineExpire, ServerClock.getInstance().getCurrentTime());
    }

    public int getSkipDelay() {
        return skipDelay;
    }

    public String getProductId() {
        return productInfo == null ? "" : productInfo.getId();
    }

    public String getDeeplinkUrl() {
        return UrlMacros.replace(deeplinkUrl, this);
    }

    public AdPackageInfo getProductInfo() {
        return productInfo;
    }

    public AdPolicy getOfflineInfo() {
        return offlineInfo;
    }

    public long getOfflineDuration() {
        // Returns 0 when there is no offline policy.
        return offlineInfo != null ? offlineInfo.getDuration() : 0L;
    }

    public String getVastUrl() {
        return vastUrl;
    }

    public void setSkipDelay(int skipDelay) {
        this.skipDelay = skipDelay;
    }

    public void setLoadTime(long loadTime) {
        this.loadTime = loadTime;
    }

    /**
     * offlineInfo must be set before calling, because both branches call it. A ready network
     * clears offline and sets status 2; otherwise offline is set and status 3 is used.
     */
    public void refreshOffline(Context context) {
        if (NetworkUtils.isNetworkReady(context)) {
            offline = false;
            offlineInfo.setStatus(2);
        } else {
            offline = true;
            offlineInfo.setStatus(3);
        }
    }

    public void setCallback(AdCallback callback) {
        this.callback = callback;
    }

    public void setLandingPage(String landingPage) {
        this.landingPage = landingPage;
    }

    /**
     * Replaces any offline policy or video extension already held when the JSON carries those
     * keys.
     */
    public final void parseSubObjects(JSONObject json) throws JSONException {
        if (json.has("offline")) {
            JSONObject offlineJson = json.getJSONObject("offline");
            offlineInfo = new AdPolicy(offlineJson, this);
        }
        if (json.has("video_ext")) {
            JSONObject videoExtJson = json.getJSONObject("video_ext");
            videoExt = new VideoExt(videoExtJson, this);
        }

        if (json.has("")) {
            JSONObject ext = json.optJSONObject("");
            if (ext != null) {
                ext.optInt("auto_landing", 0);
            }
        }
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    public String getImpTrackerText() {
        return impTracker == null ? "" : impTracker.getText();
    }

    public void setInteractionType(int interactionType) {
        this.interactionType = interactionType;
    }

    public void setAdStyle(String adStyle) {
        this.adStyle = adStyle;
    }

    // parse vast content or url

    public final void parseVastUrl(JSONObject json) throws JSONException {
        // A vast object with content takes that content; otherwise its url is used. A vast value
        // that is not an object makes getJSONObject throw, and the exception leaves the
        // constructor.
        if (json.has("vast")) {
            JSONObject jsVast = json.getJSONObject("vast");
            if (jsVast.has("content")) {
                vastUrl = jsVast.getString("content");
            } else if (jsVast.has("url")) {
                vastUrl = jsVast.getString("url");
            }
        }
    }

    public boolean isNeedLandingPage() {
        return needLandingPage;
    }

    public boolean isWithinOfflineWindow(long time) {
        // True only for a positive time strictly before the policy's expire time. With expire
        // 1000, 500 gives true, while 0 and 1000 both give false. Without a policy the result is
        // false.
        if (offlineInfo == null) {
            return false;
        }
        long expireTime = offlineInfo.getExpireTime();
        return time > 0 && time < expireTime;
    }

    public boolean isCacheable() {
        // Any one of the five cache-related flags is enough, but an offline policy must also be
        // present.
        return (supportsCache || offline || bottom || startup || newCache) && offlineInfo != null;
    }

    public void addClickTrack(final String url) {
        // The URL is stored raw; getClickTrackUrls expands it later.
        clickTrackUrls.add(url);
    }

    /**
     * reservation_app is read as a string and parsed again, so the value may be a nested object or
     * a JSON text. The download URL comes from the creative, or "" without one, and the URL array
     * comes from SourceDownloadUtils.
     */
    public final void parseReservation(JSONObject json) {
        try {
            if (json.has("reservation_app")) {
                reservation = new Reservation(new JSONObject(json.optString("reservation_app")));
                reservation.setDownloadUrl(creative != null ? creative.downloadUrl : "");
                reservation.setUrlArray(SourceDownloadUtils.getUrlArray(this));
            }
        } catch (Exception ex) {
            // a malformed reservation is skipped without logging
        }
    }

    public boolean isOffline() {
        return offline;
    }

    public List<String> getEffectTrackUrls() {
        return UrlMacros.replace(effectTrackUrls, this);
    }

    public void setDayStamp(String dayStamp) {
        this.dayStamp = dayStamp;
    }

    /**
     * On any error the exception message is logged and appInfo keeps its earlier value, null for a
     * new object.
     */
    public final void parseAppInfo(JSONObject json) {
        try {
            if (json.has("app_info")) {
                appInfo = new AdJsonInfo(json.getJSONObject("app_info"));
            }
        } catch (Exception ex) {
            Logger2.warn("Mads.AdData", ex.getMessage());
        }
    }

    public boolean isStartup() {
        return startup;
    }

    public List<String> getOfflineTrackUrls() {
        return offlineInfo != null ? offlineInfo.getTrackUrls() : null;
    }

    public int getActionTypeValue() {
        // Returns 0 instead of the action type when the ad is not initialized.
        return isInitialized() ? getActionType() : 0;
    }

    public void setLandingHost(String landingHost) {
        this.landingHost = landingHost;
    }

    /**
     * Entries are appended in array order. An exception is logged, and the entries already added
     * stay. A non-array advertiser_tracker value ends the method early.
     */
    public final void parseActionTrackers(JSONObject json) {
        try {
            if (!json.has("action_tracker")) {
                return;
            }
            JSONObject actionTracker = json.getJSONObject("action_tracker");
            if (actionTracker.has("adshonor_tracker")) {
                JSONArray array = actionTracker.optJSONArray("adshonor_tracker");
                for (int i = 0; array != null && i < array.length(); i++) {
                    adshonorTrackUrls.add(array.getString(i));
                }
            }
            if (actionTracker.has("advertiser_tracker")) {
                JSONArray array = actionTracker.optJSONArray("advertiser_tracker");
                if (array == null) {
                    return;
                }
                for (int i = 0; i < array.length(); i++) {
                    advertiserTrackUrls.add(array.getString(i));
                }
            }
        } catch (Exception ex) {
            Logger2.warn("Mads.AdData", ex.getMessage());
        }
    }

    public int getCreativeLevel() {
        return creative != null ? creative.getLevel() : 0;
    }

    public long getLoadTime() {
        return loadTime;
    }

    public void setCacheVersion(String cacheVersion) {
        this.cacheVersion = cacheVersion;
    }

    /**
     * Each present key appends its array to the matching list. optString turns a null element into
     * "", so list positions still match the JSON array.
     */
    public final void parseTrackUrls(JSONObject json) {
        if (json.has("imp_track_urls")) {
            JSONArray array = json.optJSONArray("imp_track_urls");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    impTrackUrls.add(array.optString(i));
                }
                // The tracker is built from a snapshot copy of the list; addImpTrack builds a new
                // one after each added URL.
                impTracker = ImpTracker.Factory.create(new ArrayList<String>(impTrackUrls));
            }
        }
        if (json.has("second_imp_track_urls")) {
            JSONArray array = json.optJSONArray("second_imp_track_urls");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    secondImpTrackUrls.add(array.optString(i));
                }
            }
        }
        if (json.has("click_track_urls")) {
            JSONArray array = json.optJSONArray("click_track_urls");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    clickTrackUrls.add(array.optString(i));
                }
            }
        }
        if (json.has("second_click_track_urls")) {
            JSONArray array = json.optJSONArray("second_click_track_urls");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    secondClickTrackUrls.add(array.optString(i));
                }
            }
        }
        if (json.has("landing_page_imp_track_urls")) {
            JSONArray array = json.optJSONArray("landing_page_imp_track_urls");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    landingImpTrackUrls.add(array.optString(i));
                }
            }
        }
        if (json.has("landing_page_click_track_urls")) {
            JSONArray array = json.optJSONArray("landing_page_click_track_urls");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    landingClickTrackUrls.add(array.optString(i));
                }
            }
        }
        if (json.has("detail_page_imp_track_urls")) {
            JSONArray array = json.optJSONArray("detail_page_imp_track_urls");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    detailImpTrackUrls.add(array.optString(i));
                }
            }
        }
        if (json.has("detail_page_click_track_urls")) {
            JSONArray array = json.optJSONArray("detail_page_click_track_urls");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    detailClickTrackUrls.add(array.optString(i));
                }
            }
        }

        try {
            if (json.has("effect_track_urls")) {
                JSONArray array = json.optJSONArray("effect_track_urls");
                // This block is last, so returning here only skips the effect URLs.
                if (array == null) {
                    return;
                }
                for (int i = 0; i < array.length(); i++) {
                    effectTrackUrls.add(array.optString(i));
                }
            }
        } catch (Exception ex) {
            Logger2.warn("Mads.AdData", ex.getMessage());
        }
    }

    public AdJsonInfo getAppInfo() {
        return appInfo;
    }

    public void setLandingPageTag(String landingPageTag2) {
        this.landingPageTag2 = landingPageTag2;
    }

    /**
     * The creative is read as a string and parsed again. A JSONException is logged and leaves
     * creative unchanged.
     */
    public final void parseCreative(JSONObject json) {
        try {
            if (json.has("creative")) {
                creative = new AdSettings(new JSONObject(json.getString("creative")));
            }
        } catch (JSONException ex) {
            Logger2.warn("Mads.AdData", ex.getMessage());
        }
    }

    public boolean isDownloaded() {
        // Without an offline policy the result is false. Otherwise the policy's start time is
        // compared with the server clock through TimeUtils.isAfter.
        if (offlineInfo == null) {
            return false;
        }
        return TimeUtils.isAfter(offlineInfo.getStartTime(), ServerClock.getInstance().getCurrentTime());
    }

    public String getDayStamp() {
        return dayStamp;
    }

    public String getReportTag() {
        return reportTag;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * Reads product info first, then may rewrite the action type and URLs. Errors in the product
     * parse are logged, and the later steps still run with productInfo unchanged.
     */
    public final void parseProductAndDownload(JSONObject json) {
        try {
            if (json.has("product_info")) {
                productInfo = new AdPackageInfo(new JSONObject(json.optString("product_info")));
            }
        } catch (Exception ex) {
            Logger2.warn("Mads.AdData", ex.getMessage());
        }
        // When MadsConfig.isFunctionEnabled(offline) allows it, action 7 becomes action 1. With
        // product info, a store details URL is built from the package name, for example
        // "...details?id=x.y" for package x.y. That URL fills downloadUrl and landingPage only
        // when they are empty, and auto download is turned off.
        if (actionType == 7 && MadsConfig.isFunctionEnabled(offline)) {
            actionType = 1;
            if (productInfo != null) {
                final String downloadUrl = "https://play.google.com/store/apps/details?id=" + productInfo.getPackageName();
                this.downloadUrl = TextUtils.isEmpty(this.downloadUrl) ? downloadUrl : this.downloadUrl;
                landingPage = TextUtils.isEmpty(landingPage) ? downloadUrl : landingPage;
                autoDownload = 0;
            }
        }
        // Because the step above may already have changed action 7 to 1, the action-7 branch below
        // runs only when that step did not apply.
        if (MadsConfig.isMiuiBundleEnabled()) {
            try {
                if (productInfo == null) {
                    return;
                }
                if (actionType == 7) {
                    String landingUrl = getLandingPageUrl();
                    String apkPath = productInfo.getApkPath();
                    // The macro-expanded landing URL must end in ".sapk" and the apk path must be
                    // non-empty. Then CommonPrefs maps the apk path to that URL, and landingPage
                    // becomes the path.
                    if (TextUtils.isEmpty(landingUrl) || !landingUrl.endsWith(".sapk")) {
                        return;
                    }
                    if (TextUtils.isEmpty(apkPath)) {
                        return;
                    }
                    CommonPrefs.put(apkPath, landingUrl);
                    landingPage = apkPath;
                } else if (actionType == 3 || actionType == 2) {
                    // For actions 2 and 3 the same mapping uses the product's download URL, and
                    // the product's download URL is replaced by the apk path.
                    String downloadUrl = getProductInfo().getDownloadUrl();
                    String apkName = productInfo.getApkPath();
                    if (TextUtils.isEmpty(downloadUrl)) {
                        return;
                    }
                    if (!downloadUrl.endsWith(".sapk")) {
                        return;
                    }
                    if (TextUtils.isEmpty(apkName)) {
                        return;
                    }
                    CommonPrefs.put(apkName, downloadUrl);
                    getProductInfo().setDownloadUrl(apkName);
                }
            } catch (Exception ex) {
                // failures here are ignored without logging
            }
        }
    }

    public int getBindCount() {
        return bindCount;
    }

    public int getNonce() {
        // The nonce is drawn on the first call and reused after that; it falls in the range 0 to
        // 999.
        if (nonceHolder == null) {
            nonceHolder = new Nonce();
        }
        return nonceHolder.nonce;
    }

    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    /**
     * Filters come from landing_ext.filters in array order. A non-array or other error is logged,
     * and the entries already added stay.
     */
    public final void parseFilters(JSONObject json) {
        try {
            if (json.has("landing_ext")) {
                JSONObject landingExt = json.getJSONObject("landing_ext");
                if (landingExt.has("cache")) {
                    landingExt.getBoolean("cache");
                }

                if (landingExt.has("filters")) {
                    JSONArray array = landingExt.getJSONArray("filters");
                    for (int i = 0; i < array.length(); i++) {
                        filters.add(array.optString(i));
                    }
                }
            }
        } catch (Exception ex) {
            Logger2.warn("Mads.AdData", ex.getMessage());
        }
    }

    public boolean isAdTypeOne() {
        return getAdType() == 1;
    }

    public void addImpTrack(String impTrackUrl) {
        // The tracker is rebuilt from a fresh copy, so it always matches the full impTrackUrls
        // list.
        impTrackUrls.add(impTrackUrl);
        impTracker = ImpTracker.Factory.create(new ArrayList<String>(impTrackUrls));
    }

    public boolean isDownloadedFlag() {
        // Returns the closed flag set by setClosed.
        return closed;
    }

    public int getActionType() {
        return actionType;
    }

    public String getCacheVersion() {
        return cacheVersion;
    }

    public void setReportTag(String reportTag) {
        this.reportTag = reportTag;
    }

    public int getLoopCount() {
        int val = loopCount;

        return val;
    }

    public AdSettings getCreative() {
        return creative;
    }

    @Nullable
    public CreativeMeta getCreativeMeta() {
        return creative != null ? creative.getMeta() : null;
    }

    public String getLandingPageTag() {
        return landingPageTag2;
    }

    public List<String> getImpTrackUrls() {
        return UrlMacros.replace(impTrackUrls, this);
    }

    public int getAdType() {
        return adType;
    }

    public int getCreativeCount() {
        return creative != null ? creative.getCount() : 0;
    }

    public boolean isNewCache() {
        return newCache;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public long getOfflineId() {
        // Uses the policy's start time as the id, and -1 when there is no offline policy.
        return offlineInfo != null ? offlineInfo.getStartTime() : -1L;
    }

    public int getCycleCount() {
        return cycleCount;
    }

    public int getOfflineDelay() {
        // Adds 100 to the policy delay when the ad is not offline, so a delay of 300 gives 400
        // online and 300 offline. Returns -1 without a policy.
        return offlineInfo != null ? offlineInfo.getDelay() + (isOffline() ? 0 : 100) : -1;
    }

    public String getTargetUrl() {
        // "" is returned only for an ad that is not initialized. Otherwise the landing page is
        // used when the action type equals ActionTypes.getLandingType(), and the download URL in
        // every other case.
        if (!isInitialized()) {
            return "";
        }
        if (getActionTypeValue() == ActionTypes.getLandingType()) {
            return getLandingPageUrl();
        }
        return getDownloadUrl();
    }

    public String getAppId() {
        return appId;
    }

    public String getSourceTag() {
        return sourceTag;
    }

    public List<String> getClickTrackUrls() {
        return UrlMacros.replace(clickTrackUrls, this);
    }

    public String getAdId() {
        return adId;
    }

    public String getAdStyle() {
        return adStyle;
    }

    public String getMatchAppPkg() {
        return matchAppPkg;
    }

    public String getProductName() {
        return productInfo == null ? "" : productInfo.getName();
    }

    public AdCallback getCallback() {
        return callback;
    }

    public String getViewId() {
        return viewId;
    }

    public int getAnimationType() {
        return animationType;
    }

    public String getDownloadUrl() {
        return UrlMacros.replace(downloadUrl, this);
    }

    public int getInteractionType() {
        return interactionType;
    }

    public List<String> getLandingClickTrackUrls() {
        return UrlMacros.replace(landingClickTrackUrls, this);
    }

    public List<String> getOfflineTracks() {
        // Returns null, not an empty list, when there is no offline policy; getOfflineTrackUrls
        // behaves the same way.
        return offlineInfo == null ? null : offlineInfo.getTracks();
    }

    /**
     * The generator is seeded from System.nanoTime, and nextInt(1000) yields a value from 0 to
     * 999.
     */
    public static class Nonce {
        public final int nonce = new Random(System.nanoTime()).nextInt(1000);
    }
}
