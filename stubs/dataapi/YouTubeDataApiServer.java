// Stand-in for the YouTube Data API v3 server, which can't be reached here: a small working HTTP
// server on loopback serving the playlistItems and videos endpoints that the app asks for, read
// from a data file. Each line of that file holds a playlist id, a video id, the video's ISO 8601
// duration and its title, separated by tabs, in the playlist's order; '#' starts a comment line.
// It also stands in for the image host: each thumbnail address it hands out answers with one plain
// placeholder picture, the solid-colour thumbnail.png beside this file.
// The app is pointed at it through the AppController.YOUTUBE_API_URL system property.
package dataapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class YouTubeDataApiServer implements HttpHandler {
    /** The data file that ships beside this class. */
    public static final String DEFAULT_DATA = "stubs/dataapi/videos.tsv";
    /** The placeholder picture that every thumbnail address answers with. */
    private static final String THUMBNAIL = "stubs/dataapi/thumbnail.png";

    private final Map<String, List<String>> playlists = new HashMap<>();
    /** Video id to its duration and title. */
    private final Map<String, String[]> videos = new HashMap<>();
    private final byte[] thumbnail;
    private final HttpServer server;

    /** Reads the data file and serves it on the loopback port given, or a free one for 0. */
    public YouTubeDataApiServer(String dataFile, int port) throws IOException {
        for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] fields = line.split("\t", 4);
            if (!playlists.containsKey(fields[0])) {
                playlists.put(fields[0], new ArrayList<String>());
            }
            playlists.get(fields[0]).add(fields[1]);
            videos.put(fields[1], new String[]{fields[2], fields[3]});
        }
        thumbnail = Files.readAllBytes(Paths.get(THUMBNAIL));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/youtube/v3/playlistItems", this);
        server.createContext("/youtube/v3/videos", this);
        server.createContext("/vi/", this);
        server.start();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            // The part, key and fields parameters are ignored, so every answer carries all its
            // parts, whereas the real API requires part and a key and returns only the parts
            // named.
            Map<String, String> query = query(exchange);
            if (exchange.getRequestURI().getPath().startsWith("/vi/")) {
                // Every path under /vi/ gets the same PNG sent as image/png, even though the
                // address ends in .jpg, whereas the real host sends a JPEG for each video.
                answer(exchange, 200, "image/png", thumbnail);
            } else if (exchange.getRequestURI().getPath().endsWith("/playlistItems")) {
                playlistItems(exchange, query);
            } else {
                videos(exchange, query);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** A page of the playlist; nextPageToken is the position where the next page starts. */
    private void playlistItems(HttpExchange exchange, Map<String, String> query) throws IOException, JSONException {
        List<String> playlist = playlists.get(query.get("playlistId"));
        String token = query.get("pageToken");
        int start = token == null || token.isEmpty() ? 0 : Integer.parseInt(token);
        if (playlist == null || start > playlist.size()) {
            answer(exchange, 404, error(404, "playlistNotFound"));
            return;
        }
        int end = Math.min(playlist.size(), start + maxResults(query));
        JSONArray items = new JSONArray();
        for (String videoId : playlist.subList(start, end)) {
            JSONObject snippet = snippet(videoId).put("resourceId", new JSONObject().put("videoId", videoId));
            items.put(new JSONObject().put("snippet", snippet));
        }
        // Unlike a real page, this one carries no kind, etag or pageInfo.
        JSONObject page = new JSONObject().put("items", items);
        if (end < playlist.size()) {
            page.put("nextPageToken", String.valueOf(end));
        }
        answer(exchange, 200, page);
    }

    /** The videos asked for, in the order asked; unknown ids are left out. */
    private void videos(HttpExchange exchange, Map<String, String> query) throws IOException, JSONException {
        JSONArray items = new JSONArray();
        String ids = query.get("id");
        for (String videoId : ids == null ? new String[0] : ids.split(",")) {
            if (videos.containsKey(videoId)) {
                items.put(new JSONObject().put("id", videoId).put("snippet", snippet(videoId))
                        .put("contentDetails", new JSONObject().put("duration", videos.get(videoId)[0])));
            }
        }
        answer(exchange, 200, new JSONObject().put("items", items));
    }

    /** The base URL to give the app: it stands where https://www.googleapis.com/youtube/v3/ did. */
    public String url() {
        return root() + "/youtube/v3/";
    }

    private String root() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + port();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Title and thumbnail; the thumbnail address answers with the placeholder picture. */
    private JSONObject snippet(String videoId) throws JSONException {
        String thumbnail = root() + "/vi/" + videoId + "/sddefault.jpg";
        // Only the title and one standard thumbnail are given, whereas the real snippet also holds
        // a description, channel, dates and other thumbnail sizes.
        return new JSONObject().put("title", videos.get(videoId)[1]).put("thumbnails",
                new JSONObject().put("standard", new JSONObject().put("url", thumbnail)));
    }

    /** The API's default page size is 5 and its largest 50. */
    private static int maxResults(Map<String, String> query) {
        String maxResults = query.get("maxResults");
        return maxResults == null ? 5 : Math.max(0, Math.min(50, Integer.parseInt(maxResults)));
    }

    /**
     * The body holds only code and message, whereas the real error body also carries an errors
     * list with domain and reason.
     */
    private static JSONObject error(int code, String reason) throws JSONException {
        return new JSONObject().put("error", new JSONObject().put("code", code).put("message", reason));
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                query.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
                        URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return query;
    }

    private static void answer(HttpExchange exchange, int status, JSONObject body) throws IOException {
        answer(exchange, status, "application/json; charset=UTF-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void answer(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
