/*
 * Reports show, click and close events for two dialog kinds, ProInstall and ProActive, to
 * StatsHelper, each with a debug log of the payload. Every collect method puts show_type and
 * pkg_name in a LinkedHashMap, adds its own fields, then calls appendCommonParam with the package
 * name to add ad fields from the stored AdRecord, and finally trackEvent. Exceptions are caught
 * and logged as warnings, so reporting never throws to the caller.
 */
package com.prirato.strategy.base.stats;

import android.content.Context;

import com.prirato.strategy.base.db.AdDatabase;
import com.prirato.strategy.base.db.AdRecord;
import com.prirato.strategy.base.device2.AppGlobals;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class ProInstallStats {

    public static void trackEvent(Context context,String key, HashMap<String, String> data) {
        // Sends first, then logs the key with the whole map.
        com.prirato.strategy.base.sanstats.StatsHelper.onEvent(context, key, data);
        com.prirato.strategy.base.util2.Logger2.debug("Stats.ProInstallStatsEx", "#onEvent[" + key + "]  Info = " + data.toString());
    }

    public static void appendCommonParam(HashMap<String, String> data,String pkgName){

        try {
            // Looks up the AdRecord for pkgName from the AdDatabase singleton; when none exists
            // the map is left as is and the event is still sent without ad fields.
            AdRecord adRecord = AdDatabase.getInstance(AppGlobals.getContext()).getRecord(pkgName);
            if(adRecord == null) {
                return ;
            }
            String cpi_param = adRecord.adId;
            data.put("ad_id",cpi_param);
            String pid = adRecord.pid;
            data.put("pid",pid);

            // sid comes from the record's extras rather than a field.
            String sid = adRecord.getExtra("sid");
            data.put("sid",sid);
            String creative_id = adRecord.creativeId;
            data.put("creative_id",creative_id);
            String form_id = adRecord.formatId;
            data.put("format_id",form_id);


        } catch (Exception e){

            // Any lookup failure is logged at debug level only and swallowed, so the caller still
            // sends the event with whatever fields were added before the failure.
            com.prirato.strategy.base.util2.Logger2.debug("Stats.ProInstallStatsEx","#appendCommonParam exception = " + e.toString());
        }
    }

    public static void collectProInstallClick(String showType, String typeInfo,String messInfo ) {
        HashMap<String, String> data = new LinkedHashMap<String, String>();
        try{

            // typeInfo is both the reported pkg_name and the lookup key for the common ad fields;
            // messInfo is sent as click_area.
            data.put("show_type", showType);
            data.put("pkg_name", typeInfo);
            data.put("click_area", messInfo);
            // Called after the dialog fields so ad_id, pid, sid, creative_id and format_id follow
            // them in the map's insertion order.
            appendCommonParam(data,typeInfo);
            trackEvent(AppGlobals.getContext(),"ProInstall_DialogClick", data);
        } catch(Exception e) {
            com.prirato.strategy.base.util2.Logger2.warn("Stats.ProInstallStatsEx","#collectProInstallClick error : " + e.getMessage());
        }
    }
    
    public static void collectProInstallShow(String showType, String typeInfo , boolean messInfo,String reason) {
        HashMap<String, String> data = new LinkedHashMap<String, String>();
        try{
            data.put("show_type", showType);
            data.put("pkg_name", typeInfo);
            // messInfo is the show result; fail_reason is added only when it is false, e.g. false
            // with reason "x" gives result=false and fail_reason=x.
            data.put("result", messInfo ? "true" : "false");
            if(messInfo == false){
                data.put("fail_reason", reason);
            }
            appendCommonParam(data,typeInfo);
            trackEvent(AppGlobals.getContext(),"ProInstall_DialogShow", data);

        } catch(Exception e) {
            com.prirato.strategy.base.util2.Logger2.warn("Stats.ProInstallStatsEx","#collectProInstallShow error : " + e.getMessage());
        }
    }
    
    /**
     * Close events carry only show_type, pkg_name and the common ad fields.
     */
    public static void collectProInstallClose(String showType, String typeInfo) {
        HashMap<String, String> data = new LinkedHashMap<String, String>();
        try {
            data.put("show_type", showType);
            data.put("pkg_name", typeInfo);
            appendCommonParam(data,typeInfo);
            trackEvent(AppGlobals.getContext(),"ProInstall_DialogClose", data);
        } catch(Exception e) {
            com.prirato.strategy.base.util2.Logger2.warn("Stats.ProInstallStatsEx","#collectProInstallClose error : " + e.getMessage());
        }
        
    }
    
    /**
     * Same payload as collectProInstallClick under the ProActive_DialogClick name.
     */
    public static void collectProActiveClick(String showType, String typeInfo,String messInfo) {
        HashMap<String, String> data = new LinkedHashMap<String, String>();
        try {
            data.put("show_type", showType);
            data.put("pkg_name", typeInfo);
            data.put("click_area", messInfo);
            appendCommonParam(data,typeInfo);
            trackEvent(AppGlobals.getContext(),"ProActive_DialogClick", data);
        } catch(Exception e) {
            com.prirato.strategy.base.util2.Logger2.warn("Stats.ProInstallStatsEx","#collectProActiveClick error : " + e.getMessage());
        }
        
    }

    /**
     * Mirrors collectProInstallShow, including the fail_reason rule, under ProActive_DialogShow.
     */
    public static void collectProActiveShow(String showType, String typeInfo , boolean  messInfo,String reason) {
        HashMap<String, String> data = new LinkedHashMap<String, String>();
        try {
            data.put("show_type", showType);
            data.put("pkg_name", typeInfo);
            data.put("result", messInfo ? "true" : "false");
            if(messInfo == false){
                data.put("fail_reason", reason);
            }
            appendCommonParam(data,typeInfo);
            trackEvent(AppGlobals.getContext(),"ProActive_DialogShow", data);
        } catch(Exception e) {
            com.prirato.strategy.base.util2.Logger2.warn("Stats.ProInstallStatsEx","#collectProActiveShow error : " + e.getMessage());
        }
        
    }
    
    /**
     * Mirrors collectProInstallClose under ProActive_DialogClose.
     */
    public static void collectProActiveClose(String showType,String typeInfo) {
        HashMap<String, String> data = new LinkedHashMap<String, String>();
        try {
            data.put("show_type", showType);
            data.put("pkg_name", typeInfo);
            appendCommonParam(data,typeInfo);
            trackEvent(AppGlobals.getContext(),"ProActive_DialogClose", data);
        } catch(Exception e) {
            com.prirato.strategy.base.util2.Logger2.warn("Stats.ProInstallStatsEx","#collectProActiveClose error : " + e.getMessage());
        }
    }
}
