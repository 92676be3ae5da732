package com.daltario.launcher.rss;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

/**
 * Serves feeds and pages from this machine (OkHttp and Jsoup both reach it), and waits for work
 * the feed code does on its own threads. Unknown paths answer 404.
 */
final class FeedServer {
    private static final Map<String, String[]> answers = new ConcurrentHashMap<>();
    private static String base;

    /** Serves body at path and returns its full URL. */
    static synchronized String serve(String path, String contentType, String body) throws IOException {
        if (base == null) {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                String[] answer = answers.get(exchange.getRequestURI().getPath());
                byte[] bytes = answer == null ? new byte[0] : answer[1].getBytes(StandardCharsets.UTF_8);
                if (answer != null) exchange.getResponseHeaders().add("Content-Type", answer[0]);
                exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            });
            server.start();
            base = "http://127.0.0.1:" + server.getAddress().getPort();
        }
        answers.put(path, new String[]{contentType, body});
        return base + path;
    }

    /** Idles the main looper until done holds, for up to 15 s. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (!done.getAsBoolean()) throw new AssertionError("timed out");
    }

    static String rss(String title, String items) {
        return "<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>" + title + "</title>"
                + items + "</channel></rss>";
    }
}
