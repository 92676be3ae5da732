/*
 * Supplies comparators for sorting items by publication time, in either direction, or by channel
 * title.
 */
package com.daltario.launcher.rss.util;

import com.daltario.launcher.rss.DateTime;
import com.daltario.launcher.rss.Item;

import java.util.Comparator;

/**
 * Useful {@link Item} {@link Comparator Comparators}.
 *
 */
public final class ItemComparator {

    private ItemComparator() {
        // prevents instantiation
    }

    public static <I extends Item> Comparator<I> oldestItemFirst() {
        // Items with no publication date compare as epoch 0, so they come first here.
        return Comparator.comparing(item -> item.getPubDate().map(DateTime::toEpochMilli).orElse(0L));
    }

    public static <I extends Item> Comparator<I> newestItemFirst() {
        return ItemComparator.<I>oldestItemFirst().reversed();
    }

    public static <I extends Item> Comparator<I> channelTitle() {
        return Comparator.comparing(item -> item.getChannel().getTitle());
    }

}
