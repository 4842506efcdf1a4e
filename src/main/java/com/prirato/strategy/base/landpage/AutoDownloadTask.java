/*
 * Gathers state for one landing page in doWork, then decides in onDelayedRun whether the
 * auto-download dialog is shown. doWork stores on the owner a session key and an auto-download
 * flag taken from the download engine. It also fills this task's fields: whether the package is
 * installed, the reserve "required" flag, the network state and the session id. onDelayedRun reads
 * only those fields and owner flags, so it sees the defaults false and 0 unless doWork ran first.
 * It either calls showAutoDownloadDialog or logs and reports a "do not show" stat. The static
 * index fields are shared by every instance and rewritten % 128 at each step; their parity picks
 * between paired branches.
 */
package com.prirato.strategy.base.landpage;

import android.content.Context;

import com.prirato.strategy.base.ad.AdModels.AdInfo;
import com.prirato.strategy.base.ad2.AdPackageInfo;
import com.prirato.strategy.base.cache.CacheCleaner;
import com.prirato.strategy.base.download2.CloudConfig;
import com.prirato.strategy.base.config.DownloadConfigHolder;
import com.prirato.strategy.base.downloader.DownloadEngine;
import com.prirato.strategy.base.util2.Logger2;
import com.prirato.strategy.base.stats2.ReserveInfo;
import com.prirato.strategy.base.reserve.ReserveManager;
import com.prirato.strategy.base.stats.LandPageStats;
import com.prirato.strategy.base.ad4.Task2;
import com.prirato.strategy.base.device2.PackageUtils;

import san.bl.AdError;

// Collects install, reserve and session state, then decides whether the auto-download dialog is shown.
public class AutoDownloadTask extends Task2.HandlerTask {
    /**
     * Static, so every AutoDownloadTask and both of its methods read and overwrite the same value;
     * it starts at 0 and nextIndex at 1.
     */
    public static int lastIndex = 0;
    public static int nextIndex = 1;
    public final AdError adError;
    public final AdInfo adInfo;
    public final AdPackageInfo adPackageInfo;
    public final LandPageViewControl owner;
    /**
     * Copied from the reserve entry in doWork; it stays false when no reserve entry exists, and
     * true blocks the dialog.
     */
    public boolean downloadRequired = false;
    public final Context context;
    /**
     * Set from CloudConfig.getNetState in doWork. It is passed to the dialog and the stats and is
     * summed with sessionId in the show-times check.
     */
    public int netState = 0;
    /**
     * Set from CacheCleaner.getSessionId at the end of doWork, after the owner's session key has
     * been built.
     */
    public int sessionId = 0;
    /**
     * True when the ad's package is already on the device; an installed app always takes the
     * do-not-show path.
     */
    public boolean appInstalled = false;

    /**
     * Only stores references; nothing is looked up until doWork runs.
     */
    public AutoDownloadTask(LandPageViewControl landPageViewControl, AdPackageInfo adPackageInfo, Context context, AdError adError, AdInfo adInfo) {
        this.owner = landPageViewControl;
        this.adPackageInfo = adPackageInfo;
        this.adError = adError;
        this.adInfo = adInfo;
        this.context = context;
    }

