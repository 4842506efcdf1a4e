/*
 * Static entry points for fetching media and cleaning up afterwards. The load methods wrap each id
 * with its timeout, retry limit, media type string and placement in an AdError. They then hand it
 * to the SourceDownloadService singleton, singly or as a list, together with the callback. Lookups
 * defer to DownloadUtils. scheduleClear runs a TaskExecutor task that removes expired records with
 * their files and then the external DCIM/.thumbnails directory.
 */
package com.prirato.strategy.base.download;

import android.os.Environment;
import android.text.TextUtils;

import com.prirato.strategy.base.ad4.Task2;
import com.prirato.strategy.base.ad4.TaskExecutor;
import com.prirato.strategy.base.db.TaskDao;
import com.prirato.strategy.base.device2.StorageUtils;
import com.prirato.strategy.base.util2.Logger2;
import com.prirato.strategy.base.task.DownloadTask;
import com.prirato.strategy.base.task.MediaType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import san.bl.AdError;

/**
 * 素材管理器
 */
public class SourceManager {
    /**
     * session_id
     */
    public static final String SESSION_ID = UUID.randomUUID().toString();
    private static final String TAG = "SourceManager";


    /**
     * load video
     * @param adId 视频id
     * @param timeOut 超时时间
     * @param maxTry 最大重试次数
     * @param placement 关联的placement
     */
    public static void loadVideo(String adId, long timeOut, int maxTry, String placement, LoadCallback callback) {
        // maxCount -1 is passed when the caller gives none; how it is read is up to submitSingle.
        loadVideo(adId, timeOut, maxTry, placement, callback, -1);
    }

    /**
     * 一个视频加载
     * @param adId 视频id
     * @param timeOut 超时时间
     * @param maxTry 最大重试次数
     * @param placement 关联的placement
     * @param maxCount 最大加载数量
     */
    public static void loadVideo(String adId, long timeOut, int maxTry, String placement, LoadCallback callback, long maxCount) {
        AdError adErrorSource = new AdError(adId, timeOut, maxTry, MediaType.VIDEO.toString(), placement);
        SourceDownloadService.getInstance().submitSingle(adErrorSource, callback, maxCount);
    }

    /**
     * load pic resource
     * @param ids 图片资源列表
     * @param timeOut 超时时间
     * @param maxTry 最大重试次数
     * @param placementId 关联的placementId
     */
    public static void loadPics(List<String> ids, long timeOut, int maxTry, String placementId, LoadCallback callback) {
        List<AdError> list = new ArrayList<AdError>();
        // Unlike loadVideos, empty or null ids are not skipped here, so each one becomes an
        // AdError; a null list throws in the for-each.
        for (String item: ids) {
            AdError adErrorSource = new AdError(item, timeOut, maxTry, MediaType.PIC.toString(), placementId);
            list.add(adErrorSource);
        }

        SourceDownloadService.getInstance().submit(list, callback);
    }

    /**
     * load video
     */
    public static void loadVideos(List<String> ids, long timeOut, int maxTry, String placement, LoadCallback callback) {
        List<AdError> list = new ArrayList<AdError>();
        for (String item: ids) {
            // Empty or null ids are dropped, so the submitted list can be shorter than ids, or
            // even empty.
            if (TextUtils.isEmpty(item)) {
                continue;
            }
            AdError adErrorSource = new AdError(item, timeOut, maxTry, MediaType.VIDEO.toString(), placement);
            list.add(adErrorSource);
        }

        SourceDownloadService.getInstance().submit(list, callback);
    }

    /**
     * check source exists
     */
    public static boolean isCached(String adId) {
       return DownloadUtils.isCached(adId);
    }


    /**
     * 解析资源路径信息信息
     */
    public static String resolvePath(String url) {
        try {
            // A downloadable url that is cached is swapped for its cache file path; any
            // failure keeps the url as given.
            if (DownloadUtils.isDownloadable(url)) {
                if (SourceManager.isCached(url)) {
                    url = DownloadUtils.getCacheFile(url).getPath();
                }
            }
        } catch (Exception e) {
        }
        return url;
    }

    /**
     * check source is can view
     */
    public static boolean isAvailable(String adId) {
        // Any exception from the cache lookup is printed and reported as not available.
        try {
            return isCached(adId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * clear expire record
     */
    public static void clearExpired() {
        try {
            // Files named by each expired record's info path are deleted first, and the records
            // second. An exception anywhere skips the rest, including the record deletion, which
            // leaves those rows for a later run.
            List<DownloadTask> allRecords = TaskDao.getInstance().getExpiredTasks();
            Logger2.debug(TAG, "#clearData has expire record = " + (allRecords.size() > 0));
            if (allRecords.size() > 0) {
                Logger2.debug(TAG, "#clearData start delete");
                for (DownloadTask item : allRecords) {
                    // Records without a path have no file to remove; they only go away in
                    // deleteExpiredTasks.
                    if (TextUtils.isEmpty(item.getInfo())) {
                        continue;
                    }
                    String path = item.getInfo();
                    Logger2.debug(TAG, "#clearData record path = " + path);
                    File file = new File(path);
                    // A missing file is skipped and the result of delete is ignored, so a file
                    // that cannot be deleted still has its record removed.
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
            TaskDao.getInstance().deleteExpiredTasks();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 延时清理缓存地址
     */
    public static void scheduleClear() {
        // Both clears run in one task, expired records first and thumbnails second.
        TaskExecutor.getInstance().execute(new Task2(5000) {
            @Override
            public void doWork() throws Exception {
                SourceManager.clearExpired();
                SourceManager.clearThumbnails();
            }
        });
    }

    public static boolean deleteThumbnails() {
        try {
            String path = Environment.getExternalStorageDirectory() + File.separator + "DCIM" + File.separator + ".thumbnails";
            File directory = new File(path);
            // Returns false when the directory is absent, when anything throws, or when it still
            // exists after the recursive delete. It returns true only once the directory is gone.
            if (!directory.exists()) {
                return false;
            }
            StorageUtils.deleteRecursively(directory);
            return !directory.exists();
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * clear thumbnails files
     */
    public static boolean clearThumbnails() {
        return deleteThumbnails();
    }

    /**
     * 缓存开关
     */
    public static boolean isCacheEnabled() {
        return DownloadUtils.isCacheEnabled();
    }
}
