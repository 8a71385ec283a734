/*
 * Stand-in for the app's two backends (SyvoDexApiV1 and MonitorSyvoDexApiV1), which cannot be had
 * here: a small HTTP server on localhost over the data file stubs/server/backend-data.json. It signs
 * users in against the file and issues tokens (401 for a token it did not issue), filters games,
 * lists a game's servers, hands out server configs (a plus config needs a subscription, which no
 * user has unless a test gives one), answers the update check, keeps connection logs and finds a
 * game's advertisement. Start it with: java ... com.syvodex.stub.BackendStub [port] [data file].
 */
package com.syvodex.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendStub {
    public static final Path DEFAULT_DATA = Path.of("stubs", "server", "backend-data.json");

    private final JsonObject data;
    private final Map<String, JsonObject> tokens = new ConcurrentHashMap<>();
    private final Map<Integer, JsonObject> subscriptions = new ConcurrentHashMap<>();
    /** The connection logs, by id, as the monitoring API keeps them. */
    public final Map<Integer, JsonObject> connectionLogs = new ConcurrentHashMap<>();
    /** The method and path of each request, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public BackendStub(int port, Path dataFile) throws IOException {
        data = JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base URL to give the app (the system property syvodex.backend.url). */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Billing is not rebuilt: a test's own call gives a user a subscription. */
    public void giveSubscription(String email, JsonObject subscription) {
        subscriptions.put(user("email", email).get("id").getAsInt(), subscription);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        requests.add(method + " " + path);
        try {
            Matcher m;
            if (method.equals("POST") && path.equals("/api/v1/login")) {
                login(exchange);
            } else if (path.startsWith("/api/v1/")) {
                JsonObject user = tokens.get(String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")));
                if (user == null) {
                    error(exchange, 401, "Unauthorized");
                } else if (path.equals("/api/v1/user/info")) {
                    JsonObject info = user.deepCopy();
                    info.remove("password");
                    info.add("subscription", subscriptions.getOrDefault(user.get("id").getAsInt(), null));
                    ok(exchange, info);
                } else if (path.equals("/api/v1/games")) {
                    ok(exchange, games(query.getOrDefault("search", ""), query.getOrDefault("platform", "")));
                } else if ((m = match("/api/v1/games/(\\d+)/servers", path)) != null) {
                    JsonArray servers = new JsonArray();
                    for (JsonElement server : data.getAsJsonArray("servers")) {
                        if (server.getAsJsonObject().get("game_id").getAsString().equals(m.group(1))) {
                            JsonObject copy = server.getAsJsonObject().deepCopy();
                            copy.remove("config");
                            servers.add(copy);
                        }
                    }
                    ok(exchange, servers);
                } else if ((m = match("/api/v1/get-single-server(-plus)?/(\\d+)", path)) != null) {
                    JsonObject server = find("servers", "id", m.group(2));
                    if (server == null) {
                        error(exchange, 404, "Server not found");
                    } else if (m.group(1) != null && !subscriptions.containsKey(user.get("id").getAsInt())) {
                        error(exchange, 403, "A subscription is needed");
                    } else {
                        JsonObject config = new JsonObject();
                        config.addProperty("config", Base64.getEncoder().encodeToString(
                                server.get("config").getAsString().getBytes(StandardCharsets.UTF_8)));
                        ok(exchange, config);
                    }
                } else {
                    error(exchange, 404, "Not found");
                }
            } else if (path.equals("/api/Alert/check-update")) {
                JsonArray alerts = data.getAsJsonArray("alerts");
                ok(exchange, alerts.get(alerts.size() - 1));
            } else if (method.equals("POST") && path.equals("/api/ConnectionLog/start-connection")) {
                JsonObject log = JsonParser.parseString(body(exchange)).getAsJsonObject();
                int id = connectionLogs.size() + 1;
                log.addProperty("id", id);
                log.addProperty("isConnected", true);
                log.addProperty("startConnectionDateTime", LocalDateTime.now().toString());
                log.add("endConnectionDateTime", JsonNull.INSTANCE);
                connectionLogs.put(id, log);
                ok(exchange, log);
            } else if (method.equals("POST") && (m = match("/api/ConnectionLog/end-connection/(\\d+)", path)) != null) {
                JsonObject log = connectionLogs.get(Integer.parseInt(m.group(1)));
                if (log == null) {
                    error(exchange, 404, "No such connection");
                } else {
                    log.addProperty("isConnected", false);
                    log.addProperty("endConnectionDateTime", LocalDateTime.now().toString());
                    ok(exchange, JsonNull.INSTANCE);
                }
            } else if ((m = match("/api/Advertisement/find/(.+)", path)) != null) {
                JsonObject ad = find("advertisements", "gameName", m.group(1));
                if (ad == null) {
                    error(exchange, 404, "No advertisement");
                } else {
                    JsonObject envelope = new JsonObject();
                    envelope.add("data", ad);
                    envelope.addProperty("success", true);
                    envelope.addProperty("message", "");
                    send(exchange, 200, envelope);
                }
            } else {
                error(exchange, 404, "Not found");
            }
        } catch (RuntimeException e) {
            error(exchange, 400, String.valueOf(e.getMessage()));
        }
    }

    private void login(HttpExchange exchange) throws IOException {
        Map<String, String> form = multipart(exchange);
        JsonObject user = user("email", form.get("email"));
        if (user == null || !user.get("password").getAsString().equals(form.get("password"))) {
            error(exchange, 401, "Wrong email or password.");
            return;
        }
        String token = UUID.randomUUID().toString();
        tokens.put("bearer " + token, user);
        JsonObject auth = new JsonObject();
        auth.addProperty("token", token);
        ok(exchange, auth);
    }

    private JsonArray games(String search, String platform) {
        JsonArray games = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("games")) {
            JsonObject game = element.getAsJsonObject();
            boolean nameMatches = game.get("display_name").getAsString().toLowerCase().contains(search.toLowerCase());
            boolean platformMatches = platform.isEmpty() || game.get("platform_type").getAsString().equalsIgnoreCase(platform);
            if (nameMatches && platformMatches) {
                games.add(game);
            }
        }
        return games;
    }

    private JsonObject user(String field, String value) {
        return find("users", field, value);
    }

    private JsonObject find(String list, String field, String value) {
        for (JsonElement element : data.getAsJsonArray(list)) {
            if (element.getAsJsonObject().get(field).getAsString().equals(value)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static Matcher match(String regex, String path) {
        Matcher m = Pattern.compile(regex).matcher(path);
        return m.matches() ? m : null;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    /** The named parts of a multipart/form-data body. */
    private static Map<String, String> multipart(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        Map<String, String> parts = new HashMap<>();
        for (String part : body(exchange).split(Pattern.quote(boundary))) {
            Matcher m = Pattern.compile("(?s)name=\"([^\"]+)\".*?\r\n\r\n(.*)\r\n$").matcher(part);
            if (m.find()) {
                parts.put(m.group(1), m.group(2));
            }
        }
        return parts;
    }

    private static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void ok(HttpExchange exchange, JsonElement payload) throws IOException {
        JsonObject envelope = new JsonObject();
        envelope.add("data", payload);
        envelope.addProperty("IsSuccess", true);
        envelope.addProperty("Message", "");
        send(exchange, 200, envelope);
    }

    private static void error(HttpExchange exchange, int code, String message) throws IOException {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("success", false);
        envelope.addProperty("Message", message);
        envelope.add("data", JsonNull.INSTANCE);
        send(exchange, code, envelope);
    }

    private static void send(HttpExchange exchange, int code, JsonElement body) throws IOException {
        byte[] bytes = new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendStub stub = new BackendStub(port, args.length > 1 ? Path.of(args[1]) : DEFAULT_DATA);
        System.out.println("Backend stand-in at " + stub.url());
    }
}
