/*
 * Helpers for the feed tests. serve puts content on LocalWeb and returns its URL, rss builds a
 * minimal RSS 2.0 document, and waitFor polls a condition while driving the main looper.
 */
package com.daltario.launcher.rss;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.daltario.launcher.LocalWeb;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * Serves feeds and pages from this machine through LocalWeb (OkHttp and Jsoup both reach it), and
 * waits for work the feed code does on its own threads.
 */
final class FeedServer {
    /** Serves body at path on LocalWeb's server and returns its full URL. */
    static String serve(String path, String contentType, String body) throws IOException {
        // LocalWeb takes paths without the leading slash, so the first character is dropped. path
        // must therefore start with "/".
        LocalWeb.serve(path.substring(1), contentType, body);
        return LocalWeb.local(path.substring(1));
    }

    /** Idles the main looper until done holds, for up to 15 s. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 300 tries of 50 ms make the 15 s limit. Each sleep gives other threads time, and each
        // idleFor moves the clock so delayed main-thread work runs.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The condition is checked once more after a final idle, so success on the last try still
        // passes.
        if (!done.getAsBoolean()) throw new AssertionError("timed out");
    }

    /**
     * title and items are inserted unescaped, so items must already be valid XML.
     */
    static String rss(String title, String items) {
        return "<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>" + title + "</title>"
                + items + "</channel></rss>";
    }
}
