/*
 * Stand-in for the gym's backend, which can't be had here: the JDK's HTTP server on 127.0.0.1 and an in-memory H2
 * database (stubs/server/schema.sql). Each PHP path that the app calls has one handler, registered by the *Paths
 * classes beside this one; it takes the params that the app sends (query string and form body) and answers the keys
 * that the app reads, computed from the stored rows. All values are answered as strings, as the app reads them.
 */
package com.talvaza.ggmsmultigym.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

public class GymServer {

    /** One PHP path: answers a JSON object or array (a Map or a List). */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** The params of one call and the database. */
    public class Request {
        final Map<String, String> params;

        Request(Map<String, String> params) {
            this.params = params;
        }

        /** The param's value, "" when absent. */
        public String p(String name) {
            String value = params.get(name);
            return value == null ? "" : value.trim();
        }

        public GymServer server() {
            return GymServer.this;
        }
    }

    private static final AtomicInteger DATABASES = new AtomicInteger();

    private final Map<String, Handler> paths = new HashMap<>();
    private final Connection db;
    private final HttpServer http;

    private GymServer(int port) throws Exception {
        db = new org.h2.Driver().connect("jdbc:h2:mem:gym" + DATABASES.incrementAndGet() + ";DB_CLOSE_DELAY=-1", new Properties());
        try (Statement statement = db.createStatement()) {
            statement.execute(new String(Files.readAllBytes(Paths.get("stubs/server/schema.sql")), StandardCharsets.UTF_8));
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        StartPaths.register(this);
        FitnessPaths.register(this);
        PlanPaths.register(this);
        MemberPaths.register(this);
        ReportPaths.register(this);
        InventoryPaths.register(this);
        SalaryPaths.register(this);
        MemberSidePaths.register(this);
        http.start();
    }

    /** Starts a server with the seed data on the given port (0 = a free one). */
    public static GymServer start(int port) throws Exception {
        return new GymServer(port);
    }

    public void stop() {
        http.stop(0);
        try {
            db.close();
        } catch (SQLException ignored) {
        }
    }

    /** The root address, ending in '/'; ApiConfig.baseUrl is this plus "api/". */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void on(String path, Handler handler) {
        paths.put(path, handler);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Handler handler = paths.get(path.substring(path.lastIndexOf('/') + 1));
        int status = 200;
        String body;
        if (handler == null) {
            status = 404;
            body = "{\"error\":\"true\",\"msg\":\"Not found\"}";
        } else {
            Map<String, String> params = new LinkedHashMap<>();
            decode(exchange.getRequestURI().getRawQuery(), params);
            decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
            try {
                body = new Gson().toJson(handler.handle(new Request(params)));
            } catch (Exception e) {
                status = 500;
                body = "{\"error\":\"true\",\"msg\":\"" + String.valueOf(e.getMessage()).replace("\"", "'") + "\"}";
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void decode(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    // ---- database helpers: every value goes in as a parameter ----

    /** Rows of a query, each column as a string ("" for null), keyed by the lower-case column label. */
    public synchronized List<Map<String, String>> rows(String sql, Object... args) throws SQLException {
        try (PreparedStatement statement = prepare(sql, args); ResultSet result = statement.executeQuery()) {
            ResultSetMetaData meta = result.getMetaData();
            List<Map<String, String>> rows = new ArrayList<>();
            while (result.next()) {
                Map<String, String> row = new LinkedHashMap<>();
                for (int i = 1; i <= meta.getColumnCount(); i++) {
                    Object value = result.getObject(i);
                    row.put(meta.getColumnLabel(i).toLowerCase(), value == null ? "" : plain(value));
                }
                rows.add(row);
            }
            return rows;
        }
    }

    /** The first row, or null. */
    public Map<String, String> row(String sql, Object... args) throws SQLException {
        List<Map<String, String>> rows = rows(sql, args);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The first column of the first row ("" when none). */
    public String value(String sql, Object... args) throws SQLException {
        Map<String, String> row = row(sql, args);
        return row == null ? "" : row.values().iterator().next();
    }

    /** Runs an insert, update or delete; answers the rows changed. */
    public synchronized int update(String sql, Object... args) throws SQLException {
        try (PreparedStatement statement = prepare(sql, args)) {
            return statement.executeUpdate();
        }
    }

    private PreparedStatement prepare(String sql, Object... args) throws SQLException {
        PreparedStatement statement = db.prepareStatement(sql);
        for (int i = 0; i < args.length; i++) {
            statement.setObject(i + 1, args[i]);
        }
        return statement;
    }

    private static String plain(Object value) {
        if (value instanceof java.math.BigDecimal) {
            return ((java.math.BigDecimal) value).stripTrailingZeros().toPlainString();
        }
        return value.toString();
    }

    /** A refusal, its text under both keys that the screens read: msg and error_msg. */
    public static Map<String, Object> refusal(String msg) {
        Map<String, Object> answer = result(false, msg);
        answer.put("error_msg", msg);
        return answer;
    }

    /** {"error":"false"|"true","msg":...} as the app's screens read it. */
    public static Map<String, Object> result(boolean ok, String msg) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("error", ok ? "false" : "true");
        answer.put("msg", msg);
        return answer;
    }

    /** Whether an id is a staff login's (from 100001, schema.sql) rather than a member's. */
    public static boolean staffId(String id) {
        return id.matches("\\d+") && Long.parseLong(id) >= 100001;
    }

    public static String today() {
        return LocalDate.now().toString();
    }

    /** Runs the backend on its own: java ... GymServer [port]. */
    public static void main(String[] args) throws Exception {
        GymServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in on " + server.url() + " (ApiConfig.baseUrl = " + server.url() + "api/)");
    }
}
