// Stand-in for the real-name ID-check service (the controller's idenAuthentication host, not
// served here): on 127.0.0.1:18082, POST /idenAuthentication with the form idNo=..&name=..
// checks the 18-character number (region, real birth date, ISO 7064 check character) and answers
// respMessage and the age from its birth date, or one of the service's failure messages.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.HashMap;
import java.util.Map;

public class IdCheckService {
    public static final int PORT = 18082;
    private static final DateTimeFormatter BIRTH = DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT);
    private static HttpServer server;

    public static void main(String[] args) throws IOException {
        start();
    }

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/idenAuthentication", IdCheckService::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                String value = pair.substring(eq + 1);
                try {
                    value = URLDecoder.decode(value, StandardCharsets.UTF_8);
                } catch (IllegalArgumentException e) {
                    // a stray % stays as sent
                }
                form.put(pair.substring(0, eq), value);
            }
        }
        String json;
        LocalDate birth = birthDate(form.getOrDefault("idNo", ""));
        if (!"POST".equals(exchange.getRequestMethod()) || birth == null) {
            json = "{\"respCode\":\"0004\",\"respMessage\":\"无此身份证号码\"}";
        } else if (!form.getOrDefault("name", "").matches("[\\p{L}·]+")) {
            json = "{\"respCode\":\"0002\",\"respMessage\":\"开户名不能包含特殊字符\"}";
        } else {
            int age = Period.between(birth, LocalDate.now()).getYears();
            json = "{\"respCode\":\"0000\",\"respMessage\":\"身份证信息匹配\",\"age\":\"" + age + "\"}";
        }
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The birth date of a well-formed number, or null when the number is not one. */
    private static LocalDate birthDate(String id) {
        if (!id.matches("[1-9]\\d{16}[\\dXx]")) {
            return null;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        }
        if ("10X98765432".charAt(sum % 11) != Character.toUpperCase(id.charAt(17))) {
            return null;
        }
        try {
            LocalDate birth = LocalDate.parse(id.substring(6, 14), BIRTH);
            return birth.isAfter(LocalDate.now()) ? null : birth;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
