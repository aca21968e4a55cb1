/*
 * Stand-in for the forecast service (GET /data/2.5/forecast), answering from forecast.csv beside
 * this file. Alone: java stubs/server/ForecastServer.java PORT (from the project's root); in-process:
 * ForecastServer.start(port). The app reaches it through http.proxyHost/http.proxyPort.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Answers forecast requests on the loopback address from a fixed CSV file, where a four-field line
 * starts a city and the lines after it are its entries.
 */
public class ForecastServer {
    static final String DATA = "stubs/server/forecast.csv";

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("forecast stand-in on 127.0.0.1:" + server.getAddress().getPort());
    }

    /** Starts the server on 127.0.0.1 at the given port, 0 for any free one. */
    public static HttpServer start(int port) throws IOException {
        // each city line, in the file's order, with the entries that follow it
        Map<String[], List<String[]>> entries = new LinkedHashMap<>();
        List<String[]> current = null;
        for (String line : Files.readAllLines(Paths.get(DATA), StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] fields = line.split(",");
            if (fields.length == 4) {
                current = new ArrayList<>();
                entries.put(fields, current);
            } else {
                current.add(fields);
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/data/2.5/forecast", exchange -> {
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
            // Any non-empty appid passes, where the real service rejects unknown keys with 401.
            if (query.getOrDefault("appid", "").isEmpty()) {
                send(exchange, 401, "{\"cod\":401,\"message\":\"Invalid API key.\"}");
                return;
            }
            String[] city = null;
            if (query.containsKey("q")) {
                for (String[] c : entries.keySet()) {
                    // The whole q is matched against the name, so a "name,country" query the real
                    // service accepts finds nothing here.
                    if (c[0].equalsIgnoreCase(query.get("q").trim())) {
                        city = c;
                    }
                }
            } else {
                double lat = Double.parseDouble(query.get("lat"));
                double lon = Double.parseDouble(query.get("lon"));
                double best = Double.MAX_VALUE;
                for (String[] c : entries.keySet()) {
                    double dLat = Double.parseDouble(c[2]) - lat, dLon = Double.parseDouble(c[3]) - lon;
                    if (dLat * dLat + dLon * dLon < best) {
                        best = dLat * dLat + dLon * dLon;
                        city = c;
                    }
                }
            }
            if (city == null) {
                send(exchange, 404, "{\"cod\":\"404\",\"message\":\"city not found\"}");
                return;
            }
            String units = query.getOrDefault("units", "");
            StringBuilder list = new StringBuilder();
            // Wind speed is sent as stored whatever the units, where the real service gives miles
            // per hour for imperial.
            for (String[] e : entries.get(city)) {
                list.append(list.length() == 0 ? "" : ",").append(String.format(Locale.ROOT,
                        "{\"dt_txt\":\"%s\",\"main\":{\"temp\":%s,\"temp_min\":%s,\"temp_max\":%s,\"pressure\":%s,\"humidity\":%s},"
                                + "\"wind\":{\"speed\":%s},\"weather\":[{\"main\":\"%s\",\"description\":\"%s\",\"icon\":\"%s\"}]}",
                        e[0], temperature(e[1], units), temperature(e[2], units), temperature(e[3], units),
                        e[4], e[5], e[6], e[7], e[8], e[9]));
            }
            send(exchange, 200, String.format(Locale.ROOT,
                    "{\"cod\":\"200\",\"city\":{\"name\":\"%s\",\"country\":\"%s\",\"coord\":{\"lat\":%s,\"lon\":%s}},\"list\":[%s]}",
                    city[0], city[1], city[2], city[3], list));
        });
        server.start();
        return server;
    }

    /** Kelvin as stored, or converted for units=metric (°C) and units=imperial (°F). */
    static String temperature(String kelvin, String units) {
        double k = Double.parseDouble(kelvin);
        if (units.equals("metric")) {
            return String.format(Locale.ROOT, "%.2f", k - 273.15);
        } else if (units.equals("imperial")) {
            return String.format(Locale.ROOT, "%.2f", (k - 273.15) * 9 / 5 + 32);
        }
        return kelvin;
    }

    static void send(HttpExchange exchange, int code, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
