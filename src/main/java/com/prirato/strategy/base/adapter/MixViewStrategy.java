/*
 * Loads one mixed ad unit that a banner, native or feed-list adapter can fill, and shows the
 * winner as a single View. createAdapter filters each line item by ad type, impression cap and
 * pace, then configures the adapter with the stored layouts and configs. Later, showAdView pulls
 * the view from whichever kind of adapter is ready. The getUnity members add a lazily built
 * FrameLayout wrapped in a UnityOverlay: setters size and place the overlay, loadUnity starts
 * loading, and showUnity renders the scene into the frame on the UI thread before showing or
 * attaching the overlay.
 */
package com.prirato.strategy.base.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.prirato.strategy.base.adapter2.AdAdapter;
import com.prirato.strategy.base.adapter2.BannerAdapter;
import com.prirato.strategy.base.adapter2.BaseAdapter;
import com.prirato.strategy.base.adapter2.NativeAdapter;
import com.prirato.strategy.base.adapter2.NativeFeedLoader;
import com.prirato.strategy.base.impcontrol.ImpController;
import com.prirato.strategy.base.factory.AdClassLoader;
import com.prirato.strategy.base.lineitem.LineItemConfig;
import com.prirato.strategy.base.mediator.AbstractAdUnit;
import com.prirato.strategy.base.mediator.AdapterFactory;
import com.tornerel.ads.core.api.ad.UnityAdPosition;
import com.tornerel.ads.core.api.ad.feedlist.Feed;
import com.tornerel.ads.core.api.ad.nativead.layout.INativeAdLayoutPolicy;
import com.tornerel.ads.core.api.ad.nativead.layout.MultiStyleNativeAdLayout;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.ad.nativead.layout.UnityNativeAdLayout;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.AdType;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.api.utils.ScreenUtil;
import com.tornerel.ads.core.custom.CustomBanner;
import com.tornerel.ads.core.custom.CustomFeedList;
import com.tornerel.ads.core.custom.CustomNative;

import java.util.List;

public class MixViewStrategy extends BaseAdLoader<AdAdapter> {
    /**
     * Holds the rendered ad view; getUnityFrame creates it on first use, and the overlay is built
     * around this same frame, so both see one view tree.
     */
    public FrameLayout unityFrame;
    /**
     * Only getUnityContainer creates it; hideUnity and destroy act on it only if it already
     * exists.
     */
    public UnityOverlay unityContainer;//unity广告容器
    /**
     * createAdapter reads these three fields when it configures a native or feed-list adapter, so
     * they must be set before loading for that load's adapters to get them.
     */
    public NativeAdLayout nativeAdLayout;
    public INativeAdLayoutPolicy adLayoutPolicy;
    public MultiStyleNativeAdLayout multiStyleLayout;

    public MixViewStrategy(final Context mContext) {
        super(mContext);

    }

    /**
     * 懒加载承载广告视图的容器
     */
    public final synchronized FrameLayout getUnityFrame() {
        if (unityFrame == null) {
            unityFrame = new FrameLayout(mContext);
        }
        return unityFrame;
    }

    /*---------------------------------------Unity Ad-------------------------------------------*/
    /**
     * 懒加载unity广告容器
     */
    public final synchronized UnityOverlay getUnityContainer() {
        if (unityContainer == null) {
            // Requires mContext to be an Activity, otherwise the cast throws ClassCastException;
            // passing getUnityFrame() also creates the frame, so the overlay and renderScene share
            // one FrameLayout.
            unityContainer = new UnityOverlay((Activity) mContext, getUnityFrame());
        }
        return unityContainer;
    }

    /**
     * 设置unity的宽度
     */
    public void setUnityWidth(float widthInPixel) {
        LogUtil.d(TAG, "setUnityWidth: " + widthInPixel + "dp");
        // The argument is logged as dp and passed through ScreenUtil.dp2px before it reaches the
        // container, so callers supply dp rather than raw pixels.
        getUnityContainer().setWidth(ScreenUtil.dp2px(mContext, widthInPixel));
    }

    /**
     * 设置unity的高度
     */
    public void setUnityHeight(float height) {
        LogUtil.d(TAG, "setUnityHeight: " + height + "dp");
        getUnityContainer().setHeight(ScreenUtil.dp2px(mContext, height));
    }

    /**
     * 设置unity吸附位置
     */
    public void setUnityPosition(int flag) {
        LogUtil.d(TAG, "setUnityPosition: " + UnityAdPosition.getDesc(flag));
        getUnityContainer().positionAt(flag);
    }

    public void setUnityOffset(int x, int y) {
        LogUtil.d(TAG, "setUnityPosition: (" + x + ", " + y + ")");
        // Offsets go to the container as given, with no dp conversion, unlike width and height.
        getUnityContainer().setOffset(x, y);
    }

    public void setUnityPositionAndOffset(int gravity, int x, int y) {
        LogUtil.d(TAG, "setUnityPosition: " + UnityAdPosition.getDesc(gravity) + "(" + x + ", " + y + ")");
        getUnityContainer().setPositionWithOffset(gravity, x, y);
    }

