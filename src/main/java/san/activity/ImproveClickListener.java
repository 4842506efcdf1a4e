/*
 * Routes every click on the banner to the activity. The tracker records the click first, then
 * isImproveViewId decides between openApp with the id's button type and finishActivity.
 */
package san.activity;

import android.view.View;

import com.bytedance.applog.tracker.Tracker;

/**
 * The promoted-app banner's clicks: the icon, name, description or OPEN button opens the app (the
 * button counts as "button", the rest as "non_button"); the close icon closes the banner.
 */
public class ImproveClickListener implements View.OnClickListener {
    public final OutProActiveImproveActivity activity;

    public ImproveClickListener(OutProActiveImproveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Tracker.onClick(view);
        int id = view.getId();
        if (activity.isImproveViewId(id)) {
            activity.openApp(activity.getButtonType(id));
        } else {
            activity.finishActivity();
        }
    }
}
