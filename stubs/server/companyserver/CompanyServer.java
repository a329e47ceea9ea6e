/*
 * Stands in for the company server that genesis_core's ServerConnection talks to, and on its
 * route V1/LICENCE for the licence server (which always refuses). An HTTP service on
 * 127.0.0.1 over an in-memory H2 database in MSSQLServer mode, seeded from schema.sql and
 * data.sql beside this folder, so the app's own SQL Server statements run as written.
 *
 * Routes (every answer is JSON unless it is an image):
 *   POST V1/SQL       {"SQL": "...", "PARAMS": [values for the ?s]}
 *                     -> {"CODE":"0","RESULT":[{column: value, ...}, ...]}  (a query)
 *                     -> {"CODE":"0","RESULT":[],"ROWS":n}                  (any other statement)
 *                     -> {"CODE":"1","MSG":"..."}                           (an error)
 *   POST V1/LICENCE   {"APPID", "DEVICEID", "CO", "USERCODE"} -> {"CODE":"1","MSG":"Licence refused: ..."}
 *   GET  V1/IMAGE/EMPTY?h=...                                   -> images/empty.png
 *   GET  V1/IMAGE/STK/{ImageName}?h=...                         -> images/{ImageName}
 *   GET  V1/LOCAL-IMAGE/{APPID}/STK/{StockCode}/{LinkCode}?co=...  -> the item's first image in STKImages
 *   POST V1/CHAT-FILE?ticket=...&from=...&ext=...  (body: the file, Content-Type its type)
 *                     keeps the file in ChatFiles and adds a message from `from` to the ticket whose
 *                     MSG_TEXT is the file's address -> {"CODE":"0","MSG":"..."} or {"CODE":"1","MSG":"..."}
 *   GET  V1/CHAT-FILE/{FileID}/{name}                           -> that file, with its type
 */
package companyserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

public class CompanyServer {
    private static final AtomicInteger DATABASES = new AtomicInteger();

    private final File dir;
    private final Connection db;
    private final HttpServer http;

    /** Starts a fresh copy of the server on 127.0.0.1:port (0 = any free port). */
    public static CompanyServer start(int port) throws Exception {
        return new CompanyServer(new File("stubs/server"), port);
    }

