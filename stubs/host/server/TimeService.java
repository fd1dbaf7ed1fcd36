// Stand-in for the anti-addiction time service (the controller's getTimestamp URL, not served
// here): on 127.0.0.1:18081 it answers any GET with this machine's clock as epoch ms in data.t,
// shifted by offsetMillis so a test can put the service ahead of or behind the phone.
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class TimeService {
    public static final int PORT = 18081;
    public static volatile long offsetMillis;
    private static HttpServer server;

    public static void main(String[] args) throws IOException {
        start();
    }

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", exchange -> {
            long t = System.currentTimeMillis() + offsetMillis;
            byte[] body = ("{\"api\":\"mtop.common.getTimestamp\",\"ret\":[\"SUCCESS\"],\"data\":{\"t\":\"" + t + "\"}}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }
}
