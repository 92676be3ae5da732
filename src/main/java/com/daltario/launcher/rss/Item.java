/*
 * Plain holder whose package-private fields AbstractRssReader fills directly. The getters wrap
 * each nullable field in a new Optional on every call.
 */
package com.daltario.launcher.rss;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * One article of a feed. A value the feed does not give is an empty Optional.
 */
public class Item {

    String title;
    String description;
    String link;
    String guid;
    String pubDate;
    String author;
    /**
     * Never null and filled in place by the reader, so every item has a list, possibly empty.
     */
    final List<String> categories = new ArrayList<>();
    Enclosure enclosure;
    /**
     * Every item of one read points at the same Channel instance.
     */
    Channel channel;

    public Optional<String> getTitle() {
        return Optional.ofNullable(title);
    }

    /**
     * The summary as the feed writes it, usually HTML.
     */
    public Optional<String> getDescription() {
        return Optional.ofNullable(description);
    }

    public Optional<String> getLink() {
        return Optional.ofNullable(link);
    }

    public Optional<String> getGuid() {
        return Optional.ofNullable(guid);
    }

    /**
     * The date as the feed writes it; {@link DateTime#toEpochMilli(String)} reads it.
     */
    public Optional<String> getPubDate() {
        return Optional.ofNullable(pubDate);
    }

    public Optional<String> getAuthor() {
        return Optional.ofNullable(author);
    }

    /**
     * The category names in feed order, empty when there are none.
     */
    public List<String> getCategories() {
        // Returns the list itself, so changes a caller makes show up in the item.
        return categories;
    }

    /**
     * The first enclosure of the item.
     */
    public Optional<Enclosure> getEnclosure() {
        return Optional.ofNullable(enclosure);
    }

    public Channel getChannel() {
        return channel;
    }

}
