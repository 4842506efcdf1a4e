/*
 * Wraps one network ad object with the loader that produced it, and sends data and view requests
 * back to that loader through innerGetFeedData and innerGetView. Each getView call records the
 * scene id and replaces the cached view, so getSceneId and getCachedView reflect only the latest
 * call. feedIndex stays -1 until a caller sets it. findFeed maps a raw network object back to its
 * Feed.
 */
package com.tornerel.ads.core.api.ad.feedlist;

import android.view.View;

import com.prirato.strategy.base.adapter2.NativeFeedLoader;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;

import java.util.List;

/**
 * One ad of a feed list: the network's ad object and the loader that renders it.
 */
public class Feed<T> {
    private final NativeFeedLoader<T> loader;
    private final T originData;
    private int feedIndex = -1;
    private String sceneId;
    private View cachedView;

    public Feed(NativeFeedLoader<T> loader, T originData) {
        this.loader = loader;
        this.originData = originData;
    }

    public T getOriginData() {
        return originData;
    }

    public int getFeedIndex() {
        return feedIndex;
    }

    public void setFeedIndex(int feedIndex) {
        this.feedIndex = feedIndex;
    }

    public String getSceneId() {
        return sceneId;
    }

    public FeedData getFeedData() {
        return loader.innerGetFeedData(originData);
    }

    /**
     * The ad's view in the loader's own layout, for the given scene.
     */
    public View getView(String sceneId) {
        this.sceneId = sceneId;
        cachedView = loader.innerGetView(originData);
        return cachedView;
    }

    public View getView(String sceneId, NativeAdLayout nativeAdLayout) {
        this.sceneId = sceneId;
        cachedView = loader.innerGetView(originData, nativeAdLayout);
        return cachedView;
    }

    /**
     * The view the last getView built, or null before any.
     */
    public View getCachedView() {
        return cachedView;
    }

    public static <T> Feed<T> findFeed(T originData, List<Feed<T>> feeds) {
        if (feeds != null) {
            for (Feed<T> feed : feeds) {
                // Compares by reference, not equals, so only the very same network object matches;
                // a null or empty list gives null.
                if (feed.originData == originData) {
                    return feed;
                }
            }
        }
        return null;
    }
}
