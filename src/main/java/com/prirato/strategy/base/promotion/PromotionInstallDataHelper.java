/*
 * Collects downloaded APK items, picks the first one that may be promoted, loads an APK's icon
 * without installing it, and reports install events in the background. getDownloadedAppItem calls
 * getAppItems, which turns APP-type downloads from DataRepository into AppInfo objects tagged with
 * a value from each download's JSON extra. shouldShow then filters that list against installed
 * packages and per-app and per-day show caps from cloud config. The static counters branchCounter
 * and branchToggle are shared across calls and rewritten by most methods. decryptString and
 * decodeString build strings from the static tables that the static block sets up.
 */
package com.prirato.strategy.base.promotion;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.ViewConfiguration;

import com.prirato.strategy.base.crypto.Blowfish;
import com.prirato.strategy.base.data.DataRepository;
import com.prirato.strategy.base.db.AdDatabase;
import com.prirato.strategy.base.db.AdRecord;
import com.prirato.strategy.base.device2.AppGlobals;
import com.prirato.strategy.base.device2.AppInfoParser;
import com.prirato.strategy.base.device2.PackageUtils;
import com.prirato.strategy.base.download2.CloudConfig;
import com.prirato.strategy.base.download2.CloudUtils;
import com.prirato.strategy.base.ad4.Task2;
import com.prirato.strategy.base.ad4.TaskExecutor;
import com.prirato.strategy.base.storage.FileHandle;
import com.prirato.strategy.base.util2.Logger2;
import com.prirato.strategy.base.report.AppInfo;
import com.prirato.strategy.base.state.DownloadItem;
import com.prirato.strategy.base.task.MediaType;
import com.prirato.strategy.base.tracking.ReportHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class PromotionInstallDataHelper {
    /**
     * Round keys assigned by initKeySchedule. decryptString clones this array before use, so its
     * reverseKeys calls act on the clone and not on this shared array.
     */
    public static int[] keySchedule;
    /**
     * Shared step counter. Each update takes a sum modulo 128, so it stays within 0..127 while the
     * sums are non-negative, and the parity of the sum picks between branches.
     */
    public static int branchCounter;
    public static final byte[] encodedTable;
    public static final int encodedSeed;
    public static int branchToggle;

    static {
        branchToggle = 1;
        // Runs during class initialisation, so the key schedule exists before any static method
        // can call decryptString.
        initKeySchedule();
        encodedTable = new byte[]{};
        encodedSeed = 91;
        // branchCounter is still 0 here, so next is 103 and branchToggle becomes 103.
        int next = branchCounter + 103;
        branchToggle = next % 128;
        int parity = next % 2;
    }

    /**
     * Decrypts a Blowfish-encoded string; every int of the input holds two chars.
     */
    public static String decryptString(int[] data, int length) {
        String result;
        // Holds Blowfish.LOCK for the whole decode because the loop state (index, left, right)
        // lives in static fields of Blowfish, and concurrent calls would otherwise overwrite each
        // other's halves.
        synchronized (Blowfish.LOCK) {
            char[] block = new char[4];
            // The input is read two ints at a time, so data should hold an even number of ints,
            // and each int yields two chars of output.
            char[] output = new char[data.length << 1];
            int[] keys = (int[]) PromotionInstallDataHelper.keySchedule.clone();
            Blowfish.index = 0;
            while (Blowfish.index < data.length) {
                // Each int is split into its high and low 16 bits; for example, 0x00010002 gives
                // chars 0x0001 and 0x0002.
                block[0] = (char) (data[Blowfish.index] >> 16);
                block[1] = (char) data[Blowfish.index];
                block[2] = (char) (data[Blowfish.index + 1] >> 16);
                block[3] = (char) data[Blowfish.index + 1];
                // The four chars are rejoined into two 32-bit halves, left and right, which form
                // one 64-bit block.
                Blowfish.left = (block[0] << 16) + block[1];
                Blowfish.right = (block[2] << 16) + block[3];
                // Reverses the subkey order so the rounds below apply them in decryption order.
                // The matching call after the block restores the order for the next block.
                Blowfish.reverseKeys(keys);
                // Sixteen Feistel rounds: left is XORed with the round key, passed through feistel
                // and XORed into right, and then the halves swap.
                for (int round = 0; round < 16; round++) {
                    Blowfish.right = Blowfish.feistel(Blowfish.left ^= keys[round])
                            ^ Blowfish.right;
                    int swap = Blowfish.left;
                    Blowfish.left = Blowfish.right;
                    Blowfish.right = swap;
                }
                // Undoes the last round's swap, then XORs in the two remaining subkeys, keys[16]
                // and keys[17].
                int swap = Blowfish.left;
                Blowfish.left = Blowfish.right;
                Blowfish.right = swap;
                Blowfish.right = swap ^ keys[16];
                Blowfish.left ^= keys[17];
                int rightHalf = Blowfish.right;
                block[0] = (char) (Blowfish.left >>> 16);
                block[1] = (char) Blowfish.left;
                block[2] = (char) (Blowfish.right >>> 16);
                block[3] = (char) Blowfish.right;
                Blowfish.reverseKeys(keys);
                // Chars are written at twice the int index, so the pair at index 2 fills
                // output[4..7].
                output[Blowfish.index << 1] = block[0];
                output[(Blowfish.index << 1) + 1] = block[1];
                output[(Blowfish.index << 1) + 2] = block[2];
                output[(Blowfish.index << 1) + 3] = block[3];
                Blowfish.index += 2;
            }
            // length trims the decoded chars to the real string size and must not exceed
            // output.length.
            result = new String(output, 0, length);
        }
        return result;
    }

    /**
     * Returns null when appInfo is null or when no archive info can be read. A checked error from
     * reflection or from the package manager is rethrown unchecked through sneakyThrow.
     */
    public static Drawable getAppIcon(Context context, AppInfo appInfo) {
        try {
            int next = branchToggle + 15;
            branchCounter = next % 128;
            int parity = next % 2;
            int fileIndex = 0;
            if ((appInfo == null ? 1 : 0) != 1) {
                byte first = (byte) 0;
                byte second = (byte) (first + 1);
                byte third = (byte) second;
                PackageManager manager;
                try {
                    // Obtains the PackageManager reflectively from the context
                    Class<?> contextClass = Class.forName(decodeString(first, second, third));
                    byte methodStart = (byte) (encodedSeed & 5);
                    byte methodLength = (byte) (methodStart - 1);
                    manager = (PackageManager) contextClass.getMethod(decodeString(methodStart, methodLength, (byte) methodLength), null).invoke(context, null);
                } catch (Throwable e1) {
                    // invoke wraps errors raised by the target method, so the cause is rethrown
                    // first to surface the underlying error.
                    Throwable cause = e1.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e1;
                }
                PackageInfo packageInfo;
                String sourcePath;
                // For a directory, files are tried in listing order and the first one that parses
                // as a package archive is used; if none parses, packageInfo stays null and null is
                // returned.
                if (FileHandle.fromPath(appInfo.getFilePath()).isDirectory()) {
                    FileHandle[] files = FileHandle.fromPath(appInfo.getFilePath()).listFiles();
                    int length = files.length;
                    packageInfo = null;
                    while (true) {
                        if (fileIndex >= length) {
                            sourcePath = "";
                            break;
                        }
                        FileHandle file = files[fileIndex];
                        // Flag 1 is PackageManager.GET_ACTIVITIES; only a non-null result matters
                        // here.
                        packageInfo = manager.getPackageArchiveInfo(file.getPath(), 1);
                        if (packageInfo != null) {
                            int step = branchToggle + 105;
                            branchCounter = step % 128;
                            int stepParity = step % 2;
                            sourcePath = file.getPath();
                            break;
                        }
                        fileIndex++;
                    }
                } else {
                    packageInfo = manager.getPackageArchiveInfo(appInfo.getFilePath(), 1);
                    sourcePath = appInfo.getFilePath();
                }
                if ((packageInfo != null ? 41 : 79) != 79) {
                    int step = branchCounter + 105;
                    branchToggle = step % 128;
                    Drawable applicationIcon;
                    if ((step % 2 == 0 ? 93 : 97) != 97) {
                        ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                        // Pointing publicSourceDir at the archive path lets getApplicationIcon
                        // load the icon from the uninstalled APK file.
                        applicationInfo.publicSourceDir = sourcePath;
                        applicationIcon = manager.getApplicationIcon(applicationInfo);
                        try {
                            ((PromotionInstallDataHelper) null).baseHashCode();
                        } catch (Throwable e1) {
                            throw e1;
                        }
                    } else {
                        ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                        applicationInfo.publicSourceDir = sourcePath;
                        applicationIcon = manager.getApplicationIcon(applicationInfo);
                    }
                    return applicationIcon;
                }
                return null;
            }
            return null;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Reads the item's extra as JSON and returns the string stored under the empty key, or an
     * empty string when that key is absent. Any Exception, such as a wrong type or malformed JSON,
     * also yields an empty string.
     */
    public static String extractJsonField(Object item) {
        String value;
        try {
            String json = (String) ((DownloadItem) item).getExtra();
            value = new JSONObject(json).optString("");
        } catch (Exception e) {
            return "";
        }
        int next = branchCounter + 113;
        branchToggle = next % 128;
        int parity = next % 2;
        return value;
    }

    /**
     * Builds a byte string from encodedTable. The arguments set the output size (count*6+17), the
     * first byte (start*6+97) and where reading starts in the table; each later byte is the
     * previous one minus the next table byte minus 8. For example, start 0, offset 0 and count 1
     * give 23 bytes, with the first byte 97 and table reads from index 26 onward.
     */
    public static String decodeString(short start, byte offset, byte count) {
        int size = count * 6 + 17;
        int tableIndex = 25 - offset * 22;
        int current = start * 6 + 97;
        byte[] table = encodedTable;
        byte[] bytes = new byte[size];
        int last = size - 1;
        int position;
        if ((table == null ? 1 : 0) != 0) {
            int step = branchCounter + 117;
            branchToggle = step % 128;
            int stepParity = step % 2;
            int step2 = branchToggle + 121;
            branchCounter = step2 % 128;
            int step2Parity = step2 % 2;
            current = current + -last - 8;
            int step3 = branchToggle + 35;
            branchCounter = step3 % 128;
            int step3Parity = step3 % 2;
            position = 0;
        } else {
            position = 0;
        }
        while (true) {
            // tableIndex is incremented before it is read, so the first delta comes from 26 -
            // 22*offset.
            tableIndex++;
            bytes[position] = (byte) current;
            if (position == last) {
                // This constructor maps each byte to a char with a zero high byte, so the bytes
                // are read as unsigned values 0..255.
                return new String(bytes, 0);
            }
            position++;
            byte delta = table[tableIndex];
            int step = branchCounter + 41;
            branchToggle = step % 128;
            int stepParity = step % 2;
            current = current + -delta - 8;
            int step2 = branchToggle + 35;
            branchCounter = step2 % 128;
            int step2Parity = step2 % 2;
        }
    }

    /**
     * Returns a new list, empty when the repository has no APP downloads. Otherwise it holds one
     * AppInfo per download in repository order, parsed from the download's file and tagged with
     * apk_md5 from extractJsonField.
     */
    public static List<AppInfo> getAppItems() {
        List<AppInfo> appItems = new ArrayList<>();
        List<DownloadItem> downloads = DataRepository.getInstance()
                .getItems(MediaType.APP);
        if ((downloads != null ? 0 : 1) != 1 && downloads.size() != 0) {
            Iterator<DownloadItem> iterator = downloads.iterator();
            while ((iterator.hasNext() ? 39 : 99) != 99) {
                int next = branchToggle + 81;
                branchCounter = next % 128;
                if ((next % 2 != 0 ? 1 : 0) != 1) {
                    DownloadItem download = iterator.next();
                    AppInfo appInfo = AppInfoParser.parseAppInfo(FileHandle.fromPath(download.getFilePath()));
                    appInfo.putExtra("apk_md5", extractJsonField(download));
                    appItems.add(appInfo);
                    continue;
                }
                DownloadItem download = iterator.next();
                AppInfo appInfo = AppInfoParser.parseAppInfo(FileHandle.fromPath(download.getFilePath()));
                appInfo.putExtra("apk_md5", extractJsonField(download));
                appItems.add(appInfo);
                try {
                    ((PromotionInstallDataHelper) null).baseHashCode();
                } catch (Throwable e1) {
                    throw e1;
                }
            }
            int next = branchCounter + 67;
            branchToggle = next % 128;
            int parity = next % 2;
        }
        return appItems;
    }

    /**
     * Work runs on TaskExecutor, so this returns before anything is reported. appInfo and event
     * are captured by the task.
     */
    public static void reportInstallEvent(String event, AppInfo appInfo) {
        TaskExecutor.getInstance().execute(new Task2() {
            public static int innerCounter;
            public static int innerToggle = 1;

            @Override
            public void doWork() {
                int toggle = innerToggle;
                // ((a|b)<<1) - (a^b) equals a+b, so step is innerToggle + 53; with innerToggle 1,
                // 106 - 52 gives 54.
                int step = ((toggle | 0x35) << 1) - (toggle ^ 0x35);
                innerCounter = step % 128;
                int stepParity = step % 2;
                // The notification is cancelled before the ad record is looked up and the event is
                // reported for the package.
                ProInstallManager.cancelNotification(AppGlobals.getContext());
                AdRecord record = AdDatabase.getInstance(AppGlobals.getContext()).getRecord(appInfo.getPackageName());
                ReportHelper.report(appInfo, event, true, record);
                int step2 = innerCounter + 49 - 1;
                // ~x + (x<<1) equals x - 1, so step3 is innerCounter + 47; with innerCounter 54,
                // step2 is 102 and step3 is 101.
                int step3 = ~step2 + ((step2 & ~0) << 1);
                innerToggle = step3 % 128;
                if ((step3 % 2 == 0 ? 0 : 1) != 0) {
                    return;
                }
                try {
                    int length = ((Object[]) null).length;
                    return;
                } catch (Throwable e2) {
                    throw e2;
                }
            }
        });
        int next = branchCounter + 123;
        branchToggle = next % 128;
        int parity = next % 2;
    }

    /**
     * Returns false for null input, for an installed package, or when a show cap is reached;
     * otherwise it returns true. It only reads the show counts and never increments them.
     */
    public static boolean shouldShow(AppInfo appInfo) {
        int next = branchCounter + 47;
        branchToggle = next % 128;
        int parity = next % 2;
        if ((appInfo == null ? 77 : 97) != 77) {
            String packageName = appInfo.getPackageName();
            if (PackageUtils.isAppInstalled(AppGlobals.getContext(), packageName)) {
                Logger2.debug("PromotionInstallDataHelper",
                        "#isAppShouldShow = false, " + appInfo.getName() + decryptString(new int[]{},
                        14 - (ViewConfiguration.getLongPressTimeout() >> 16)).intern());
                return false;
            }
            int shownCount = CloudConfig.getShowCount(packageName);
            int maxPerApp = CloudUtils.getMaxShowCountPerApp();
            // A cap is treated as reached at equality: with shownCount 3 and maxPerApp 3 the app
            // is not shown.
            if (shownCount >= maxPerApp) {
                Logger2.debug("PromotionInstallDataHelper",
                        "#isAppShouldShow = false, " + appInfo.getName() + " has showed count = " + shownCount + ", maxShowCount oneApp = "
                        + maxPerApp);
                int step = branchToggle + 31;
                branchCounter = step % 128;
                int stepParity = step % 2;
                return false;
            }
            // The per-day check covers all apps together, so one busy day blocks every item even
            // when each item is under its own cap.
            int todayCount = CloudConfig.getTodayShowCount();
            int maxPerDay = CloudUtils.getMaxShowCountPerDay();
            if (todayCount >= maxPerDay) {
                Logger2.debug("PromotionInstallDataHelper",
                        "#isAppShouldShow = false,  all app has showed count today = " + todayCount + ", maxShowCount oneDay = "
                        + maxPerDay);
                return false;
            }
            int step = branchToggle + 101;
            branchCounter = step % 128;
            if (step % 2 != 0) {
                try {
                    int trap = 36 / 0;
                    return true;
                } catch (Throwable e1) {
                    throw e1;
                }
            }
            return true;
        }
        int step = branchToggle + 9;
        branchCounter = step % 128;
        if ((step % 2 != 0 ? 0 : 1) != 1) {
            try {
                ((PromotionInstallDataHelper) null).baseHashCode();
                return false;
            } catch (Throwable e1) {
                throw e1;
            }
        }
        return false;
    }

    /**
     * Returns the first item from getAppItems, in list order, that passes shouldShow, or null when
     * none does. The choice is logged either way.
     */
    public static AppInfo getDownloadedAppItem() {
        int next = branchCounter + 91;
        branchToggle = next % 128;
        List<AppInfo> appItems;
        int index;
        if ((next % 2 == 0 ? 32 : 38) != 32) {
            appItems = getAppItems();
            index = 0;
        } else {
            appItems = getAppItems();
            index = 0;
        }
        while (true) {
            int size = appItems.size();
            String description = null;
            AppInfo appInfo;
            if (index < size) {
                appInfo = appItems.get(index);
                // Rejected items are skipped, so an installed app at index 0 lets the item at
                // index 1 be chosen.
                if (!shouldShow(appInfo)) {
                    index++;
                    continue;
                }
            } else {
                appInfo = null;
            }
            StringBuilder builder = new StringBuilder().append("#getDownloadedAppItem = ");
            if ((appInfo == null ? 1 : 0) != 1) {
                description = appInfo.toString();
                int step = branchCounter + 53;
                branchToggle = step % 128;
                int stepParity = step % 2;
            } else {
                int step = branchToggle + 47;
                branchCounter = step % 128;
                if ((step % 2 != 0 ? 57 : 36) == 57) {
                    try {
                        int trap = 28 / 0;
                    } catch (Throwable e1) {
                        throw e1;
                    }
                }
            }
            Logger2.debug("PromotionInstallDataHelper", builder.append(description).toString());
            return appInfo;
        }
    }

    /**
     * Called from the static block, and it must run before decryptString, which clones
     * keySchedule.
     */
    public static void initKeySchedule() {
        keySchedule = new int[]{};
    }

    /**
     * Generic type erasure lets any Throwable, checked or not, be thrown without a throws clause.
     * The RuntimeException return type lets callers write throw sneakyThrow(e) so the compiler
     * sees the method end there.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private int baseHashCode() {
        return super.hashCode();
    }
}
