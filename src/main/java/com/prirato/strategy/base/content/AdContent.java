/*
 * A plain data holder. items starts as an empty list, so code can add to it without a null check.
 */
package com.prirato.strategy.base.content;

import java.util.ArrayList;
import java.util.List;

/**
 * A native ad's content: its title, description and media items (each with its size in dp).
 */
public class AdContent {
    public String title;
    public String description;
    public List<Item> items = new ArrayList<>();

    public static class Item {
        public String url;
        public int width;
        public int height;
    }
}
