/*
 * Carries one package event's download, package, source and timing facts as public fields, and
 * turns them into a flat JSON object whose snake_case keys mirror the fields one to one. The
 * nested builder writes into a single ReportEvent that it creates up front. Each setter returns
 * the builder so calls can chain, and build returns that same object, not a copy.
 */
package com.prirato.strategy.base.tracking3;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One CPI event of a package (downloaded, install started, ...): what was downloaded, the package,
 * where the ad came from, and when; sent as JSON by CpiUploadTask.
 */
public class ReportEvent {
    public String downloadUrl;
    public String fileName;
    public long fileSize;
    public String packageName;
    public String versionName;
    public int versionCode;
    public int sourceCode;
    public int event;
    public int reportType;
    public int sourceType;
    public int position;
    public int installState;
    public String adSource;
    public int status;
    public boolean splitApk;
    public long installTime;
    public long downloadTime;

    /**
     * Every field is always written, so unset ints and longs appear as 0 and unset booleans as
     * false. A null string given to JSONObject.put removes the key instead of writing a JSON null,
     * so that key is absent from the output.
     */
    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("download_url", downloadUrl).put("file_name", fileName).put("file_size", fileSize)
                .put("package_name", packageName).put("version_name", versionName).put("version_code", versionCode)
                .put("source_code", sourceCode).put("event", event).put("report_type", reportType)
                .put("source_type", sourceType).put("position", position).put("install_state", installState)
                .put("ad_source", adSource).put("status", status).put("split_apk", splitApk)
                .put("install_time", installTime).put("download_time", downloadTime);
    }

    public static class ReportEventBuilder {
        /**
         * Each builder makes exactly one event. build returns this instance, so a setter called
         * after build still changes the event already handed out, and a second build returns the
         * same object.
         */
        public final ReportEvent event = new ReportEvent();

        public ReportEventBuilder setDownload(String url, String fileName, long fileSize) {
            event.downloadUrl = url;
            event.fileName = fileName;
            event.fileSize = fileSize;
            return this;
        }

        public ReportEventBuilder setPackage(String packageName, String versionName, int versionCode) {
            event.packageName = packageName;
            event.versionName = versionName;
            event.versionCode = versionCode;
            return this;
        }

        public ReportEventBuilder setSourceCode(int sourceCode) {
            event.sourceCode = sourceCode;
            return this;
        }

        /**
         * Stored in the field named event, which toJson writes under the key "event".
         */
        public ReportEventBuilder setEvent(int type) {
            event.event = type;
            return this;
        }

        public ReportEventBuilder setReportType(int reportType) {
            event.reportType = reportType;
            return this;
        }

        public ReportEventBuilder setSourceType(int sourceType) {
            event.sourceType = sourceType;
            return this;
        }

        public ReportEventBuilder setPosition(int position) {
            event.position = position;
            return this;
        }

        public ReportEventBuilder setInstallState(int installState) {
            event.installState = installState;
            return this;
        }

        public ReportEventBuilder setAdSource(String adSource) {
            event.adSource = adSource;
            return this;
        }

        public ReportEventBuilder setStatus(int status) {
            event.status = status;
            return this;
        }

        public ReportEventBuilder setSplitApk(boolean splitApk) {
            event.splitApk = splitApk;
            return this;
        }

        public ReportEventBuilder setInstallTime(long installTime) {
            event.installTime = installTime;
            return this;
        }

        public ReportEventBuilder setDownloadTime(long downloadTime) {
            event.downloadTime = downloadTime;
            return this;
        }

        public ReportEvent build() {
            return event;
        }
    }
}