    @Override
    public void doWork() {
        int i10 = lastIndex + 64 - 1;
        nextIndex = i10 % 128;
        int i11 = i10 % 2;
        // The session key combines package name, version and the ad id read from the owner's
        // AdInfo, not from this task's adInfo field, and is stored on the owner.
        LandPageViewControl.setSessionId(this.owner, CacheCleaner.buildSession(this.adPackageInfo.getPackageName(), this.adPackageInfo.getVersion(), LandPageViewControl.getAdInfo(this.owner).getAdId()));
        // Looked up once here, so an install that happens between doWork and onDelayedRun is not
        // seen.
        this.appInstalled = PackageUtils.isPackageInstalled(this.context, this.adPackageInfo.getPackageName());
        LandPageViewControl landPageViewControl = this.owner;
        boolean autoDownload;
        // Any engine status other than -1 for this ad id sets the owner's auto-download flag to
        // true; for example, status 0 gives true and -1 gives false.
        if (DownloadEngine.getStatus(LandPageViewControl.getAdInfo(landPageViewControl).getAdId()) != -1) {
            int i12 = lastIndex + 100 - 1;
            nextIndex = i12 % 128;
            int i13 = i12 % 2;
            int i14 = lastIndex;
            int i15 = (i14 & 0x17) + (i14 | 0x17);
            nextIndex = i15 % 128;
            int i16 = i15 % 2;
            autoDownload = true;
        } else {
            int i14 = lastIndex;
            int i15 = (i14 | 0x47) << 1;
            int i16 = -(~i14 & 0x47 | i14 & ~0x47);
            int i17 = (i15 & i16) + (i16 | i15);
            nextIndex = i17 % 128;
            int i18 = i17 % 2;
            autoDownload = false;
        }
        LandPageViewControl.setAutoDownload(landPageViewControl, autoDownload);
        // The reserve lookup is keyed by package name plus the owner's slot id and track id; null
        // means no reservation and leaves downloadRequired false.
        ReserveInfo reserveInfo = ReserveManager.getInstance().getReserveInfo(this.adPackageInfo.getPackageName(), LandPageViewControl.getAdInfo(this.owner).getSlotId(), LandPageViewControl.getAdInfo(this.owner).getTrackId());
        if (reserveInfo != null) {
            int i19 = lastIndex;
            int i20 = i19 | 0x31;
            int i21 = i20 << 1;
            int i22 = -(~(i19 & 0x31) & i20);
            int i23 = (i21 ^ i22) + ((i22 & i21) << 1);
            nextIndex = i23 % 128;
            int i24 = i23 % 2 == 0 ? 0 : 1;
            this.downloadRequired = reserveInfo.required;
            if (i24 != 1) {
                try {
                    int length = ((Object[]) null).length;
                } catch (Throwable th) {
                    throw th;
                }
            }
            int i25 = lastIndex + 31 - 1;
            int i26 = ((i25 | 0xffffffff) << 1) - ~i25;
            nextIndex = i26 % 128;
            int i27 = i26 % 2;
        }
        // The network state and session id are read after the session key has been stored on the
        // owner.
        this.netState = CloudConfig.getNetState();
        this.sessionId = CacheCleaner.getSessionId();
        int i28 = nextIndex;
        int i29 = i28 & 0x5b;
        int i30 = i29 + (i28 ^ 0x5b | i29);
        lastIndex = i30 % 128;
        if (i30 % 2 == 0) {
            return;
        }
        try {
            int i31 = 37 / 0;
            return;
        } catch (Throwable th) {
            throw th;
        }
    }

