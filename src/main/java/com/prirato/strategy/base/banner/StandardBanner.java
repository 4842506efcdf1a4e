/*
 * Overrides only the size test: the creative fits when both its width and its height are at most
 * the slot's. Example: a 320x50 creative fits a 320x100 slot but not a 300x250 one.
 */
package com.prirato.strategy.base.banner;

import com.prirato.strategy.base.ad2.AdData;
import com.prirato.strategy.base.ad4.AdSize2;

/**
 * The banner of ad types 1 and 15: the creative's image, like SingleImageBanner, in a slot at least
 * as large as the creative.
 */
public class StandardBanner extends SingleImageBanner {

    @Override
    public boolean isSizeSuitable(AdSize2 adSize, AdData currentData) {
        return currentData.getCreative().getWidth() <= adSize.getWidth()
                && currentData.getCreative().getHeight() <= adSize.getHeight();
    }
}
