/*
 * Builds the confirm-or-cancel dialog shown when a reward video is being closed. Callers register
 * callbacks through chainable setters before showing it. On creation it inflates the layout and
 * gives both buttons a listener that logs the click with the tracker and branches on the view id.
 * It also sizes the window width from the screen dimensions. Cancel dismisses the dialog and then
 * notifies its callback; confirm only notifies, leaving the dialog open.
 */
package com.prirato.strategy.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.bytedance.applog.tracker.Tracker;
import com.prirato.strategy.base.device2.DeviceUtil;
import com.brivatix.R;

/**
 * @Description: 视频关闭弹窗
 */
public class RewardCloseDialog extends Dialog {

    public Context context;
    public CancelCallback cancelCallback;
    public ConfirmCallback confirmCallback;

    public RewardCloseDialog(@NonNull Context context) {
        super(context, R.style.columbus_player_reward_dialog);
        this.context = context;
    }

    /**
     * Returns this so the setters chain; the listener reads these fields at click time, so a
     * callback set after showing still takes effect, and a null callback just skips notification.
     */
    public RewardCloseDialog setCancelCallback(CancelCallback cancelCallback) {
        this.cancelCallback = cancelCallback;
        return this;
    }

    public RewardCloseDialog setConfirmCallback(ConfirmCallback confirmCallback) {
        this.confirmCallback = confirmCallback;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    public void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.san_reward_close_dialog, null);
        setContentView(view);

        Button btnConfirm = view.findViewById(R.id.btn_player_close_confirm);
        Button btnCancel = view.findViewById(R.id.btn_player_close_cancel);

        btnConfirm.setOnClickListener(new CloseClickListener());
        btnCancel.setOnClickListener(new CloseClickListener());

        Window window = this.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // For a 1080x2340 screen, height exceeds width, so the width becomes (int) 993.6 = 993
        // pixels; for 2340x1080 it becomes 1170.
        int deviceWidth = DeviceUtil.getScreenWidth(context);
        int deviceHeight = DeviceUtil.getScreenHeight(context);
        // Portrait: nearly full width; landscape: half the width
        layoutParams.width = (int) (deviceHeight > deviceWidth ? 0.92 * deviceWidth : 0.5 * deviceWidth);
        window.setAttributes(layoutParams);
    }

    public class CloseClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Tracker.onClick(v);
            // The same listener class serves both buttons, so the view id picks the action; any
            // other id is ignored.
            if (v.getId() == R.id.btn_player_close_confirm) {
                if (confirmCallback != null) {
                    confirmCallback.onConfirm();
                }
            } else if (v.getId() == R.id.btn_player_close_cancel) {
                // The dialog is dismissed before the cancel callback runs.
                dismiss();
                if (cancelCallback != null) {
                    cancelCallback.onCancel();
                }
            }
        }
    }

    public interface CancelCallback {
        void onCancel();
    }

    public interface ConfirmCallback {
        void onConfirm();
    }
}
