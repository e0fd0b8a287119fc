/*
 * Stand-in for FastAdapter's RecyclerViewCacheUtil. Only fastadapter-commons 2.5 and older have it,
 * and they clash with the 3.2.8 line that materialdrawer 6.0.9 needs, so this small replacement fills
 * the drawer list's view pool ahead of time, as the screens ask.
 */
package com.mikepenz.fastadapter.commons.utils;

import android.support.v7.widget.RecyclerView;

import com.mikepenz.fastadapter.IItem;

import java.util.HashMap;
import java.util.Map;

public class RecyclerViewCacheUtil<Item extends IItem> {

    private int cacheSize = 2;

    public RecyclerViewCacheUtil<Item> withCacheSize(int cacheSize) {
        this.cacheSize = cacheSize;
        return this;
    }

    /** Creates up to cacheSize view holders of each item type and puts them in the view pool. */
    public void apply(RecyclerView recyclerView, Iterable<? extends Item> items) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter == null || items == null) {
            return;
        }
        Map<Integer, Integer> made = new HashMap<>();
        for (Item item : items) {
            int type = item.getType();
            int count = made.containsKey(type) ? made.get(type) : 0;
            if (count < cacheSize) {
                recyclerView.getRecycledViewPool().setMaxRecycledViews(type, cacheSize);
                recyclerView.getRecycledViewPool().putRecycledView(adapter.createViewHolder(recyclerView, type));
                made.put(type, count + 1);
            }
        }
    }
}
