/*
 * Shows a reminder on top of a rewarded ad's full-screen activity. startListening registers a
 * lifecycle listener that keeps a weak reference to each newly created activity. shouldAddTips
 * checks the tips config and matches the serving network's id against a white list. addRewardTips
 * then confirms that the recorded activity's class name has that network's expected prefix, and
 * showTips displays either a repeated toast or an inflated overlay. startListening has to run
 * before the ad activity is created; if no activity has been recorded, addRewardTips hits a null
 * reference, and its catch only logs the failure.
 */
package com.prirato.strategy.base.reward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.prirato.strategy.base.lifecycle.ActivityMonitor;
import com.prirato.strategy.base.adapter2.AbstractRewardedAd;
import com.prirato.strategy.base.lineitem.RewardAdTips;
import com.tornerel.ads.R;
import com.tornerel.ads.core.api.ad.lifecycle.SimpleLifecycleListener;
import com.tornerel.ads.core.api.model.Network;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.api.utils.ScreenUtil;

import java.lang.ref.WeakReference;

public class RewardTipsHelper {
    private static final String TAG = "RewardTipsHelper";
    /**
     * Single shared instance, created on the first getInstance call.
     */
    public static RewardTipsHelper instance;
    /**
     * Weak, so the helper does not keep a finished activity alive; get() returns null once the
     * activity is collected.
     */
    public WeakReference<Activity> currentActivity;
    //监听Activity状态
    public SimpleLifecycleListener lifecycleListener = new SimpleLifecycleListener() {
        @Override
        public void onCreate(@NonNull Activity activity) {
            // Overwritten on every activity creation, so this holds the most recently created
            // activity, which is not necessarily the one in front.
            currentActivity = new WeakReference<>(activity);
            LogUtil.d(TAG, "CurrentActivity is : " + currentActivity.get().getClass().getName());
        }
    };

    /**
     * Double-checked locking, so the lock is taken only while the instance is still null.
     */
    public static RewardTipsHelper getInstance() {
        if (instance == null) {
            synchronized (RewardTipsHelper.class) {
                if (instance == null) {
                    instance = new RewardTipsHelper();
                }
            }
        }
        return instance;
    }

    public void startListening() {
        LogUtil.d(TAG, "Start listening activity.");
        ActivityMonitor.getInstance().register(lifecycleListener);
    }

    /**
     * 检查是否需要显示信息提醒
     */
    public boolean shouldAddTips(Network network, RewardAdTips rewardAdTips, AbstractRewardedAd abstractRewardedAd) {
        try {
            // A style id of 0 counts as unconfigured; showTips acts only on ids 1 and 2.
            if (rewardAdTips == null || rewardAdTips.getWhiteList() == null || rewardAdTips.getStyleId() == 0) {
                LogUtil.e(TAG, "TipsConfig is null or White list is null or style id error.");
                return false;
            }
            LogUtil.d(TAG, "CheckNeedAddTips : " + network + ", white_list is : " + rewardAdTips.getWhiteList());
            //checkMB
            if (network == Network.MOBRAIN || network == Network.APPLOVIN_MAX || network == Network.MOPUB) {
                if (abstractRewardedAd.getSecondaryLineItem() != null && abstractRewardedAd.getSecondaryLineItem().getNetwork() != null) {
                    return rewardAdTips.getWhiteList().contains(String.valueOf(abstractRewardedAd.getSecondaryLineItem().getNetwork().getNetworkId()));
                }
            } else {
                return rewardAdTips.getWhiteList().contains(String.valueOf(network.getNetworkId()));
            }
        } catch (Exception | Error error) {
            LogUtil.e(TAG, "checkNeedAddTips Fail");
        }
        return false;
    }


