/*
 * Checks BannerPopup.getOffset against an anchor laid out at 1080 by 1920. The banner is 320 by 50
 * dp, converted to pixels with NetworkInfo2.dpToPx, and is placed first by position, then by
 * margins.
 */
package com.prirato.strategy.base.views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;

import com.nath.ads.NathBannerAds;
import com.nath.ads.core.AdSize;
import com.prirato.strategy.base.util2.NetworkInfo2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BannerPopupTest {

    /** A banner placed by position sits at its edge; unplaced, at its margins from the top-left corner. */
    @Test
    public void aBannerIsPlacedByItsPositionOrItsMargins() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        View anchor = new View(activity);
        anchor.layout(0, 0, 1080, 1920);
        BannerPopup popup = new BannerPopup();
        popup.context = activity;
        popup.bannerAd = new NathBannerAds(new View(activity), AdSize.Banner_320_50);
        int adWidth = NetworkInfo2.dpToPx(activity, 320);
        int adHeight = NetworkInfo2.dpToPx(activity, 50);

        popup.position = 5; // bottom right
        // Position 5 gives x as anchor width minus ad width and y as minus ad height. If dpToPx
        // gives 320 and 50, that is (760, -50).
        assertEquals(new Point(1080 - adWidth, -adHeight), BannerPopup.getOffset(popup, anchor));
        popup.position = 6; // centre
        // Position 6 halves the spare width and halves minus the anchor height minus the ad
        // height. With 320 and 50 px that is (380, -985), using integer division.
        assertEquals(new Point((1080 - adWidth) / 2, (-1920 - adHeight) / 2), BannerPopup.getOffset(popup, anchor));
        popup.position = -1;
        popup.marginX = 10;
        popup.marginY = 20;
        // With position -1 the margins are converted from dp, and y is shifted by minus the anchor
        // height. At 1 px per dp, marginY 20 gives 20 - 1920 = -1900.
        assertEquals(new Point(NetworkInfo2.dpToPx(activity, 10), NetworkInfo2.dpToPx(activity, 20) - 1920),
                BannerPopup.getOffset(popup, anchor));
    }
}
