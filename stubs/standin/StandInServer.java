/*
 * Stand-in for the servers the SDK talks to, which can't be had here: the config server, the stat
 * server (audience report, show and click counts), the reverse geocoder and a VAST ad server. One
 * small HTTP server on this machine; start() makes it the JVM's HTTP proxy, so the SDK's own URLs
 * reach it unchanged, and it answers by path, whatever host was asked:
 *   /GetInfo.ashx?aid=A&ts=T   the config in DATA/A.json; 304 when T is its time stamp, 404 when there is none
 *   /Audiance.ashx, /Count.ashx  recorded, answered 200
 *   /maps/api/geocode/json?latlng=LAT,LON  the nearest place of a small table
 *   any other path             the file of that name in DATA (VAST documents), else 404
 * Every request is recorded, so tests and the example can read what the SDK sent.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {
    /** latitude, longitude, city, province, country name, country code */
    private static final String[][] PLACES = {
        {"39.9042", "116.4074", "Beijing", "Beijing", "China", "CN"},
        {"31.2304", "121.4737", "Shanghai", "Shanghai", "China", "CN"},
        {"23.1291", "113.2644", "Guangzhou", "Guangdong", "China", "CN"},
        {"48.8566", "2.3522", "Paris", "Ile-de-France", "France", "FR"},
        {"40.7128", "-74.0060", "New York", "New York", "United States", "US"},
    };
    private static final Pattern TIMESTAMP = Pattern.compile("\"(?:ts|timestamp)\"\\s*:\\s*\"([^\"]*)\"");

    private final File dataDir;
    private final List<URI> requests = new ArrayList<URI>();
    private HttpServer server;

    public StandInServer(File dataDir) {
        this.dataDir = dataDir;
    }

    /**
     * Starts on a free port of this machine and points the JVM's HTTP proxy at it.
     */
    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The requests received so far whose path is the given one.
     */
    public synchronized List<URI> requests(String path) {
        List<URI> found = new ArrayList<URI>();
        for (URI uri : requests) {
            if (uri.getPath().equals(path)) {
                found.add(uri);
            }
        }
        return found;
    }

    public static Map<String, String> query(URI uri) {
        Map<String, String> params = new HashMap<String, String>();
        if (uri.getRawQuery() != null) {
            for (String pair : uri.getRawQuery().split("&")) {
                int eq = pair.indexOf('=');
                params.put(eq < 0 ? pair : pair.substring(0, eq),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        synchronized (this) {
            requests.add(uri);
        }
        Map<String, String> params = query(uri);
        String path = uri.getPath();
        if (path.equals("/GetInfo.ashx")) {
            File file = new File(dataDir, params.get("aid") + ".json");
            if (!file.isFile()) {
                send(exchange, 404, "unknown app");
                return;
            }
            String config = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            Matcher matcher = TIMESTAMP.matcher(config);
            if (matcher.find() && matcher.group(1).equals(params.get("ts"))) {
                send(exchange, 304, null);
            } else {
                send(exchange, 200, config);
            }
        } else if (path.equals("/Audiance.ashx") || path.equals("/Count.ashx")) {
            send(exchange, 200, "ok");
        } else if (path.equals("/maps/api/geocode/json")) {
            // Always status OK with a single result, the nearest of five fixed places by squared
            // degrees, unlike the Google geocoder, which reports a missing or malformed latlng in
            // its status; here that throws.
            send(exchange, 200, geocode(params.get("latlng")));
        } else {
            File file = new File(dataDir, new File(path).getName());
            if (file.isFile()) {
                send(exchange, 200, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, "not found");
            }
        }
    }

    private static String geocode(String latlng) {
        String[] parts = latlng.split(",");
        double lat = Double.parseDouble(parts[0]);
        double lon = Double.parseDouble(parts[1]);
        String[] nearest = PLACES[0];
        double best = Double.MAX_VALUE;
        for (String[] place : PLACES) {
            double dLat = lat - Double.parseDouble(place[0]);
            double dLon = lon - Double.parseDouble(place[1]);
            if (dLat * dLat + dLon * dLon < best) {
                best = dLat * dLat + dLon * dLon;
                nearest = place;
            }
        }
        return "{\"status\":\"OK\",\"results\":[{\"address_components\":["
                + component(nearest[2], nearest[2], "locality")
                + "," + component(nearest[3], nearest[3], "administrative_area_level_1")
                + "," + component(nearest[4], nearest[5], "country") + "]}]}";
    }

    private static String component(String longName, String shortName, String type) {
        return "{\"long_name\":\"" + longName + "\",\"short_name\":\"" + shortName
                + "\",\"types\":[\"" + type + "\",\"political\"]}";
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
