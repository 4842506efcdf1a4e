/*
 * A promotion prompt that offers to open an app whose download the repository already holds.
 * onCreate runs loadPackageData, which reads the package name from the intent and resolves it to
 * an AppInfo through findInstalledApp. If either step fails, the activity finishes. Otherwise it
 * inflates the layout and showView styles the window and binds the views. A click through the
 * shared listener leads to openApp, which launches the package, reports and tracks the result, and
 * finishes. Strings are decoded at runtime by decrypt from int arrays using the shared Blowfish
 * state.
 */
package san.activity;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bytedance.applog.tracker.Tracker;
import com.prirato.strategy.base.crypto.Blowfish;
import com.prirato.strategy.base.db.AdDatabase;
import com.prirato.strategy.base.db.AdRecord;
import com.prirato.strategy.base.device2.AppGlobals;
import com.prirato.strategy.base.device2.AppInfoParser;
import com.prirato.strategy.base.device2.CommonPrefs;
import com.prirato.strategy.base.download.DownloadChecker;
import com.prirato.strategy.base.device2.DisplayUtils;
import com.prirato.strategy.base.storage.FileHandle;
import com.prirato.strategy.base.init.ApkOperateHelper;
import com.prirato.strategy.base.ad4.ActivityTracker;
import com.prirato.strategy.base.util2.Logger2;
import com.prirato.strategy.base.promotion.PromotionInstallDataHelper;
import com.prirato.strategy.base.report.AppInfo;
import com.prirato.strategy.base.data.DataRepository;
import com.prirato.strategy.base.state.DownloadItem;
import com.prirato.strategy.base.stats.ProInstallStats;
import com.prirato.strategy.base.stats3.ActionTracker;
import com.prirato.strategy.base.task.MediaType;
import com.brivatix.R;

import java.util.List;

public class OutProActiveImproveActivity extends Activity {
    /**
     * Resolved in loadPackageData and read by the icon, text and reporting code; null until then.
     */
    public AppInfo appInfo;

    // Key table used by decrypt(); placeholder values.
    public static int[] keyTable = new int[18];
    /**
     * Taken from the "active_pkgName" intent extra; it is non-empty whenever appInfo is set.
     */
    public String pkgName;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Tracker.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    public final void finishActivity() {
        finish();
    }

    /**
     * Built during field initialization and attached to all five views in bindViews, including the
     * close image.
     */
    public final View.OnClickListener  clickListener = new ImproveClickListener(this);

    // Only the install text counts as a button click.
    public final String getButtonType(int idRes) {
        // For example, a click on the icon id reports "non_button", and only the install text id
        // reports "button".
        String buttonType = "non_button";
        if (R.id.app_improve_install_text != idRes) {
            return buttonType;
        }
        return "button";
    }

    public static void reportOpenResult(Context context, AppInfo appInfo, boolean z) {
        AdRecord recordByPkg = AdDatabase.getInstance(context).getRecord(appInfo.getPackageName());
        // Uses the stored record's name, or an empty string when the database has no record for
        // the package. A failure reason is sent only when z is false.
        ApkOperateHelper.reportStart(context, appInfo.getPackageName(), recordByPkg != null ? recordByPkg.name : "", z, z ? "" : "foreground_start_activity_fail");
    }

    public final void loadIcon(ImageView imageView) {
        // The icon is applied only when both the drawable and the view exist; otherwise the view
        // keeps its layout default.
        Drawable appIcon = PromotionInstallDataHelper.getAppIcon(this, this.appInfo);
        if (appIcon != null && imageView != null) {
            imageView.setImageDrawable(appIcon);
        }
    }

    /**
     * Covers the four content views and leaves out the close image.
     */
    public final boolean isImproveViewId(int id) {
        return R.id.app_improve_install_text == id || R.id.app_improve_icon == id || R.id.app_name_text == id || R.id.app_improve_desc_text == id;
    }

