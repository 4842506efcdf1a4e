/*
 * Shows a dialog-style entrance for the scene held in the static dialogScene field. It takes the
 * scene's prepared entrance view, sizes it to the screen and reports the impression. When the user
 * enters, onEnterClicked hands the same scene to EntranceActivity through its static currentScene
 * and starts it. A back press or the dialog's onDismiss reports a quit and cancels the scene's
 * dialog callback. With no scene or no entrance view, the activity finishes immediately.
 */
package com.prirato.sdk.core.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.prirato.base.event.IntStat;
import com.prirato.sdk.core.scene.DialogScene;
import com.prirato.strategy.base.notice.NoticeCallback;
import com.prirato.strategy.base.handler.Logger2;
import com.prirato.strategy.base.handler.StatHelper;
import com.prirato.strategy.base.helper.ReportHelper;
import com.safedk.android.utils.Logger;

public class NoticeStyleActivity extends BaseActivity {

    /**
     * Static and set by the caller before start; onCreate, onBackPressed, onEnterClicked and the
     * dismiss handler all read it.
     */
    public static DialogScene dialogScene;

    public static void start(Context ctx) {
        final Intent intent = new Intent(ctx, NoticeStyleActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            safedkStartActivity(ctx, intent);
        } catch (ActivityNotFoundException e) {
            Logger2.debug("EntranceActivity", "Activity not found - did you declare it in AndroidManifest.xml?");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The quit report and cancel run after the default back handling, and only when a scene is
        // set.
        if(dialogScene != null){
            IntStat.reportEvent(1010, "ox_sdk_scene_entrance_quit", "", ReportHelper.buildParams(dialogScene.getAppEntryId(), dialogScene.getActivityInfo()));
            if (dialogScene.getDialogCallback() != null){
                dialogScene.getDialogCallback().cancel();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);



        if (dialogScene != null) {

            LinearLayout root = new LinearLayout(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            root.setLayoutParams(layoutParams);

            // A View with a parent is removed from it first, since addView would throw on a view
            // that already has one.
            View enterView = dialogScene.getEnterView();
            if(enterView != null){
                if (enterView.getParent() != null){
                    ((ViewGroup) enterView.getParent()).removeView(enterView);
                }
            }else {
                // With no entrance view, report the failed impression, finish and return, so
                // setContentView never runs.
                IntStat.reportEvent(1015, "ox_sdk_entrance_dialog_imp_failed", "", ReportHelper.buildParams(dialogScene.getAppEntryId(), dialogScene.getActivityInfo()));
                finish();
                return;
            }

            // Sized to the exact screen width and height from ReportHelper, not MATCH_PARENT.
            root.addView(dialogScene.getEnterView(), new LinearLayout.LayoutParams(ReportHelper.getScreenWidth(getApplicationContext()), ReportHelper.getScreenHeight(getApplicationContext())));
            setContentView(root);

            // Dismissal does the same as a back press, reporting the quit and cancelling the
            // dialog callback, and also finishes this activity.
            dialogScene.setDialogRenderCallback(new NoticeHandler(this) {
                @Override
                public void onDismiss() {
                    IntStat.reportEvent(1010, "ox_sdk_scene_entrance_quit", "", ReportHelper.buildParams(dialogScene.getAppEntryId(), dialogScene.getActivityInfo()));
                    if (dialogScene.getDialogCallback() != null){
                        dialogScene.getDialogCallback().cancel();
                    }
                    NoticeStyleActivity.this.finish();
                }
            });

            // The impression goes to two sinks: IntStat with event 1008, and StatHelper with the
            // entry id and adId.
            IntStat.reportEvent(1008, "ox_sdk_scene_entrance_imp", "", ReportHelper.buildParams(dialogScene.getAppEntryId(), dialogScene.getActivityInfo()));
            StatHelper.logEvent(getApplicationContext(), "ox_sdk_scene_entrance_imp", dialogScene.getAppEntryId(),
                    dialogScene.getActivityInfo().adId);

        } else {
            finish();
        }
    }

    /**
     * Expects dialogScene to be set. If reportClick or the start throws, the exception is
     * swallowed and the handoff stops at that point.
     */
    public void onEnterClicked() {
        IntStat.reportEvent(1009, "ox_sdk_scene_entrance_click", "", ReportHelper.buildParams(dialogScene.getAppEntryId(), dialogScene.getActivityInfo()));
        try {
            dialogScene.reportClick();
            // Must come before start, because EntranceActivity reads currentScene in onCreate;
            // both activities then share the same scene object.
            EntranceActivity.currentScene = dialogScene;
            EntranceActivity.start(this);
        } catch (Exception e) {

        }
    }

    // SafeDK 包装：记录调用后再启动 Activity
    public static void safedkStartActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    /** The dialog page's dismiss callback; the JS handler reaches the activity through it when the page is entered. */
    public abstract static class NoticeHandler implements NoticeCallback {
        /**
         * The activity this handler belongs to; subclasses use it to reach the page.
         */
        public final NoticeStyleActivity activity;

        public NoticeHandler(NoticeStyleActivity activity) {
            this.activity = activity;
        }
    }
}
