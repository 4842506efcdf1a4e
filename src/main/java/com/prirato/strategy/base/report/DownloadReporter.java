package com.prirato.strategy.base.report;

import android.content.Context;
import android.graphics.PointF;
import android.text.TextUtils;
import android.view.ViewConfiguration;

import com.prirato.strategy.base.codec.DecodeBuffer;
import com.prirato.strategy.base.db.AdDatabase;
import com.prirato.strategy.base.db.ConfigEntry;
import com.prirato.strategy.base.ad4.Task2;
import com.prirato.strategy.base.ad4.TaskExecutor;
import com.prirato.strategy.base.tracking3.CpiUploadTask;
import com.prirato.strategy.base.tracking3.EventFilter;
import com.prirato.strategy.base.tracking3.ExecutorProvider;
import com.prirato.strategy.base.tracking3.ReportEvent;
import com.prirato.strategy.base.tracking3.ReportManager;
import com.prirato.strategy.base.device2.AppGlobals;
import com.prirato.strategy.base.device2.PackageUtils;

public class DownloadReporter {
    public static char charOffset = (char) (Character.MAX_VALUE ^ 0xFFFC);
    public static int state = 0;

    public static int probe(int arg) {
        int cnt = cursor + 33;
        state = cnt % 128;
        boolean ctx = cnt % 2 == 0;
        int cnt2 = cursor + 25;
        state = cnt2 % 128;
        if (cnt2 % 2 != 0) {
            throw new NullPointerException();
        }
        return 3;
    }

    public static int checkAdSource(String arg) {
        int saved = cursor + 45;
        state = saved % 128;
        boolean x = saved % 2 == 0;
        if (!"".equals(arg)) {
            int cnt = state + 113;
            cursor = cnt % 128;
            boolean boolX = cnt % 2 == 0;
            "aggregate_ad".equals(arg);
            if (boolX) {
                throw new NullPointerException();
            }
        }
        return 17;
    }

    public static void reportDownloadEvent(Context context, String packageName, String packageVersion,
            int packageVersionCode, String defAdSource, String downloadFileName, String adUrl,
            long fileSize, int position, int event) {
        int current = state;
        int counter = current + 45;
        int cnt = counter % 128;
        cursor = cnt;
        int parity = counter % 2;
        String eventName;
        if (event == EventType.DOWNLOAD_FINISH.getValue()) {
            int cnt2 = state + 125;
            cursor = cnt2 % 128;
            int localCursor = cnt2 % 2;
            eventName = "downloaded";
        } else if (event == EventType.START_INSTALL.getValue()) {
            int cnt3 = state + 91;
            cursor = cnt3 % 128;
            int localCursor2 = cnt3 % 2;
            int decodeLength = (ViewConfiguration.getScrollBarSize() >> 8) + 10;
            float posX = 0.0f;
            float posY = 0.0f;
            float distance = PointF.length(posX, posY);
            eventName = decodeString(decodeLength, (byte) ((distance > 0.0f ? 1 : (distance == 0.0f ? 0 : -1)) + 16), "").intern();
        } else {
            eventName = "";
        }

        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        boolean allowed = EventFilter.isAllowed(eventName);
        if (!allowed) {
            return;
        }
        final String finalPackageName = packageName;
        final String finalPackageVer = packageVersion;
        final int finalPackageVerCode = packageVersionCode;
        final String finalDownloadFileName = downloadFileName;
        final String finalAdUrl = adUrl;
        final long finalFileSize = fileSize;
        final int finalPosition = position;
        final int finalEvent = event;
        final String finalDefAdSource = defAdSource;
        final Context finalContext = context;

        TaskExecutor.getInstance().execute(new Task2() {
            @Override
            public void doWork() throws Exception {
                String adSource = finalDefAdSource;
                ConfigEntry appinfo = AdDatabase.getInstance(finalContext).find(
                        finalPackageName, finalDownloadFileName);
                if (appinfo != null) {
                    adSource = appinfo.adSource;
                }
                int iCheckAdSource = checkAdSource(adSource);
                int iProbe = probe(iCheckAdSource);
                boolean installed = PackageUtils.isInstalled(AppGlobals.getContext(), finalPackageName);
                int installSource = installed ? 0 : -1;
                boolean apkSource = false;
                if (!TextUtils.isEmpty(finalDownloadFileName)
                        && finalDownloadFileName.toLowerCase().endsWith(".sapk")) {
                    apkSource = true;
                }

                ReportEvent.ReportEventBuilder reportEventBuilder = new ReportEvent.ReportEventBuilder();
                reportEventBuilder.setDownload(finalAdUrl, finalDownloadFileName, finalFileSize);
                reportEventBuilder.setPackage(finalPackageName, finalPackageVer, finalPackageVerCode);
                reportEventBuilder.setSourceCode(iProbe);
                reportEventBuilder.setEvent(finalEvent);
                reportEventBuilder.setReportType(2);
                reportEventBuilder.setSourceType(iCheckAdSource);
                reportEventBuilder.setPosition(finalPosition);
                reportEventBuilder.setInstallState(installSource);
                reportEventBuilder.setAdSource(adSource);
                reportEventBuilder.setStatus(0);
                reportEventBuilder.setSplitApk(apkSource);
                if (installed) {
                    reportEventBuilder.setInstallTime(
                            PackageUtils.getInstallTime(finalContext, finalPackageName));
                } else {
                    reportEventBuilder.setDownloadTime(appinfo != null ? appinfo.getLong(
                            "download_time", 0L) : System.currentTimeMillis());
                }
                ReportEvent event = reportEventBuilder.build();

                new CpiUploadTask(finalContext, event).executeOnExecutor(
                        ExecutorProvider.getInstance().getExecutor());
            }
        });
    }

