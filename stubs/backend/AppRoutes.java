/*
 * Stand-in, not the real thing: the app server's native API (routes of LocalBackend), on the
 * "serverUrl" address. POST /api/login checks username/password against the users it keeps (loaded
 * from app-data.json beside this class) and answers code "200" with a session cookie, or an error
 * code and message; GET /api/userInfo answers the logged-in user's info for a known session cookie,
 * else code "401" (login timed out); GET /api/home answers the home entries of the data file, each
 * page path made into an address on the host the request came to.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class AppRoutes {

    static void install(LocalBackend b) throws IOException {
        JsonObject data;
        try (InputStreamReader in = new InputStreamReader(AppRoutes.class.getResourceAsStream("app-data.json"), StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(in, JsonObject.class);
        }
        Map<String, JsonObject> users = new ConcurrentHashMap<>();
        for (JsonElement user : data.getAsJsonArray("users")) {
            users.put(user.getAsJsonObject().get("username").getAsString(), user.getAsJsonObject());
        }
        Map<String, String> sessions = new ConcurrentHashMap<>();

        b.routeExchange("/api/login", exchange -> {
            Map<String, String> form = LocalBackend.parse(LocalBackend.read(exchange.getRequestBody()));
            JsonObject user = users.get(String.valueOf(form.get("username")));
            if (!"POST".equals(exchange.getRequestMethod())) {
                send(exchange, 405, answer("405", "请使用POST登录", null));
            } else if (user == null || !user.get("password").getAsString().equals(form.get("password"))) {
                send(exchange, 200, answer("1001", "账号或密码错误", null));
            } else {
                String session = UUID.randomUUID().toString();
                sessions.put(session, user.get("username").getAsString());
                exchange.getResponseHeaders().set("Set-Cookie", "SESSION=" + session + "; Path=/");
                send(exchange, 200, answer("200", "登录成功", user.get("info")));
            }
        });
        b.routeExchange("/api/userInfo", exchange -> {
            String cookie = exchange.getRequestHeaders().getFirst("Cookie");
            String name = null;
            for (String part : cookie == null ? new String[0] : cookie.split(";")) {
                if (part.trim().startsWith("SESSION=")) {
                    name = sessions.get(part.trim().substring("SESSION=".length()));
                }
            }
            send(exchange, 200, name == null ? answer("401", "登录超时，请重新登录", null)
                    : answer("200", "成功", users.get(name).get("info")));
        });
        b.routeExchange("/api/home", exchange -> {
            String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
            JsonArray entries = new JsonArray();
            for (JsonElement element : data.getAsJsonArray("home")) {
                JsonObject entry = new JsonObject();
                entry.add("name", element.getAsJsonObject().get("name"));
                if (element.getAsJsonObject().has("path")) {
                    entry.addProperty("url", host + element.getAsJsonObject().get("path").getAsString());
                }
                entries.add(entry);
            }
            send(exchange, 200, entries.toString());
        });
    }

    private static String answer(String code, String message, JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        answer.add("data", data);
        return answer.toString();
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