    public void setUnityNativeAdLayout(UnityNativeAdLayout nativeAdLayout) {
        // A null layout is ignored and the current one stays. Unlike setNativeAdLayout, this
        // writes only nativeAdLayout and leaves adLayoutPolicy and multiStyleLayout untouched.
        if (nativeAdLayout != null) {
            LogUtil.d(TAG, "setUnityNativeAdLayout: " + nativeAdLayout);
            this.nativeAdLayout = nativeAdLayout.toNativeAdLayout(mContext);
        }
    }

    /**
     * 加载unity广告
     */
    public void loadUnity() {
        LogUtil.d(TAG, "loadAdUnity");
        // Builds the overlay before loading starts, so it exists by the time showUnity or
        // hideUnity run.
        getUnityContainer();
        loadAd();
    }

    /**
     * 在UI线程展示unity广告
     */
    public void showUnity(Activity context,final String sceneId) {
        LogUtil.d(TAG, "showUnity");

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Renders only when an adapter is ready; otherwise the frame keeps what it last
                // held and the overlay is still shown below.
                if(getReadyAdapter()!=null){
                    showScene( MixViewStrategy.this,sceneId);
                }
                // With a null Activity the overlay is shown through showOverlay; with one it is
                // attached to that Activity instead.
                if (context==null) {
                    getUnityView( MixViewStrategy.this).showOverlay();
                } else {
                    getUnityView( MixViewStrategy.this).attachToActivity(context);
                }
            }
        });
    }
    public final void renderScene(final String scene) {
        // Any Exception or Error while building the view is printed and swallowed, leaving adView
        // null so the frame is not cleared.
        View adView = null;
        try {
            adView = showAdView(null, scene, null);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        if (adView != null) {
            // Old content is removed first so the frame holds exactly one ad view.
            getUnityFrame().removeAllViews();
            getUnityFrame().addView(adView);
            // Params are read after addView because the FrameLayout then gives the child its own
            // LayoutParams type, which the cast depends on; the view is then stretched to fill the
            // frame and centred.
            FrameLayout.LayoutParams params = ((FrameLayout.LayoutParams) adView.getLayoutParams());
            params.width = FrameLayout.LayoutParams.MATCH_PARENT;
            params.height = FrameLayout.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.CENTER;
            adView.setLayoutParams(params);
        }
    }
    /**
     * 隐藏unity广告
     */
    public void hideUnity() {
        LogUtil.d(TAG, "hideUnity");
        // Does not create the container, so calling this before anything was built does nothing.
        if (unityContainer != null)
            unityContainer.hideOverlay();
    }

    /*---------------------------------------END-----------------------------------------------*/

    public static UnityOverlay getUnityView( MixViewStrategy mixViewStrategy) {
         return mixViewStrategy.getUnityContainer();
    }

    public static void showScene( MixViewStrategy mixViewStrategy, String scene) {
        mixViewStrategy.renderScene(scene);
    }

    /**
     * Each of the three public layout setters calls setAdLayouts with the other two arguments
     * null, so setting one kind of layout clears the other two.
     */
    public void setNativeAdLayout(NativeAdLayout nativeAdLayout) {
        setAdLayouts(nativeAdLayout, null, null);
    }

    public void setNativeAdLayoutPolicy(INativeAdLayoutPolicy adLayoutPolicy) {
        setAdLayouts(null, adLayoutPolicy, null);
    }

    public void setMultiStyleNativeAdLayout(MultiStyleNativeAdLayout multiStyleLayout) {
        setAdLayouts(null, null, multiStyleLayout);
    }

    @Override
    public AdType getAdType() {
        return AdType.MixView;
    }

    @Override
    public void setMediatorListener(AbstractAdUnit<AdAdapter> abstractAdUnit) {
        abstractAdUnit.setListener(this);
    }

    @Override
    public void destroy() {
        super.destroy();
        if (unityContainer != null)
            unityContainer.release();
    }

    @NonNull
    @Override
    public AdapterFactory.AdapterResult<AdAdapter> createAdapter(LineItemConfig lineItem) {
        AdapterFactory.AdapterResult<AdAdapter> result = new AdapterFactory.AdapterResult<>();
        // Only Banner, Native and FeedList line items can fill a mixed view; any other type fails
        // here before the cap and pace checks or adapter creation.
        if (lineItem.getAdType() != AdType.Banner && lineItem.getAdType() != AdType.Native && lineItem.getAdType() != AdType.FeedList) {
            result.error = AdError.INVALID_REQUEST().appendError("LineItem AdType[" + lineItem.getAdType().getName() + "] Can't Be Used In MixView");
            return result;
        }

        // Checks run in the order type, cap, pace, so a line item over its cap reports
        // OVER_IMP_CAP even if its pace check would also fail.
        if (ImpController.getInstance().checkImpCap(lineItem)) {
            result.error = AdError.OVER_IMP_CAP().appendError(lineItem.getImpCap().toString()); //for imp cap network control
            return result;
        }

        if (ImpController.getInstance().checkImpPace(lineItem)) {
            result.error = AdError.IN_IMP_PACE().appendError(lineItem.getImpPace().toString());
            return result;
        }

        AdAdapter adapter = AdClassLoader.createAdapter(mContext, lineItem);
        boolean isBanner = adapter instanceof CustomBanner;
        if (!isBanner && !(adapter instanceof CustomNative) && !(adapter instanceof CustomFeedList)) {
            // A null adapter from AdClassLoader is reported as "Create Adapter Failed" and a
            // non-null adapter of another kind as "Is Not For MixView"; e.g. a Banner line item
            // whose class cannot be created gives "LineItem[<network class>] Create Adapter
            // Failed".
            result.error = AdError.INVALID_REQUEST().appendError("LineItem[" + lineItem.getNetworkClass() + "]" + (adapter != null ? " Is Not For MixView" : " Create Adapter Failed"));
            return result;
        }

        result.adapter = adapter;
        if (isBanner) {
            CustomBanner customBanner = (CustomBanner) adapter;
            customBanner.setNetworkConfigs(mNetworkConfigs);
            customBanner.setAdConfig(mAdConfig);
        } else if (adapter instanceof CustomNative) {
            CustomNative customNative = (CustomNative) adapter;
            // All three layout fields are passed on, including nulls, so the adapter gets whatever
            // setAdLayouts last stored.
            customNative.setNativeAdLayout(nativeAdLayout);
            customNative.setNativeAdLayout(adLayoutPolicy);
            customNative.setNativeAdLayout(multiStyleLayout);
            customNative.setNetworkConfigs(mNetworkConfigs);
            customNative.setAdConfig(mAdConfig);
        } else {
            CustomFeedList customFeedList = (CustomFeedList) adapter;
            // Asks for a single feed, which matches showAdView using only the first feed of the
            // list.
            customFeedList.setCount(1);
            customFeedList.setNativeAdLayout(nativeAdLayout);
            customFeedList.setNativeAdLayout(adLayoutPolicy);
            customFeedList.setNativeAdLayout(multiStyleLayout);
            customFeedList.setNetworkConfigs(mNetworkConfigs);
            customFeedList.setAdConfig(mAdConfig);
        }
        return result;
    }

    /**
     * Stores all three arguments as given, including nulls, so each call replaces every layout;
     * the log names only the first non-null one, checked in the order layout, policy, multi-style.
     */
    public final void setAdLayouts(NativeAdLayout nativeAdLayout, INativeAdLayoutPolicy adLayoutPolicy, MultiStyleNativeAdLayout multiStyleLayout) {
        if (nativeAdLayout != null) {
            LogUtil.d(TAG, "set NativeAdLayout");
        } else if (adLayoutPolicy != null) {
            LogUtil.d(TAG, "set INativeAdLayoutPolicy");
        } else if (multiStyleLayout != null) {
            LogUtil.d(TAG, "set MultiStyleNativeAdLayout");
        }
        this.nativeAdLayout = nativeAdLayout;
        this.adLayoutPolicy = adLayoutPolicy;
        this.multiStyleLayout = multiStyleLayout;
    }

    public View showAdView(Context context, String sceneId, NativeAdLayout nativeAdLayout) {
        View adView = null;
        AdAdapter adapter = getReadyAdapter();
        // The show call is reported before the null check, so an attempt with no ready adapter is
        // still reported, with a null adapter.
        reportAdUnitCallShow(adapter, sceneId);
        if (adapter != null) {
            LogUtil.d(TAG, "show with sceneId: " + sceneId);
            ((BaseAdapter) adapter).setSceneId(sceneId);
            if (adapter instanceof BannerAdapter) {
                adView = ((BannerAdapter) adapter).innerGetAdView();
            } else if (adapter instanceof NativeAdapter) {
                // A non-null context selects the overloads that take it, and a non-null layout
                // selects the overloads that take a layout.
                if (context != null) {
                    adView = nativeAdLayout == null
                            ? ((NativeAdapter) adapter).innerGetAdView(context)
                            : ((NativeAdapter) adapter).innerGetAdView(context, nativeAdLayout);
                } else {
                    adView = nativeAdLayout == null
                            ? ((NativeAdapter) adapter).innerGetAdView()
                            : ((NativeAdapter) adapter).innerGetAdView(nativeAdLayout);
                }
            } else if (adapter instanceof NativeFeedLoader) {
                List<Feed> adViews = ((NativeFeedLoader) adapter).innerGetFeedList();
                // A null or empty feed list leaves adView null; only the first feed becomes a
                // view.
                if (adViews != null && !adViews.isEmpty()) {
                    Feed feed = adViews.get(0);
                    if (feed != null) {
                        if (nativeAdLayout == null)
                            adView = feed.getView(sceneId);
                        else
                            adView = feed.getView(sceneId, nativeAdLayout);
                    }
                }
            }
        }
        // Null when no adapter is ready, when the adapter is none of the three kinds, or when it
        // gives no view.
        return adView;
    }
}
