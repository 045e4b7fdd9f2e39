package ratesserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;

/**
 * Stand-in for the exchange rates server that currency.rate.RateFetcher queries (that server cannot
 * be had here). It serves GET /api/latest.json on 127.0.0.1 as
 * {"timestamp": seconds, "base": "USD", "rates": {"CODE": rate per USD, ...}}, the rates read from
 * a data file of CODE=rate entries at each request. The body is made again, with the current time as
 * timestamp, whenever the file's text changes; its ETag is a hash of the body, and a request whose
 * If-None-Match matches it gets 304 without a body. A data file that cannot be read gives 500.
 *
 * <p>From the command line: {@code java stubs/ratesserver/RatesServer.java stubs/ratesserver/rates.properties 8765},
 * then start the app with {@code -Dcurrency.rates.url=http://127.0.0.1:8765/api/latest.json}.
 */
public class RatesServer {
    private final HttpServer server;
    private final Path dataFile;
    private String data;
    private String body;
    private String etag;

    /** Starts serving the rates of dataFile on 127.0.0.1:port (0 picks a free port). */
    public RatesServer(Path dataFile, int port) throws IOException {
        this.dataFile = dataFile;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/latest.json", this::handle);
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/latest.json";
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String text;
            try {
                text = new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8);
            } catch (IOException e) {
                exchange.sendResponseHeaders(500, -1);
                return;
            }
            if (!text.equals(data)) {
                data = text;
                body = toJson(text, Instant.now().getEpochSecond());
                etag = "\"" + sha1(body) + "\"";
            }
            exchange.getResponseHeaders().set("ETag", etag);
            if (etag.equals(exchange.getRequestHeaders().getFirst("If-None-Match"))) {
                exchange.sendResponseHeaders(304, -1);
                return;
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } finally {
            exchange.close();
        }
    }

    /**
     * Entries CODE=rate, one a line or separated by commas; lines starting with # are skipped; a
     * rate that is no number is sent as a string.
     */
    private static String toJson(String text, long timestamp) {
        StringBuilder rates = new StringBuilder();
        for (String line : text.replaceAll("(?m)^\\s*#.*$", "").split("[\\s,]+")) {
            int eq = line.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String value = line.substring(eq + 1).trim();
            rates.append(rates.length() == 0 ? "" : ",").append('"').append(line.substring(0, eq).trim()).append("\":")
                    .append(value.matches("-?\\d+(\\.\\d+)?([eE][-+]?\\d+)?") ? value : "\"" + value + "\"");
        }
        return "{\"timestamp\":" + timestamp + ",\"base\":\"USD\",\"rates\":{" + rates + "}}";
    }

    private static String sha1(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        RatesServer server = new RatesServer(Paths.get(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8765);
        System.out.println("rates server: " + server.getUrl() + " (data " + args[0] + ")");
    }
}
