/*
 * Single shared store that collects keywords in arrival order under a lock.
 */
package com.prirato.strategy.base.event;

import java.util.ArrayList;
import java.util.List;

/**
 * The keywords the app hands in (location.StringListSubmitter), in the order given.
 */
public class KeywordRepository {
    private static final KeywordRepository INSTANCE = new KeywordRepository();

    private final List<String> keywords = new ArrayList<>();

    public static KeywordRepository getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized because keywords may arrive from several threads. Duplicates are kept.
     */
    public synchronized void add(String keyword) {
        keywords.add(keyword);
    }
}
