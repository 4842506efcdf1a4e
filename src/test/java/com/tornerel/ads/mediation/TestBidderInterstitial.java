/*
 * Plays a network in mediation tests, steered entirely by the line item's server extras. A missing
 * bid extra means headerBidding never calls back, and a fill other than "1" means loadAd never
 * calls back, so the waterfall has to time such items out. Win and loss notices go to a static
 * list that outlives instances, so tests clear it first.
 */
package com.tornerel.ads.mediation;

import android.app.Activity;
import android.content.Context;

import com.tornerel.ads.core.api.listener.HeaderBiddingResponse;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.custom.CustomInterstitial;
import com.tornerel.ads.core.internal.bid.BidLossNotice;
import com.tornerel.ads.core.internal.bid.BidWinNotice;

import java.util.ArrayList;
import java.util.List;

/**
 * A test network for the line items' "class": it bids its params' "bid" (when given) and fills a load
 * when "fill" is "1"; otherwise it never answers. The bid notices it gets are kept.
 */
public class TestBidderInterstitial extends CustomInterstitial {
    /**
     * Shared by all instances and tests. Nothing here clears it.
     */
    static final List<String> notices = new ArrayList<>();

    public TestBidderInterstitial(Context context, ILineItem lineItem) {
        super(context, lineItem);
    }

    @Override
    public void headerBidding() {
        String bid = mLineItem.getServerExtras().get("bid");
        if (bid != null) {
            // The bid string is parsed as a double, for example "5.0" gives 5.0. A non-numeric bid
            // throws NumberFormatException.
            getHeaderBiddingListener().onBidSuccess(new HeaderBiddingResponse(Double.parseDouble(bid), null));
        }
    }

    @Override
    public void loadAd() {
        if ("1".equals(mLineItem.getServerExtras().get("fill"))) {
            getListener().onAdLoaded();
        }
    }

    @Override
    public void show(Activity activity) {
        // Reports shown at once, without any UI.
        getListener().onAdShown();
    }

    @Override
    public void destroy() {
    }

    @Override
    public void notifyHeaderBiddingWin(BidWinNotice notice) {
        // Recorded as name:win:type:beatPrice, for example high_bid:win:BID:2.0.
        notices.add(mLineItem.getName() + ":win:" + notice.getWinType() + ":" + notice.getBeatPrice());
    }

    @Override
    public void notifyHeaderBiddingLoss(BidLossNotice notice) {
        // Recorded as name:loss:winnerPrice, for example low_bid:loss:5.0.
        notices.add(mLineItem.getName() + ":loss:" + notice.getWinnerPrice());
    }
}
