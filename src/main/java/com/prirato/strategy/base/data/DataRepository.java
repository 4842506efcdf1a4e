/*
 * Keeps the download items in a map mirrored to preferences, read lazily the first time any method
 * needs them. The map and the loaded flag are guarded by the instance lock. Preference writes and
 * listener calls happen after the lock is released, so a listener can call back into the
 * repository. Listeners sit in a copy-on-write list, so they may add or remove themselves during a
 * notification.
 */
package com.prirato.strategy.base.data;

import android.content.SharedPreferences;

import com.prirato.strategy.base.device2.AppGlobals;
import com.prirato.strategy.base.download3.DownloadResult;
import com.prirato.strategy.base.state.DownloadItem;
import com.prirato.strategy.base.task.MediaType;
import com.prirato.strategy.base.transfer.callback.ItemRepository;
import com.prirato.strategy.base.transfer.callback.TransferListener;
import com.prirato.strategy.base.util2.Logger2;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The download service's items, kept in the preferences "download_items" (one JSON a download,
 * under its id) so they outlive the process, and told to the transfer listeners as they change.
 */
public class DataRepository implements ItemRepository, TaskManager {
    public static final DataRepository INSTANCE = new DataRepository();

    /**
     * Insertion-ordered, so getItems returns items in the order they were put into this map.
     */
    public final Map<String, DownloadItem> items = new LinkedHashMap<>();
    public final List<TransferListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Set before reading, so a load that had to skip bad entries is not retried on every call.
     */
    public boolean loaded;

    public static DataRepository getInstance() {
        return INSTANCE;
    }

    public static SharedPreferences prefs() {
        return AppGlobals.getContext().getSharedPreferences("download_items", 0);
    }

    public synchronized void load() {
        if (loaded) {
            return;
        }
        loaded = true;
        for (Map.Entry<String, ?> entry : prefs().getAll().entrySet()) {
            try {
                // Each preference value is the item's JSON text. An entry that fails to parse is
                // logged and skipped, but it stays in the preferences.
                DownloadItem item = DownloadItem.fromJson(new JSONObject(String.valueOf(entry.getValue())));
                items.put(item.getId(), item);
            } catch (Exception e) {
                Logger2.warnWithMessageTrace("DataRepository", "bad item " + entry.getKey(), e);
            }
        }
    }

    public synchronized DownloadItem getItem(String id) {
        load();
        return items.get(id);
    }

    @Override
    public synchronized List<DownloadItem> getItems(MediaType mediaType) {
        load();
        List<DownloadItem> result = new ArrayList<>();
        for (DownloadItem item : items.values()) {
            // A null type returns every item. The list is a new copy, so callers may change it
            // without touching the store.
            if (mediaType == null || mediaType == item.getCategory()) {
                result.add(item);
            }
        }
        return result;
    }

    public List<DownloadItem> getItemsByType(MediaType mediaType) {
        return getItems(mediaType);
    }

    public DownloadItem.TaskState getState(String id) {
        DownloadItem item = getItem(id);
        return item == null ? null : item.getState();
    }

    /** Reads the items again; a finished download of this type whose file is gone is dropped. */
    @Override
    public void reload(MediaType mediaType) {
        synchronized (this) {
            // Clearing under the lock makes the next getItems read the preferences again.
            loaded = false;
            items.clear();
        }
        for (DownloadItem item : getItems(mediaType)) {
            // Only items of the given type are checked. A completed item whose file is gone is
            // removed from memory and preferences, and listeners are told.
            if (item.getState() == DownloadItem.TaskState.COMPLETED && !item.getFile().exists()) {
                removeItem(item.getId());
            }
        }
    }

    public void addItem(DownloadItem item) {
        synchronized (this) {
            load();
            // An item with an existing id replaces the old one, and listeners still hear
            // onItemAdded.
            items.put(item.getId(), item);
        }
        save(item);
        for (TransferListener listener : listeners) {
            listener.onItemAdded(item);
        }
    }

    public void save(DownloadItem item) {
        try {
            // apply writes to disk in the background. If serializing fails, the failure is logged
            // and the item stays only in memory.
            prefs().edit().putString(item.getId(), item.toJson().toString()).apply();
        } catch (Exception e) {
            Logger2.warnWithMessageTrace("DataRepository", "save " + item.getId(), e);
        }
    }

    @Override
    public void removeItem(String itemId) {
        DownloadItem item;
        synchronized (this) {
            load();
            item = items.remove(itemId);
        }
        // The preference is removed even when the item was not in memory, but listeners hear only
        // about an item that was.
        prefs().edit().remove(itemId).apply();
        if (item != null) {
            for (TransferListener listener : listeners) {
                listener.onItemRemoved(item);
            }
        }
    }

    @Override
    public synchronized void replaceItems(List<DownloadItem> newItems) {
        // Marks the store as loaded, so the old preferences are never read back. The editor's
        // clear wipes every stored item before the new ones are written. An item that fails to
        // serialize stays in memory only, and no listener is told of any change.
        loaded = true;
        items.clear();
        SharedPreferences.Editor editor = prefs().edit().clear();
        for (DownloadItem item : newItems) {
            items.put(item.getId(), item);
            try {
                editor.putString(item.getId(), item.toJson().toString());
            } catch (Exception ignored) {
            }
        }
        editor.apply();
    }

    /** percent of the whole (0..100, -1 while the length is unknown) and bytes per second. */
    public void notifyProgress(DownloadItem item, long percent, long rate) {
        // Progress is only passed on to listeners, never saved.
        for (TransferListener listener : listeners) {
            listener.onProgress(item, percent, rate);
        }
    }

    public void notifyStateChanged(DownloadItem item, boolean success, DownloadResult result) {
        // Saved before listeners hear, so a listener that reads the preferences already sees the
        // new state.
        save(item);
        for (TransferListener listener : listeners) {
            listener.onItemStateChanged(item, success, result);
        }
    }

    @Override
    public void addListener(TransferListener listener) {
        // A listener already in the list is not added again, so it hears each event once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(TransferListener listener) {
        listeners.remove(listener);
    }
}