    /**
     * Every check must pass for the dialog to appear: the app is not installed, the dialog was not
     * already shown, the owner's auto-download is off, no download is required, and the
     * net/session sum is no more than getShowTimes(1). Any failure reaches the do-not-show report.
     */
    @Override // com.prirato.strategy.base.ad4.Task2.HandlerTask
    public void onDelayedRun() {
        int i10 = nextIndex;
        int i11 = (i10 & 0x15) + (i10 | 0x15);
        lastIndex = i11 % 128;
        int i12 = i11 % 2;
        // Breaking out of showDialog skips the do-not-show report. Breaking out of doNotShow, or
        // failing any nested if, falls into that report.
        showDialog:
        {
            doNotShow:
            {
                if (!this.appInstalled) {
                    int i13 = lastIndex;
                    int i14 = (i13 ^ 0x7b) + ((i13 & 0x7b) << 1);
                    nextIndex = i14 % 128;
                    if (i14 % 2 != 0) {
                        // A dialog already shown is never shown a second time; this goes straight
                        // to the do-not-show report.
                        if (LandPageViewControl.isDialogShown(this.owner)) {
                            break doNotShow;
                        }
                    } else {
                        boolean dialogShown = LandPageViewControl.isDialogShown(this.owner);
                        int i15;
                        try {
                            ((AutoDownloadTask) null).superHashCode();
                            i15 = !dialogShown ? 89 : 23;
                        } catch (Throwable th) {
                            throw th;
                        }
                        if (i15 != 89) {
                            break doNotShow;
                        }
                    }
                    int i16 = lastIndex;
                    int i17 = ((i16 | 0x5a) << 1) - (i16 ^ 0x5a);
                    int i18 = ~i17 + ((i17 & ~0) << 1);
                    nextIndex = i18 % 128;
                    int i19 = i18 % 2;
                    // When the owner reports auto-download enabled, no dialog is offered.
                    if (!LandPageViewControl.isAutoDownloadEnabled(this.owner)) {
                        int i20 = lastIndex;
                        int i21 = (i20 & 0x6d) + (i20 | 0x6d);
                        nextIndex = i21 % 128;
                        int i22 = i21 % 2;
                        // A reservation marked required also skips the dialog.
                        if (!this.downloadRequired) {
                            int i23 = nextIndex;
                            int i24 = (i23 ^ 0x2d) + ((i23 & 0x2d) << 1);
                            lastIndex = i24 % 128;
                            if (i24 % 2 != 0) {
                                // On this parity the left side equals netState − sessionId. With a
                                // = netState and b = −sessionId, i28 is a|b, and 2(a|b) − (a^b)
                                // equals a + b. For example, netState 3 and sessionId 1 give 2.
                                int i25 = this.netState;
                                int i26 = -this.sessionId;
                                int i27 = i25 & i26;
                                int i28 = i25 ^ i26 | i27;
                                if (((i27 | i28) << 1) - (i28 ^ i27) > DownloadConfigHolder.getShowTimes(1)) {
                                    break doNotShow;
                                }
                            } else {
                                // On this parity the left side equals netState + sessionId: i28 is
                                // a^b, i29 is 2(a&b), and their sum is a + b. For example, 3 and 1
                                // give 4, so the dialog is skipped if getShowTimes(1) returns 3.
                                int i25 = this.netState;
                                int i26 = this.sessionId;
                                int i27 = i25 & i26;
                                int i28 = (i25 | i26) & ~i27;
                                int i29 = i27 << 1;
                                if (((i28 | i29) << 1) - (i28 ^ i29) > DownloadConfigHolder.getShowTimes(1)) {
                                    break doNotShow;
                                }
                            }
                            // After showing, control leaves through showDialog, so no do-not-show
                            // stat is sent for this run.
                            LandPageViewControl.showAutoDownloadDialog(this.owner, this.context, this.netState, this.adError, this.adInfo);
                            int i30 = nextIndex;
                            int i31 = i30 & 0x65;
                            int i32 = ((i30 ^ 0x65 | i31) << 1) - ((i30 | 0x65) & ~i31);
                            lastIndex = i32 % 128;
                            int i33 = i32 % 2;
                            break showDialog;
                        }
                    }
                }
            }
            // Reached for every skip reason alike; the log line does not say which check failed.
            Logger2.debug("LandPageViewControl", "AutoDownLoadDialog do not show");
            String placement = LandPageViewControl.getAdInfo(this.owner).getPlacement();
            String slotId = LandPageViewControl.getAdInfo(this.owner).getSlotId();
            String trackId = LandPageViewControl.getAdInfo(this.owner).getTrackId();
            int i34 = this.netState;
            int i35 = this.sessionId;
            String extra;
            // Both branches set the same extra value, so the stat does not vary with whether the
            // dialog was shown.
            if (!LandPageViewControl.isDialogShown(this.owner)) {
                int i36 = nextIndex;
                int i37 = i36 ^ 0x19;
                int i38 = (i36 & 0x19) << 1;
                int i39 = (i37 ^ i38) + ((i38 & i37) << 1);
                lastIndex = i39 % 128;
                int i40 = i39 % 2;
                extra = "";
            } else {
                int i36 = nextIndex;
                int i37 = (i36 & 0xf) - ~(i36 | 0xf) - 1;
                lastIndex = i37 % 128;
                if (i37 % 2 != 0) {
                    try {
                        int i38 = 23 / 0;
                    } catch (Throwable th) {
                        throw th;
                    }
                }
                extra = "";
            }
            // The identifiers come from the owner's AdInfo, while net state, session id and
            // appInstalled come from the fields filled in doWork.
            LandPageStats.statsAutoDownLoadDialogDoNotShow(placement, slotId, trackId, i34, i35, extra, this.appInstalled);
            int i41 = nextIndex;
            int i42 = i41 & 0x21;
            int i43 = -(-(i41 ^ 0x21 | i42));
            int i44 = (i42 & i43) + (i43 | i42);
            lastIndex = i44 % 128;
            int i45 = i44 % 2;
        }
        int i46 = nextIndex;
        int i47 = i46 ^ 0x2b;
        int i48 = ((i46 & 0x2b | i47) << 1) - ~-i47 - 1;
        lastIndex = i48 % 128;
        if (i48 % 2 != 0) {
            try {
                int length = ((Object[]) null).length;
                return;
            } catch (Throwable th) {
                throw th;
            }
        }
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
