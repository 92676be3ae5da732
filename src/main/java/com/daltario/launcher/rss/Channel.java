/*
 * Holds the feed title, which AbstractRssReader sets directly through the package-private field.
 */
package com.daltario.launcher.rss;

/**
 * The feed an {@link Item} belongs to.
 */
public class Channel {

    String title;

    /**
     * The feed's own title, or null when the feed names none.
     */
    public String getTitle() {
        return title;
    }

}
