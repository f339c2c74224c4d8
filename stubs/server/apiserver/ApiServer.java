/*
 * Stand-in for the coupon app's API server (http://api.coupon-service.example:3000/, not available):
 * answers the GET endpoints of networking/HttpWebApi that networking/HttpManager calls from the data file
 * (stubs/server/data.json), keeps the util/log_tracking calls, and serves the SQLite database that the
 * intro downloads (tables poi_g and wifi, built from the same data at start, encrypted fields made with
 * the app's CryptoService).
 * Run: java apiserver.ApiServer [port [data file]] (127.0.0.1:3000 and stubs/server/data.json by default).
 */
package apiserver;

import com.d2.tripnbuy.coupon.util.CryptoService;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ApiServer {

    public static final String DATA_FILE = "stubs/server/data.json";
    public static final String DB_PATH = "/db/jitong.sqlite";
    /** Stations farther than this from the asked point are not listed by subway/json/list. */
    private static final double STATION_RADIUS_M = 5000;
    private static final int STATION_LIMIT = 10;
    private static final ObjectMapper JSON = new ObjectMapper();

    private final JsonNode mData;
    private final Map<String, JsonNode> mPois = new HashMap<>();
    private final byte[] mDb;
    private final List<Map<String, String>> mTracking = new CopyOnWriteArrayList<>();
    private HttpServer mServer;
    private ExecutorService mExecutor;

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 3000;
        start(port, Paths.get(args.length > 1 ? args[1] : DATA_FILE));
        System.out.println("ApiServer listening on 127.0.0.1:" + port);
    }

    /** Loads the data, builds the database and returns once listening on 127.0.0.1:port. */
    public static ApiServer start(int port, Path dataFile) throws Exception {
        ApiServer server = new ApiServer(JSON.readTree(dataFile.toFile()));
        server.mExecutor = Executors.newCachedThreadPool();
        server.mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.mServer.setExecutor(server.mExecutor);
        server.mServer.createContext("/", server::handle);
        server.mServer.start();
        return server;
    }

    public void stop() {
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    /** The util/log_tracking calls so far, oldest first: maps with keys menu, idx, uid ("" when not sent). */
    public List<Map<String, String>> getTracking() {
        return new ArrayList<>(mTracking);
    }

    public void clearTracking() {
        mTracking.clear();
    }

    private ApiServer(JsonNode data) throws Exception {
        mData = data;
        for (JsonNode poi : data.get("pois")) {
            mPois.put(poi.get("idx").asText(), poi);
        }
        mDb = buildDb(data);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body;
            if (path.equals(DB_PATH)) {
                body = mDb;
                ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
            } else {
                String host = ex.getRequestHeaders().getFirst("Host");
                if (host == null) {
                    host = "127.0.0.1:" + mServer.getAddress().getPort();
                }
                body = JSON.writeValueAsBytes(answer(path.substring(1), query(ex.getRequestURI().getRawQuery()), host));
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            }
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    private Object answer(String path, Map<String, String> q, String host) {
        switch (path) {
            case "util/sqlite_ver2/all":
                return map("version", mData.get("db_version").asText(), "download_url", "http://" + host + DB_PATH);
            case "shop/json_v7": {
                List<JsonNode> shops = list(mData.get("shops"));
                shops.sort(Comparator.comparing(s -> s.path("fixedtop").asInt() == 0));
                return map("data", shops);
            }
            case "util/get_ip":
                return map("country", mData.get("country").asText());
            case "util/banner_v2":
                return map("banner_1", mData.get("banner"));
            case "util/app_ver_v2/a":
                return map("result", map("data", mData.get("app_version")));
            case "curation/json/bbs": {
                List<JsonNode> notices = list(mData.get("notices"));
                notices.sort(Comparator.comparing((JsonNode n) -> n.path("date").asText()).reversed());
                int size = Math.max(1, number(q.get("pagesize"), 15));
                int from = Math.max(0, (number(q.get("page"), 1) - 1) * size);
                return map("main", from >= notices.size() ? List.of() : notices.subList(from, Math.min(from + size, notices.size())));
            }
            case "curation/json/set": {
                JsonNode set = mData.get("curation").get(q.getOrDefault("idx", "").trim());
                return set != null ? set : map("main", List.of(), "detail", List.of());
            }
            case "poi/json/get_regions_list":
                return map("city", mData.get("regions"));
            case "shop/json/get_poi": {
                String idx = q.getOrDefault("idx", "").trim();
                for (JsonNode shop : mData.get("shops")) {
                    String poiList = shop.get("poi_list").asText();
                    if (shop.get("poi_id").asText().equals(idx) || Arrays.asList(poiList.split(",")).contains(idx)) {
                        return map("data", List.of(map("poi_list", poiList)));
                    }
                }
                return map("data", List.of());
            }
            case "poi/json/poi_detail": {
                List<JsonNode> pois = new ArrayList<>();
                for (String id : q.getOrDefault("poi_id", "").split(",")) {
                    JsonNode poi = mPois.get(id.trim());
                    if (poi != null) {
                        pois.add(poi);
                    }
                }
                return map("data", pois);
            }
            case "subway/json/list": {
                double[] at = point(q);
                List<ObjectNode> near = new ArrayList<>();
                if (at != null) {
                    for (JsonNode station : mData.get("stations")) {
                        ObjectNode s = withDistance(station, at);
                        if (s.get("distance").asDouble() <= STATION_RADIUS_M) {
                            near.add(s);
                        }
                    }
                    near.sort(Comparator.comparingDouble(s -> s.get("distance").asDouble()));
                }
                return map("data", near.subList(0, Math.min(STATION_LIMIT, near.size())));
            }
            case "subway/json/detail": {
                double[] at = point(q);
                List<ObjectNode> found = new ArrayList<>();
                for (JsonNode station : mData.get("stations")) {
                    if (station.get("code").asText().equals(q.get("code")) && station.get("frcode").asText().equals(q.get("frcode"))) {
                        found.add(withDistance(station, at));
                    }
                }
                return map("data", found);
            }
            case "util/log_tracking":
                mTracking.add(map("menu", q.getOrDefault("menu", ""), "idx", q.getOrDefault("idx", ""), "uid", q.getOrDefault("uid", "")));
                return map();
            default:
                return map();
        }
    }

    /** The request's lati/long, or null when unparsable or 0.0 (no fix). */
    private static double[] point(Map<String, String> q) {
        try {
            double lat = Double.parseDouble(q.get("lati"));
            double lng = Double.parseDouble(q.get("long"));
            return lat == 0 && lng == 0 ? null : new double[] {lat, lng};
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A copy of the station with "distance" = metres from the point (0 without a point). */
    private static ObjectNode withDistance(JsonNode station, double[] at) {
        double d = 0;
        if (at != null) {
            double lat1 = Math.toRadians(at[0]), lat2 = Math.toRadians(station.get("lati").asDouble());
            double dLat = lat2 - lat1, dLng = Math.toRadians(station.get("longi").asDouble() - at[1]);
            double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
            d = Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
        }
        return ((ObjectNode) station.deepCopy()).put("distance", d);
    }

    private static byte[] buildDb(JsonNode data) throws Exception {
        Path file = Files.createTempFile("jitong", ".sqlite");
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + file.toAbsolutePath());
             Statement st = c.createStatement()) {
            st.execute("CREATE TABLE poi_g (id INTEGER PRIMARY KEY, name TEXT, kname TEXT, ename TEXT, jname TEXT,"
                    + " address TEXT, kaddress TEXT, eaddress TEXT, jaddress TEXT, categories TEXT, grouping TEXT,"
                    + " grouping2 TEXT, grouping3 TEXT, city INTEGER, latitude TEXT, longitude TEXT, regions2 INTEGER)");
            st.execute("CREATE TABLE wifi (id TEXT, name TEXT, kname TEXT, ssid TEXT, wifi_pw TEXT NOT NULL, type TEXT,"
                    + " addr TEXT, lati TEXT, longi TEXT, s_lati REAL, s_longi REAL)");
            st.execute("PRAGMA user_version = " + Integer.parseInt(data.get("db_version").asText()));
            c.setAutoCommit(false);
            try (PreparedStatement ps = c.prepareStatement("INSERT INTO poi_g VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)")) {
                for (JsonNode p : data.get("pois")) {
                    ps.setInt(1, p.get("idx").asInt());
                    int i = 2;
                    for (String key : new String[] {"name", "kname", "ename", "jname"}) {
                        ps.setString(i++, p.get(key).asText());
                    }
                    for (String key : new String[] {"address", "kaddress", "eaddress", "jaddress", "categories"}) {
                        ps.setString(i++, encrypt(p.get(key).asText()));
                    }
                    ps.setString(i++, p.get("grouping").asText());
                    ps.setString(i++, p.get("grouping2").asText());
                    ps.setString(i++, p.get("grouping2").asText());
                    ps.setObject(i++, p.has("city") ? p.get("city").asInt() : null);
                    // TEXT: the app reads them with getString, which turns a REAL into "%g" (126.9816 -> "126.982")
                    ps.setString(i++, p.get("latitude").asText());
                    ps.setString(i++, p.get("longitude").asText());
                    ps.setInt(i, Integer.parseInt(p.get("regions").asText()));
                    ps.executeUpdate();
                }
            }
            try (PreparedStatement ps = c.prepareStatement("INSERT INTO wifi VALUES (?,?,?,?,?,?,?,?,?,?,?)")) {
                for (JsonNode w : data.get("wifi")) {
                    int i = 1;
                    for (String key : new String[] {"id", "name", "kname", "ssid", "wifi_pw", "type"}) {
                        ps.setString(i++, w.get(key).asText());
                    }
                    ps.setString(i++, encrypt(w.get("addr").asText()));
                    ps.setString(i++, w.get("lati").asText());
                    ps.setString(i++, w.get("longi").asText());
                    ps.setDouble(i++, w.get("lati").asDouble());
                    ps.setDouble(i, w.get("longi").asDouble());
                    ps.executeUpdate();
                }
            }
            c.commit();
        }
        byte[] bytes = Files.readAllBytes(file);
        Files.delete(file);
        return bytes;
    }

    private static String encrypt(String text) throws Exception {
        return Base64.getEncoder().encodeToString(new CryptoService().encrypt(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                q.put(URLDecoder.decode(key, StandardCharsets.UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    private static int number(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static List<JsonNode> list(JsonNode array) {
        List<JsonNode> list = new ArrayList<>();
        array.forEach(list::add);
        return list;
    }

    @SuppressWarnings("unchecked")
    private static <V> Map<String, V> map(Object... keysAndValues) {
        Map<String, V> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], (V) keysAndValues[i + 1]);
        }
        return map;
    }
}
