/*
 * Builds analytics events for the reservation (book) flow. Each report method copies fields from a
 * ReserveInfo and from its own arguments into a LinkedHashMap. It then passes that map, with one
 * fixed event name, to reportEvent, which forwards it to StatsHelper.onEvent and writes a debug
 * log line. The class holds no state beyond constant strings, so the calls can be made in any
 * order. Every method except reportEvent does its work inside a try block, so any Exception is
 * logged as a warning and never reaches the caller.
 */
package com.prirato.strategy.base.stats2;

import android.content.Context;

import com.prirato.strategy.base.constants.AdKeys;
import com.prirato.strategy.base.device2.AppGlobals;
import com.prirato.strategy.base.log.Logger;
import com.prirato.strategy.base.sanstats.StatsHelper;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class ReserveStats {
    /**
     * Tag used for both the debug line written after each event and the warnings logged when a
     * report fails.
     */
    private static final String TAG = "AD.ReserveStats";

    /**
     * Event names passed as event_str to reportEvent. Each of these constants is used by exactly
     * one report method.
     */
    private static final String KeyReserveBookResult = "Mads_BookResult";
    private static final String KeyReserveBookClick = "Mads_BookClick";
    private static final String KeyReserveDownTime = "Mads_BookDownTime";
    private static final String KeyReserveDownforcastNotify = "Mads_BookDownforcastNotify";
    private static final String KeyReserveBookDownlistFilter = "Mads_BookDownlistFilter";
    private static final String KeyReserveStartService = "Reserve_Service_Start";
    private static final String KeyReserveDownForecastExpired = "Mads_BookDownforcastExpired";

    private static final String KeyReserveToToastShow = "Mads_ToBooktoastShow";
    private static final String KeyReserveToToastClick = "Mads_ToBooktoastClick";

    private static final String KeyReserveNotifyResult = "Mads_BookSdkNotify";

    private static final String KeyRetryReserve = "Mads_RetryReserve";

    private static final String KeyBookCheckResult="Mads_BookCheckResult";

    private static final String KeyBookLandShow="Mads_BookLandShow";
    private static final String KeyBookLandClick="Mads_BookLandClick";

    /**
     * book_size is the count as a decimal string; for example, 2 becomes "2". book_msg carries the
     * whole message map as one JSON text instead of one key per entry.
     */
    public static void reportBookCheckResult(int bookSize, Map<String,String> bookMsgMap){
        try{
            // LinkedHashMap keeps insertion order, so the logged Info string lists the keys in the
            // order they are put.
            HashMap<String,String> info = new LinkedHashMap<String,String>();
            info.put("book_size",""+bookSize);

            // If building the JSON throws, the catch below runs and no event is sent.
            JSONObject jb = new JSONObject(bookMsgMap);
            info.put("book_msg",jb.toString());

            reportEvent(AppGlobals.getContext(), KeyBookCheckResult, info);
        }catch (Exception e){
            Logger.warn(TAG, "statsBookCheckResult:" + e.getMessage());
        }
    }

    /**
     * Sends the notification id and action together with two timestamps as decimal strings: the
     * config time read from ReserveConfig, and the current time in milliseconds taken at the
     * moment of reporting.
     */
    public static void reportReserveNotifyAction(Context ctx,String notifyId,
                                                 String action){
        try{
            final HashMap<String, String> data = new LinkedHashMap<>();
            data.put("notifyid", notifyId);
            data.put("action", action);
            data.put("configtm", String.valueOf(ReserveConfig.getConfigTime()));
            data.put("tm", String.valueOf(System.currentTimeMillis()));
            reportEvent(AppGlobals.getContext(), KeyReserveDownforcastNotify, data);
        }catch (Exception e){
            Logger.warn(TAG, "reportReserveNotifyAction:" + e.getMessage());
        }

    }

    /**
     * This method has no try block, so an exception from StatsHelper.onEvent goes to the caller
     * and the debug line is skipped. Every report method in this class calls it inside its own
     * try, so the exception ends up as a warning there.
     */
    public static void reportEvent(Context context, String event_str, HashMap<String, String> data) {
        StatsHelper.onEvent(context, event_str, data);
        // Logged only after onEvent returns, so the line shows events that were handed over
        // without throwing.
        Logger.debug(TAG, "#onEvent["+event_str+"]  Info = " + data.toString());
    }

    /**
     * difTime is written as given, in whatever unit the caller uses. A null info still produces an
     * event, with only book and diftime; a non-null info adds its ids and its pid, adnet and rid
     * params.
     */
    public static void reportBookDownTime(ReserveInfo info, long difTime) {
        try{
            final HashMap<String, String> data = new LinkedHashMap<>();
            data.put("book", "1"); //预约
            data.put("diftime", ""+difTime);

            if (info != null) {
                data.put("ad_id", info.adId);
                data.put("pkg", info.pkg);
                data.put("sourcetype", info.sourceType);
                data.put("url", info.url);
                data.put("creative_id", info.creativeId);
                data.put("pid", info.getParam("pid"));
                data.put("adnet", info.getParam("adnet"));
                data.put("rid", info.getParam("rid"));
            }

            reportEvent(AppGlobals.getContext(), KeyReserveDownTime, data);
        }catch (Exception e){
            Logger.warn(TAG, "statsBookDownTime:" + e.getMessage());
        }
    }

    /**
     * There is no null check on info. A null info throws inside the try, so only a warning is
     * logged and no event is sent. bookStatus is sent as a decimal string under btstatus; for
     * example, 3 becomes "3".
     */
    public  static void reportBookLandShow(ReserveInfo info, String portalType,int bookStatus){
        try{

            final HashMap<String, String> data = new LinkedHashMap<>();
            data.put("ad_id", info.adId);
            data.put("creativeid", info.creativeId);
            data.put("pkg", info.pkg);
            data.put("portal", portalType);
            data.put("pid", info.getParam(AdKeys.KEY_PID));
            data.put("adnet", info.getParam(AdKeys.KEY_ADNET));
            data.put("rid", info.getParam(AdKeys.KEY_RID));
            data.put("btstatus", "" + bookStatus);

            reportEvent(AppGlobals.getContext(), KeyBookLandShow, data);
        }catch (Exception e){
            Logger.warn(TAG, "statsBookLandShow:" + e.getMessage());
        }

    }

    /**
     * Returns before the try when info is null, so neither an event nor a warning is produced.
     */
    public static void reportBookClick(ReserveInfo info, String bookOf, String action) {
        if (info == null)
            return;

        try{

            final HashMap<String, String> data = new LinkedHashMap<>();
            data.put("portal", info.portal);
            data.put("ad_id", info.adId);
            data.put("pkg", info.pkg);
            data.put("msg", bookOf);
            data.put("action", action);

            reportEvent(AppGlobals.getContext(), KeyReserveBookClick, data);
        }catch (Exception e){
            Logger.warn(TAG, "statsBookClick:" + e.getMessage());
        }
    }

    /**
     * Same early return on a null info. Otherwise this sends the fullest set of fields of any
     * method here: portal, release time, traffic choice, outcome and the ad params.
     */
    public static void reportBookResult(ReserveInfo info,
                                             boolean result, boolean isRebook) {
        if (info == null)
            return;

        try{
            final HashMap<String, String> data = new LinkedHashMap<>();
            data.put("portal", info.portal);
            data.put("ad_id", info.adId);
            data.put("pkg", info.pkg);
            data.put("book", "1"); //预约
            data.put("releasetm", "" + info.releaseTime);
            // traffic is added only when it is set. WIFI maps to one value and any other type maps
            // to the other. When traffic is null, the key is left out.
            if(info.traffic!=null){
                if(info.traffic== ReserveInfo.TrafficType.WIFI){
                    data.put("traffic", "wifinonly");
                }else {
                    data.put("traffic", "anytriffic");
                }
            }
            // The flags are encoded as strings. A true result gives "true". isRebook true gives
            // rebook "2", and false gives "1".
            data.put("result", result ? "true" : "false");
            data.put("rebook", isRebook ? "2" : "1");
            data.put("creative_id", info.creativeId);
            data.put("pid", info.getParam("pid"));
            data.put("placement_id", info.getParam("placementId"));
            data.put("adnet", info.getParam("adnet"));
            data.put("rid", info.getParam("rid"));
            data.put("formatid", info.getParam("formatId"));

            reportEvent(AppGlobals.getContext(), KeyReserveBookResult, data);
        }catch (Exception e){
            Logger.warn(TAG, "statsBookResult:" + e.getMessage());
        }

    }

    /**
     * reason is always sent. The ad fields are added only when info is non-null, so a null info
     * still reports the filter reason.
     */
    public static void reportBookDownlistFilter(String reason, ReserveInfo info) {
        try{
            final HashMap<String, String> data = new LinkedHashMap<>();
            data.put("reason", reason);
            if (info != null) {
                data.put("ad_id", info.adId);
                data.put("pkg", info.pkg);
                data.put("creative_id", info.creativeId);
                data.put("pid", info.getParam("pid"));
                data.put("placement_id", info.getParam("placementId"));
                data.put("adnet", info.getParam("adnet"));
                data.put("rid", info.getParam("rid"));
                data.put("formatid", info.getParam("formatId"));
            }

            reportEvent(AppGlobals.getContext(), KeyReserveBookDownlistFilter, data);
        }catch (Exception e){
            Logger.warn(TAG, "statsBookDownlistFilter:" + e.getMessage());
        }

    }
    /**
     * Records which service was started and from which portal type. Neither value is checked
     * before it is put.
     */
    public static void reportReserveServiceStartPortal(String serviceName, String portal_type){
        try{
            final HashMap<String, String> data = new LinkedHashMap<>();
            data.put("service_name",serviceName);
            data.put("portal_type",portal_type);

            reportEvent(AppGlobals.getContext(), KeyReserveStartService, data);
        }catch (Exception e){
            Logger.warn(TAG, "reportReserveServiceStartPortal:" + e.getMessage());
        }

    }

    /**
     * placementId is stored under the portal key, not placement_id. A null info throws inside the
     * try, so the event is dropped and a warning is logged.
     */
    public static void reportToBookToastShow(String placementId, String toastId, ReserveInfo info) {
        try{
            final HashMap<String, String> data = new LinkedHashMap<>();
            data.put("toastId", toastId);
            data.put("portal", placementId);
            data.put("ad_id", info.adId);
            data.put("pkg", info.pkg);
            data.put("creative_id", info.creativeId);
            data.put("pid", info.getParam("pid"));
            data.put("adnet", info.getParam("adnet"));
            data.put("rid", info.getParam("rid"));

            reportEvent(AppGlobals.getContext(), KeyReserveToToastShow, data);
        }catch (Exception e){
            Logger.warn(TAG, "statsToBookToastShow:" + e.getMessage());
        }

    }

    /**
     * Same fields as reportToBookToastShow, plus act as a decimal string; for example, 1 becomes
     * "1".
     */
    public static void reportToBookToastClick(String placementId, String toastId, ReserveInfo info, int act) {
        try{
            final HashMap<String, String> data = new LinkedHashMap<>();
            data.put("toastId", toastId);
            data.put("portal", placementId);
            data.put("ad_id", info.adId);
            data.put("pkg", info.pkg);
            data.put("act", act + "");
            data.put("creative_id", info.creativeId);
            data.put("pid", info.getParam("pid"));
            data.put("adnet", info.getParam("adnet"));
            data.put("rid", info.getParam("rid"));

            reportEvent(AppGlobals.getContext(), KeyReserveToToastClick, data);
        }catch (Exception e){
            Logger.warn(TAG, "statsToBookToastClick:" + e.getMessage());
        }

    }

    /**
     * Takes configTime from the caller, whereas reportReserveNotifyAction reads it from
     * ReserveConfig itself. tm is the current time in milliseconds at reporting, and releasetm is
     * the time stored in info.
     */
    public static void reportBookDownforcastExpired(ReserveInfo info, long configTime) {
        try{
            final HashMap<String, String> data = new LinkedHashMap<>();
            data.put("pkg", info.pkg);
            data.put("configtm", ""+configTime);
            data.put("ad_id",info.adId);
            data.put("releasetm", "" + info.releaseTime);
            data.put("tm", "" + System.currentTimeMillis());
            data.put("adnet", info.getParam("adnet"));

            reportEvent(AppGlobals.getContext(), KeyReserveDownForecastExpired, data);
        }catch (Exception e){
            Logger.warn(TAG, "statsBookDownforcastExpired:" + e.getMessage());
        }
    }

    /**
     * Mirrors reportBookLandShow, with act in place of btstatus. It uses the same AdKeys constants
     * for the param lookups, and a null info again ends in a warning only.
     */
    public static void reportBookLandClick(ReserveInfo info,
                                                String portal,int act) {
        try {
            final HashMap<String, String> data = new LinkedHashMap<>();
            data.put("ad_id", info.adId);
            data.put("creativeid", info.creativeId);
            data.put("pkg", info.pkg);
            data.put("portal", portal);
            data.put("pid", info.getParam(AdKeys.KEY_PID));
            data.put("adnet", info.getParam(AdKeys.KEY_ADNET));
            data.put("rid", info.getParam(AdKeys.KEY_RID));
            data.put("act", act + "");

            reportEvent(AppGlobals.getContext(), KeyBookLandClick, data);
        } catch (Exception e) {
            Logger.warn(TAG, "statsBookLandClick:" + e.getMessage());
        }
    }

    /**
     * The creative id goes under cid here, not creative_id as in the other methods. cancel_reason
     * and msg are put as given.
     */
    public static void reportRetryReserve(ReserveInfo info, String cancel_reason,String msg) {
        try {
            final HashMap<String, String> data = new LinkedHashMap<>();
            data.put("pkg", info.pkg);
            data.put("ad_id", info.adId);
            data.put("cid", info.creativeId);
            data.put("cancel_reason", cancel_reason);
            data.put("msg", msg);
            reportEvent(AppGlobals.getContext(), KeyRetryReserve, data);
        } catch (Exception e) {
            Logger.warn(TAG, "statsRetryReserve:" + e.getMessage());
        }
    }

    /**
     * Sends only the notification id and action under a separate event name. Unlike
     * reportReserveNotifyAction, it adds no config time or timestamp.
     */
    public static void reportReserveNotifyOperate(String notifyId,String action) {
        try{
            final HashMap<String, String> data = new LinkedHashMap<>();
            data.put("notifyid", notifyId);
            data.put("action", action);
            reportEvent(AppGlobals.getContext(), KeyReserveNotifyResult, data);
        } catch (Exception e) {
            Logger.warn(TAG, "reportReserveNotifyOperate:" + e.getMessage());
        }
    }
}
