/*
 * Stand-in for the app's cloud HTTP API (the real server can't be had here). A small working
 * replacement on the JDK's HTTP server, bound to the loopback address only. It answers every
 * endpoint the app calls from a data file (users with passwords and user info, messages, login and
 * launcher pictures, ECU upgrade info, picture uploads), checks credentials, and the bearer token
 * on user info, against that data and keeps every request it received, so a run or a test can read
 * them. The pictures the data file names are PNG files in the "files" folder beside it.
 * Start it with `new CloudApiServer(dataFile).start(port)` and point the app at it with the
 * system property "apeasypower.baseUrl" (config.AppConstants).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class CloudApiServer {

    /** One request as the server received it. */
    public static final class Request {
        public final String method;
        public final String path;
        public final String query;
        public final String authorization;
        public final String body;

        Request(String method, String path, String query, String authorization, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.authorization = authorization;
            this.body = body;
        }
    }

    private final Path dataFile;
    private JsonObject data;
    private final Map<String, String> tokens = new HashMap<>();
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<>());
    private HttpServer server;

    public CloudApiServer(Path dataFile) throws IOException {
        this.dataFile = dataFile;
        reset();
    }

    /** Runs the server alone: arguments [port [data file]]; stops with the process. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path file = java.nio.file.Paths.get(args.length > 1 ? args[1] : "stubs/server/cloud-data.json");
        System.out.println("stand-in cloud API at " + new CloudApiServer(file).start(port));
    }

    /** Reads the data file again and forgets the requests and the tokens handed out. */
    public void reset() throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)).getAsJsonObject();
        tokens.clear();
        requests.clear();
    }

    /** Starts on 127.0.0.1 (port 0 picks a free one) and returns the base URL to give the app. */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The data the server answers from, so a run can change what is served. */
    public JsonObject data() {
        return data;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        requests.add(new Request(exchange.getRequestMethod(), path, query, auth, body));
        try {
            if (path.equals("/api/user/picture")) {
                upload(exchange, body);
                return;
            }
            route(exchange, path, params(body, query), auth);
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e));
        }
    }

    private void route(HttpExchange exchange, String path, Map<String, String> params, String auth) throws IOException {
        if (path.equals("/api/app/launch-messages") && data.has("maintenance") && !data.get("maintenance").isJsonNull()) {
            send(exchange, 503, "text/plain", data.get("maintenance").getAsString());
        } else if (path.equals("/api/auth/login")) {
            login(exchange, params);
        } else if (path.startsWith("/api/user/info/")) {
            userInfo(exchange, path.substring("/api/user/info/".length()), auth);
        } else if (path.equals("/api/app/login-pictures")) {
            sendList(exchange, "loginPictures");
        } else if (path.equals("/api/app/launch-images")) {
            sendData(exchange, data.get("launchImages"));
        } else if (path.equals("/api/app/launch-messages")) {
            sendList(exchange, "launchMessages");
        } else if (path.equals("/api/app/messages")) {
            sendList(exchange, "messages");
        } else if (path.equals("/api/app/ecu-upgrade")) {
            sendData(exchange, data.get("ecuUpgrade"));
        } else if (path.startsWith("/files/")) {
            picture(exchange, path.substring("/files/".length()));
        } else {
            send(exchange, 404, "text/plain", "no such endpoint: " + path);
        }
    }

    private void login(HttpExchange exchange, Map<String, String> params) throws IOException {
        for (JsonElement element : data.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            if (user.get("username").getAsString().equals(params.get("username"))
                    && user.get("password").getAsString().equals(params.get("password"))) {
                String access = UUID.randomUUID().toString();
                tokens.put(access, user.get("user_id").getAsString());
                JsonObject answer = new JsonObject();
                answer.addProperty("user_id", user.get("user_id").getAsString());
                answer.addProperty("access_token", access);
                answer.addProperty("refresh_token", UUID.randomUUID().toString());
                sendData(exchange, answer);
                return;
            }
        }
        sendCode(exchange, 1, "wrong username or password");
    }

    private void userInfo(HttpExchange exchange, String userId, String auth) throws IOException {
        String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : "";
        if (!userId.equals(tokens.get(token))) {
            send(exchange, 401, "application/json", "{\"code\":401,\"msg\":\"not logged in\"}");
            return;
        }
        for (JsonElement element : data.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            if (user.get("user_id").getAsString().equals(userId)) {
                sendData(exchange, user.get("info"));
                return;
            }
        }
        sendCode(exchange, 2, "no such user");
    }

    /** A multipart picture upload: answers the path of the received file. */
    private void upload(HttpExchange exchange, String body) throws IOException {
        java.util.regex.Matcher file = java.util.regex.Pattern.compile("name=\"picture\"; filename=\"([^\"]+)\"").matcher(body);
        if (!file.find()) {
            sendCode(exchange, 3, "no picture");
            return;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("path", file.group(1));
        sendData(exchange, answer);
    }

    /** A picture the data file names: a file in the "files" folder beside it. */
    private void picture(HttpExchange exchange, String name) throws IOException {
        Path file = dataFile.resolveSibling("files").resolve(name);
        if (!name.contains("/") && Files.isRegularFile(file)) {
            send(exchange, 200, "image/png", Files.readAllBytes(file));
            return;
        }
        send(exchange, 404, "text/plain", "no such picture: " + name);
    }

    /** A data entry {"code": n, "list": [...]} answered as {"code": n, "data": {"list": [...]}}. */
    private void sendList(HttpExchange exchange, String name) throws IOException {
        JsonObject entry = data.has(name) ? data.getAsJsonObject(name) : new JsonObject();
        JsonObject list = new JsonObject();
        list.add("list", entry.has("list") ? entry.get("list") : new JsonArray());
        sendData(exchange, list, entry.has("code") ? entry.get("code").getAsInt() : 0);
    }

    private void sendData(HttpExchange exchange, JsonElement payload) throws IOException {
        sendData(exchange, payload, 0);
    }

    private void sendData(HttpExchange exchange, JsonElement payload, int code) throws IOException {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", "ok");
        answer.add("data", payload);
        send(exchange, 200, "application/json", answer.toString());
    }

    private void sendCode(HttpExchange exchange, int code, String message) throws IOException {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", message);
        send(exchange, 200, "application/json", answer.toString());
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        send(exchange, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Form or query parameters, or the fields of a JSON object body. */
    private static Map<String, String> params(String body, String query) {
        Map<String, String> params = new HashMap<>();
        String trimmed = body.trim();
        if (trimmed.startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(trimmed).getAsJsonObject().entrySet()) {
                params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
        } else {
            decode(trimmed, params);
        }
        decode(query, params);
        return params;
    }

    private static void decode(String encoded, Map<String, String> into) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }
}
