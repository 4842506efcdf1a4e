/*
 * Shows a full-width popup at the bottom of the screen where the user books or cancels a
 * reservation with a switch. It closes itself after a timeout and reports close clicks and failed
 * operations to reservation statistics. Callers construct it with a context, which must be a live
 * Activity for the window to appear, then call show with the reservation info. show fills the
 * views, wires the close button and switch, starts the dismiss timer and raises a static shown
 * counter. Booking and cancelling run on the shared task executor, and the counter returns to zero
 * whenever the popup is dismissed.
 */
package com.prirato.strategy.base.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.prirato.strategy.base.ad4.ImageLoader;
import com.prirato.strategy.base.ad4.Task2;
import com.prirato.strategy.base.ad4.TaskExecutor;
import com.prirato.strategy.base.reserve.ReserveManager;
import com.prirato.strategy.base.stats2.ReserveInfo;
import com.prirato.strategy.base.stats2.ReserveStats;
import com.prirato.strategy.base.error.ErrorReporter;
import com.brivatix.R;

public class ReservePopup extends PopupWindow {

	public Context context;

	public View contentView;

	public ReserveInfo reserveInfo;
	
	/**
	 * Shared by all popups: raised by one at the end of each show that passes its early checks,
	 * and set back to 0 by dismiss and by the close button.
	 */
	public static int shownCount = 0;

	public Switch reserveSwitch;

	/**
	 * Points at this instance and is read through getPopup from the click listener.
	 */
	public ReservePopup popupSelf;

	/**
	 * Auto-dismiss delay: 1000 * 30 = 30000 ms. A value of zero or less makes show return without
	 * displaying anything.
	 */
	public int timeoutMillis = 1000 * 30;

	public class DismissTimer extends CountDownTimer {
		public PopupWindow anchor;
		public DismissTimer(long millisInFuture, long countDownInterval, PopupWindow anchor) {
			super(millisInFuture, countDownInterval);
			this.anchor = anchor;
		}

		@Override
		public void onTick(long millisUntilFinished) {

		}

		@Override
		public void onFinish() {
			// The timer can fire after the user has already closed the popup, so a window that is
			// no longer showing is left alone.
			if (anchor == null || !anchor.isShowing()) {
				return;
			}
			if (ReservePopup.this.context != null && ReservePopup.this.context instanceof Activity) {
				// Activity.isDestroyed exists only from API 17, so on older releases a destroyed
				// activity is not detected here.
				if (Build.VERSION.SDK_INT >= 17) {
					if (((Activity)ReservePopup.this.context).isDestroyed()) {
						return;
					}
				}
			}
			anchor.dismiss();
		}
	}

	public ReservePopup (Context context) {
		this(context, R.layout.reserve_popup_layout);
	}

	public ReservePopup (Context context, int layoutId) {
		super(context);

		this.context = context;

		// Full width and content height; with focus and outside touch off, touches outside the
		// popup go to the activity underneath.
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(false);
        setOutsideTouchable(false);
        setClippingEnabled(false);
        // A transparent background drawable is set so the popup window gets a background without
        // painting over the layout's own.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		LayoutInflater inflater = LayoutInflater.from(context);
		contentView = inflater.inflate(layoutId, null);
		setContentView(contentView);

		popupSelf = this;
	}

	public static int setShownCount(int count) {
		shownCount = count;
		return count;
	}

	public static ReservePopup getPopup(ReservePopup popup) {
		return popup.popupSelf;
	}

	public static Context getContext(ReservePopup popup) {
		return popup.context;
	}

	public static ReserveInfo getReserveInfo(ReservePopup popup) {
		return popup.reserveInfo;
	}

