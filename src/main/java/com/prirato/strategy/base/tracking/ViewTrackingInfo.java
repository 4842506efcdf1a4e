/*
 * Record created for one view to be tracked. It wraps the view in a ViewWrapper and stores the
 * view's class name, the tracking config and an optional tag, all fixed when it is constructed.
 */
package com.prirato.strategy.base.tracking;

import android.view.View;

import androidx.annotation.Nullable;

import com.prirato.strategy.base.session.TrackingConfig;
import com.prirato.strategy.base.refs.ViewWrapper;

public class ViewTrackingInfo {

  public final ViewWrapper viewWrapper;
  public final String viewClassName;
  public final TrackingConfig config;
  public final String  tag;

  public ViewTrackingInfo(View view, TrackingConfig config, @Nullable String tag) {
    this.viewWrapper = new ViewWrapper(view);
    // The view must be non-null. getCanonicalName returns null for anonymous or local classes, so
    // viewClassName can be null.
    this.viewClassName = view.getClass().getCanonicalName();
    this.config = config;
    this.tag = tag;
  }

  public ViewWrapper getViewWrapper() {
    return viewWrapper;
  }

  public  String  getViewClassName() {
    return viewClassName;
  }

  public TrackingConfig getConfig() {
    return config;
  }

  public  String  getTag() {
    return  tag;
  }
}
