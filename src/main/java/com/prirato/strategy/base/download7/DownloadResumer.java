/*
 * Resumes tracking for stored app downloads on a background task. Each app-type item is checked in
 * turn: it needs a URL-backed file record, a matching config entry in the ad database, and a
 * processing or waiting state. Its id and URL are then passed to the ad click tracker. The
 * caller's thread only queues the task and returns at once.
 */
package com.prirato.strategy.base.download7;

import android.content.Context;
import android.text.TextUtils;

import com.prirato.strategy.base.ad4.Task2;
import com.prirato.strategy.base.ad4.TaskExecutor;
import com.prirato.strategy.base.data.DataRepository;
import com.prirato.strategy.base.device2.AppGlobals;
import com.prirato.strategy.base.db.AdDatabase;
import com.prirato.strategy.base.db.ConfigEntry;
import com.prirato.strategy.base.records.UrlTask;
import com.prirato.strategy.base.state.DownloadItem;
import com.prirato.strategy.base.task.MediaType;
import com.prirato.strategy.base.tracker.AdClickTracker;
import com.prirato.strategy.base.records.FileRecord;

import java.util.List;

/**
 * Resumes app downloads whose tasks are still processing or waiting.
 */
public class DownloadResumer {
	public static void resumeDownloads() {
		TaskExecutor.getInstance().execute(new Task2() {
			@Override
			public void doWork() {
				List<DownloadItem> downloadItems = DataRepository.getInstance().getItemsByType(MediaType.APP);
				Context context = AppGlobals.getContext();
				if (downloadItems == null || downloadItems.size() == 0) {
					return;
				}
				for (DownloadItem mi : downloadItems) {
					FileRecord fr = mi.getFileRecord();
					String url = null;
					// Only UrlTask records carry a URL; any other record leaves url null, so the
					// database lookup below is skipped and the item is dropped.
					if (fr instanceof UrlTask) {
						url = ((UrlTask)(fr)).getUrl();
					}
					ConfigEntry config = null;
					if (!TextUtils.isEmpty(url)) {
						// The entry is looked up by the URL together with the item id, so both
						// must be present for the item to go on.
						config = AdDatabase.getInstance(context).findEntry(url, mi.getId());
					}
					if (config == null) {
						// An item with no config entry is skipped; later items are still resumed.
						continue;
					}
					// skip an item that is neither processing nor waiting
					if (mi.getState() != DownloadItem.TaskState.PROCESSING && mi.getState() != DownloadItem.TaskState.WAITING) {
						continue;
					}
					// Reached only after both the config check and the state check pass.
					AdClickTracker.track(context, mi.getId(), url);
				}
			}
		});
	}
}