    public static void reportPopSource(AppInfo appinfo, String downloadFileName, String defAdSource, int position, int iEventType) {
        int cnt = state + 23;
        cursor = cnt % 128;
        int parity = cnt % 2;
        try {
            if (!TextUtils.isEmpty(appinfo.getStringExtra("pop_source"))) {
                String popSource = appinfo.getStringExtra("pop_source");
                // bind, transfer and preset sources are marked as not reported and skipped
                boolean skipReport = "bind".equals(popSource);
                if (!skipReport) {
                    int cnt2 = state + 1;
                    cursor = cnt2 % 128;
                    if (cnt2 % 2 == 0) {
                        throw new NullPointerException();
                    }
                    skipReport = "transfer".equals(popSource);
                }
                if (!skipReport) {
                    int cnt3 = state + 33;
                    cursor = cnt3 % 128;
                    if (cnt3 % 2 == 0) {
                        throw new NullPointerException();
                    }
                    skipReport = "preset".equals(popSource);
                }
                if (skipReport) {
                    appinfo.putExtra("hadReport212", false);
                    return;
                }
            }
            appinfo.putExtra("hadReport212", true);
            reportDownloadEvent(AppGlobals.getContext(), appinfo.getPackageName(), appinfo.getVersionName(),
                    appinfo.getVersionCode(), defAdSource, downloadFileName, appinfo.getDownloadUrl(),
                    appinfo.getFileSize(), position, iEventType);
        } catch (Exception e) {
            // ignored
        }
    }

    public static void reportEvent(Context context, String packageName, String packageVersion, int packageVersionCode,
                                   String defAdSource, String downloadFileName, String adUrl,
                                   long fileSize, int position, int iEventType) {
        int counter = cursor + 69;
        state = counter % 128;
        int parity = counter % 2;
        ReportManager.report(context, packageName, packageVersion, packageVersionCode, defAdSource, downloadFileName, adUrl, fileSize, position, iEventType);
        int counter2 = cursor + 111;
        state = counter2 % 128;
        int parity2 = counter2 % 2;
    }

    public static int cursor = 1;
    public static char[] index = {};


    // Pairwise substitution of the input characters over the key table
    public static String decodeString(int length, byte offset, String s) {
        char[] priA = s != null ? s.toCharArray() : null;
        String s1;
        synchronized (DecodeBuffer.lock) {
            char[] table = index;
            char size = charOffset;
            char[] result = new char[length];
            if (length % 2 != 0) {
                length--;
                result[length] = (char) (priA[length] - offset);
            }
            if (length > 1) {
                DecodeBuffer.nextId = 0;
                while (DecodeBuffer.nextId < length) {
                    DecodeBuffer.charA = priA[DecodeBuffer.nextId];
                    DecodeBuffer.charB = priA[DecodeBuffer.nextId + 1];
                    if (DecodeBuffer.charA == DecodeBuffer.charB) {
                        result[DecodeBuffer.nextId] = (char) (DecodeBuffer.charA - offset);
                        result[DecodeBuffer.nextId + 1] = (char) (DecodeBuffer.charB - offset);
                    } else {
                        DecodeBuffer.rowA = DecodeBuffer.charA / size;
                        DecodeBuffer.colA = DecodeBuffer.charA % size;
                        DecodeBuffer.rowB = DecodeBuffer.charB / size;
                        DecodeBuffer.colB = DecodeBuffer.charB % size;
                        if (DecodeBuffer.colA == DecodeBuffer.colB) {
                            DecodeBuffer.rowA = (DecodeBuffer.rowA + size - 1) % size;
                            DecodeBuffer.rowB = (DecodeBuffer.rowB + size - 1) % size;
                            int first = DecodeBuffer.rowA * size + DecodeBuffer.colA;
                            int second = DecodeBuffer.rowB * size + DecodeBuffer.colB;
                            result[DecodeBuffer.nextId] = table[first];
                            result[DecodeBuffer.nextId + 1] = table[second];
                        } else if (DecodeBuffer.rowA == DecodeBuffer.rowB) {
                            DecodeBuffer.colA = (DecodeBuffer.colA + size - 1) % size;
                            DecodeBuffer.colB = (DecodeBuffer.colB + size - 1) % size;
                            int first = DecodeBuffer.rowA * size + DecodeBuffer.colA;
                            int second = DecodeBuffer.rowB * size + DecodeBuffer.colB;
                            result[DecodeBuffer.nextId] = table[first];
                            result[DecodeBuffer.nextId + 1] = table[second];
                        } else {
                            int first = DecodeBuffer.rowA * size + DecodeBuffer.colB;
                            int second = DecodeBuffer.rowB * size + DecodeBuffer.colA;
                            result[DecodeBuffer.nextId] = table[first];
                            result[DecodeBuffer.nextId + 1] = table[second];
                        }
                    }
                    DecodeBuffer.nextId += 2;
                }
            }
            s1 = new String(result);
        }
        return s1;
    }
}
