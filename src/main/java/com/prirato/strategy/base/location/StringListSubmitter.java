/*
 * Adds strings one at a time to the shared KeywordRepository; the context argument is not used.
 */
package com.prirato.strategy.base.location;

import android.content.Context;

import com.prirato.strategy.base.event.KeywordRepository;

import java.util.List;

public class StringListSubmitter {

    public static void submit(Context context, String str) {
        KeywordRepository.getInstance().add(str);
    }

    public static void submitAll(Context context, List<String> list) {
        // A null or empty list adds nothing.
        if (list != null && !list.isEmpty()) {
            for (String str : list) {
                submit(context, str);
            }
        }
    }
}
