/*
 * Wraps one requested download, given as an AdError with an optional DownloadTask fallback, as a
 * download config. The ad id, media type and both file handles come from the error when it is set,
 * and otherwise from the task. The cancelled flag only records what setCancelled was given.
 */
package com.prirato.strategy.base.download;

import com.prirato.strategy.base.task.DownloadTask;
import com.prirato.strategy.base.task.MediaType;

import san.bl.AdError;

public class AdErrorSource extends com.prirato.strategy.base.download3.DownloadConfig {
    public AdError error;
    public DownloadTask adSource;

    public boolean cancelled = false;

    public AdErrorSource(AdError error) {
        super();
        // The key is the decimal hashCode of the id, the same form toKey builds, so
        // toKey(error.getId()) equals getKey(); for example, id "a" gives key "97". The
        // constructor dereferences error, so a null error throws here.
        super.setKey("" + error.getId().hashCode());
        this.error = error;
    }

    @Override
    public com.prirato.strategy.base.storage.FileHandle getFile() {
        String adId;
        if (error != null) {
            adId = error.getId();
        } else {
            adId = adSource != null ? adSource.getAdId() : "";
        }
        return DownloadUtils.getDownloadFile(adId);
    }

    public void setSource(DownloadTask adSource) {
        this.adSource = adSource;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }

    @Override
    public String getKey() {
        return super.getKey();
    }

    @Override
    public String toKey(String adId) {
        return adId.hashCode() + "";
    }

    @Override
    public MediaType getMediaType() {
        if (error != null) {
            return MediaType.fromValue(error.getType());
        }
        if (adSource != null) {
            return adSource.getMediaType();
        }
        return null;
    }

    @Override
    public String getAdId() {
        return error != null ? error.getId() : adSource.getAdId();
    }

    @Override
    public boolean values() {
        return false;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public AdError getError() {
        return error;
    }

    /**
     * Chooses the id the same way getFile does, but resolves it through DownloadUtils.getCacheFile
     * instead of getDownloadFile. With neither error nor task set, the id is the empty string.
     */
    public com.prirato.strategy.base.storage.FileHandle buildRequest() {
        String adId;
        if (error != null) {
            adId = error.getId();
        } else {
            adId = adSource != null ? adSource.getAdId() : "";
        }
        return DownloadUtils.getCacheFile(adId);
    }

    public DownloadTask getSource() {
        return adSource;
    }
}
