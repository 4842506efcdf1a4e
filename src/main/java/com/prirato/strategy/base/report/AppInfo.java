/*
 * Holds the description of a package (package name, display name, version, split names, file path
 * and size) plus a lazily created map of extra values keyed by string. Typed getters read extras
 * through getExtra, which falls back to a caller default. They then cast the stored object,
 * logging and returning the fallback when its type does not match. isAvailable and isApkValid
 * judge the package from its split names and the file at filePath.
 */
package com.prirato.strategy.base.report;

import android.text.TextUtils;

import com.prirato.strategy.base.device2.Assertions;
import com.prirato.strategy.base.device2.StringUtils;
import com.prirato.strategy.base.storage.FileHandle;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppInfo {
    public String packageName;
    public String name;
    public int versionCode;
    public String versionName;
    public List<String> splitNames;
    public String filePath;
    public long fileSize;
    /**
     * Stays null until the first accepted putExtra, so readers must treat a null map as empty.
     */
    public Map<String, Object> extras;

    public String getPackageName() {
        return packageName;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setName(String name) {
        this.name = name;
    }

    public final void putExtra(String key, Object value) {
        this.putExtra(key, value, false);
    }

    /**
     * A null key is rejected through Assertions; a null value is dropped unless allowNull is true,
     * so putExtra(k, null) leaves any earlier value for k in place.
     */
    public final void putExtra(String key, Object value, boolean allowNull) {
        Assertions.assertNotNull(key);
        if (value != null || allowNull) {
            if (this.extras == null) {
                // Created only when the first entry is actually stored, with a small initial
                // capacity.
                this.extras = new HashMap(2);
            }

            this.extras.put(key, value);
        }

    }

    public void putExtra(String key, String value) {
        this.putExtra(key, (Object) value);
    }

    public void putExtra(String key, boolean value) {
        this.putExtra(key, Boolean.valueOf(value));
    }

    public void setSplitNames(List<String> splitNames) {
        this.splitNames = splitNames;
    }

    /**
     * A missing map, an absent key and a key stored as null all yield defaultValue, so a null
     * written with allowNull cannot be told apart from no entry here.
     */
    public Object getExtra(String key, Object defaultValue) {
        Object res;
        if (this.extras == null) {
            res = defaultValue;
        } else {
            res = this.extras.get(key);
        }

        return res != null ? res : defaultValue;
    }

    public List<String> getSplitNames() {
        return splitNames;
    }

    public final void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * defaultValue is boxed into getExtra, so a missing key returns it directly; a stored String
     * such as "true" fails the cast, is logged and yields defaultValue.
     */
    public boolean getBooleanExtra(String key, boolean defaultValue) {
        Object result = this.getExtra(key, defaultValue);

        try {
            return (Boolean)result;
        } catch (ClassCastException e) {
            Assertions.logFailure(StringUtils.format2("%s's content extras is not %s type.", key, "boolean"));
            return defaultValue;
        }
    }

    public String getName() {
        return name;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getVersionName() {
        return versionName;
    }

    /** The URL the package was downloaded from, when the finder put it in ("download_url"). */
    public String getDownloadUrl() {
        return getStringExtra("download_url");
    }

    /**
     * Returns null both for a missing key and for a value of another type, the latter also being
     * logged.
     */
    public String getStringExtra(String key) {
        Object result = this.getExtra(key, (Object)null);

        try {
            return (String)result;
        } catch (ClassCastException e) {
            Assertions.logFailure(StringUtils.format2("%s's content extras is not %s type.", key, "String"));
            return null;
        }
    }

    public int getVersionCode() {
        return versionCode;
    }

    /**
     * && binds tighter than ||, so this is true when there are split names, or when filePath is
     * non-empty and names an existing directory; a path to a plain file alone gives false.
     */
    public boolean isAvailable() {
        return !this.splitNames.isEmpty( )|| !TextUtils.isEmpty(this.getFilePath( )) && (new File(this.getFilePath( ))).isDirectory( );
    }

    public final String getFilePath() {
        return filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    /**
     * An empty or null path is rejected before FileHandle is built, so FileHandle.of only sees a
     * non-empty path.
     */
    public final boolean isApkValid() {
        if (TextUtils.isEmpty(this.getFilePath( ))) {
            return false;
        }

        FileHandle file = FileHandle.of(this.getFilePath( ));
        return file.isApk();
    }

    @Override
    public String toString() {
        return "CPIItem{" +
                "mPackageName='" + packageName + '\'' +
                ", mName='" + name + '\'' +
                ", mVersionCode=" + versionCode +
                ", mVersionName='" + versionName + '\'' +
                ", mSplitNames=" + splitNames +
                ", mFilePath='" + filePath + '\'' +
                ", mFileSize=" + fileSize +
                ", mExtras=" + extras +
                '}';
    }
}
