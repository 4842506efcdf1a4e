/*
 * Decides when a registered ad view counts as seen and reports it through an ImpressionListener.
 * register attaches a zero-size marker view to the ad container. When the container's window
 * becomes visible, the marker queues a check message one second out on a main-thread handler; when
 * the window becomes gone, it cancels pending checks and reports onHide. Each check tests
 * attachment, visibility, alpha, on-screen position, screen state and keyguard. A failing check
 * queues another one a second later, while a passing one reports the impression and stops queuing.
 */
package com.prirato.sdk.core.impression;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.prirato.strategy.base.handler.Logger2;
import com.prirato.strategy.base.callback2.ImpressionListener;

import java.lang.ref.WeakReference;

public class InteractionChecker {
    private static final String TAG = "InteractionChecker";
    /**
     * Identifies check messages, and removeMessages uses the same value to cancel pending checks.
     */
    private static final int MSG_CHECK_AD_INTERACTION = 4096;

    public Context context;
    public ViewGroup impressionView;
    public ImpressionListener impressionListener;
    public Handler handler;
    /**
     * Set true by the first passing check after register, which reports onImpression(true); later
     * passing checks report false instead.
     */
    public boolean impressed;
    /**
     * While this is true, delivered check messages are ignored and no further check is queued.
     */
    public boolean stopped;

    public InteractionChecker(Context context) {
        this.context = context;
        this.handler = new EventHandler(this);

    }

    /**
     * Runs on the main looper, so the view checks and listener calls happen on the UI thread. The
     * weak reference lets a checker be collected while messages are still queued, and those
     * messages are then dropped.
     */
    public static class EventHandler extends Handler {
        public WeakReference<InteractionChecker> reference;

        public EventHandler(InteractionChecker owner) {
            super(Looper.getMainLooper());
            this.reference = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            InteractionChecker owner = reference.get();
            if (owner == null) {
                return;
            }
            if (msg.what == MSG_CHECK_AD_INTERACTION && !owner.stopped) {

                Logger2.log(TAG, "check entrance impression");
                // Starts as true, and each failing test below sets it to false. The tests run in
                // order and the first failure ends the chain.
                boolean impressed = true;
                if (owner.context == null) {
                    Logger2.log(TAG, "Context is null");
                    impressed = false;
                } else if (owner.impressionView == null) {
                    Logger2.log(TAG, "RegisterImpViewGroup is null");
                    impressed = false;
                } else if (owner.impressionView.getParent() == null) {
                    Logger2.log(TAG, "RegisterImpViewGroup.getParent is null");
                    impressed = false;
                } else if (owner.impressionView.getVisibility() != View.VISIBLE) {
                    Logger2.log(TAG, "RegisterImpViewGroup.getParent is not visible");
                    impressed = false;
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && owner.impressionView.getAlpha() < 0.9f) {
                    Logger2.log(TAG, "RegisterImpViewGroup.getAlpha < 0.9F");
                    impressed = false;
                } else {

                    int w = owner.impressionView.getWidth();
                    int h = owner.impressionView.getHeight();
                    int[] location = new int[2];
                    try {
                        owner.impressionView.getLocationOnScreen(location);
                        Logger2.logDetail(TAG, "RegisterImpViewGroup Location: [" + location[0] + ", " + location[1] + "]");
                    } catch (Exception | Error e) {
                        Logger2.logDetail(TAG, "Cannot get location on screen.");
                        impressed = false;
                    }

                    if (impressed) {
                        DisplayMetrics display = owner.context.getResources().getDisplayMetrics();

                        // Up to 90% of the width may lie off screen on either side. With w = 200
                        // the limit is 180, so x = -150 passes and x = -190 fails. On a
                        // 1080-pixel-wide screen, x = 1000 overflows the right edge by 120 and
                        // passes, while x = 1070 overflows by 190 and fails.
                        int maxHorizontalOverflow = (int) (w * 90.0 / 100.0);
                        if (location[0] < 0 && Math.abs(location[0]) > maxHorizontalOverflow) {
                            Logger2.logDetail(TAG, "adView is not visible from the left.");
                            impressed = false;
                        } else if (location[0] + w - display.widthPixels > maxHorizontalOverflow) {
                            Logger2.logDetail(TAG, "adView is not visible from the right.");
                            impressed = false;
                        }
                        if (impressed) {
                            // The same 90% rule applies vertically, using the view height against
                            // the screen height.
                            int maxVerticalOverflow = (int) (h * 90.0 / 100.0);
                            if (location[1] < 0 && Math.abs(location[1]) > maxVerticalOverflow) {
                                Logger2.logDetail(TAG, "adView is not visible from the top.");
                                impressed = false;
                            } else if (location[1] + h - display.heightPixels > maxVerticalOverflow) {
                                Logger2.logDetail(TAG, "adView is not visible from the bottom.");
                                impressed = false;
                            }
                        }
                    }
                    // check for is screen on or keyguard
                    if (impressed) {
                        try {
                            PowerManager powerManager = (PowerManager) owner.context.getSystemService(Context.POWER_SERVICE);
                            KeyguardManager keyguardManager = (KeyguardManager) owner.context.getSystemService(Context.KEYGUARD_SERVICE);
                            // A check made while the screen is off or the lock screen is showing
                            // fails and is retried a second later.
                            boolean isScreenOn = powerManager.isScreenOn();
                            boolean isKeyguard = keyguardManager.inKeyguardRestrictedInputMode();
                            if (!isScreenOn || isKeyguard) {
                                impressed = false;
                            }
                        } catch (Exception | Error e) {
                            impressed = false;
                        }
                    }
                }

                if (impressed) {
                    Logger2.log(TAG, "entrance impressed");
                    // After a passing check nothing is queued again, so only a later VISIBLE
                    // window change starts a new check. A view that passes again without a new
                    // register then reports onImpression(false).
                    if (owner.impressed) {
                        if (owner.impressionListener != null) {
                            owner.impressionListener.onImpression(false);
                        }
                    } else {
                        owner.impressed = true;
                        if (owner.impressionListener != null) {
                            owner.impressionListener.onImpression(true);
                        }
                    }
                } else {
                    // Failed checks repeat once per second until one passes, the checker is
                    // stopped, or the window goes gone.
                    sendEmptyMessageDelayed(MSG_CHECK_AD_INTERACTION, 1000);
                }
            }
        }
    }