    /**
     * 添加自定义信息提醒
     */
    public void addRewardTips(Network network, RewardAdTips rewardAdTips, AbstractRewardedAd abstractRewardedAd) {
        try {
            LogUtil.d(TAG, "Start add reward tips, style id is : " + rewardAdTips.getStyleId());
            // Swaps in the secondary line item's network so that the switch tests the network that
            // actually serves the ad. A missing secondary item throws here, and the catch below
            // handles it.
            if (network == Network.MOBRAIN || network == Network.APPLOVIN_MAX || network == Network.MOPUB) {
                network = abstractRewardedAd.getSecondaryLineItem().getNetwork();
            }
            // A null weak reference or a collected activity throws here; the catch below only logs
            // it, and no tip is shown.
            String className = currentActivity.get().getClass().getName();
            boolean supportAdTips = false;
            // Each case sets supportAdTips only when the activity class name starts with that
            // network's package prefix, so a tip appears only over that network's own screen.
            // Networks without a case are logged and ignored, and a null network throws into the
            // catch.
            switch (network) {
                case TOUTIAO:
                    if (className.startsWith("com.bytedance.sdk.openadsdk")) {
                        supportAdTips = true;
                    }
                    break;
                case GDT:
                    if (className.startsWith("com.qq.e.ads")) {
                        supportAdTips = true;
                    }
                    break;
                case KUAISHOU:
                    if (className.startsWith("com.kwad.sdk.api")) {
                        supportAdTips = true;
                    }
                    break;
                case BAIDU:
                    if (className.startsWith("com.baidu.mobads.sdk")) {
                        supportAdTips = true;
                    }
                    break;
                case UNITY:
                    if (className.startsWith("com.unity3d.services.ads")) {
                        supportAdTips = true;
                    }
                    break;
                case MINTEGRAL:
                    if (className.startsWith("com.mbridge.msdk.reward")) {
                        supportAdTips = true;
                    }
                    break;
                case YKY:
                    if (className.startsWith("com.tencent.klevin.ads")) {
                        supportAdTips = true;
                    }
                    break;
                case SIGMOB:
                    if (className.startsWith("com.sigmob.sdk")) {
                        supportAdTips = true;
                    }
                    break;
                case SAN:
                    if (className.startsWith("com.brivatix.") || className.startsWith("san.")) {
                        supportAdTips = true;
                    }
                    break;
                default:
                    LogUtil.d(TAG, "UnSupport netWork or packageName is error.");
            }

            if (supportAdTips) {
                LogUtil.d(TAG, "Support add rewardAd tip.");
                showTips(rewardAdTips);
            }
        } catch (Exception | Error error) {
            LogUtil.e(TAG, "addRewardTips Fail");
        }
    }

    /**
     * Style 2 shows a long toast twice, style 1 adds an overlay view, and any other id is only
     * logged.
     */
    public final void showTips(RewardAdTips rewardAdTips) {
        int styleId = rewardAdTips.getStyleId();
        switch (styleId) {
            case 2:
                Toast toast = Toast.makeText(currentActivity.get(), rewardAdTips.getStyleDesc(), Toast.LENGTH_LONG);
                toast.show();
                // Shows the same toast again 6000 ms later on the main looper, so the message
                // reappears later in the ad.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        toast.show();
                    }
                }, 6000);
                break;
            case 1:
                addCustomView(rewardAdTips);
                break;
            default:
                LogUtil.d(TAG, "Unsupported ad style");
                break;
        }
    }

    /**
     * Adds the tip layout to the current activity's content frame. Because it changes the view
     * tree, it needs the UI thread.
     */
    public final void addCustomView(RewardAdTips rewardAdTips) {
        LogUtil.d(TAG, "addCustomView.");
        ViewGroup layout = (ViewGroup) (currentActivity.get().getWindow().
                getDecorView().findViewById(android.R.id.content));
        // Inflated with a null parent, so no parent layout params are applied; the params are
        // supplied when the view is added below.
        ViewGroup tipsContainer = (ViewGroup) LayoutInflater.from
                (currentActivity.get()).inflate(R.layout.rewardvideoad_tip, null);
        //desc
        if (!TextUtils.isEmpty(rewardAdTips.getStyleDesc())) {
            TextView gdtDesc = tipsContainer.findViewById(R.id.reward_video_tip_desc);
            gdtDesc.setText(rewardAdTips.getStyleDesc());
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The top margin is one fifth of the screen height; for example, a 2400 px screen gives a
        // 480 px offset.
        params.setMargins(0, ScreenUtil.getScreenHeight(currentActivity.get()) / 5, 0, 0);
        layout.addView(tipsContainer, params);
    }
}
