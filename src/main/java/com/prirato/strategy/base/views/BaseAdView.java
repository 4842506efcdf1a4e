/*
 * Base for ad views: subclasses build the view in createView and react to taps in onClick. This
 * class turns touches into click coordinates and sends the show and click reports.
 * bindTouchListener fills clickCoordinates and then calls onClick, and the showRecorded and
 * clickRecorded flags limit each report to once per instance.
 */
package com.prirato.strategy.base.views;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.nath.ads.NathAdListener;
import com.prirato.strategy.base.admodel.AdRequestParams;
import com.prirato.strategy.base.click.ClickInfo;
import com.prirato.strategy.base.tracking4.EventReporter;
import com.prirato.strategy.base.tracking4.VastTrackerHelper;
import com.prirato.strategy.base.util2.Logger2;
import com.prirato.strategy.base.util2.UrlMacroReplacer;

import java.util.ArrayList;

public abstract class BaseAdView {
    public Context context;

    public NathAdListener adListener;

    public AdRequestParams adInfo;

    /**
     * One object is reused for every tap: the press fills the down fields and the release fills
     * the rest, so a release without a press keeps the earlier down values.
     */
    public ClickInfo clickCoordinates = new ClickInfo();

    public int adIndex;

    public boolean showRecorded;

    public boolean clickRecorded;
    public BaseAdView(Context context, AdRequestParams adInfo) {
        this.context = context;

        this.adInfo = adInfo;
    }

    public final void setAdListener(NathAdListener nathAdListener) {
        this.adListener = nathAdListener;
    }

    /**
     * Returns the ad view built from adContent, which each subclass interprets in its own way.
     */
    public abstract View createView(String adContent);

    public abstract void onClick(ClickInfo clickInfo);

    /**
     * Sends event 360 and the click trackers, with their macros filled from clickInfo, and then
     * sets clickRecorded, so later taps send nothing.
     */
    public final void reportClick(ArrayList<String> arrayList, ClickInfo clickInfo) {
        if (!this.clickRecorded) {
            EventReporter.reportEvent(this.context, 360, null, this.adInfo);
            VastTrackerHelper.sendTrackers(this.context, UrlMacroReplacer.replaceMacros(arrayList, clickInfo));
            this.clickRecorded = true;
        }
    }

    public final void reportShow(ArrayList<String> arrayList) {
        if (!this.showRecorded) {
            EventReporter.reportEvent(this.context, 340, null, this.adInfo);
            EventReporter.reportEventWithDuration(this.context, 350, null, 0L, this.adInfo);
            VastTrackerHelper.sendTrackers(this.context, arrayList);
            this.showRecorded = true;
        }
    }

    public final void bindTouchListener(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View view, MotionEvent motionEvent) {
                // 0 is MotionEvent.ACTION_DOWN and 1 is ACTION_UP; moves and cancels are ignored.
                if (motionEvent.getAction() == 0) {
                    BaseAdView.this.clickCoordinates.downX = String.valueOf((int) motionEvent.getX());
                    BaseAdView.this.clickCoordinates.downY = String.valueOf((int) motionEvent.getY());
                } else if (motionEvent.getAction() == 1) {
                    BaseAdView.this.clickCoordinates.upX = String.valueOf((int) motionEvent.getX());
                    BaseAdView.this.clickCoordinates.upY = String.valueOf((int) motionEvent.getY());
                    BaseAdView.this.clickCoordinates.height = String.valueOf(view.getHeight());
                    BaseAdView.this.clickCoordinates.width = String.valueOf(view.getWidth());
                    BaseAdView.this.clickCoordinates.clickTime = String.valueOf(System.currentTimeMillis());
                    Logger2.debug("CoordinateInfo", "the coordinate info " + BaseAdView.this.clickCoordinates.toString());
                    // onClick runs on every release, even though reportClick sends trackers only
                    // for the first.
                    BaseAdView.this.onClick(BaseAdView.this.clickCoordinates);
                }
                // Returning true consumes the event, so the view's own touch and click handling
                // never sees it.
                return true;
            }
        });
    }
}
