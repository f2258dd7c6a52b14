/*
 * Stand-in for the KR Drama playlist API, which can't be had here: a small HTTP server on localhost
 * that answers latest, popular, complete and search?q=TEXT with {"YOUTUBE_PLAYLIST":[...]}, each
 * reply worked out from stubs/playlists.json (the twelve fields the app reads, plus a view count).
 */
package api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class ApiStub {

    /** Starts the server on this port of localhost; the last segment of a request's path names the list. */
    public static HttpServer start(int port) throws IOException {
        JsonArray playlists;
        try (Reader data = new FileReader("stubs/playlists.json")) {
            playlists = JsonParser.parseReader(data).getAsJsonArray();
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getQuery();
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement playlist : playlists) {
                found.add(playlist.getAsJsonObject());
            }
            switch (path.substring(path.lastIndexOf('/') + 1)) {
                case "latest":
                    found.sort(Comparator.comparingInt((JsonObject p) -> p.get("pid").getAsInt()).reversed());
                    break;
                case "popular":
                    found.sort(Comparator.comparingInt((JsonObject p) -> p.get("views").getAsInt()).reversed());
                    break;
                case "complete":
                    found.removeIf(p -> !p.get("playlist_status").getAsString().equals("Completed"));
                    break;
                case "search":
                    String text = query == null || !query.startsWith("q=") ? "" : query.substring(2).toLowerCase();
                    found.removeIf(p -> !p.get("playlist_name").getAsString().toLowerCase().contains(text));
                    break;
                default:
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
            }
            JsonArray list = new JsonArray();
            for (JsonObject playlist : found) {
                JsonObject fields = playlist.deepCopy();
                fields.remove("views");
                list.add(fields);
            }
            JsonObject answer = new JsonObject();
            answer.add("YOUTUBE_PLAYLIST", list);
            byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }
}
