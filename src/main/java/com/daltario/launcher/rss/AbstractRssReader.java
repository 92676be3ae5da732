/*
 * Fetches a feed over HTTP with OkHttp, parses the body with jsoup's XML parser, and turns either
 * an RSS channel or an Atom feed into items built by the subclass's createChannel and createItem
 * factories. readRSS is the only entry point: it runs the request and calls parse, which picks the
 * format from the root element's name. rssItem or atomItem then fills each item through the
 * package-private fields of Item. All items of one read share the single Channel made for it. The
 * helpers child, text and either do every element lookup, always by jsoup's normalized name.
 */
package com.daltario.launcher.rss;

import com.daltario.launcher.rss.util.UnzippingInterceptor;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Reads an RSS 2.0 or Atom feed into the {@link Channel} and {@link Item} types a subclass
 * creates.
 */
public abstract class AbstractRssReader<C extends Channel, I extends Item> {

    private final OkHttpClient client;

    public AbstractRssReader() {
        this(new OkHttpClient());
    }

    /**
     * Requests go out through the given client, with gzip answers inflated by
     * {@link UnzippingInterceptor}.
     */
    public AbstractRssReader(OkHttpClient client) {
        // newBuilder shares the given client's connection pool and dispatcher but adds the
        // interceptor only to the new client, so the caller's client is left unchanged.
        this.client = client.newBuilder().addInterceptor(new UnzippingInterceptor()).build();
    }

    protected abstract C createChannel();

    protected abstract I createItem();

    /**
     * Fetches the feed at url and hands its items, in feed order, to callback. This blocks, and the
     * callback runs on the calling thread, so callers run it on a worker thread. A page that is no
     * feed (an HTML page, say) gives an empty list. A bad URL throws IllegalArgumentException; a
     * failed request or an error status throws IOException.
     */
    public void readRSS(String url, Consumer<List<I>> callback) throws IOException {
        // Setting Accept-Encoding by hand turns off OkHttp's own transparent decompression, which
        // is why the interceptor added in the constructor has to inflate gzip bodies.
        Request request = new Request.Builder().url(url).header("Accept-Encoding", "gzip").build();
        List<I> items;
        // try-with-resources closes the response and its body stream before the callback runs, so
        // the callback only ever receives the finished list.
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            // The XML parser takes the charset from the XML declaration, UTF-8 without one.
            Document document = Jsoup.parse(response.body().byteStream(), null, url, Parser.xmlParser());
            items = parse(document);
        }
        callback.accept(items);
    }

    /**
     * Items of an rss/channel or an Atom feed; any other root element gives none.
     */
    private List<I> parse(Document document) {
        List<I> items = new ArrayList<>();
        // With the XML parser the declaration is not an element, so the first child element is the
        // feed's root. An empty body leaves none.
        Element root = document.children().first();
        if (root == null) {
            return items;
        }

        // One channel is shared by every item of this read. For an unknown root it is created but
        // never used.
        C channel = createChannel();
        // normalName is lower-case, so a root written as RSS or rss matches either way.
        if (root.normalName().equals("rss")) {
            Element rssChannel = child(root, "channel");
            if (rssChannel != null) {
                channel.title = text(rssChannel, "title");
                for (Element element : rssChannel.children()) {
                    if (element.normalName().equals("item")) {
                        items.add(rssItem(element, channel));
                    }
                }
            }
        } else if (root.normalName().equals("feed")) {
            channel.title = text(root, "title");
            for (Element element : root.children()) {
                if (element.normalName().equals("entry")) {
                    items.add(atomItem(element, channel));
                }
            }
        }
        return items;
    }

    /**
     * An RSS item; Dublin Core's date and creator stand in for a missing pubDate and author,
     * content:encoded for a missing description.
     */
    private I rssItem(Element element, C channel) {
        I item = createItem();
        item.channel = channel;
        item.title = text(element, "title");
        // either falls back only on null, so an empty description element wins over
        // content:encoded.
        item.description = either(text(element, "description"), text(element, "content:encoded"));
        item.link = text(element, "link");
        item.guid = text(element, "guid");
        // Names are matched in lower case, hence pubdate for the feed's pubDate. Prefixed names
        // match only when the feed uses exactly the dc: and content: prefixes written here.
        item.pubDate = either(text(element, "pubdate"), text(element, "dc:date"));
        item.author = either(text(element, "author"), text(element, "dc:creator"));
        // Every category is kept in feed order, but only the first enclosure.
        for (Element child : element.children()) {
            if (child.normalName().equals("category")) {
                item.categories.add(child.text());
            } else if (child.normalName().equals("enclosure") && item.enclosure == null) {
                item.enclosure = new Enclosure(child.attr("type"), child.absUrl("url"));
            }
        }
        return item;
    }

    /**
     * An Atom entry: summary (or content) is the description, id the guid, published (or updated)
     * the date, the first author's name the author, the alternate link the link and an enclosure
     * link the enclosure.
     */
    private I atomItem(Element element, C channel) {
        I item = createItem();
        item.channel = channel;
        item.title = text(element, "title");
        item.description = either(text(element, "summary"), text(element, "content"));
        item.guid = text(element, "id");
        item.pubDate = either(text(element, "published"), text(element, "updated"));
        for (Element child : element.children()) {
            switch (child.normalName()) {
                case "author":
                    // Only the first author with a name sets the author. An author element without
                    // a name child leaves null, so a later author can still fill it.
                    if (item.author == null) item.author = text(child, "name");
                    break;
                case "category":
                    // A category without a term attribute adds an empty string.
                    item.categories.add(child.attr("term"));
                    break;
                case "link":
                    String rel = child.attr("rel");
                    // A link with no rel counts as alternate. absUrl resolves a relative href
                    // against the feed URL given to Jsoup.parse.
                    if ((rel.isEmpty() || rel.equals("alternate")) && item.link == null) {
                        item.link = child.absUrl("href");
                    } else if (rel.equals("enclosure") && item.enclosure == null) {
                        item.enclosure = new Enclosure(child.attr("type"), child.absUrl("href"));
                    }
                    break;
            }
        }
        return item;
    }

    /**
     * The first child element with the given lower-case name, or null.
     */
    private static Element child(Element parent, String name) {
        for (Element element : parent.children()) {
            if (element.normalName().equals(name)) {
                return element;
            }
        }
        return null;
    }

    private static String text(Element parent, String name) {
        Element element = child(parent, name);
        // An element that is present but empty gives an empty string, not null, so either will not
        // fall back past it.
        return element == null ? null : element.text();
    }

    private static String either(String first, String second) {
        return first != null ? first : second;
    }

}
