package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the app's API server, for tries and tests on this machine (not the real server).
 * One loopback HTTP server for every API of the app, answering from its own state, which starts
 * as the JSON data file beside it (stubs/data.json):
 * <ul>
 * <li>content API: POST /content/components, see {@link #components}</li>
 * <li>community API: GET /community/&lt;api&gt;?access_token=..., see {@link CommunityApi}</li>
 * </ul>
 * By hand: {@code mvn -q compile exec:java -Dexec.mainClass=stub.ApiServer -Dexec.arguments=8080,stubs/data.json}
 */
public class ApiServer {

    final JsonObject data;
    private final HttpServer server;

    public ApiServer(int port, File dataFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(dataFile.toPath(), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/content/components", exchange -> {
            JsonArray request = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonArray();
            reply(exchange, 200, components(request));
        });
        CommunityApi community = new CommunityApi(data);
        server.createContext("/community/", exchange -> {
            String api = exchange.getRequestURI().getPath().substring("/community/".length());
            JsonObject answer = community.answer(api, query(exchange));
            reply(exchange, 200, answer);
        });
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * For each request entry {id, expanding, conditions: [{op, key, value}]}: that component's
     * items from "contents", kept when every "=" condition holds; answers {id: {items, expanding}}.
     */
    JsonObject components(JsonArray request) {
        synchronized (data) {
            return componentsOf(request);
        }
    }

    private JsonObject componentsOf(JsonArray request) {
        JsonObject contents = data.getAsJsonObject("contents");
        JsonObject answer = new JsonObject();
        for (JsonElement e : request) {
            JsonObject entry = e.getAsJsonObject();
            String id = entry.get("id").getAsString();
            JsonArray items = new JsonArray();
            if (contents.has(id)) {
                for (JsonElement item : contents.getAsJsonArray(id)) {
                    if (matches(item.getAsJsonObject(), entry.getAsJsonArray("conditions")))
                        items.add(item);
                }
            }
            JsonObject component = new JsonObject();
            component.add("items", items);
            if (entry.has("expanding"))
                component.add("expanding", entry.get("expanding"));
            answer.add(id, component);
        }
        return answer;
    }

    private static boolean matches(JsonObject item, JsonArray conditions) {
        if (conditions == null)
            return true;
        for (JsonElement c : conditions) {
            JsonObject condition = c.getAsJsonObject();
            if ("=".equals(condition.get("op").getAsString())) {
                JsonElement value = item.get(condition.get("key").getAsString());
                if (value == null || !value.getAsString().equals(condition.get("value").getAsString()))
                    return false;
            }
        }
        return true;
    }

    static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> map = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0)
                    map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static void reply(HttpExchange exchange, int code, JsonElement body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File file = new File(args.length > 1 ? args[1] : "stubs/data.json");
        System.out.println("stand-in API server on 127.0.0.1:" + new ApiServer(port, file).getPort());
    }
}