    private CompanyServer(File dir, int port) throws Exception {
        this.dir = dir;
        db = new org.h2.Driver().connect("jdbc:h2:mem:company" + DATABASES.incrementAndGet()
                + ";MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE;IGNORECASE=TRUE", new Properties());
        try (Statement st = db.createStatement()) {
            for (String file : new String[]{"schema.sql", "data.sql"}) {
                st.execute("RUNSCRIPT FROM '" + new File(dir, file).getAbsolutePath().replace("'", "''") + "' CHARSET 'UTF-8'");
            }
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/V1/SQL", ex -> answer(ex, runSql(body(ex))));
        http.createContext("/V1/LICENCE", ex -> answer(ex, refuseLicence(body(ex))));
        http.createContext("/V1/IMAGE/", this::image);
        http.createContext("/V1/LOCAL-IMAGE/", this::localImage);
        http.createContext("/V1/CHAT-FILE", ex -> {
            if (ex.getRequestMethod().equals("POST")) answer(ex, saveChatFile(ex));
            else chatFile(ex);
        });
        http.start();
    }

    /** The address the app saves as its server, ending in "/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() throws Exception {
        http.stop(0);
        db.close();
    }

    /** Runs one statement with its parameters; a query answers its rows. */
    private synchronized JSONObject runSql(String text) {
        JSONObject out = new JSONObject();
        try {
            JSONObject request = new JSONObject(text);
            try (PreparedStatement ps = db.prepareStatement(request.getString("SQL"))) {
                JSONArray params = request.optJSONArray("PARAMS");
                for (int i = 0; params != null && i < params.length(); i++) {
                    ps.setObject(i + 1, params.isNull(i) ? null : params.get(i));
                }
                JSONArray rows = new JSONArray();
                if (ps.execute()) {
                    try (ResultSet rs = ps.getResultSet()) {
                        ResultSetMetaData md = rs.getMetaData();
                        while (rs.next()) {
                            JSONObject row = new JSONObject();
                            for (int c = 1; c <= md.getColumnCount(); c++) {
                                Object value = rs.getObject(c);
                                row.put(md.getColumnLabel(c), value == null ? JSONObject.NULL
                                        : value instanceof Number || value instanceof Boolean ? value : value.toString());
                            }
                            rows.put(row);
                        }
                    }
                } else {
                    out.put("ROWS", ps.getUpdateCount());
                }
                out.put("CODE", "0");
                out.put("RESULT", rows);
            }
        } catch (Exception ex) {
            out = new JSONObject(Map.of("CODE", "1", "MSG", String.valueOf(ex.getMessage())));
        }
        return out;
    }

    private JSONObject refuseLicence(String text) {
        JSONObject request;
        try {
            request = new JSONObject(text);
        } catch (Exception ex) {
            request = new JSONObject();
        }
        return new JSONObject(Map.of("CODE", "1", "MSG", "Licence refused: no licence is held for "
                + request.optString("APPID") + " at " + request.optString("CO") + " for device " + request.optString("DEVICEID") + "."));
    }

    /** V1/IMAGE/EMPTY or V1/IMAGE/STK/{name}. */
    private void image(HttpExchange ex) {
        String path = ex.getRequestURI().getPath().substring("/V1/IMAGE/".length());
        if (path.equalsIgnoreCase("EMPTY")) sendFile(ex, "empty.png");
        else if (path.startsWith("STK/")) sendFile(ex, decode(path.substring(4)));
        else sendFile(ex, null);
    }

    /** V1/LOCAL-IMAGE/{APPID}/STK/{StockCode}/{LinkCode}: the first image of the item for the company in ?co=. */
    private void localImage(HttpExchange ex) {
        String[] parts = ex.getRequestURI().getPath().substring("/V1/LOCAL-IMAGE/".length()).split("/", -1);
        String name = null;
        if (parts.length >= 3) {
            JSONArray params = new JSONArray().put(query(ex).getOrDefault("co", "")).put(decode(parts[2]))
                    .put(parts.length > 3 ? decode(parts[3]) : "");
            JSONArray rows = runSql(new JSONObject(Map.of("SQL",
                    "SELECT ImageName FROM STKImages WHERE CO = ? AND StockCode = ? AND LinkCode = ? ORDER BY SortNo",
                    "PARAMS", params)).toString()).optJSONArray("RESULT");
            if (rows != null && rows.length() > 0) name = rows.optJSONObject(0).optString("ImageName", null);
        }
        sendFile(ex, name);
    }

    /** Keeps an uploaded chat file and adds the message that gives its address to the ticket. */
    private synchronized JSONObject saveChatFile(HttpExchange ex) {
        try {
            Map<String, String> query = query(ex);
            long id;
            try (PreparedStatement ps = db.prepareStatement("INSERT INTO ChatFiles (Ticket, MimeType, Data) VALUES (?, ?, ?)",
                    Statement.RETURN_GENERATED_KEYS)) {
                ps.setString(1, query.get("ticket"));
                ps.setString(2, ex.getRequestHeaders().getFirst("Content-Type"));
                ps.setBytes(3, ex.getRequestBody().readAllBytes());
                ps.executeUpdate();
                try (ResultSet keys = ps.getGeneratedKeys()) {
                    keys.next();
                    id = keys.getLong(1);
                }
            }
            String ext = query.getOrDefault("ext", "");
            String from = query.get("from");
            try (PreparedStatement ps = db.prepareStatement(
                    "INSERT INTO ChatMessages (TICKET, CODE, [FROM], MSG_TEXT, [TIMESTAMP]) VALUES (?, ?, ?, ?, ?)")) {
                ps.setString(1, query.get("ticket"));
                ps.setString(2, from);
                ps.setString(3, from);
                ps.setString(4, baseUrl() + "V1/CHAT-FILE/" + id + "/file" + id + (ext.isEmpty() ? "" : "." + ext));
                ps.setLong(5, System.currentTimeMillis() / 1000);
                ps.executeUpdate();
            }
            return new JSONObject(Map.of("CODE", "0", "MSG", "File Sent"));
        } catch (Exception e) {
            return new JSONObject(Map.of("CODE", "1", "MSG", String.valueOf(e.getMessage())));
        }
    }

    /** V1/CHAT-FILE/{FileID}/{name}. */
    private synchronized void chatFile(HttpExchange ex) {
        String[] parts = ex.getRequestURI().getPath().split("/");
        byte[] bytes = null;
        String type = null;
        try (PreparedStatement ps = db.prepareStatement("SELECT MimeType, Data FROM ChatFiles WHERE FileID = ?")) {
            ps.setString(1, parts.length > 3 ? parts[3] : "");
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next()) {
                    type = rs.getString(1);
                    bytes = rs.getBytes(2);
                }
            }
        } catch (Exception ignored) {
            // not a file number: 404
        }
        send(ex, bytes, type);
    }

    private void sendFile(HttpExchange ex, String name) {
        File file = name == null ? null : new File(dir, "images/" + new File(name).getName());
        byte[] bytes = null;
        try {
            if (file != null && file.isFile()) bytes = Files.readAllBytes(file.toPath());
        } catch (Exception ignored) {
            // unreadable: 404
        }
        send(ex, bytes, "image/png");
    }

    private static void send(HttpExchange ex, byte[] bytes, String type) {
        try {
            if (bytes == null) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, bytes.length);
            ex.getResponseBody().write(bytes);
        } catch (Exception ignored) {
            // the client went away
        } finally {
            ex.close();
        }
    }

    private static void answer(HttpExchange ex, JSONObject json) {
        try {
            byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        } catch (Exception ignored) {
            // the client went away
        } finally {
            ex.close();
        }
    }

    private static String body(HttpExchange ex) {
        try {
            return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "{}";
        }
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> map = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
        }
        return map;
    }

    private static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }
}
