/*
 * Immutable pair of MIME type and absolute URL, built within this package through the
 * package-private constructor.
 */
package com.daltario.launcher.rss;

/**
 * A file attached to an {@link Item}, such as its picture.
 */
public class Enclosure {

    private final String type;
    private final String url;

    Enclosure(String type, String url) {
        this.type = type;
        this.url = url;
    }

    /**
     * The MIME type, e.g. "image/jpeg"; empty when the feed gives none.
     */
    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

}
