/*
 * Collects diagnostic statistics as string maps for config pulls, HTTP request outcomes, download
 * read timeouts and file write or create failures, and hands each map to reportEvent, which
 * forwards it to StatsHelper.onEvent and logs it. Every map is a LinkedHashMap, so the logged text
 * lists keys in the order they were put. Each report method wraps its work in a try that catches
 * Exception and only logs the message, so failures while gathering data never reach the caller.
 * Methods are static and share no state; those without a Context parameter use
 * AppGlobals.getContext().
 */
package com.prirato.strategy.base.stats3;

import android.content.Context;
import android.text.TextUtils;

import com.prirato.strategy.base.sanstats.StatsHelper;
import com.prirato.strategy.base.device2.AppGlobals;
import com.prirato.strategy.base.device2.Assertions;
import com.prirato.strategy.base.device2.SettingsProxy;
import com.prirato.strategy.base.device2.StorageUtils;
import com.prirato.strategy.base.device2.NetworkUtils;
import com.prirato.strategy.base.storage.FileHandle;
import com.prirato.strategy.base.util2.Logger2;
import com.prirato.strategy.base.loader.AppInfo;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Reports statistics events for config pulls, HTTP requests and download files.
 */
public class StatsReporter {

    /**
     * Pull ccf api call result.
     *
     * @param context  Context.
     * @param result   Pull result
     * @param portal   Entry point
     * @param interval Interval
     */
    public static void reportPullResult(Context context, String result, String portal, long interval) {
        try {
            HashMap<String, String> event = new LinkedHashMap<>();

            event.put("m", "ccf");
            event.put("result", result);
            event.put("portal", portal);
            event.put("network", StatsHelper.networkType(NetworkUtils.getNetworkState(context)));
            event.put("interval", String.valueOf(interval));
            event.put("cv", AppInfo.getConfigVersion());
            event.put("ct", AppInfo.getConfigTime());
            // Stored under the name cache_data_time; 0 is reported when nothing is stored.
            event.put("cts", "" + SettingsProxy.getLong(context, "cache_data_time", 0L));
            Logger2.debug("Stats.Net", "collectPullResult: " + event.toString());
            reportEvent(context, "CFG_PullResult", event);
        } catch (Exception e) {
            Logger2.error("Stats.Net", "collectPullResult error : " + e.getMessage());
        }
    }

    /**
     * Sends the event and logs it.
     */
    public static void reportEvent(Context context, String eventId, HashMap<String, String> event) {
        // No catch here, so anything onEvent throws reaches the caller; every report method in
        // this class calls this inside its own try.
        StatsHelper.onEvent(context, eventId, event);
        Logger2.debug("Stats.Net", "#onEvent[" + eventId + "]  Info = " + event.toString());
    }

    /**
     * 上报下载时文件不可写异常统计信息
     */
    public static void reportFileNotWritable(Context context, FileHandle file, Throwable throwable) {
        // Sits outside the try block, so anything this assertion throws is not caught by the
        // handler below.
        Assertions.assertNotNull(file);
        try {
            // 获取文件存储失败的文件路径，路径名称，路径可写性状态
            String filePath;
            String fileName;
            String fileStatus;
            // A missing parent puts the same placeholder text into both path and status, while the
            // file name still comes from the file itself.
            FileHandle parent = file.getParent();
            if (null != parent) {
                filePath = parent.getAbsolutePath();
            } else {
                filePath = "file is null";
            }
            fileName = file.getName();
            if (null != parent) {
                fileStatus = "path exist:" + parent.exists() + ", path can write:" + parent.canWrite();
            } else {
                fileStatus = "file is null";
            }
            // Free space is measured on the app data area, not on the target file's own volume.
            String freeSpace = StorageUtils.formatSize(StorageUtils.getAppDataAvailableSize(context));
            String error = null;
            String exceptionClass = null;
            // Without a throwable, error and exception_class stay null and are stored as null map
            // values.
            if (null != throwable) {
                error = throwable.getMessage();
                exceptionClass = throwable.getClass().getSimpleName();
            }
            // Event data
            HashMap<String, String> event = new LinkedHashMap<>();
            event.put("file_path", filePath);
            event.put("file_name", fileName);
            event.put("file_info", fileStatus);
            event.put("free_space", freeSpace);
            event.put("exception_class", exceptionClass);
            event.put("error", error);
            reportEvent(context, "TS_FileNotCanWrite", event);
        } catch (Exception e) {
            Logger2.error("Stats.Net", "collectFileNoteCanWriteError error : " + e.getMessage());
        }
    }