    public final void openApp(String str) {
        boolean z;
        // The click is logged before the launch, so it is counted even when the launch fails.
        ProInstallStats.collectProActiveClick("out_activity", this.pkgName, str);
        Context context = AppGlobals.getContext();
        if (ApkOperateHelper.launchPackage(context, this.pkgName)) {
            reportOpenResult(context, this.appInfo, true);
            CommonPrefs.markLaunched();
            z = true;
        } else {
            reportOpenResult(context, this.appInfo, false);
            z = false;
        }
        // Attach lock-screen and background state before tracking the result.
        addDeviceState(this.appInfo);
        // A successful launch tracks a decoded label and a failed one tracks "open_error"; the
        // activity then closes in both cases.
        ActionTracker.track(this.appInfo, z ? decrypt(new int[] {1577011194,1026763126,-775993214,1912933301,399173882,569194324,1520218760,201528113,1279414295,-1818454786}, (ViewConfiguration.getJumpTapTimeout() >> 16) + 18).intern() : "open_error");
        finishActivity();
    }

    /**
     * Adds "lock_screen" only when the keyguard restricts input, so the key is absent rather than
     * false when unlocked. Any exception drops the remaining extras without failing the caller.
     */
    public static void addDeviceState(AppInfo appInfo) {
        if (appInfo == null) {
            return;
        }
        try {
            KeyguardManager keyguardManager = (KeyguardManager) AppGlobals.getContext().getSystemService("keyguard");
            if (keyguardManager != null && keyguardManager.inKeyguardRestrictedInputMode()) {
                appInfo.putExtra("lock_screen", true);
            }
            appInfo.putExtra("is_background", ActivityTracker.getInstance().isBackgrounded());
        } catch (Exception unused) {
        }
    }

    public final boolean loadPackageData() {
        try {
            // An exception here leaves pkgName null, so the empty check below finishes the
            // activity.
            this.pkgName = getIntent().getStringExtra("active_pkgName");
        } catch (Exception e) {
            Logger2.debug("OutProActiveImproveActivity", "mDownloadedApp parse exception = " + e.getMessage());
        }
        // Returns true only when a package name exists and a matching downloaded app was parsed.
        // Each false path has already called finish, so onCreate must not inflate the layout.
        if (!TextUtils.isEmpty(this.pkgName)) {
            this.appInfo = findInstalledApp();
            if (this.appInfo == null) {
                finishActivity();
                Logger2.debug("OutProActiveImproveActivity", "Activity finish for mInstalledApp is null");
                return false;
            }
            return true;
        }
        finishActivity();
        Logger2.debug("OutProActiveImproveActivity", "Activity finish for mPkgName is null");
        return false;
    }

    public final void showView() {
        try {
            initWindowStyle();
            bindViews();
            ProInstallStats.collectProActiveShow("out_activity", this.pkgName, true, null);
        } catch (Exception e) {
            ProInstallStats.collectProActiveShow("out_activity", this.pkgName, false, e.getMessage());
        }
    }

    public final AppInfo findInstalledApp() {
        List<DownloadItem> items;
        try {
            // An empty or missing list and a repository exception both end in null, the same
            // result as no match.
            items = DataRepository.getInstance().getItems(MediaType.APP);
            if (items == null || items.size() == 0) {
                return null;
            }
        } catch (Exception unused) {
            return null;
        }
        try {
            // The first item whose derived package name equals pkgName wins, and its file is
            // parsed into AppInfo. A read or parse exception returns null instead of trying later
            // items.
            for (DownloadItem next : items) {
                String packageName = DownloadChecker.getPackageName(next);
                if (this.pkgName.equals(packageName)) {
                    return AppInfoParser.parseAppInfo(FileHandle.readFile(next.getFilePath()));
                }
            }
        } catch (Exception unused) {
            return null;
        }
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // On API levels above 28 a fixed notification id is cancelled before any checks, even if
        // the activity then finishes.
        if (Build.VERSION.SDK_INT > 28) {
            try {
                ((NotificationManager) getSystemService("notification")).cancel(100001);
            } catch (Exception unused) {
            }
        }
        if (!loadPackageData()) {
            return;
        }
        // The layout is set only after the data check, because bindViews dereferences appInfo.
        setContentView(R.layout.activity_promotion_az_out_improve);
        showView();
    }

