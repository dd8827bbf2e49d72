/*
 * An ordered list of queued items, wrapped in a few list calls.
 */
package com.peltatia.player.stream.data;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The player's queue. It keeps items in order and, like a list, keeps whatever it is given:
 * callers check contains() before adding a single item so it is not queued twice. The backing
 * list is live and shared with the queue adapter.
 */
public class PlayQueue<T> {
    /**
     * Final and returned as is by toArrayList, so an adapter holding it sees every add and clear
     * made here, and changes it makes show up here.
     */
    private final ArrayList<T> list = new ArrayList<>();

    public void add(T item) {
        list.add(item);
    }

    public void addAll(Collection<? extends T> items) {
        list.addAll(items);
    }

    public void clear() {
        list.clear();
    }

    public boolean contains(Object item) {
        return list.contains(item);
    }

    public T getAt(int position) {
        return list.get(position);
    }

    /**
     * Uses T's equals, so a VideoBean matches any queued bean with the same video id; returns -1
     * when absent.
     */
    public int getIndexOf(Object item) {
        return list.indexOf(item);
    }

    public int size() {
        return list.size();
    }

    public ArrayList<T> toArrayList() {
        return list;
    }
}
