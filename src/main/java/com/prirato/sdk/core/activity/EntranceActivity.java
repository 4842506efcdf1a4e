/*
 * Full-screen activity that shows the scene held in the static currentScene field. It spins a
 * loading indicator, then either renders fresh H5 content through generateContentView or
 * reattaches a view rendered earlier, and in both cases applies the orientation the page asked
 * for. Callers must set currentScene before start, as NoticeStyleActivity.onEnterClicked does; if
 * it is null or not ready, the activity finishes at once. Render success and failure, impression
 * and quit are reported through IntStat with parameters built by ReportHelper, and pause and
 * resume are forwarded to the scene.
 */
package com.prirato.sdk.core.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Toast;

import com.prirato.base.event.IntStat;
import com.prirato.sdk.R;
import com.prirato.sdk.RichOXH5Error;
import com.prirato.sdk.core.scene.DefaultScene;
import com.prirato.strategy.base.callback2.RenderCallback;
import com.prirato.strategy.base.callback2.SceneCloseCallback;
import com.prirato.strategy.base.handler.Logger2;
import com.prirato.strategy.base.helper.ReportHelper;
import com.prirato.strategy.base.text2.StringUtils;
import com.safedk.android.utils.Logger;

import java.util.HashMap;

import org.json.JSONObject;

public class EntranceActivity extends BaseActivity {

    /**
     * Root view from the layout; attachScene adds the transparent wrapper holding the scene's view
     * here.
     */
    public ViewGroup container;
    public View loadingView;
    public RotateAnimation rotateAnimation;
    /**
     * Static, so it is shared by every instance and must be assigned before start; onCreate,
     * onPause, onResume and attachScene all read it.
     */
    public static DefaultScene currentScene;

    /**
     * Set in onCreate, so the quit event's duration covers loading time as well as display time.
     */
    public long startTime;
    public String logTag = "EntranceActivity";

    /**
     * Becomes true once content is attached; onPause reports show_success when it is true and
     * loading otherwise.
     */
    public boolean rendered = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws when content
        // has already been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.rich_ox_activity_entrance);

        startTime = System.currentTimeMillis();
        container = (ViewGroup) findViewById(R.id.rich_ox_entrance_root);
        loadingView = findViewById(R.id.rich_ox_entrance_loading);
        // Turns 0 to 360 degrees around the view's centre, one turn per 1000 ms; a repeat count of
        // -1 means infinite, and the linear interpolator keeps the speed constant. attachScene
        // stops it.
        rotateAnimation = new RotateAnimation(0F, 360F, RotateAnimation.RELATIVE_TO_SELF, 0.5F, RotateAnimation.RELATIVE_TO_SELF, 0.5F);
        rotateAnimation.setFillAfter(false);
        rotateAnimation.setDuration(1000L);
        rotateAnimation.setRepeatCount(-1);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        loadingView.setAnimation(rotateAnimation);
        loadingView.startAnimation(rotateAnimation);