    public final void bindViews() {
        ImageView imageView = (ImageView) findViewById(R.id.app_improve_icon);
        TextView textView = (TextView) findViewById(R.id.app_name_text);
        TextView textView2 = (TextView) findViewById(R.id.app_improve_install_text);
        TextView textView3 = (TextView) findViewById(R.id.app_improve_desc_text);
        ImageView imageView2 = (ImageView) findViewById(R.id.app_install_close);
        loadIcon(imageView);
        textView.setText(this.appInfo.getName());
        // The description is the decoded string trimmed to the given length; the button text is
        // set directly.
        textView3.setText(decrypt(new int[] {1212802543,636396997,-1019151462,31235117,1306187599,1829496323,-102761136,143245757,102328476,-1614834661,-372602919,1229309072,718035958,-1890278650,-1902537726,1347307131,1449255213,-105742705,-1255060130,-841188527}, 38 - View.MeasureSpec.getSize(0)).intern());
        textView2.setText("OPEN");
        textView2.setOnClickListener(this.clickListener);
        imageView.setOnClickListener(this.clickListener);
        textView.setOnClickListener(this.clickListener);
        textView3.setOnClickListener(this.clickListener);
        imageView2.setOnClickListener(this.clickListener);
    }

    public final void initWindowStyle() {
        try {
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            // Gravity 48 places the window at the top. Flag 32 is FLAG_NOT_TOUCH_MODAL, so touches
            // outside the window reach the windows behind it.
            attributes.gravity = 48;
            attributes.width = DisplayUtils.getScreenWidth(this) - DisplayUtils.dpToPx(18);
            getWindow().setLayout(-1, -2);
            getWindow().setAttributes(attributes);
            getWindow().setFlags(32, 32);
        } catch (Exception e) {
            Logger2.debug("OutProActiveImproveActivity", "initStyle exception = " + e.getMessage());
        }
    }

    // Decodes a string packed into ints with the Blowfish block routine and keyTable.
    public static String decrypt(int[] ints, int length) {
        // The block state lives in static Blowfish fields, so the lock keeps concurrent decodes
        // from overwriting each other's index and halves. Each pair of ints is one 64-bit block
        // that yields four chars, so the array must have an even length. Ten ints give twenty
        // chars, cut to length by the final String call.
        synchronized (Blowfish.LOCK) {
            char[] tmp = new char[4];
            char[] output = new char[ints.length << 1];
            int[] encipherKey = keyTable.clone();
            Blowfish.index = 0;
            while (Blowfish.index < ints.length) {
                tmp[0] = (char) (ints[Blowfish.index] >> 16);
                tmp[1] = (char) ints[Blowfish.index];
                tmp[2] = (char) (ints[Blowfish.index + 1] >> 16);
                tmp[3] = (char) ints[Blowfish.index + 1];
                Blowfish.left = (tmp[0] << 16) + tmp[1];
                Blowfish.right = (tmp[2] << 16) + tmp[3];
                // The key order is reversed for decoding and reversed back after the block.
                // Without the second call, the next block would run with the forward order.
                Blowfish.reverseKeys(encipherKey);
                for (int i = 0; i < 16; i++) {
                    Blowfish.left ^= encipherKey[i];
                    Blowfish.right ^= Blowfish.feistel(Blowfish.left);
                    int temp = Blowfish.left;
                    Blowfish.left = Blowfish.right;//交换
                    Blowfish.right = temp;
                }
                // This undoes the swap from the last round before the two final key words are
                // applied.
                int temp = Blowfish.left;
                Blowfish.left = Blowfish.right; //还原
                Blowfish.right = temp;
                Blowfish.right ^= encipherKey[16];
                Blowfish.left ^= encipherKey[17];
                tmp[0] = (char) (Blowfish.left >>> 16);
                tmp[1] = (char) Blowfish.left;
                tmp[2] = (char) (Blowfish.right >>> 16);
                tmp[3] = (char) Blowfish.right;
                Blowfish.reverseKeys(encipherKey);
                output[Blowfish.index << 1]= tmp[0];
                output[(Blowfish.index << 1) + 1] = tmp[1];
                output[(Blowfish.index << 1) + 2] = tmp[2];
                output[(Blowfish.index << 1) + 3] = tmp[3];
                Blowfish.index += 2;
            }
            // A length above twice the array length would throw, and a shorter length drops
            // trailing chars.
            return new String(output, 0, length);
        }
    }

}
