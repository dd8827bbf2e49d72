// Stand-in for the remote services the app calls (YouTube Data API v3, the search suggestion
// service, Firebase Storage objects and thumbnail images): a JDK HttpServer on the loopback
// address whose answers are computed from the small catalog.json beside this class.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.imageio.ImageIO;

/**
 * Serves:
 * <ul>
 * <li>GET /youtube/v3/playlistItems?playlistId=..&maxResults=..&pageToken=..</li>
 * <li>GET /youtube/v3/videos?id=a,b</li>
 * <li>GET /youtube/v3/search?q=.. | relatedToVideoId=.. | channelId=.. (&maxResults, &pageToken)</li>
 * <li>GET /youtube/v3/playlists?mine=true (needs "Authorization: Bearer ..." or an access_token or
 * oauth_token parameter, as the real API accepts)</li>
 * <li>GET /complete/search?q=.. (suggestion XML)</li>
 * <li>GET /storage/&lt;object path&gt; (the catalog's storage objects)</li>
 * <li>GET /thumb/&lt;id&gt;.png (a solid-colour PNG)</li>
 * </ul>
 * Page tokens are "CP" followed by the offset of the page's first item. "{root}" in the catalog
 * becomes {@link #url()}.
 */
public class ApiServer {
    private static final int DEFAULT_MAX_RESULTS = 5;
    private static final int MAX_MAX_RESULTS = 50;

    private final HttpServer server;
    private final ExecutorService executor;
    private final String url;
    private final Gson gson = new Gson();

    private final Map<String, JsonObject> channels = new LinkedHashMap<>();
    private final Map<String, JsonObject> videos = new LinkedHashMap<>();
    private final Map<String, JsonObject> playlists = new LinkedHashMap<>();
    private final JsonObject storage;

