package com.daltario.launcher.rss;

import okhttp3.OkHttpClient;

/**
 * Default implementation of the {@link AbstractRssReader}, using {@link Channel} and {@link Item}.
 *
 */
public class RssReader extends AbstractRssReader<Channel, Item> {

    public RssReader() {
        super();
    }

    public RssReader(OkHttpClient client) {
        super(client);
    }

    /**
     * These supply plain Channel and Item instances for the reader to fill.
     */
    @Override
    protected Channel createChannel() {
        return new Channel();
    }

    @Override
    protected Item createItem() {
        return new Item();
    }

}
