package com.garbezo.cch.training.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import javax.net.ssl.SSLContext;

/**
 * Stand-in for the live chat room (WSS on 127.0.0.1:8849), started by {@link TrainingServer}. One JSON object per
 * text frame, keys as RoomClient/RoomMessage send them: login (the reply, a join broadcast to the others, and the
 * kick reply to an older connection of the same user), statonline, kalive, logout (leave broadcast), msg (text
 * broadcast to the whole room, sender included) and search (history pages of 10, oldest first).
 */
class ChatRoom extends WebSocketServer {

    static final String KICK = "您的账号在异地登陆";

    private final Map<WebSocket, Map<String, Object>> members = new LinkedHashMap<>();
    private final Map<String, List<Map<String, Object>>> history = new HashMap<>();
    /** How many messages the room held when each connection joined: the MEND of its login reply. */
    private final Map<WebSocket, Integer> joined = new HashMap<>();
    private final CountDownLatch started = new CountDownLatch(1);
    private ServerSocket front;
    private Thread acceptor;
    private int mid;

    ChatRoom() {
        super(new InetSocketAddress("127.0.0.1", 0));
    }

    /**
     * Starts the room on a free local port behind a TLS front on 127.0.0.1:8849. (Java-WebSocket 1.3.4's own
     * SSL channel left a second client's upgrade request unanswered.)
     */
    void open(SSLContext ssl) throws Exception {
        start();
        started.await();
        front = ssl.getServerSocketFactory().createServerSocket(8849, 50, TrainingServer.address());
        acceptor = daemon(() -> {
            while (!front.isClosed()) {
                Socket in = front.accept();
                Socket out = new Socket("127.0.0.1", getPort());
                daemon(() -> pipe(in, out));
                daemon(() -> pipe(out, in));
            }
            return null;
        });
    }

    /**
     * The port is free only once the acceptor has left accept(), so it is waited for. stop() waits for the selector
     * under the room's lock, which onClose needs: so that wait is bounded.
     */
    void shutdown() throws Exception {
        front.close();
        acceptor.join();
        stop(1000);
    }

    private static long pipe(Socket from, Socket to) throws IOException {
        try (Socket a = from; Socket b = to) {
            return from.getInputStream().transferTo(to.getOutputStream());
        }
    }

    private static Thread daemon(Callable<?> task) {
        Thread thread = new Thread(() -> {
            try {
                task.call();
            } catch (Exception e) {
                // the connection or the front closed
            }
        }, "chat-room");
        thread.setDaemon(true);
        thread.start();
        return thread;
    }

