package com.ixdavan.krdrama;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The tests' API server on loopback: answers each path with the JSON a test set for it, or an error, and keeps
 * the last query string that a request carried. Started once, before Constant is loaded, which then points at it.
 */
public class TestApi {
    /**
     * This map is static and never cleared, so an answer that one test sets stays for later tests
     * unless they overwrite it.
     */
    private static final Map<String, String> answers = new ConcurrentHashMap<>();
    private static HttpServer server;
    public static volatile String lastQuery;

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        // Port 0 lets the system pick a free port, which is read back below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Requests without a query leave lastQuery as it was. getQuery decodes, so spaces
            // arrive as spaces.
            if (exchange.getRequestURI().getQuery() != null) {
                lastQuery = exchange.getRequestURI().getQuery();
            }
            byte[] body = answers.getOrDefault(exchange.getRequestURI().getPath(), "{\"YOUTUBE_PLAYLIST\":[]}").getBytes(StandardCharsets.UTF_8);
            // Only the empty body stored by fail() gets a 500. HttpServer treats a length of 0 as
            // chunked, so that reply ends after zero bytes.
            exchange.sendResponseHeaders(body.length > 0 ? 200 : 500, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // This must run before Constant loads, because API_URL reads this property only once.
        System.setProperty("krdrama.api", "http://localhost:" + server.getAddress().getPort() + "/api/");
    }

    /** Serves the playlists of these names, in this order, at the path of url. */
    public static void serve(String url, String... names) {
        StringBuilder json = new StringBuilder("{\"YOUTUBE_PLAYLIST\":[");
        for (int i = 0; i < names.length; i++) {
            // Names go in unescaped, so they must hold no quote or backslash. pids count up from
            // 1.
            json.append(i > 0 ? "," : "").append("{\"pid\":\"").append(i + 1)
                    .append("\",\"playlist_name\":\"").append(names[i]).append("\"}");
        }
        answers.put(path(url), json.append("]}").toString());
    }

    /** Answers the path of url with a server error. */
    public static void fail(String url) {
        answers.put(path(url), "");
    }

    private static String path(String url) {
        // Cut at the query first, because URI.create rejects the "%s" in API_URL_SEARCH as an
        // invalid escape. For example, ".../api/search?q=%s" gives "/api/search".
        return URI.create(url.split("\\?")[0]).getPath();
    }
}