    /**
     * Added to the ad container only to receive visibility changes of the window it is attached
     * to, which it passes on to its callback.
     */
    public class VisibilityView extends View {
        public VisibilityCallback callback;

        public VisibilityView(Context context, VisibilityCallback callback) {
            super(context);
            this.callback = callback;
        }

        @Override
        public void onWindowVisibilityChanged(int visibility) {
            Logger2.log(TAG, "visibility Changed: " + visibility);
            super.onWindowVisibilityChanged(visibility);
            if (callback != null) {
                callback.onVisibilityChanged(visibility);
            }
        }
    }


    /**
     * A null container or listener makes the call do nothing. Registering resets impressed, so the
     * next passing check reports a first impression again.
     */
    public void register(ViewGroup impressionView, ImpressionListener listener) {
        if (impressionView == null || listener == null) {
            return;
        }
        this.impressed = false;
        this.impressionView = impressionView;
        this.impressionListener = listener;
        VisibilityView visibilityView = new VisibilityView(impressionView.getContext(), new VisibilityCallback() {

            @Override
            public void onVisibilityChanged(int visibility) {
                if (visibility == View.VISIBLE) {
                    // Any pending check is removed before a new one is queued, so repeated VISIBLE
                    // changes leave only one check, one second out.
                    Handler h = handler;
                    if (h == null) {
                        return;
                    }
                    h.removeMessages(MSG_CHECK_AD_INTERACTION);
                    handler.sendEmptyMessageDelayed(MSG_CHECK_AD_INTERACTION, 1000);
                    Logger2.log(TAG, "window is visible, resume check ad imp");
                } else if (visibility == View.GONE) {
                    Handler h = handler;
                    if (h != null) {
                        h.removeMessages(MSG_CHECK_AD_INTERACTION);
                        Logger2.log(TAG, "window is gone, stop check ad imp");
                    }

                    if (impressionListener != null) {
                        impressionListener.onHide();
                    }
                }
            }

        });
        // Keeps one marker per container: a marker left by an earlier register on the same
        // container is removed, so its callback stops firing.
        View preVisible = null;
        for (int dx = 0, countx = impressionView.getChildCount(); dx < countx; dx++) {
            View v = impressionView.getChildAt(dx);
            if (v instanceof VisibilityView) {
                preVisible = v;
                break;
            }
        }
        if (preVisible != null) {
            impressionView.removeView(preVisible);
        }
        // The 0 by 0 layout params keep the marker from taking any space in the ad layout.
        impressionView.addView(visibilityView, new ViewGroup.LayoutParams(0, 0));
    }

    public interface VisibilityCallback {
        void onVisibilityChanged(int visibility);
    }
}
