/*
 * Handles clicks for the landing page views by dispatching on the clicked view id. Back and top
 * margin call launchLandPage. Install triggers the ad action and cancels the ad's download when
 * the network is ready, and opens the offline dialog when it is not. Cancel-download schedules a
 * check in 1000 ms. Open-app and app-icon trigger the ad action, and the icon also turns the
 * owner's clickableView non-clickable. The static clickPhase and clickIndex are shared by all
 * instances and rewritten at each step.
 */
package com.prirato.strategy.base.landpage;

import android.view.View;

import com.bytedance.applog.tracker.Tracker;
import com.prirato.strategy.base.adaction.ActionTrigger;
import com.prirato.strategy.base.autoaction.OfflineAdDialog;
import com.prirato.strategy.base.download7.DownloadStateHelper;
import com.prirato.strategy.base.device2.NetworkUtils;
import com.brivatix.R;

public class LandPageClickListener implements View.OnClickListener {
    public final LandPageViewControl owner;
    /**
     * Static and shared with clickIndex across every listener instance; their parity after each
     * update picks between paired branches.
     */
    public static int clickPhase = 0;
    public static int clickIndex = 1;

    public LandPageClickListener(LandPageViewControl landPageViewControl) {
        this.owner = landPageViewControl;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // Every click is passed to the applog Tracker before dispatch, even for ids that then do
        // nothing.
        Tracker.onClick(view);
        int i10 = clickPhase;
        int i11 = (i10 & 0x59) + (i10 | 0x59);
        clickIndex = i11 % 128;
        int i12 = i11 % 2;
        int id = view.getId();
        int backId = R.id.gp_iv_back;
        handled:
        {
            int i13;
            launch:
            {
                // The back id skips every other id test and jumps straight to launchLandPage.
                if (id != backId) {
                    int i14 = clickPhase;
                    int i15 = (i14 | 0x39) << 1;
                    int i16 = -(~i14 & 0x39 | i14 & ~0x39);
                    int i17 = (i15 & i16) + (i16 | i15);
                    clickIndex = i17 % 128;
                    int i18 = i17 % 2;
                    // The top margin shares the back path by breaking out of launch's inner block.
                    if (id != R.id.gp_top_margin) {
                        if (id == R.id.gp_btn_install) {
                            int i19 = clickIndex + 36 - 1;
                            clickPhase = i19 % 128;
                            int i20 = i19 % 2;
                            // Only the install button depends on network readiness; the other ids
                            // never check it.
                            if (NetworkUtils.isNetworkReady(this.owner.contextRef.get())) {
                                // With no AdInfo, an install click on a ready network does nothing
                                // beyond the tracker call.
                                if (LandPageViewControl.getAdInfo(this.owner) != null) {
                                    int i21 = clickPhase;
                                    int i22 = i21 & 9;
                                    int i23 = i22 + (i21 ^ 9 | i22);
                                    clickIndex = i23 % 128;
                                    if (i23 % 2 == 0) {
                                        ActionTrigger actionTrigger = LandPageViewControl.getActionTrigger(this.owner);
                                        int i24;
                                        try {
                                            int length = ((Object[]) null).length;
                                            i24 = actionTrigger != null ? 12 : 93;
                                        } catch (Throwable th) {
                                            throw th;
                                        }
                                        if (i24 == 93) {
                                            break handled;
                                        }
                                    } else if (LandPageViewControl.getActionTrigger(this.owner) == null) {
                                        break handled;
                                    }
                                    // The action is triggered with source "landpage" first, and
                                    // only then is the download for the same ad id cancelled.
                                    LandPageViewControl.getActionTrigger(this.owner).trigger(view.getContext(), "landpage", true, -1);
                                    DownloadStateHelper.cancelDownload(LandPageViewControl.getAdInfo(this.owner).getAdId());
                                    int i25 = clickPhase;
                                    int i26 = i25 & ~0x47 | ~i25 & 0x47;
                                    int i27 = (i25 & 0x47) << 1;
                                    int i28 = (i26 & i27) + (i27 | i26);
                                    clickIndex = i28 % 128;
                                    int i29 = i28 % 2;
                                }
                                break handled;
                            }
                            // no network: open the offline dialog instead
                            int i30 = clickIndex;
                            int i31 = ((i30 ^ 0x2b | i30 & 0x2b) << 1) - ~-(~i30 & 0x2b | i30 & ~0x2b) - 1;
                            clickPhase = i31 % 128;
                            if (i31 % 2 == 0) {
                                // Both parities open the offline dialog with the owner's context
                                // and AdInfo.
                                OfflineAdDialog.launchOffline(this.owner.contextRef.get(), LandPageViewControl.getAdInfo(this.owner));
                            } else {
                                OfflineAdDialog.launchOffline(this.owner.contextRef.get(), LandPageViewControl.getAdInfo(this.owner));
                                try {
                                    ((LandPageClickListener) null).superHashCode();
                                } catch (Throwable th) {
                                    throw th;
                                }
                            }
                            int i32 = clickIndex + 85 - 1;
                            int i33 = (i32 & ~0) + (i32 | 0xffffffff);
                            clickPhase = i33 % 128;
                            int i34 = i33 % 2;
                            break handled;
                        }
                        int i35;
                        // Cancel-download only schedules a check 1000 ms out; it breaks out of
                        // launch, so launchLandPage is not called.
                        if (id != R.id.gp_btn_cancel_download) {
                            if (id != R.id.gp_btn_open_app) {
                                int i36 = clickIndex;
                                int i37 = i36 | 0x47;
                                int i38 = i37 << 1;
                                int i39 = -(~(i36 & 0x47) & i37);
                                int i40 = (i38 & i39) + (i39 | i38);
                                clickPhase = i40 % 128;
                                if (i40 % 2 == 0) {
                                    // Any id other than open-app or the app icon stops here, so
                                    // unknown views get only the tracker call.
                                    if (id != R.id.gp_iv_app_icon) {
                                        break handled;
                                    }
                                } else {
                                    int iconId = R.id.gp_iv_app_icon;
                                    int i41;
                                    try {
                                        int length = ((Object[]) null).length;
                                        i41 = id == iconId ? 0 : 1;
                                    } catch (Throwable th) {
                                        throw th;
                                    }
                                    if (i41 == 1) {
                                        break handled;
                                    }
                                }
                            }
                            // The icon click turns off the owner's clickableView before the action
                            // is attempted, even when AdInfo or the trigger later turns out to be
                            // null.
                            if (id == R.id.gp_iv_app_icon) {
                                int i42 = clickIndex;
                                int i43 = i42 & 0x71;
                                int i44 = i42 | 0x71;
                                int i45 = (i43 & i44) + (i44 | i43);
                                clickPhase = i45 % 128;
                                int i46 = i45 % 2;
                                this.owner.clickableView.setClickable(false);
                                int i47 = clickIndex + 116 - 1;
                                clickPhase = i47 % 128;
                                int i48 = i47 % 2;
                            }
                            // Open-app and icon need both AdInfo and an ActionTrigger; if either
                            // is missing, nothing is triggered.
                            if (LandPageViewControl.getAdInfo(this.owner) == null) {
                                break handled;
                            }
                            int i49 = clickPhase + 36 - 1;
                            clickIndex = i49 % 128;
                            int i50 = i49 % 2;
                            if (LandPageViewControl.getActionTrigger(this.owner) == null) {
                                break handled;
                            }
                            int i51 = clickIndex + 122 - 1;
                            clickPhase = i51 % 128;
                            int i52 = i51 % 2;
                            LandPageViewControl.getActionTrigger(this.owner).trigger(view.getContext(), "landpage", true, -1);
                            i35 = clickPhase + 33 - 1 - 0;
                        } else {
                            int i53 = clickIndex;
                            int i54 = ((i53 | 0x67) << 1) - (i53 ^ 0x67);
                            clickPhase = i54 % 128;
                            int i55 = i54 % 2;
                            LandPageViewControl.scheduleCheck(this.owner, 1000L);
                            i35 = clickPhase + 14;
                        }
                        // Both the cancel path and the open-app/icon path end here and break out
                        // of launch, so neither calls launchLandPage.
                        i13 = i35 - 1;
                        clickIndex = i13 % 128;
                        break launch;
                    }
                    int i56 = clickPhase;
                    int i57 = (i56 & ~0x19 | ~i56 & 0x19) + ((i56 & 0x19) << 1);
                    clickIndex = i57 % 128;
                    int i58 = i57 % 2;
                }
                // back button or top margin
                LandPageViewControl.launchLandPage(this.owner);
                int i59 = clickIndex;
                int i60 = ((i59 | 0x70) << 1) - (i59 ^ 0x70);
                i13 = ((i60 | 0xffffffff) << 1) - ~i60;
                clickPhase = i13 % 128;
            }
            int i61 = i13 % 2;
        }
        int i62 = clickIndex;
        int i63 = ((i62 ^ 0x4f | i62 & 0x4f) << 1) - (~i62 & 0x4f | i62 & ~0x4f);
        clickPhase = i63 % 128;
        if (i63 % 2 == 0) {
            return;
        }
        try {
            ((LandPageClickListener) null).superHashCode();
            return;
        } catch (Throwable th) {
            throw th;
        }
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
