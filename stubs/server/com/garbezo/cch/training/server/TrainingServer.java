package com.garbezo.cch.training.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the training server, which we don't have: HTTPS on 127.0.0.1:9001 (every /avctraining/... path, and
 * the same paths under Message.SERVER_URL's /training/, on whatever placeholder host the app names) and the live
 * chat room (WSS on 127.0.0.1:8849, see {@link ChatRoom}).
 * Every answer is computed from the request, data.json beside this file and the state kept in memory (tokens,
 * SMS codes, collections, bookings, read flags, comments, progress, feedback, avatars, visits). The SMS gateway
 * is not rebuilt: the codes it "sends" are logged and kept for {@link #smsCode(String)}. Times in data.json are
 * hours relative to the server's start; "files/..." names the small files served from files/ beside this file.
 * The certificate is the PKCS12 keystore named by the system property stubs.keystore (password changeit).
 */
public final class TrainingServer {

    public static final String BASE = "https://training.example:9001/avctraining/";

    /** Where the placeholder hosts point (127.0.0.1 in stubs/hosts; another loopback address when -Dstubs.hosts says so). */
    static InetAddress address() throws java.net.UnknownHostException {
        return InetAddress.getByName("training.example");
    }
    static final String OFFLINE = "账号已登录，您已被迫下线";
    static final int PAGE = 10;
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static final Random RANDOM = new SecureRandom();

    private static HttpsServer http;
    private static ChatRoom room;
    static JsonObject data;
    static long t0;
    static int nextId;
    // 内存中的服务器状态
    static final Map<String, Integer> tokens = new HashMap<>();
    static final Map<String, String> smsCodes = new HashMap<>();
    static final Map<Long, int[]> puzzles = new HashMap<>();
    static final Map<String, byte[]> uploads = new HashMap<>();
    static final List<int[]> collects = new ArrayList<>();
    static final List<Map<String, Object>> feedback = new ArrayList<>();
    static final List<Map<String, Object>> visits = new ArrayList<>();
    static final List<Map<String, Object>> statistics = new ArrayList<>();
    static final List<Map<String, Object>> postedComments = new ArrayList<>();

    private TrainingServer() {
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("training server on https://127.0.0.1:9001, chat room on wss://127.0.0.1:8849");
    }

    /** Starts both servers with fresh state from data.json; a second call while running does nothing. */
    public static synchronized void start() throws Exception {
        if (http != null) {
            return;
        }
        load();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stubs.keystore", "target/stubs/server.p12"))) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLSv1.2");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(address(), 9001), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", TrainingServer::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "training-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        room = new ChatRoom();
        room.open(ssl);
        http = server;
    }

    public static synchronized void stop() throws Exception {
        if (http != null) {
            http.stop(0);
            room.shutdown();
            http = null;
            room = null;
        }
    }

    // ---- accessors for tests: what the server holds that the app cannot see ----

    /** The last SMS code issued for a mobile and not used yet, or null. */
    public static synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** The piece offset (image pixels) of the slider puzzle issued under this key, or -1. */
    public static synchronized int puzzleX(long key) {
        int[] puzzle = puzzles.get(key);
        return puzzle == null ? -1 : puzzle[0];
    }

    /** Logs the user in as user/login does (the older token turns stale) and returns the new token. */
    public static synchronized String loginToken(String mobile) {
        JsonObject user = userByMobile(mobile);
        return user == null ? null : newToken(i(user, "id"));
    }

    /** The user record as the server holds it now (nickName, gender, birthday, logoUrl, passwordEnc, jpushid). */
    public static synchronized JsonObject user(int id) {
        return userById(id).deepCopy();
    }

    public static synchronized List<Map<String, Object>> feedback() {
        return new ArrayList<>(feedback);
    }

    public static synchronized List<Map<String, Object>> visits() {
        return new ArrayList<>(visits);
    }

    public static synchronized List<Map<String, Object>> statistics() {
        return new ArrayList<>(statistics);
    }

    /** Comments posted through livecomment, awaiting moderation. */
    public static synchronized List<Map<String, Object>> postedComments() {
        return new ArrayList<>(postedComments);
    }

    /** Course ids the user has collected. */
    public static synchronized List<Integer> collectedCourses(int user) {
        List<Integer> list = new ArrayList<>();
        for (int[] c : collects) {
            if (c[1] == user) {
                list.add(c[2]);
            }
        }
        return list;
    }

    /** Activity ids the user has booked. */
    public static synchronized List<Integer> bookedActivities(int user) {
        List<Integer> list = new ArrayList<>();
        for (JsonElement b : data.getAsJsonArray("bookings")) {
            if (i(b.getAsJsonObject(), "user") == user) {
                list.add(i(b.getAsJsonObject(), "act"));
            }
        }
        return list;
    }

    /** Section (or flat chapter) ids the user has finished in a course, in order. */
    public static synchronized List<Integer> learned(int user, int course) {
        JsonObject s = subscription(user, course, false);
        List<Integer> list = new ArrayList<>();
        if (s != null) {
            for (JsonElement e : s.getAsJsonArray("learned")) {
                list.add(e.getAsInt());
            }
        }
        return list;
    }

    /** The lecturer's console: the course's live session changes state (0 not started, 1 live, 2 ended, 4 testing). */
    public static synchronized void setLiveStatus(int course, int status) {
        find("courses", course).addProperty("liveStatus", status);
    }

    /** The names of the avatars uploaded so far (served under files/). */
    public static synchronized Set<String> uploads() {
        return new HashSet<>(uploads.keySet());
    }

    /** The chat room's stored messages of a live id (joins, texts, leaves), oldest first. */
    public static List<Map<String, Object>> roomHistory(String lid) {
        return room == null ? Collections.emptyList() : room.history(lid);
    }

    // ---- data ----

    static void load() throws Exception {
        try (InputStream in = TrainingServer.class.getResourceAsStream("data.json")) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            data = new JsonParser().parse(text.replace("\"files/", "\"" + BASE + "files/")).getAsJsonObject();
        }
        t0 = System.currentTimeMillis();
        nextId = 1000;
        tokens.clear();
        smsCodes.clear();
        puzzles.clear();
        uploads.clear();
        collects.clear();
        feedback.clear();
        visits.clear();
        statistics.clear();
        postedComments.clear();
    }

    static int i(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** A time field of the data file (hours from the start) as epoch milliseconds. */
    static long time(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? 0 : t0 + (long) (e.getAsDouble() * 3600000L);
    }

    static List<JsonObject> list(String k) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(k)) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    static JsonObject find(String k, int id) {
        for (JsonObject o : list(k)) {
            if (i(o, "id") == id) {
                return o;
            }
        }
        return null;
    }

    static JsonObject userById(int id) {
        return find("users", id);
    }

    static JsonObject userByMobile(String mobile) {
        for (JsonObject u : list("users")) {
            if (u.get("mobile").getAsString().equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    static String newToken(int user) {
        tokens.values().removeIf(u -> u == user);
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user);
        return token;
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int k = 0; k < kv.length; k += 2) {
            map.put((String) kv[k], kv[k + 1]);
        }
        return map;
    }

    static Map<String, Object> ok(String msg) {
        return m("success", true, "resCode", 0, "resMsg", msg);
    }

    static Map<String, Object> fail(String msg) {
        return m("success", false, "resCode", 1, "resMsg", msg);
    }

    static int num(Map<String, String> p, String k, int dflt) {
        try {
            return Integer.parseInt(p.get(k).trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    /** One page (pgPageNum, 1-based, PAGE rows) of a list; without pgPageNum the whole list. */
    static <T> List<T> page(List<T> all, Map<String, String> p) {
        int n = num(p, "pgPageNum", 0);
        if (n < 1) {
            return all;
        }
        int from = Math.min(all.size(), (n - 1) * PAGE);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE)));
    }

    static Map<String, Object> userView(JsonObject u) {
        JsonElement birthday = u.get("birthday");
        return m("success", true, "resCode", 0, "resMsg", "", "id", i(u, "id"), "name", s(u, "name"),
                "nickName", s(u, "nickName"), "mobile", s(u, "mobile"), "gender", i(u, "gender"),
                "birthday", birthday == null || birthday.isJsonNull() ? null : birthday.getAsLong(),
                "logoUrl", s(u, "logoUrl"), "oid", i(u, "oid"));
    }

    static String lecturerNames(JsonObject c) {
        StringBuilder names = new StringBuilder();
        for (JsonElement id : c.getAsJsonArray("lecturers")) {
            names.append(names.length() == 0 ? "" : "、").append(s(find("lecturers", id.getAsInt()), "name"));
        }
        return names.toString();
    }

    static Map<String, Object> courseView(JsonObject c) {
        return m("id", i(c, "id"), "oid", i(c, "oid"), "category", i(c, "category"), "name", s(c, "name"),
                "cover", s(c, "cover"), "lecturerName", lecturerNames(c), "fold", i(c, "fold"),
                "liveFlag", i(c, "liveFlag"), "liveStatus", i(c, "liveStatus"), "beginTime", time(c, "beginTime"),
                "endTime", time(c, "endTime"), "live", s(c, "live"));
    }

    static JsonObject subscription(int user, int course, boolean create) {
        for (JsonObject s : list("subscribe")) {
            if (i(s, "user") == user && i(s, "course") == course) {
                return s;
            }
        }
        if (!create) {
            return null;
        }
        JsonObject s = new JsonObject();
        s.addProperty("user", user);
        s.addProperty("course", course);
        s.add("learned", new JsonArray());
        data.getAsJsonArray("subscribe").add(s);
        return s;
    }

    /** The chapters of a course as course/detail and course/CourseChapter give them, learned items flagged. */
    static List<Map<String, Object>> chapters(JsonObject c, List<Integer> learned) {
        List<Map<String, Object>> chapters = new ArrayList<>();
        for (JsonElement ce : c.getAsJsonArray("chapters")) {
            JsonObject ch = ce.getAsJsonObject();
            List<Map<String, Object>> sections = null;
            if (i(c, "fold") == 0 && ch.has("resList")) { // a chapter without sections plays its own url
                sections = new ArrayList<>();
                for (JsonElement se : ch.getAsJsonArray("resList")) {
                    JsonObject sec = se.getAsJsonObject();
                    sections.add(m("id", i(sec, "id"), "parent", i(ch, "id"), "name", s(sec, "name"),
                            "type", i(sec, "type"), "url", s(sec, "url"), "audioUrl", s(sec, "audioUrl"),
                            "learning", learned.contains(i(sec, "id")) ? 1 : 0));
                }
            }
            chapters.add(m("id", i(ch, "id"), "name", s(ch, "name"), "url", s(ch, "url"),
                    "learning", learned.contains(i(ch, "id")) ? 1 : 0, "resList", sections));
        }
        return chapters;
    }

    static Map<String, Object> courseDetail(JsonObject c, Integer me) {
        int id = i(c, "id");
        List<Integer> learned = me == null ? new ArrayList<>() : learned(me, id);
        List<Map<String, Object>> chapters = chapters(c, learned);
        int media = 0;
        int documents = 0;
        int chapterPos = 0;
        int sectionPos = 0;
        for (int g = 0; g < chapters.size(); g++) {
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> sections = (List<Map<String, Object>>) chapters.get(g).get("resList");
            if (sections == null) {
                media++;
                continue;
            }
            for (int k = 0; k < sections.size(); k++) {
                int type = (Integer) sections.get(k).get("type");
                media += type == 3 ? 1 : 0;
                documents += type == 2 || type == 6 ? 1 : 0;
                if (!learned.isEmpty() && sections.get(k).get("id").equals(learned.get(learned.size() - 1))) {
                    chapterPos = g + 1;
                    sectionPos = k + 1;
                }
            }
        }
        List<Map<String, Object>> lecturers = new ArrayList<>();
        for (JsonElement l : c.getAsJsonArray("lecturers")) {
            JsonObject lecturer = find("lecturers", l.getAsInt());
            lecturers.add(m("id", i(lecturer, "id"), "name", s(lecturer, "name"), "cover", s(lecturer, "cover"),
                    "desc", s(lecturer, "desc")));
        }
        List<Map<String, Object>> menu = new ArrayList<>();
        menu.add(m("name", "详情", "type", 1));
        menu.add(m("name", "目录", "type", 2));
        if (s(c, "coursewareUrl") != null) {
            menu.add(m("name", "课件", "type", 3));
        }
        if (i(c, "warehouse") != 0) {
            menu.add(m("name", "习题", "type", 4));
        }
        int collect = 0;
        for (int[] record : collects) {
            if (me != null && record[1] == me && record[2] == id) {
                collect = record[0];
            }
        }
        Map<String, Object> r = ok("");
        r.putAll(courseView(c));
        r.putAll(m("desc", s(c, "desc"), "descType", i(c, "descType"), "lecturers", lecturers, "courseMenu", menu,
                "mediaCount", media, "documentCount", documents, "coursewareUrl", s(c, "coursewareUrl"),
                "warehouseUrl", null, "warehouse", i(c, "warehouse"), "visit", 1, "ucollent", collect,
                "subscribe", m("success", me != null && subscription(me, id, false) != null,
                        "chapterPostion", chapterPos, "sectionPostion", sectionPos),
                "courseChapter", m("resList", chapters)));
        return r;
    }

    static List<Map<String, Object>> courses(Map<String, String> p, String keyword) {
        int oid = num(p, "oid", 0);
        int category = num(p, "category", 0);
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonObject c : list("courses")) {
            boolean inCategory = category == 0 || i(c, "category") == category;
            for (JsonObject top : list("categories")) {
                for (JsonElement group : top.getAsJsonArray("resList")) {
                    for (JsonElement leaf : group.getAsJsonObject().getAsJsonArray("resList")) {
                        inCategory |= i(top, "id") == category && i(leaf.getAsJsonObject(), "id") == i(c, "category");
                    }
                }
            }
            boolean found = keyword == null || s(c, "name").contains(keyword) || lecturerNames(c).contains(keyword);
            if ((oid == 0 || i(c, "oid") == oid) && inCategory && found) {
                list.add(courseView(c));
            }
        }
        return list;
    }

    // ---- HTTP ----

    static void handle(HttpExchange ex) {
        try {
            Map<String, String> p = params(ex);
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if (path.startsWith("/avctraining/files/")) {
                file(ex, path.substring("/avctraining/files/".length()));
                return;
            }
            Object reply;
            String type = "application/json;charset=UTF-8";
            synchronized (TrainingServer.class) {
                if (path.endsWith(".html")) {
                    reply = page(path);
                    type = "text/html;charset=UTF-8";
                } else {
                    reply = api(method, path.replaceFirst("^/(avc)?training/", ""), p);
                }
            }
            if (reply == null) {
                reply = fail("未知接口: " + method + " " + path);
            }
            byte[] body = (reply instanceof String ? (String) reply : GSON.toJson(reply)).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
                // the reply has begun already
            }
        } finally {
            ex.close();
        }
    }

    /** Query and body parameters alike (form or multipart; a file part arrives as Base64 text). */
    static Map<String, String> params(HttpExchange ex) throws Exception {
        Map<String, String> p = new HashMap<>();
        form(ex.getRequestURI().getRawQuery(), p);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            for (String part : text.split(Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
                if (split < 0 || !name.find()) {
                    continue;
                }
                byte[] value = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                p.putIfAbsent(name.group(1), part.substring(0, split).contains("filename=")
                        ? Base64.getEncoder().encodeToString(value) : new String(value, StandardCharsets.UTF_8));
            }
        } else {
            form(new String(body, StandardCharsets.UTF_8), p);
        }
        return p;
    }

    static void form(String text, Map<String, String> p) throws Exception {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            p.putIfAbsent(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** A served file (data files or uploaded avatars), with Range support. */
    static void file(HttpExchange ex, String name) throws Exception {
        byte[] bytes;
        synchronized (TrainingServer.class) {
            bytes = uploads.get(name);
        }
        if (bytes == null && !name.contains("..")) {
            try (InputStream in = TrainingServer.class.getResourceAsStream("files/" + name)) {
                bytes = in == null ? null : in.readAllBytes();
            }
        }
        if (bytes == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        String ext = name.substring(name.lastIndexOf('.') + 1);
        Map<String, String> types = Map.of("png", "image/png", "jpg", "image/jpeg", "mp3", "audio/mpeg",
                "mp4", "video/mp4", "pdf", "application/pdf", "html", "text/html;charset=UTF-8",
                "apk", "application/vnd.android.package-archive");
        ex.getResponseHeaders().set("Content-Type", types.getOrDefault(ext, "application/octet-stream"));
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        int from = 0;
        int to = bytes.length - 1;
        int code = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher r = Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range == null ? "" : range);
        if (r.matches()) {
            from = r.group(1).isEmpty() ? Math.max(0, bytes.length - Integer.parseInt(r.group(2))) : Integer.parseInt(r.group(1));
            to = r.group(1).isEmpty() || r.group(2).isEmpty() ? to : Math.min(to, Integer.parseInt(r.group(2)));
            if (from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
                ex.sendResponseHeaders(416, -1);
                ex.close();
                return;
            }
            code = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
        }
        boolean head = ex.getRequestMethod().equals("HEAD");
        if (head) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(to - from + 1));
        }
        ex.sendResponseHeaders(code, head ? -1 : to - from + 1);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes, from, to - from + 1);
            }
        }
        ex.close();
    }

    /** The web pages the app opens: news/{issue}.html, activity/{id}.html, avctabout/about.html. */
    static String page(String path) {
        Matcher news = Pattern.compile(".*/news/(\\d+)\\.html").matcher(path);
        Matcher act = Pattern.compile(".*/activity/(\\d+)\\.html").matcher(path);
        String title = null;
        String body = null;
        if (news.matches()) {
            for (JsonObject n : list("news")) {
                if (i(n, "issue") == Integer.parseInt(news.group(1))) {
                    title = s(n, "title");
                    body = "<p>" + s(n, "content") + "</p>";
                }
            }
        } else if (act.matches() && find("appointments", Integer.parseInt(act.group(1))) != null) {
            JsonObject a = find("appointments", Integer.parseInt(act.group(1)));
            title = s(a, "name");
            body = "<p>地点：" + s(a, "addr") + "</p><p>" + s(a, "content") + "</p>";
        } else if (path.endsWith("/avctabout/about.html")) {
            JsonObject about = data.getAsJsonObject("about");
            title = s(about, "title");
            body = "<p>" + s(about, "text") + "</p><p><a href=\"tel:" + s(about, "tel") + "\">" + s(about, "tel") + "</a></p>";
        }
        return title == null ? "<!DOCTYPE html><html><body><p>页面不存在</p></body></html>"
                : "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
    }

    static Object api(String method, String path, Map<String, String> p) throws Exception {
        Integer me = null;
        String token = p.get("token");
        if (token != null && !token.isEmpty()) {
            me = tokens.get(token);
            if (me == null && !path.equals("user/loginOut")) {
                // 旧令牌：该账号已在别处重新登录（或已退出）
                return fail(OFFLINE);
            }
        }
        JsonObject user = me == null ? null : userById(me);
        boolean needsLogin = path.startsWith("msg") || path.startsWith("avctAct/relation")
                || path.startsWith("user/collect") || path.startsWith("user/upd") || path.equals("uploadImg")
                || path.equals("feedback") || path.equals("initIndex") || path.equals("course/subscribe")
                || path.equals("livecomment") && method.equals("POST");
        if (needsLogin && user == null) {
            Map<String, Object> r = fail("请先登录");
            r.put("userInfo", Collections.singletonList(m("success", false)));
            return r;
        }
        Map<String, Object> r = ok("");
        switch (method + " " + path.replaceFirst("^avctAct/relation/\\d+$", "avctAct/relation/{id}")) {
            case "GET getAppVersion": {
                JsonObject v = data.getAsJsonObject("appVersion");
                int size;
                try (InputStream in = TrainingServer.class.getResourceAsStream("files/" + s(v, "file"))) {
                    size = in.readAllBytes().length;
                }
                r.putAll(m("version", s(v, "version"), "desc", s(v, "desc"), "force", i(v, "force"),
                        "filesize", String.format("%.2fM", size / 1048576.0), "download", BASE + "files/" + s(v, "file")));
                if (num(p, "versionCode", 0) >= i(v, "versionCode")) {
                    r.put("resMsg", "已是最新版本");
                }
                return r;
            }
            case "GET adver": {
                List<Map<String, Object>> ads = new ArrayList<>();
                for (JsonObject ad : list("ads")) {
                    if (num(p, "postion", i(ad, "postion")) == i(ad, "postion") && num(p, "status", i(ad, "status")) == i(ad, "status")) {
                        ads.add(m("id", i(ad, "id"), "cover", s(ad, "cover"), "model", i(ad, "model"), "val", s(ad, "val")));
                    }
                }
                r.put("resList", ads);
                return r;
            }
            case "GET initIndex":
                r.put("userInfo", Collections.singletonList(userView(user)));
                return r;
            case "POST user/updJpush":
                if (user != null) {
                    user.addProperty("jpushid", p.get("jpushid"));
                }
                return ok("ok");
            case "POST system/statistics":
                statistics.add(new HashMap<>(p));
                return ok("ok");
            case "GET home/index": {
                List<Map<String, Object>> home = new ArrayList<>();
                for (JsonObject section : list("home")) {
                    List<Map<String, Object>> course = new ArrayList<>();
                    for (JsonElement id : section.getAsJsonArray("course")) {
                        course.add(courseView(find("courses", id.getAsInt())));
                    }
                    home.add(m("templet", i(section, "templet"), "name", s(section, "name"), "course", course));
                }
                int oid = num(p, "oid", 0);
                List<Map<String, Object>> orgs = new ArrayList<>();
                for (JsonObject org : list("orgs")) {
                    orgs.add(m("id", i(org, "id"), "name", s(org, "name"), "logoUrl", s(org, "logoUrl"),
                            "default", oid == 0 ? org.get("default").getAsBoolean() : i(org, "id") == oid));
                }
                r.put("home", home);
                r.put("orgList", orgs);
                return r;
            }
            case "GET msg":
            case "GET msg/unread": {
                List<Map<String, Object>> messages = new ArrayList<>();
                int unread = 0;
                for (JsonObject msg : list("messages")) {
                    if (i(msg, "user") == 0 || i(msg, "user") == me) {
                        boolean read = msg.getAsJsonArray("readBy").contains(new JsonPrimitive(me));
                        unread += read ? 0 : 1;
                        messages.add(m("id", i(msg, "id"), "title", s(msg, "title"), "content", s(msg, "content"),
                                "type", i(msg, "type"), "val", s(msg, "val"), "read", read ? 0 : 1,
                                "updateTime", time(msg, "updateTime")));
                    }
                }
                messages.sort((a, b) -> Long.compare((Long) b.get("updateTime"), (Long) a.get("updateTime")));
                r.put(path.equals("msg") ? "resList" : "unread", path.equals("msg") ? page(messages, p) : unread);
                return r;
            }
            case "PUT msg/read": {
                JsonObject msg = find("messages", num(p, "id", 0));
                if (msg == null || i(msg, "user") != 0 && i(msg, "user") != me) {
                    return fail("消息不存在");
                }
                JsonArray readBy = msg.getAsJsonArray("readBy");
                readBy.remove(new JsonPrimitive(me));
                readBy.add(me);
                return r;
            }
            case "GET attachById": {
                JsonObject a = find("attachments", num(p, "id", 0));
                return a == null ? fail("附件不存在") : m("success", true, "resMsg", "", "id", i(a, "id"),
                        "name", s(a, "name"), "url", s(a, "url"));
            }
            case "GET information/official": {
                List<Map<String, Object>> news = new ArrayList<>();
                for (JsonObject n : list("news")) {
                    news.add(m("issue", i(n, "issue"), "title", s(n, "title"), "cover", s(n, "cover"),
                            "creator", n.get("creator")));
                }
                r.put("resList", page(news, p));
                return r;
            }
            case "GET util/img/verify":
                return puzzle();
            case "POST util/img/check": {
                int[] puzzle = puzzles.get(Long.parseLong(p.getOrDefault("XyMapkey", "0")));
                if (puzzle == null || Math.abs(num(p, "X", -100) - puzzle[0]) > 6) {
                    return fail("验证失败，请重试");
                }
                puzzle[1] = 1;
                return ok("验证通过");
            }
            case "POST user/sendMsg": {
                String mobile = p.get("mobile");
                long key = Long.parseLong(p.getOrDefault("XyMapkey", "0"));
                if (puzzles.get(key) == null || puzzles.remove(key)[1] != 1) {
                    return fail("请先完成图形验证");
                }
                if (userByMobile(mobile) == null) {
                    return fail("该手机号未注册");
                }
                String code = String.format("%04d", RANDOM.nextInt(10000));
                smsCodes.put(mobile, code);
                System.out.println("[sms] " + mobile + " <- " + code);
                return ok("验证码已发送");
            }
            case "POST user/login": {
                JsonObject u = userByMobile(p.get("mobile"));
                String code = p.get("code");
                if (u == null || code == null || !(code.equals(smsCodes.get(s(u, "mobile")))
                        || code.equals(s(u, "password")) || code.equals(s(u, "passwordEnc")))) {
                    return fail("验证码或密码错误");
                }
                smsCodes.remove(s(u, "mobile"), code);
                Map<String, Object> login = userView(u);
                login.put("token", newToken(i(u, "id")));
                return login;
            }
            case "POST user/loginOut":
                tokens.remove(token);
                return ok("已退出");
            case "POST user/updUserInfo":
                for (String k : new String[]{"nickName", "logoUrl"}) {
                    if (p.containsKey(k)) {
                        user.addProperty(k, p.get(k));
                    }
                }
                if (p.containsKey("gender")) {
                    user.addProperty("gender", num(p, "gender", 0));
                }
                if (p.containsKey("birthday")) {
                    user.addProperty("birthday", Long.parseLong(p.get("birthday").trim()));
                }
                return ok("修改成功");
            case "POST user/updUserPass":
                if (p.get("code") == null || !smsCodes.remove(s(user, "mobile"), p.get("code"))) {
                    return fail("验证码错误");
                }
                // 新密码只有密文：明文旧密码作废
                user.remove("password");
                user.addProperty("passwordEnc", p.get("passwordEnc"));
                return ok("密码修改成功");
            case "POST uploadImg": {
                String files = p.get("files");
                byte[] image = files == null ? new byte[0] : Base64.getMimeDecoder().decode(files.trim());
                if (image.length == 0) {
                    return m("status", "FAIL", "url", null, "msg", "没有图片");
                }
                String name = "upload/" + me + "-" + (++nextId) + ((image[0] & 0xff) == 0x89 ? ".png" : ".jpg");
                uploads.put(name, image);
                return m("status", "SUCCESS", "url", BASE + "files/" + name, "msg", "上传成功");
            }
            case "POST feedback":
                if (p.getOrDefault("content", "").trim().isEmpty()) {
                    return fail("请填写反馈内容");
                }
                feedback.add(m("uid", me, "type", p.get("type"), "content", p.get("content")));
                return ok("提交成功");
            case "GET avctAct": {
                List<Map<String, Object>> ads = new ArrayList<>();
                for (JsonObject ad : list("ads")) {
                    if (i(ad, "postion") == 3) {
                        ads.add(m("cover", s(ad, "cover"), "model", i(ad, "model"), "val", s(ad, "val")));
                    }
                }
                List<Map<String, Object>> acts = new ArrayList<>();
                for (JsonObject a : list("appointments")) {
                    int relation = 0;
                    int stats = 0;
                    for (JsonObject b : list("bookings")) {
                        stats += i(b, "act") == i(a, "id") ? 1 : 0;
                        relation = i(b, "act") == i(a, "id") && me != null && i(b, "user") == me ? i(b, "id") : relation;
                    }
                    acts.add(m("id", i(a, "id"), "name", s(a, "name"), "addr", s(a, "addr"), "cover", s(a, "cover"),
                            "beginTime", time(a, "beginTime"), "endTime", time(a, "endTime"),
                            "relation", time(a, "endTime") < System.currentTimeMillis() ? -1 : relation,
                            "maximum", i(a, "maximum"), "stats", stats));
                }
                r.put("adver", ads);
                r.put("resList", page(acts, p));
                return r;
            }
            case "POST avctAct/relation": {
                JsonObject a = find("appointments", num(p, "atid", 0));
                int stats = 0;
                for (JsonObject b : list("bookings")) {
                    if (a != null && i(b, "act") == i(a, "id")) {
                        if (i(b, "user") == me) {
                            return fail("您已预约该活动,不能重复预约");
                        }
                        stats++;
                    }
                }
                if (a == null || time(a, "endTime") < System.currentTimeMillis()) {
                    return fail("活动不存在或已结束");
                }
                if (i(a, "maximum") != -1 && stats >= i(a, "maximum")) {
                    return fail("预约人数已满");
                }
                JsonObject b = new JsonObject();
                b.addProperty("id", ++nextId);
                b.addProperty("user", me);
                b.addProperty("act", i(a, "id"));
                data.getAsJsonArray("bookings").add(b);
                r.put("id", nextId);
                r.put("resMsg", "预约成功");
                return r;
            }
            case "GET avctAct/relation": {
                List<Map<String, Object>> mine = new ArrayList<>();
                for (JsonObject b : list("bookings")) {
                    JsonObject a = find("appointments", i(b, "act"));
                    if (i(b, "user") == me) {
                        mine.add(m("id", i(a, "id"), "name", s(a, "name"), "cover", s(a, "cover"), "addr", s(a, "addr"),
                                "beginTime", time(a, "beginTime"), "endTime", time(a, "endTime"), "relation", i(b, "id")));
                    }
                }
                r.put("resList", page(mine, p));
                return r;
            }
            case "DELETE avctAct/relation/{id}": {
                int id = Integer.parseInt(path.substring(path.lastIndexOf('/') + 1));
                JsonArray bookings = data.getAsJsonArray("bookings");
                for (int k = 0; k < bookings.size(); k++) {
                    JsonObject b = bookings.get(k).getAsJsonObject();
                    if (i(b, "id") == id && i(b, "user") == me) {
                        bookings.remove(k);
                        r.put("resMsg", "已取消预约");
                        return r;
                    }
                }
                return fail("预约不存在");
            }
            case "GET user/collect": {
                List<Map<String, Object>> mine = new ArrayList<>();
                for (int k = collects.size() - 1; k >= 0; k--) {
                    if (collects.get(k)[1] == me) {
                        mine.add(m("id", collects.get(k)[0], "course", courseView(find("courses", collects.get(k)[2]))));
                    }
                }
                r.put("resList", page(mine, p));
                return r;
            }
            case "POST user/collect": {
                JsonObject c = find("courses", num(p, "resid", 0));
                if (c == null) {
                    return fail("课程不存在");
                }
                for (int[] record : collects) {
                    if (record[1] == me && record[2] == i(c, "id")) {
                        return m("success", true, "resCode", 0, "resMsg", "已收藏", "id", record[0]);
                    }
                }
                collects.add(new int[]{++nextId, me, i(c, "id")});
                return m("success", true, "resCode", 0, "resMsg", "收藏成功", "id", nextId);
            }
            case "DELETE user/collect/id": {
                int id = num(p, "id", 0);
                if (collects.removeIf(record -> record[0] == id && record[1] == i(user, "id"))) {
                    return m("success", true, "resCode", 0, "resMsg", "已取消收藏", "id", id);
                }
                return fail("收藏不存在");
            }
            case "POST course/search":
                r.put("resList", page(courses(p, p.getOrDefault("keyword", "").trim()), p));
                return r;
            case "GET course":
                r.put("resList", page(courses(p, null), p));
                return r;
            case "GET category": {
                List<Map<String, Object>> tops = new ArrayList<>();
                for (JsonObject top : list("categories")) {
                    tops.add(m("id", i(top, "id"), "name", s(top, "name"), "icon", s(top, "icon"),
                            "resList", top.get("resList")));
                }
                r.put("resList", tops);
                return r;
            }
            case "GET course/detail": {
                JsonObject c = find("courses", num(p, "id", 0));
                return c == null ? fail("课程不存在") : courseDetail(c, me);
            }
            case "GET course/CourseChapter": {
                JsonObject c = find("courses", num(p, "course", 0));
                if (c == null) {
                    return fail("课程不存在");
                }
                List<Map<String, Object>> chapters = chapters(c, me == null ? new ArrayList<>() : learned(me, i(c, "id")));
                if (!chapters.isEmpty()) {
                    // 没有章节的课程（如直播）不带 resList，客户端显示“暂无目录数据”
                    r.put("resList", chapters);
                }
                return r;
            }
            case "GET course/play":
                // 播放许可：令牌有效（或未登录）即可播放，旧令牌已在上面被拒绝
                return ok("");
            case "PUT course/subscribe": {
                JsonObject c = find("courses", num(p, "course", 0));
                int item = p.containsKey("section") ? num(p, "section", 0) : num(p, "chapter", 0);
                if (c == null || item == 0) {
                    return fail("参数错误");
                }
                JsonArray learned = subscription(me, i(c, "id"), true).getAsJsonArray("learned");
                learned.remove(new JsonPrimitive(item));
                learned.add(item);
                return ok("学习进度已记录");
            }
            case "POST visit":
                visits.add(m("uuid", p.get("uuid"), "uid", p.get("uid"), "course", p.get("course"),
                        "chapter", p.get("chapter"), "locate", p.get("locate"), "address", p.get("address"),
                        "client", p.get("client"), "inTime", System.currentTimeMillis(), "outTime", null));
                return r;
            case "PUT visit":
                for (Map<String, Object> visit : visits) {
                    if (visit.get("uuid") != null && visit.get("uuid").equals(p.get("uuid"))) {
                        visit.put("outTime", p.get("outTime"));
                        return r;
                    }
                }
                return fail("访问记录不存在");
            case "GET livecomment": {
                List<Map<String, Object>> comments = new ArrayList<>();
                for (JsonObject c : list("comments")) {
                    if (i(c, "refid") == num(p, "refid", -1)) {
                        JsonObject u = userById(i(c, "user"));
                        comments.add(m("userName", s(u, "nickName"), "userLogoUrl", s(u, "logoUrl"),
                                "content", s(c, "content"), "updateTime", time(c, "updateTime")));
                    }
                }
                r.put("resList", page(comments, p));
                return r;
            }
            case "POST livecomment":
                if (p.getOrDefault("content", "").trim().isEmpty()) {
                    return fail("评论内容不能为空");
                }
                postedComments.add(m("refid", num(p, "refid", 0), "user", me, "content", p.get("content"),
                        "updateTime", System.currentTimeMillis()));
                return ok("评论已提交，等待审核");
            default:
                return null;
        }
    }

    /** A slider puzzle: a background with a dark hole at x, and the piece cut out at x as its own strip. */
    static Map<String, Object> puzzle() throws Exception {
        int x = 50 + RANDOM.nextInt(180);
        BufferedImage background = new BufferedImage(280, 160, BufferedImage.TYPE_INT_RGB);
        BufferedImage piece = new BufferedImage(40, 160, BufferedImage.TYPE_INT_ARGB);
        for (int px = 0; px < 280; px++) {
            for (int py = 0; py < 160; py++) {
                int rgb = new Color(60 + px / 3, 120 + py / 2, 200 - px / 4).getRGB();
                boolean hole = px >= x && px < x + 40 && py >= 60 && py < 100;
                background.setRGB(px, py, hole ? new Color(30, 30, 30).getRGB() : rgb);
                if (hole) {
                    piece.setRGB(px - x, py, rgb);
                }
            }
        }
        long key = Math.abs(RANDOM.nextLong() % 1000000000000L) + 1;
        puzzles.put(key, new int[]{x, 0});
        return m("imgXyMapkey", key, "X", x, "newImage", png(piece), "oriCopyImage", png(background));
    }

    static String png(BufferedImage image) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }
}
