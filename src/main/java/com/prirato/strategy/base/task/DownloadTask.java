/*
 * Carries the state of one download: its id, sizes, byte and progress counters, status, media
 * type, error and byte segments, mostly through plain getters and setters. One constructor builds
 * a task from an AdError, taking the id, size and type from it and stamping the creation time.
 * TaskStatus gives each status an integer code and looks statuses up by that code.
 */
package com.prirato.strategy.base.task;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import com.prirato.strategy.base.download2.DownloadConfig;
import san.bl.AdError;

public class DownloadTask {
   public String adId;
   public long totalSize;
   public long size;
   public long downloadedBytes;
   public long createdAt;
   public MediaType mediaType;
   public AdError error;
   public long progress;
   /**
    * New tasks start as UNKOWN, code -1, until setStatus moves them on.
    */
   public TaskStatus status = TaskStatus.UNKOWN;
   public String info;
   public List<SegmentRange> segments = new ArrayList<SegmentRange>();
   public int retryCount;

   public DownloadTask(){

   }
   public DownloadTask(AdError error) {
      String idHash = "" + error.getAdId().hashCode();
      this.adId = error.getAdId();
      this.createdAt = System.currentTimeMillis();
      this.info = "";
      // fromValue returns null for an empty or unknown type string, which leaves mediaType null.
      this.mediaType = MediaType.fromValue(error.getType());
      this.error = error;
      // Only size comes from the error; totalSize and downloadedBytes stay 0 until their setters
      // run.
      this.size = error.getSize();
      this.progress = 0;
      this.retryCount = 0;
   }

   public void setRetryCount(int retryCount) {
      this.retryCount = retryCount;
   }

   public void setDownloadedBytes(long downloadedBytes) {
      this.downloadedBytes = downloadedBytes;
   }

   public void setMediaType(MediaType mediaType) {
      this.mediaType = mediaType;
   }

   public void setStatus(TaskStatus status) {
      this.status = status;
   }

   public void setInfo(String info) {
      this.info = info;
   }

   public void addSegments(List<SegmentRange> ranges) {
      // Appends without deduplicating or sorting, so adding the same ranges twice stores them
      // twice.
      this.segments.addAll(ranges);
   }

   public void setError(AdError error) {
      this.error = error;
   }

   public boolean isVideoReady() {
      // Only a VIDEO task can report ready, and then only when DownloadConfig allows video; any
      // other type, or a null type, gives false.
      if (mediaType == MediaType.VIDEO) {
         return DownloadConfig.isVideoEnabled();
      }
      return false;
   }

   public TaskStatus getStatus() {
      return status;
   }

   public void setAdId(String adId) {
      this.adId = adId;
   }

   public String getInfo() {
      return info;
   }

   public void setCreatedAt(long createdAt) {
      this.createdAt = createdAt;
   }

   public long getTotalSize() {
      return totalSize;
   }

   public void setProgress(long progress) {
      this.progress = progress;
   }

   /**
    * Returns the task's own list rather than a copy, so changes the caller makes show up in the
    * task.
    */
   public List<SegmentRange> getSegments() {
      return segments;
   }

   public void setTotalSize(long totalSize) {
      this.totalSize = totalSize;
   }

   public String getAdId() {
      return adId;
   }

   public void setSize(long size) {
      this.size = size;
   }

   public long getSize() {
      return size;
   }

   public AdError getError() {
      return error;
   }

   public long getCreatedAt() {
      return createdAt;
   }

   public int getRetryCount() {
      return retryCount;
   }

   public MediaType getMediaType() {
      return mediaType;
   }

   public long getProgress() {
      return progress;
   }

   public long getDownloadedBytes() {
      return downloadedBytes;
   }

   public enum TaskStatus {
      UNKOWN(-1), WAITING(0), PAUSE(1), PROCESSING(2), ERROR(3), COMPLETED(4);

      public static SparseArray<TaskStatus> byCode = new SparseArray<>();

      static {
         for (TaskStatus taskStatus : TaskStatus.values()) {
            byCode.put(taskStatus.code, taskStatus);
         }
      }

      public int code;

      TaskStatus(int code) {
         this.code = code;
      }

      public static TaskStatus fromCode(int code) {
         // SparseArray.get returns null for a code that has no status, for example 5.
         return byCode.get(code);
      }

      public int getCode() {
         return code;
      }
   }
}