    public void show(final ReserveInfo info) {
        // A null info or a missing content view aborts before any state changes, so reserveInfo
        // and shownCount stay as they were.
        if (info == null || getContentView() == null || contentView == null) {
            return;
        }
		// On API 19 and below the popup never shows.
		if (Build.VERSION.SDK_INT <= 19) {
			return;
		}

        if (timeoutMillis <= 0) {
            return;
        }

        // The timer starts before the views are filled and shown; it ticks every 100 ms but acts
        // only in onFinish, which calls this class's dismiss.
        reserveInfo = info;
		(new DismissTimer(timeoutMillis, 100, this)).start();

		if (info != null) {
			TextView title = (TextView) contentView.findViewById(R.id.tip_text);
			title.setText(info.title);

			ImageView icon = (ImageView) contentView.findViewById(R.id.tip_icon);
            // The icon is loaded from info.iconUrl, using the background color resource and a 10dp
            // dimension from resources.
            ImageLoader.getInstance().loadImage(context, info.iconUrl, icon, R.color.common_background_color, context.getResources().getDimensionPixelSize(R.dimen.common_dimens_10dp));

            View closeIcon = contentView.findViewById(R.id.tip_close);
            closeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
					Tracker.onClick(v);
					// Closing by hand resets the shown counter and reports the click with code 2,
					// provided reserveInfo is still set.
					setShownCount(0);
					getPopup(ReservePopup.this).dismiss();
					if (getReserveInfo(ReservePopup.this) != null) {
						ReserveStats.reportToBookToastClick(getReserveInfo(ReservePopup.this).reserveId, getReserveInfo(ReservePopup.this).getExtra("toastId"), getReserveInfo(ReservePopup.this), 2);
					}
                }
            });

			reserveSwitch = (Switch) contentView.findViewById(R.id.reserve_switch);
			final TextView onText = (TextView) contentView.findViewById(R.id.switch_on_text);
			final TextView offText = (TextView) contentView.findViewById(R.id.switch_off_text);
			reserveSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Tracker.onCheckedChanged(buttonView, isChecked);
				// Turning the switch on marks the reservation booked and saves it right away on
				// the UI thread; only adding it to the reservation manager is moved to the
				// executor.
				if (isChecked) {
					onText.setVisibility(View.VISIBLE);
					offText.setVisibility(View.GONE);
					info.booked = true;
					info.save();
					TaskExecutor.getInstance().execute(new Task2() {
                        @Override
                        public void doWork() throws Exception {
							ReserveManager.getInstance().add(info);
                        }

						@Override
						public void onError(Exception e) {
							// Task2 calls this after a success too, with null.
							if (e == null) {
								return;
							}
							// A failed add is reported under the operate_reserve key and to
							// statistics with code 4; a failed cancel below uses code 3.
							ErrorReporter.getInstance().report("operate_reserve");
							if (getReserveInfo(ReservePopup.this) != null) {
								ReserveStats.reportToBookToastClick(getReserveInfo(ReservePopup.this).reserveId, getReserveInfo(ReservePopup.this).getExtra("toastId"), getReserveInfo(ReservePopup.this), 4);
							}
						}
                    });
				} else {
					onText.setVisibility(View.GONE);
					offText.setVisibility(View.VISIBLE);
					TaskExecutor.getInstance().execute(new Task2() {
                        @Override
                        public void doWork() throws Exception {
							// Turning the switch off cancels with reason user_cancel on the
							// executor; the booked flag is not changed here.
							info.cancel("user_cancel");
                        }

						@Override
						public void onError(Exception e) {
							// Task2 calls this after a success too, with null.
							if (e == null) {
								return;
							}
							ErrorReporter.getInstance().report("operate_reserve");
							if (getReserveInfo(ReservePopup.this) != null) {
								ReserveStats.reportToBookToastClick(getReserveInfo(ReservePopup.this).reserveId, getReserveInfo(ReservePopup.this).getExtra("toastId"), getReserveInfo(ReservePopup.this), 3);
							}
						}
                    });
				}
                }
			});
		}

		// A non-Activity context, or an activity that is finishing, skips showing the window,
		// while the timer and listeners above are already set up.
		if (context instanceof Activity && !((Activity) context).isFinishing()) {
			setAnimationStyle(R.style.reserve_popup_anim);
			// Anchored to the activity's decor view at the bottom, raised 100 px from the bottom
			// edge.
			showAtLocation(((Activity)context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 100);
		}

		++shownCount;
    }

    @Override
    public void dismiss() {
        try {
        	// If the activity is finishing, the content is hidden before the window is dismissed.
        	// Any exception from the cast or the dismiss is swallowed, so the counter is reset
        	// below either way.
        	if (((Activity) context).isFinishing()) {
				contentView.setVisibility(View.GONE);
			}
            super.dismiss();
        } catch (Exception e) {}
        shownCount = 0;
    }

}