    synchronized List<Map<String, Object>> history(String lid) {
        return new ArrayList<>(history.getOrDefault(lid, new ArrayList<>()));
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public synchronized void onClose(WebSocket conn, int code, String reason, boolean remote) {
        leave(conn);
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        ex.printStackTrace();
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public synchronized void onMessage(WebSocket conn, String text) {
        JsonObject in;
        try {
            in = new JsonParser().parse(text).getAsJsonObject();
        } catch (RuntimeException e) {
            return;
        }
        String id = str(in, "ID");
        String lid = str(in, "LID");
        String uid = str(in, "UID");
        Map<String, Object> me = members.get(conn);
        if ("login".equals(id)) {
            if (lid == null || uid == null) {
                send(conn, reply("login", uid, lid, "RESULT", false, "REASON", "参数错误"));
                return;
            }
            for (WebSocket other : new ArrayList<>(members.keySet())) {
                if (other != conn && uid.equals(members.get(other).get("UID"))) {
                    // 同一账号在另一连接登录：旧连接收到被挤下线的答复
                    Map<String, Object> old = members.remove(other);
                    send(other, reply("login", uid, (String) old.get("LID"), "RESULT", false, "REASON", KICK));
                    broadcast(old, 2, "", other, false);
                }
            }
            leave(conn);
            me = TrainingServer.m("LID", lid, "UID", uid, "UNAME", str(in, "UNAME"), "UAVATAR", str(in, "UAVATAR"),
                    "LOGINTIME", System.currentTimeMillis());
            members.put(conn, me);
            int size = history.getOrDefault(lid, new ArrayList<>()).size();
            joined.put(conn, size);
            send(conn, reply("login", uid, lid, "MSTART", Math.max(1, size - 9), "MEND", size, "DMSG", "",
                    "RESULT", true, "REASON", ""));
            broadcast(me, 0, "", conn, false);
        } else if ("statonline".equals(id) && me != null) {
            List<Map<String, Object>> online = new ArrayList<>();
            for (Map<String, Object> member : members.values()) {
                if (member.get("LID").equals(me.get("LID"))) {
                    online.add(member);
                }
            }
            send(conn, reply("statonline", uid, (String) me.get("LID"), "UNAME", me.get("UNAME"),
                    "SCOUNT", online.size(), "ONSTATS", TrainingServer.GSON.toJson(online)));
        } else if ("kalive".equals(id)) {
            send(conn, reply("kalive", uid, lid, "RESULT", me != null));
        } else if ("logout".equals(id)) {
            leave(conn);
            send(conn, reply("logout", uid, lid, "RESULT", true));
        } else if ("msg".equals(id) && me != null) {
            broadcast(me, in.has("MSGTYPE") && !in.get("MSGTYPE").isJsonNull() ? in.get("MSGTYPE").getAsInt() : 1,
                    str(in, "MSGBODY"), conn, true);
        } else if ("search".equals(id)) {
            List<Map<String, Object>> all = history.getOrDefault(lid, new ArrayList<>());
            int asked = in.has("MSTART") && !in.get("MSTART").isJsonNull() ? in.get("MSTART").getAsInt() : 0;
            // a start of 0 asks for the page before the connection joined: what came later it got live
            int end = asked <= 0 ? joined.getOrDefault(conn, all.size()) : Math.min(asked, all.size());
            int start = Math.max(1, end - 9);
            List<Map<String, Object>> page = end < 1 ? new ArrayList<>() : all.subList(start - 1, end);
            send(conn, reply("search", uid, lid, "MSTART", start, "MEND", end, "DMSG", TrainingServer.GSON.toJson(page),
                    "RESULT", true, "REASON", ""));
        }
    }

    private void leave(WebSocket conn) {
        Map<String, Object> me = members.remove(conn);
        if (me != null) {
            broadcast(me, 2, "", conn, false);
        }
    }

    /** Stores a msg of the member's room and sends it to the room (the sender only when toSender). */
    private void broadcast(Map<String, Object> from, int type, String body, WebSocket sender, boolean toSender) {
        Map<String, Object> msg = TrainingServer.m("ID", "msg", "TYPE", "server", "MID", ++mid, "LID", from.get("LID"),
                "UID", from.get("UID"), "UNAME", from.get("UNAME"), "UAVATAR", from.get("UAVATAR"),
                "MSGTYPE", type, "MSGTIME", System.currentTimeMillis(), "MSGBODY", body);
        history.computeIfAbsent((String) from.get("LID"), k -> new ArrayList<>()).add(msg);
        for (Map.Entry<WebSocket, Map<String, Object>> member : members.entrySet()) {
            if (member.getValue().get("LID").equals(from.get("LID")) && (toSender || member.getKey() != sender)) {
                send(member.getKey(), msg);
            }
        }
        if (toSender && !members.containsKey(sender)) {
            send(sender, msg);
        }
    }

    private static Map<String, Object> reply(String id, String uid, String lid, Object... more) {
        Map<String, Object> r = TrainingServer.m("ID", id, "TYPE", "server", "UID", uid, "LID", lid);
        r.putAll(TrainingServer.m(more));
        return r;
    }

    private static void send(WebSocket conn, Map<String, Object> msg) {
        if (conn.isOpen()) {
            conn.send(TrainingServer.GSON.toJson(msg));
        }
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
