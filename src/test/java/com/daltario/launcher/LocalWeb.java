/*
 * State here is static and shared by every test in the JVM. The first serve() starts the server
 * and installs the URL handler factory, and the port check keeps that from running again, since
 * the JDK lets that factory be set only once. clear() empties the answers and the request log but
 * leaves the server and the redirect running. Tests call clear(), then serve(), then run the code,
 * then read requests().
 */
package com.daltario.launcher;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Serves the test's own HTTP answers from this machine. Every http(s) URL that the code opens with
 * URL.openConnection or openStream goes to a local server instead, as /HOST/PATH; loopback URLs
 * keep their own address. Answers are looked up by the longest matching "host/path" prefix.
 */
public final class LocalWeb {
    /**
     * Keys are "/host/path" prefixes; each value holds the content type, the body bytes and an
     * encoding that may be null.
     */
    private static final Map<String, Object[]> answers = new ConcurrentHashMap<>();
    /**
     * Every request URI in arrival order. The list is thread-safe because server threads add to it
     * while tests read it.
     */
    private static final List<String> requested = new CopyOnWriteArrayList<>();
    /**
     * Zero until start() runs, so local() gives port 0 before the first serve().
     */
    private static int port;

    public static synchronized void serve(String hostAndPath, String contentType, String body) throws IOException {
        serve(hostAndPath, contentType, body.getBytes(StandardCharsets.UTF_8), null);
    }

    /** Serves body as it is, sent with a Content-Encoding header when encoding is not null. */
    public static synchronized void serve(String hostAndPath, String contentType, byte[] body, String encoding) throws IOException {
        if (port == 0) start();
        // The leading slash matches the form of the request path the server sees.
        answers.put("/" + hostAndPath, new Object[]{contentType, body, encoding});
    }

    /** The local server's own URL for "host/path", for clients that no URL handler reaches (OkHttp). */
    public static String local(String hostAndPath) {
        return "http://127.0.0.1:" + port + "/" + hostAndPath;
    }

    public static void clear() {
        answers.clear();
        requested.clear();
    }

    /** How many requests since the last clear went to URLs starting with "host/path". */
    public static long requests(String hostAndPath) {
        // An empty prefix counts every request.
        return requested.stream().filter(p -> p.startsWith("/" + hostAndPath)).count();
    }

    private static void start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The URI string includes the query, so counts and answers can match on parameters
            // such as lat and lon.
            String path = exchange.getRequestURI().toString();
            requested.add(path);
            Object[] answer = null;
            int best = -1;
            for (Map.Entry<String, Object[]> e : answers.entrySet())
                if (path.startsWith(e.getKey()) && e.getKey().length() > best) {
                    answer = e.getValue();
                    best = e.getKey().length();
                }
            byte[] body = answer == null ? new byte[0] : (byte[]) answer[1];
            if (answer != null) exchange.getResponseHeaders().add("Content-Type", (String) answer[0]);
            if (answer != null && answer[2] != null) exchange.getResponseHeaders().add("Content-Encoding", (String) answer[2]);
            // Unknown paths get 404. A length of -1 tells HttpServer the response has no body.
            exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        port = server.getAddress().getPort();
        // URLs made against this one keep the JDK's own http handler.
        URL base = new URL("http://127.0.0.1/");
        // The null return leaves non-http protocols to their default handlers; both http and https
        // start with "http".
        URL.setURLStreamHandlerFactory(protocol -> !protocol.startsWith("http") ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL u) throws IOException {
                boolean local = u.getHost().equals("127.0.0.1") || u.getHost().equals("localhost");
                return new URL(base, local ? u.toExternalForm().replaceFirst("^https", "http")
                        : "http://127.0.0.1:" + port + "/" + u.getHost() + u.getFile()).openConnection();
            }
        });
    }
}
