/*
 * Reports whether an app download is ready and what status code it has, keyed by a name normalized
 * through DownloadEngine. Both query methods pass the id through normalizeName and read its
 * TaskState from the DataRepository singleton. When that state is COMPLETED, they reload the APP
 * media type and read the state again before deciding. Every method also advances the two shared
 * static counters lastCode and nextCode.
 */
package com.prirato.strategy.base.download4;

import android.text.TextUtils;
import com.prirato.strategy.base.data.DataRepository;
import com.prirato.strategy.base.data.TaskManager;
import com.prirato.strategy.base.downloader.DownloadEngine;
import com.prirato.strategy.base.state.DownloadItem.TaskState;
import com.prirato.strategy.base.task.MediaType;

public class AppStatusHelper {
    // Rolling counters; their parity selects the deliberate failure paths below.
    public static int lastCode;
    public static int nextCode = 1;

    /**
     * For a non-empty id it returns false when no state is recorded and true for any state other
     * than COMPLETED. For COMPLETED it returns whether the entry still exists after a reload.
     */
    public static boolean isReady(String appId) {
        int spare = nextCode + 69;
        lastCode = spare % 128;
        boolean z = false;
        // A null or empty id skips the lookup, and the result comes only from the parity of
        // lastCode + 17. For example, lastCode 3 gives 20, which is even, so the result is true.
        if (!TextUtils.isEmpty(appId)) {
            String normalizedName = normalizeName(appId);
            TaskState state = DataRepository.getInstance().getState(normalizedName);
            if (state == null) {
                nextCode = (lastCode + 57) % 128;
                nextCode = (lastCode + 83) % 128;
                return false;
            }
            // A non-null state other than COMPLETED counts as ready without any reload.
            if (state != TaskState.COMPLETED) {
                lastCode = (nextCode + 15) % 128;
                return true;
            }
            int spare2 = nextCode + 37;
            lastCode = spare2 % 128;
            // A COMPLETED entry is checked again after reloading the APP list. Only an entry that
            // survives the reload makes z true.
            TaskManager taskManager = DataRepository.getInstance();
            taskManager.reload(MediaType.APP);
            TaskState refreshed = DataRepository.getInstance().getState(normalizedName);
            if (spare2 % 2 != 0) {
                ((AppStatusHelper) null).baseHashCode();
            }
            if (refreshed == null) {
                lastCode = (nextCode + 101) % 128;
            } else {
                nextCode = (lastCode + 21) % 128;
                nextCode = (lastCode + 11) % 128;
                z = true;
            }
            nextCode = (lastCode + 11) % 128;
            return z;
        }
        int code = lastCode + 17;
        nextCode = code % 128;
        boolean result = code % 2 == 0;
        lastCode = (nextCode + 83) % 128;
        return result;
    }

    /**
     * Returns -1 for an empty id or a missing state, and otherwise 1 or 0 as chosen by the switch
     * below.
     */
    public static int getStatusCode(String appId) {
        int spare = nextCode + 47;
        lastCode = spare % 128;
        if (spare % 2 != 0) {
            ((AppStatusHelper) null).baseHashCode();
        }
        if (TextUtils.isEmpty(appId)) {
            int code = nextCode + 113;
            lastCode = code % 128;
            if (code % 2 != 0) {
                int fail = 61 / 0;
            }
            return -1;
        }
        String normalizedName = normalizeName(appId);
        TaskState state = DataRepository.getInstance().getState(normalizedName);
        if (state == null) {
            lastCode = (nextCode + 93) % 128;
            lastCode = (nextCode + 29) % 128;
            return -1;
        }
        // As in isReady, a COMPLETED state triggers a reload of the APP list and a second lookup.
        // Its result replaces state and may be null.
        if (state == TaskState.COMPLETED) {
            int spare2 = lastCode + 11;
            nextCode = spare2 % 128;
            TaskManager taskManager = DataRepository.getInstance();
            taskManager.reload(MediaType.APP);
            state = DataRepository.getInstance().getState(normalizedName);
            if (spare2 % 2 == 0) {
                ((AppStatusHelper) null).baseHashCode();
            }
            nextCode = (lastCode + 13) % 128;
        }
        // Reached when the entry disappeared during the reload.
        if (state == null) {
            lastCode = (nextCode + 99) % 128;
            int code = lastCode + 83;
            nextCode = code % 128;
            if (code % 2 == 0) {
                ((AppStatusHelper) null).baseHashCode();
            }
            return -1;
        }
        // COMPLETED maps to 1. Any other state maps by the parity of nextCode + 75: nextCode 4
        // gives 79, odd, so 1, while nextCode 3 gives 78, even, so 0.
        switch (state) {
        case COMPLETED: {
            int code = nextCode + 115;
            lastCode = code % 128;
            if (code % 2 != 0) {
                int fail = 93 / 0;
            }
            return 1;
        }
        default: {
            int code = nextCode + 75;
            lastCode = code % 128;
            return code % 2 != 0 ? 1 : 0;
        }
        }
    }

    /**
     * Both status methods use this, so repository lookups are made with the same key form that
     * DownloadEngine.normalize produces.
     */
    public static String normalizeName(String name) {
        nextCode = (lastCode + 49) % 128;
        String normalized = DownloadEngine.normalize(name);
        int code = lastCode + 85;
        nextCode = code % 128;
        if (code % 2 == 0) {
            ((AppStatusHelper) null).baseHashCode();
        }
        return normalized;
    }

    // Called on a null reference to raise a NullPointerException.
    private int baseHashCode() {
        return super.hashCode();
    }
}
