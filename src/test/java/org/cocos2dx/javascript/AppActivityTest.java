/*
 * Resolves the launcher activity from the manifest's launch intent for the app package and builds
 * it through Robolectric with that intent. It then checks that, once created, the activity has
 * stored itself in AppActivity.instance.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    @Test
    public void launchesThroughManifestAndSetsInstance() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage("com.pellevio.luckywords");
        // The class is loaded by name so the test follows whichever activity the manifest marks as
        // launcher. asSubclass throws if it is not an Activity.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        assertSame(activity, AppActivity.instance);
    }
}