        // When the scene exists but is not ready, finishing here still lets onPause report a quit
        // with status loading.
        if (currentScene != null && currentScene.isReady()) {

            final LinearLayout layout = new LinearLayout(this);

            layout.setBackgroundColor(Color.TRANSPARENT);
            layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

            // Chooses between a fresh render and reusing the earlier view; a successful render
            // clears this flag, so the next launch with the same scene takes the reattach branch.
            if (currentScene.isInfoUpdated()) {
                Logger2.debug(logTag, "begin to render h5");
                // Marks the start of the render call only, so the reported duration excludes the
                // time spent in onCreate before it.
                final long preTime = System.currentTimeMillis();
                currentScene.generateContentView(new RenderCallback() {
                    @Override
                    public void status(boolean status, int code, final String message) {
                        if (status) {
                            final long currentTime = System.currentTimeMillis();
                            currentScene.getSceneListener().onRenderSuccess();
                            currentScene.setRenderStatus(true);
                            HashMap<String, Object> data = ReportHelper.buildParams(currentScene.getAppEntryId(), currentScene.getActivityInfo());
                            data.put("duration", currentTime - preTime);
                            IntStat.reportEvent(1004, "ox_sdk_scene_render_success", "", data);
                            currentScene.setInfoUpdated(false);
                            //attach view to runtime scene
                            renderInto(EntranceActivity.this, layout);
                            Logger2.debug(logTag, StringUtils.toBuilder("the current orient is ").append(ReportHelper.getScreenOrientation(EntranceActivity.this.getApplicationContext())).toString());

                            // On success the message may be JSON such as {"orientation":1}: 1
                            // gives landscape and 2 gives portrait. Any other value, including 0
                            // when the key is absent, leaves the orientation unchanged but is
                            // still stored.
                            if (!TextUtils.isEmpty(message)) {
                                try {
                                    JSONObject jsonMessage = new JSONObject(message);
                                    int orientation = jsonMessage.optInt("orientation");
                                    if (orientation == 1) {
                                        EntranceActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                                    } else if (orientation == 2) {
                                        EntranceActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                    }
                                    // Saved so that the reattach branch can reapply the
                                    // orientation without a message.
                                    currentScene.setOrientation(orientation);
                                } catch (Exception | Error e) {
                                    e.printStackTrace();
                                }
                            }
                            rendered = true;
                        } else {
                            // On failure: notify the listener, show the message as a toast, report
                            // the code and the image URL, then finish; rendered stays false, so
                            // onPause reports loading.
                            Logger2.debug(logTag, "h5 rendered failed and code :" + code + " message: " + message);
                            currentScene.getSceneListener().onRenderFailed(RichOXH5Error.RENDER_ERROR(message));
                            currentScene.setRenderStatus(false);
                            Toast.makeText(EntranceActivity.this, message, Toast.LENGTH_SHORT).show();
                            HashMap<String, Object> data = ReportHelper.buildParams(currentScene.getAppEntryId(), currentScene.getActivityInfo());
                            data.put("code", String.valueOf(code));
                            data.put("msg", message);
                            data.put("url", currentScene.getActivityInfo().imageUrl);
                            IntStat.reportEvent(1005, "ox_sdk_scene_render_failed", "", data);
                            EntranceActivity.this.finish();
                        }
                    }
                });
            } else {
                Logger2.debug(logTag, "h5 has already rendered");
                // Reuses the view that is already rendered; its orientation comes from the value
                // stored at the earlier render, with the same 1 and 2 mapping.
                attachScene(layout);
                Logger2.debug(logTag, StringUtils.toBuilder("the current orient is ").append(ReportHelper.getScreenOrientation(getApplicationContext())).toString());
                int orientation = currentScene.getOrientation();
                if (orientation == 1) {
                    EntranceActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else if (orientation == 2) {
                    EntranceActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                rendered = true;
            }
        } else {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwarded on every pause, whether or not the activity is finishing.
        if (currentScene != null) {
            currentScene.onPause();
        }

        // isFinishing separates leaving for good from a temporary pause, so the quit event and
        // reportClose fire only when the activity is really exiting.
        if (isFinishing() && currentScene != null) {
            HashMap<String, Object> data = ReportHelper.buildParams(currentScene.getAppEntryId(), currentScene.getActivityInfo());
            data.put("duration", System.currentTimeMillis() - startTime);
            if (rendered) {
                data.put("status", "show_success");
            } else {
                data.put("status", "loading");
            }
            IntStat.reportEvent(1012, "ox_sdk_scene_quit", "", data);

            currentScene.reportClose();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (currentScene != null) {
            currentScene.onResume();
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK allows launching from a non-Activity context such as the application.
     * A missing manifest entry is only logged, and the caller gets no signal.
     */
    public static void start(Context ctx) {
        final Intent intent = new Intent(ctx, EntranceActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            safedkStartActivity(ctx, intent);
        } catch (ActivityNotFoundException e) {
            Logger2.debug("EntranceActivity", "Activity not found - did you declare it in AndroidManifest.xml?");
        }
    }

    /**
     * Order matters here: hide the spinner, detach the scene view from any previous parent, insert
     * it through the wrapper into container, then bind this activity, play, install the exit
     * callback and report the show and the impression.
     */
    public final void attachScene(final ViewGroup layout) {

        if (loadingView.getVisibility() == View.VISIBLE) {
            loadingView.clearAnimation();
            loadingView.setVisibility(View.GONE);
        }

        View sceneContainer = currentScene.getActView();
        // A View can have only one parent, so removing it from the layout it was attached to
        // before keeps addView from throwing IllegalStateException.
        if (sceneContainer != null && sceneContainer.getParent() != null) {
            ((ViewGroup) sceneContainer.getParent()).removeView(sceneContainer);
        }
        sceneContainer.setBackgroundColor(Color.TRANSPARENT);
        layout.addView(sceneContainer);
        container.addView(layout);

        // The scene is bound to this activity before play and before the exit callback is set.
        currentScene.setActivity(this);
        currentScene.play();
        currentScene.setExitCallback(new SceneCloseHandler(this));
        currentScene.reportShown();

        IntStat.reportEvent(1011, "ox_sdk_scene_imp", "", ReportHelper.buildParams(currentScene.getAppEntryId(), currentScene.getActivityInfo()));

    }

    /**
     * Static entry used from the render callback to attach the scene into the given wrapper.
     */
    public static void renderInto(EntranceActivity activity, ViewGroup view) {
        //关闭loading
        activity.attachScene(view);
    }

    // SafeDK 包装：记录调用后再启动 Activity
    public static void safedkStartActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        // A null intent returns silently without starting anything.
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    /** The scene's exit callback: the JS handler finishes the activity through it when the page closes. */
    public static class SceneCloseHandler implements SceneCloseCallback {
        /**
         * The activity this handler belongs to.
         */
        public final EntranceActivity activity;

        public SceneCloseHandler(EntranceActivity activity) {
            this.activity = activity;
        }
    }
}