    // Http 请求结果上报
    public static void reportApiRequestStatus(String url_address, String portal, long content_length, long total_duration, boolean is_succeed, int status_code, String error_message) {
        try {
            // Get event data
            HashMap<String, String> event = new LinkedHashMap<>();
            event.put("url", url_address);
            // An empty or malformed URL gives an empty host string rather than an exception.
            event.put("host", getHost2(url_address));
            event.put("network", StatsHelper.networkType(NetworkUtils.getNetworkState(AppGlobals.getContext())));
            event.put("portal", portal);
            // Only a substring test, so the label is https whenever the text contains that word
            // anywhere.
            event.put("protocol_type", getProtocol(url_address));
            event.put("content_length", String.valueOf(content_length));
            event.put("total_duration", String.valueOf(total_duration));
            event.put("result", is_succeed ? "true" : "false");
            // state code
            event.put("status_code", String.valueOf(status_code));
            event.put("status_msg", error_message);

            reportEvent(AppGlobals.getContext(), "AD_HttpRequestStatus", event);
        } catch (Exception e) {
            Logger2.error("Stats.Net", "reportApiRequestStatus error : " + e.getMessage());
        }
    }

    // Http download read timeout report
    public static void reportDownloadReadTimeout(String url_address, boolean complete, int connectTimeout) {
        try {
            // A malformed address throws here, which the catch below logs, so no event is sent.
            URL url = new URL(url_address);
            String urlType = "";
            // getPort returns -1 when the URL has no explicit port, so such URLs fall through to
            // cloud.
            int port = url.getPort();
            String host = url.getHost();
            if (port >= 52999 && port < 53009) {
                urlType = "share_stp";
            } else if (port >= 2999 && port < 3009 && host.startsWith("192.168.")) {
                urlType = "share_tcp";
            } else {
                urlType = "cloud";
            }

            HashMap<String, String> event = new LinkedHashMap<>();
            event.put("urltype", urlType);
            event.put("iscomplete", String.valueOf(complete));
            // Integer division truncates milliseconds to whole seconds: 15500 becomes "15s" and
            // 800 becomes "0s".
            event.put("timeout", (connectTimeout / 1000) + "s");

            reportEvent(AppGlobals.getContext(), "net_download_read_timeout", event);
        } catch (Exception e) {
            Logger2.error("Stats.Net", "collectDownloadReadTimeout error : " + e.getMessage());
        }
    }

    // Reports a failure to create a download file
    public static void reportCreateFileError(Context context, FileHandle file, Throwable throwable, String from) {
        Assertions.assertNotNull(file);
        try {
            // 获取文件存储失败的文件路径，路径名称，路径可写性状态
            String filePath;
            String fileName;
            String fileStatus;
            FileHandle parent = file.getParent();
            if (null != parent) {
                filePath = parent.getAbsolutePath();
            } else {
                filePath = "file is null";
            }
            fileName = file.getName();
            if (null != parent) {
                fileStatus = "path exist:" + parent.exists() + ", path can write:" + parent.canWrite();
            } else {
                fileStatus = "file is null";
            }
            String freeSpace = StorageUtils.formatSize(StorageUtils.getAppDataAvailableSize(context));

            // Unlike the not-writable report, only the message is kept, with no exception class;
            // the caller-supplied from label is added instead.
            String error = null;
            if (null != throwable) {
                error = throwable.getMessage();
            }
            // Event data
            HashMap<String, String> event = new LinkedHashMap<>();
            event.put("file_path", filePath);
            event.put("file_name", fileName);
            event.put("file_info", fileStatus);
            event.put("free_space", freeSpace);
            event.put("error", error);
            event.put("from", from);
            reportEvent(context, "TS_CreateFileError", event);
        } catch (Exception e) {
            Logger2.error("Stats.Net", "collectCreateFileError error : " + e.getMessage());
        }
    }

    public static String getHost2(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        try {
            // On a malformed URL the stack trace is printed and control falls through to return an
            // empty string.
            return new URL(url).getHost(); // 得到表示 URL 主机地址的 <code>String</code>
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getProtocol(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // Any URL whose text lacks "https", including other schemes, is labelled http; a query
        // containing "https" also yields https.
        return url.contains("https") ? "https" : "http";
    }
}
