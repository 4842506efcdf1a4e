/*
 * Restarts the download an ad click began and handles a portal ad's click. track looks the
 * download up in DataRepository, takes the extra from the ad database's matching entry, and
 * submits the download to DownloadService with its save folder. handleClick tries to open the app
 * and otherwise opens its store page.
 */
package com.prirato.strategy.base.tracker;

import android.content.Context;

import com.prirato.strategy.base.ad2.AdData;
import com.prirato.strategy.base.data.DataRepository;
import com.prirato.strategy.base.device2.LaunchUtils;
import com.prirato.strategy.base.helper.AdHelper;
import com.prirato.strategy.base.db.AdDatabase;
import com.prirato.strategy.base.db.ConfigEntry;
import com.prirato.strategy.base.state.DownloadItem;

import java.io.File;

import san.download.DownloadOptions;
import san.service.DownloadService;

/**
 * The download an ad's click started: tracking it again hands the download to the download
 * service once more, which goes on from the bytes already saved.
 */
public class AdClickTracker {
    public static void track(Context context, String id, String url) {
        DownloadItem item = DataRepository.getInstance().getItem(id);
        // An unknown id does nothing, so no download is started.
        if (item == null) {
            return;
        }
        // findEntry may find nothing; the service then gets a null extra.
        ConfigEntry entry = AdDatabase.getInstance(context).findEntry(url, id);
        DownloadService.submit(context, item.getFileRecord(), new DownloadOptions(new File(item.getSaveDir()).getPath()),
                entry == null ? null : entry.extra);
    }

    /**
     * A portal ad's click (type 7, PortalActionHandler): its app opens when installed, else its
     * store page. The flag and source are the handler's; nothing here reads them.
     */
    public static void handleClick(Context context, AdData adData, boolean resolved, String source) {
        // Returns when AdHelper.launch handled the click, or when there is no product info to
        // build a store link from.
        if (AdHelper.launch(context, adData, false, source) || adData.getProductInfo() == null) {
            return;
        }
        String packageName = adData.getProductInfo().getPackageName();
        // For package "com.example.app" the link ends in "details?id=com.example.app".
        LaunchUtils.openAppMarket(context, "https://play.google.com/store/apps/details?id=" + packageName,
                packageName, adData.getAdId());
    }
}