    private ApiServer(int port) throws IOException {
        JsonObject catalog;
        try (Reader reader = new InputStreamReader(
                ApiServer.class.getResourceAsStream("catalog.json"), StandardCharsets.UTF_8)) {
            catalog = gson.fromJson(reader, JsonObject.class);
        }
        for (JsonElement e : catalog.getAsJsonArray("channels")) {
            channels.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
        for (JsonElement e : catalog.getAsJsonArray("videos")) {
            videos.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
        for (JsonElement e : catalog.getAsJsonArray("playlists")) {
            playlists.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
        storage = catalog.getAsJsonObject("storage");

        InetAddress loopback = InetAddress.getLoopbackAddress();
        server = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "api-server");
                t.setDaemon(true);
                return t;
            }
        });
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    route(exchange);
                } catch (RuntimeException e) {
                    sendError(exchange, 500, "backendError", String.valueOf(e));
                } finally {
                    exchange.close();
                }
            }
        });
        url = "http://" + loopback.getHostAddress() + ":" + server.getAddress().getPort() + "/";
    }

    /**
     * Starts a server on the loopback address; port 0 lets the system pick one.
     */
    public static ApiServer start(int port) throws IOException {
        ApiServer apiServer = new ApiServer(port);
        apiServer.server.start();
        return apiServer;
    }

    /**
     * The root of every address served, e.g. "http://127.0.0.1:PORT/".
     */
    public String url() {
        return url;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    // ---- routing ----

    private void route(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        // Only reads are served; the real API also accepts POST, PUT and DELETE for writes such as
        // inserting a playlist.
        if (!"GET".equals(exchange.getRequestMethod())) {
            sendError(exchange, 405, "methodNotAllowed", "Only GET is served");
        } else if (path.equals("/youtube/v3/playlistItems")) {
            playlistItems(exchange, query);
        } else if (path.equals("/youtube/v3/videos")) {
            videoList(exchange, query);
        } else if (path.equals("/youtube/v3/search")) {
            search(exchange, query);
        } else if (path.equals("/youtube/v3/playlists")) {
            playlistList(exchange, query);
        } else if (path.equals("/complete/search")) {
            suggestions(exchange, query);
        } else if (path.startsWith("/storage/")) {
            storageObject(exchange, path.substring("/storage/".length()));
        } else if (path.startsWith("/thumb/") && path.endsWith(".png")) {
            thumbnail(exchange, path.substring("/thumb/".length(), path.length() - ".png".length()));
        } else {
            sendError(exchange, 404, "notFound", "Nothing is served at " + path);
        }
    }

    // ---- YouTube Data API ----

    private void playlistItems(HttpExchange exchange, Map<String, String> query) throws IOException {
        JsonObject playlist = playlists.get(query.get("playlistId"));
        if (playlist == null) {
            sendError(exchange, 404, "playlistNotFound", "The playlist identified with the request's playlistId parameter cannot be found.");
            return;
        }
        List<JsonObject> items = new ArrayList<>();
        JsonArray ids = playlist.getAsJsonArray("videos");
        for (int position = 0; position < ids.size(); position++) {
            JsonObject video = videos.get(ids.get(position).getAsString());
            String videoId = str(video, "id");

            JsonObject snippet = videoSnippet(video);
            snippet.addProperty("playlistId", str(playlist, "id"));
            snippet.addProperty("position", position);
            JsonObject resourceId = new JsonObject();
            resourceId.addProperty("kind", "youtube#video");
            resourceId.addProperty("videoId", videoId);
            snippet.add("resourceId", resourceId);

            JsonObject details = new JsonObject();
            details.addProperty("videoId", videoId);
            details.addProperty("videoPublishedAt", str(video, "publishedAt"));

            JsonObject item = new JsonObject();
            item.addProperty("kind", "youtube#playlistItem");
            item.addProperty("etag", etag(str(playlist, "id") + videoId));
            item.addProperty("id", str(playlist, "id") + "." + position);
            item.add("snippet", snippet);
            item.add("contentDetails", details);
            items.add(item);
        }
        sendPage(exchange, query, "youtube#playlistItemListResponse", items);
    }

    private void videoList(HttpExchange exchange, Map<String, String> query) throws IOException {
        JsonArray items = new JsonArray();
        String ids = query.get("id");
        if (ids != null) {
            for (String id : ids.split(",")) {
                JsonObject video = videos.get(id.trim());
                if (video != null) {
                    items.add(videoResource(video));
                }
            }
        }
        // Unknown ids give a 404 here; the real API answers 200 with an empty items list.
        if (items.size() == 0) {
            sendError(exchange, 404, "videoNotFound", "No video identified with the request's id parameter was found.");
            return;
        }
        JsonObject body = listResponse("youtube#videoListResponse", items);
        body.add("pageInfo", pageInfo(items.size(), items.size()));
        sendJson(exchange, 200, body);
    }

    private void search(HttpExchange exchange, Map<String, String> query) throws IOException {
        String q = query.get("q");
        String related = query.get("relatedToVideoId");
        String channelId = query.get("channelId");
        JsonObject relatedVideo = related == null ? null : videos.get(related);
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject video : videos.values()) {
            String id = str(video, "id");
            // Only a case-insensitive substring of the title is matched here, in catalog order;
            // the real search also looks beyond the title and ranks its results.
            if (q != null && !contains(str(video, "title"), q)) {
                continue;
            }
            if (channelId != null && !channelId.equals(str(video, "channelId"))) {
                continue;
            }
            // Here relatedToVideoId needs no type=video, which the real API requires alongside it.
            if (related != null && (relatedVideo == null || id.equals(related) || !isRelated(relatedVideo, video))) {
                continue;
            }
            JsonObject resourceId = new JsonObject();
            resourceId.addProperty("kind", "youtube#video");
            resourceId.addProperty("videoId", id);
            JsonObject snippet = videoSnippet(video);
            snippet.addProperty("liveBroadcastContent", "none");
            JsonObject item = new JsonObject();
            item.addProperty("kind", "youtube#searchResult");
            item.addProperty("etag", etag("search" + id));
            item.add("id", resourceId);
            item.add("snippet", snippet);
            items.add(item);
        }
        sendPage(exchange, query, "youtube#searchListResponse", items);
    }

    /**
     * Two videos are related when they share a channel or a playlist.
     */
    private boolean isRelated(JsonObject a, JsonObject b) {
        if (str(a, "channelId").equals(str(b, "channelId"))) {
            return true;
        }
        for (JsonObject playlist : playlists.values()) {
            JsonArray ids = playlist.getAsJsonArray("videos");
            boolean hasA = false;
            boolean hasB = false;
            for (JsonElement e : ids) {
                hasA |= e.getAsString().equals(str(a, "id"));
                hasB |= e.getAsString().equals(str(b, "id"));
            }
            if (hasA && hasB) {
                return true;
            }
        }
        return false;
    }

    private void playlistList(HttpExchange exchange, Map<String, String> query) throws IOException {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        // Any non-empty bearer value or token parameter counts as signed in here; the real API
        // rejects tokens it cannot verify.
        boolean signedIn = (authorization != null && authorization.startsWith("Bearer ")
                && authorization.length() > "Bearer ".length())
                || query.containsKey("access_token") || query.containsKey("oauth_token");
        if (!signedIn) {
            sendError(exchange, 401, "authError", "Login Required.");
            return;
        }
        if (!"true".equals(query.get("mine"))) {
            sendError(exchange, 400, "missingRequiredParameter", "No filter selected. Expected one of: mine");
            return;
        }
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject playlist : playlists.values()) {
            if (!playlist.get("mine").getAsBoolean()) {
                continue;
            }
            JsonArray ids = playlist.getAsJsonArray("videos");
            JsonObject first = videos.get(ids.get(0).getAsString());
            JsonObject snippet = new JsonObject();
            snippet.addProperty("publishedAt", str(first, "publishedAt"));
            snippet.addProperty("channelId", str(playlist, "channelId"));
            snippet.addProperty("title", str(playlist, "title"));
            snippet.addProperty("description", str(playlist, "description"));
            snippet.add("thumbnails", thumbnails(str(first, "thumb")));
            snippet.addProperty("channelTitle", channelTitle(str(playlist, "channelId")));
            JsonObject details = new JsonObject();
            details.addProperty("itemCount", ids.size());
            JsonObject item = new JsonObject();
            item.addProperty("kind", "youtube#playlist");
            item.addProperty("etag", etag("playlist" + str(playlist, "id")));
            item.addProperty("id", str(playlist, "id"));
            item.add("snippet", snippet);
            item.add("contentDetails", details);
            items.add(item);
        }
        sendPage(exchange, query, "youtube#playlistListResponse", items);
    }

    /**
     * Every part is always filled in because the part parameter is ignored here, while the real
     * API requires part and returns only the parts it names.
     */
    private JsonObject videoResource(JsonObject video) {
        JsonObject snippet = videoSnippet(video);
        snippet.addProperty("liveBroadcastContent", "none");
        JsonObject details = new JsonObject();
        details.addProperty("duration", str(video, "duration"));
        // Dimension, definition and caption are fixed here for every video; the real API reports
        // each video's own values.
        details.addProperty("dimension", "2d");
        details.addProperty("definition", "hd");
        details.addProperty("caption", "false");
        JsonObject statistics = new JsonObject();
        statistics.addProperty("viewCount", str(video, "viewCount"));
        JsonObject item = new JsonObject();
        item.addProperty("kind", "youtube#video");
        item.addProperty("etag", etag("video" + str(video, "id")));
        item.addProperty("id", str(video, "id"));
        item.add("snippet", snippet);
        item.add("contentDetails", details);
        item.add("statistics", statistics);
        return item;
    }

    private JsonObject videoSnippet(JsonObject video) {
        JsonObject snippet = new JsonObject();
        snippet.addProperty("publishedAt", str(video, "publishedAt"));
        snippet.addProperty("channelId", str(video, "channelId"));
        snippet.addProperty("title", str(video, "title"));
        snippet.addProperty("description", str(video, "description"));
        snippet.add("thumbnails", thumbnails(str(video, "thumb")));
        snippet.addProperty("channelTitle", channelTitle(str(video, "channelId")));
        return snippet;
    }

    private JsonObject thumbnails(String thumbUrl) {
        JsonObject thumbnails = new JsonObject();
        // All three sizes point at one address whose image is always 120 by 90, whereas the real
        // API gives a separate image of each stated size.
        thumbnails.add("default", thumbnail(thumbUrl, 120, 90));
        thumbnails.add("medium", thumbnail(thumbUrl, 320, 180));
        thumbnails.add("high", thumbnail(thumbUrl, 480, 360));
        return thumbnails;
    }

    private JsonObject thumbnail(String thumbUrl, int width, int height) {
        JsonObject thumbnail = new JsonObject();
        thumbnail.addProperty("url", thumbUrl);
        thumbnail.addProperty("width", width);
        thumbnail.addProperty("height", height);
        return thumbnail;
    }

    private String channelTitle(String channelId) {
        JsonObject channel = channels.get(channelId);
        return channel == null ? "" : str(channel, "title");
    }

    /**
     * Answers one page of items; an unreadable page token is a 400.
     */
    private void sendPage(HttpExchange exchange, Map<String, String> query, String kind, List<JsonObject> all)
            throws IOException {
        int max = DEFAULT_MAX_RESULTS;
        int offset = 0;
        try {
            if (query.get("maxResults") != null) {
                max = Math.max(0, Math.min(MAX_MAX_RESULTS, Integer.parseInt(query.get("maxResults"))));
            }
            String token = query.get("pageToken");
            if (token != null && !token.isEmpty()) {
                if (!token.startsWith("CP")) {
                    throw new NumberFormatException(token);
                }
                offset = Integer.parseInt(token.substring(2));
            }
        } catch (NumberFormatException e) {
            sendError(exchange, 400, "invalidParameter", "Bad maxResults or pageToken: " + e.getMessage());
            return;
        }
        JsonArray items = new JsonArray();
        int end = Math.min(all.size(), offset + max);
        for (int i = Math.max(0, offset); i < end; i++) {
            items.add(all.get(i));
        }
        JsonObject body = listResponse(kind, items);
        if (end < all.size()) {
            body.addProperty("nextPageToken", "CP" + end);
        }
        body.add("pageInfo", pageInfo(all.size(), max));
        sendJson(exchange, 200, body);
    }

    private JsonObject listResponse(String kind, JsonArray items) {
        JsonObject body = new JsonObject();
        body.addProperty("kind", kind);
        body.addProperty("etag", etag(kind + items.size()));
        body.add("items", items);
        return body;
    }

    private JsonObject pageInfo(int totalResults, int resultsPerPage) {
        JsonObject pageInfo = new JsonObject();
        pageInfo.addProperty("totalResults", totalResults);
        pageInfo.addProperty("resultsPerPage", resultsPerPage);
        return pageInfo;
    }

    // ---- suggestions, storage, thumbnails ----

    private void suggestions(HttpExchange exchange, Map<String, String> query) throws IOException {
        String q = query.get("q") == null ? "" : query.get("q");
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?><toplevel>");
        int count = 0;
        for (JsonObject video : videos.values()) {
            if (count == 10) {
                break;
            }
            String title = str(video, "title");
            // Suggestions here are catalog titles that contain the text anywhere, rather than the
            // popular queries the real service returns.
            if (contains(title, q)) {
                xml.append("<CompleteSuggestion><suggestion data=\"").append(escapeXml(title))
                        .append("\"/></CompleteSuggestion>");
                count++;
            }
        }
        xml.append("</toplevel>");
        send(exchange, 200, "text/xml; charset=UTF-8", xml.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void storageObject(HttpExchange exchange, String objectPath) throws IOException {
        JsonElement object = storage.get(objectPath);
        if (object == null) {
            sendError(exchange, 404, "notFound", "Object " + objectPath + " does not exist.");
            return;
        }
        // Each object is sent as JSON with {root} replaced, whereas Firebase Storage returns the
        // stored bytes unchanged with their own content type.
        sendJson(exchange, 200, object);
    }

    private void thumbnail(HttpExchange exchange, String id) throws IOException {
        BufferedImage image = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((id.hashCode() & 0xffff) / 65535f, 0.6f, 0.85f);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, 200, "image/png", png.toByteArray());
    }

    // ---- helpers ----

    private void sendError(HttpExchange exchange, int code, String reason, String message) throws IOException {
        JsonObject error = new JsonObject();
        error.addProperty("domain", "global");
        error.addProperty("reason", reason);
        error.addProperty("message", message);
        JsonArray errors = new JsonArray();
        errors.add(error);
        JsonObject inner = new JsonObject();
        inner.addProperty("code", code);
        inner.addProperty("message", message);
        inner.add("errors", errors);
        JsonObject body = new JsonObject();
        body.add("error", inner);
        sendJson(exchange, code, body);
    }

    private void sendJson(HttpExchange exchange, int code, JsonElement body) throws IOException {
        String text = gson.toJson(body).replace("{root}", url);
        send(exchange, code, "application/json; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private void send(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            query.put(name, value);
        }
        return query;
    }

    private static boolean contains(String text, String part) {
        return text.toLowerCase(Locale.ROOT).contains(part.toLowerCase(Locale.ROOT));
    }

    private static String escapeXml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String etag(String key) {
        return "stub" + Integer.toHexString(key.hashCode());
    }

    private static String str(JsonObject object, String name) {
        return object.get(name).getAsString();
    }
}
