/*
 * Stand-in for the SolarEngine receiver (the analytics server the engine reports to), which
 * can't be had. It runs on 127.0.0.1 and does what the engine needs of it:
 * - POST receiver/api/sdk/event: records the JSON event it is sent;
 * - GET receiver/api/sdk/sysid?_device_id=..: answers {"status":0,"data":"<one id>"}, the one id
 *   being made from the device id, so the same device always gets the same id.
 * The engine finds it through the manifest's SE_BASE_DOMAIN meta-data (http://127.0.0.1:18083/).
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SolarReceiver {
    public static final int DEFAULT_PORT = 18083;

    private static HttpServer server;
    private static final List<String> EVENTS = new CopyOnWriteArrayList<>();
    private static volatile int sysidStatus = 0;
    private static volatile int sysidAnswers = 0;

    private SolarReceiver() {
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("SolarEngine receiver on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    public static synchronized void start() throws IOException {
        start(DEFAULT_PORT);
    }

    /**
     * Starts once per JVM; later calls keep the running server.
     */
    public static synchronized void start(int port) throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/receiver/api/sdk/event", SolarReceiver::event);
        server.createContext("/receiver/api/sdk/sysid", SolarReceiver::sysid);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /**
     * The event bodies received so far, oldest first.
     */
    public static List<String> events() {
        return new ArrayList<>(EVENTS);
    }

    /**
     * Forgets the events and answers, and answers status 0 again.
     */
    public static void reset() {
        EVENTS.clear();
        sysidStatus = 0;
        sysidAnswers = 0;
    }

    /**
     * A non-zero status makes the one-id request answer that status with no id.
     */
    public static void setSysidStatus(int status) {
        sysidStatus = status;
    }

    /**
     * How many one-id requests have been answered.
     */
    public static int sysidAnswers() {
        return sysidAnswers;
    }

    /**
     * The one id this receiver gives the device.
     */
    public static String oneIdFor(String deviceId) {
        return UUID.nameUUIDFromBytes(("one-id:" + deviceId).getBytes(StandardCharsets.UTF_8)).toString();
    }

    private static void event(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            answer(exchange, 405, "{\"status\":1,\"msg\":\"POST only\"}");
            return;
        }
        String body = read(exchange.getRequestBody());
        if (!body.trim().startsWith("{")) {
            answer(exchange, 400, "{\"status\":1,\"msg\":\"JSON object expected\"}");
            return;
        }
        EVENTS.add(body);
        answer(exchange, 200, "{\"status\":0}");
    }

    private static void sysid(HttpExchange exchange) throws IOException {
        String deviceId = query(exchange.getRequestURI().getRawQuery(), "_device_id");
        int status = sysidStatus;
        String json;
        if (deviceId == null || deviceId.isEmpty()) {
            json = "{\"status\":2,\"msg\":\"_device_id missing\"}";
        } else if (status != 0) {
            json = "{\"status\":" + status + ",\"msg\":\"refused\"}";
        } else {
            json = "{\"status\":0,\"data\":\"" + oneIdFor(deviceId) + "\"}";
        }
        answer(exchange, 200, json);
        sysidAnswers++;
    }

    private static String query(String rawQuery, String name) {
        if (rawQuery == null) {
            return null;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    private static void answer(HttpExchange exchange, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
