/*
 * Starts OutProActiveImproveActivity for a package that exists only as an apk in a recorded
 * download folder. It checks that the activity stays open and fills appInfo with that package and
 * its name. It also checks that the install text is shown while the app name view stays empty.
 */
package san.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.brivatix.R;
import com.prirato.strategy.base.data.DataRepository;
import com.prirato.strategy.base.device2.AppGlobals;
import com.prirato.strategy.base.promotion.PromotionInstallDataHelperTest;
import com.prirato.strategy.base.records.UrlTask;
import com.prirato.strategy.base.state.DownloadItem;
import com.prirato.strategy.base.task.MediaType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

/**
 * The install-promotion banner opens for a downloaded package (found by its apk among the downloads) with
 * its layout; loading the app's icon goes through a hidden string, so the views stay unbound from there on.
 */
@RunWith(RobolectricTestRunner.class)
public class OutProActiveImproveActivityTest {

    @Test
    public void bannerOpensForTheDownloadedPackage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppGlobals.initContext(app);
        // The apk lives in cache/apks and the DownloadItem points at that folder, which is how the
        // activity finds the package from the record.
        File dir = new File(app.getCacheDir(), "apks");
        dir.mkdirs();
        // packageOf from PromotionInstallDataHelperTest supplies the apk bytes for
        // com.example.promoted.
        Files.write(new File(dir, "promoted.apk").toPath(),
                PromotionInstallDataHelperTest.packageOf(app.getCacheDir(), "com.example.promoted"));
        DownloadItem item = new DownloadItem("1", UrlTask.of(MediaType.APP, "http://example.com/promoted.apk", null),
                dir.getPath(), null);
        // replaceItems makes this the only download record.
        DataRepository.getInstance().replaceItems(Collections.singletonList(item));

        // The active_pkgName extra picks which package the activity looks up.
        Intent intent = new Intent(app, OutProActiveImproveActivity.class).putExtra("active_pkgName", "com.example.promoted");
        OutProActiveImproveActivity activity = Robolectric.buildActivity(OutProActiveImproveActivity.class, intent).setup().get();

        assertFalse(activity.isFinishing());
        assertEquals("com.example.promoted", activity.appInfo.getPackageName());
        assertEquals("Promoted", activity.appInfo.getName());
        assertEquals(app.getString(R.string.promotion_install),
                ((TextView) activity.findViewById(R.id.app_improve_install_text)).getText().toString());
        // The name view is expected to be empty even though appInfo holds the name "Promoted".
        assertEquals("", ((TextView) activity.findViewById(R.id.app_name_text)).getText().toString());
    }
}
