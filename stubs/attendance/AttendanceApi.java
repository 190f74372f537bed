// Stand-in for the attendance HTTP API (POST {base}/attendance/check-in, POST {base}/auth/refresh):
// a JDK HttpServer on 127.0.0.1 that checks bearer tokens, issues token pairs and records check-ins.
package attendance;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AttendanceApi {
    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    /** access token -> user; refresh token -> user. */
    private final Map<String, String> access = new HashMap<>();
    private final Map<String, String> refresh = new HashMap<>();
    private final Set<String> expired = new HashSet<>();
    private final List<Map<String, Object>> checkIns = new ArrayList<>();
    private volatile int forcedStatus;
    private boolean stopped;

    private AttendanceApi() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/attendance/check-in", this::checkIn);
        server.createContext("/api/auth/refresh", this::refresh);
        server.start();
    }

    /** Starts the API on a free port of 127.0.0.1. */
    public static AttendanceApi start() throws IOException {
        return new AttendanceApi();
    }

    /** Stops the API (requests then fail to connect); a second call does nothing. */
    public synchronized void stop() {
        if (stopped) return;
        stopped = true;
        server.stop(0);
    }

    /** The value for flutter.api_base_url. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
    }

    /** Logs a user in: returns {accessToken, refreshToken}. */
    public synchronized String[] issueTokens(String user) {
        String[] pair = {newToken(), newToken()};
        access.put(pair[0], user);
        refresh.put(pair[1], user);
        return pair;
    }

    /** The access token stops working (401); its refresh token still does. */
    public synchronized void expire(String accessToken) {
        expired.add(accessToken);
    }

    /** The recorded check-ins: the request body's fields plus "user". */
    public synchronized List<Map<String, Object>> checkIns() {
        return new ArrayList<>(checkIns);
    }

    /** Every request is answered with this status (e.g. 503) until it is set back to 0. */
    public void answerWith(int status) {
        forcedStatus = status;
    }

    private String newToken() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    private void checkIn(HttpExchange exchange) throws IOException {
        if (forcedStatus != 0) {
            reply(exchange, forcedStatus, "unavailable");
            return;
        }
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : "";
        JSONObject body = readBody(exchange);
        synchronized (this) {
            String user = expired.contains(token) ? null : access.get(token);
            if (user == null) {
                reply(exchange, 401, "invalid or expired token");
                return;
            }
            if (body == null || !body.has("locationId")) {
                reply(exchange, 400, "locationId is required");
                return;
            }
            Map<String, Object> record = new LinkedHashMap<>();
            for (Iterator<String> keys = body.keys(); keys.hasNext(); ) {
                String key = keys.next();
                record.put(key, body.opt(key));
            }
            record.put("user", user);
            // A repeat is the same user, location and source as a recorded check-in.
            for (Map<String, Object> earlier : checkIns) {
                if (earlier.get("user").equals(user)
                        && String.valueOf(earlier.get("locationId")).equals(String.valueOf(record.get("locationId")))
                        && String.valueOf(earlier.get("source")).equals(String.valueOf(record.get("source")))) {
                    reply(exchange, 429, "already checked in");
                    return;
                }
            }
            checkIns.add(record);
            reply(exchange, 200, "recorded");
        }
    }

    private void refresh(HttpExchange exchange) throws IOException {
        if (forcedStatus != 0) {
            reply(exchange, forcedStatus, "unavailable");
            return;
        }
        JSONObject body = readBody(exchange);
        String old = body != null ? body.optString("refreshToken", "") : "";
        String[] pair;
        synchronized (this) {
            String user = refresh.remove(old);
            if (user == null) {
                reply(exchange, 401, "invalid refresh token");
                return;
            }
            pair = issueTokens(user);
        }
        send(exchange, 200, "{\"data\":{\"accessToken\":\"" + pair[0] + "\",\"refreshToken\":\"" + pair[1] + "\"}}");
    }

    private static JSONObject readBody(HttpExchange exchange) throws IOException {
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            return new JSONObject(text);
        } catch (org.json.JSONException e) {
            return null;
        }
    }

    private static void reply(HttpExchange exchange, int status, String message) throws IOException {
        send(exchange, status, "{\"message\":\"" + message + "\"}");
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
