/*
 * Runs one chat-room connection over a WebSocket and speaks a JSON signalling protocol keyed by
 * RoomMessage constants. Callers start with login and then use the request methods, each of which
 * builds a JsonObject and passes it to sendWebSocketMessage. That method queues the send on the
 * executor. Incoming text arrives in onMessage, is parsed with Json, and is routed by its ID value
 * to one dispatch method that calls every registered RoomListener. The user fields and liveID are
 * shared state: the public calls overwrite the user fields, and the liveID stored by login is
 * stamped into each outgoing message.
 */
package com.fenvifen.live_chat_api.api;

import android.util.Log;

import com.fenvifen.live_chat_api.utils.Json;
import com.fenvifen.live_chat_api.utils.LooperExecutor;
import com.fenvifen.live_chat_api.websocket.client.WebSocketSSLClient;
import com.google.gson.JsonObject;

import java.net.URI;
import java.util.Vector;

/**
 * <pre>
 * 本类功能描述: 作者对应的视频直播间类.
 * </pre>
 */
public class RoomClient extends WebSocketSSLClient {

    private static final String TAG = "RoomClient";

    /**
     * Every listener to notify; adding, removing and iterating all synchronize on this Vector, so
     * a change from another thread waits until a running dispatch loop finishes.
     */
    private Vector<RoomListener> listeners; // 监听者.

    /**
     * Connect, send and close are all posted to this executor rather than run on the caller's
     * thread.
     */
    private LooperExecutor executor = null; // 工作线程.
    /**
     * Last identity passed to a public call; onConnected reads these fields to build the login
     * signal.
     */
    private String userID = null;
    private String userName = null;
    /**
     * Set only by login and copied into every payload this class sends.
     */
    private String liveID = null;
    private String userAvatarUrl = null;

    /**
     * The given listener becomes the first entry in the list, and every later network call is
     * posted to the given executor.
     */
    public RoomClient(LooperExecutor executor, RoomListener listener) {
        super();

        this.executor = executor;

        listeners = new Vector<>();
        listeners.add(listener);
    }

    /**
     * 描述: 登录聊天室.
     */
    public void login(final String url, final String liveID, final String userID, final String userName, final String userAvatarUrl) {

        // The fields are stored before the connection check, so even when already connected the
        // new identity replaces the old one for later calls.
        this.liveID = liveID;
        this.userID = userID;
        this.userName = userName;
        this.userAvatarUrl = userAvatarUrl;

        try {
            // An open socket is kept; the method returns without connecting again.
            if (isWebSocketConnected()) {
                return;
            }
            // A malformed url makes the URI constructor throw URISyntaxException, which the catch
            // below only logs.
            final URI uri = new URI(url);
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    connect(uri);
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "connectWebSocket", e);
        }
    }

    /**
     * 描述: 登出聊天室.
     */
    public void logout(final String userID, final String userName, final String userAvatarUrl) {

        this.userID = userID;
        this.userName = userName;
        this.userAvatarUrl = userAvatarUrl;

        // The logout signal carries liveID, user ID and name but no avatar, even though the avatar
        // field is updated above.
        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty(RoomMessage.KEY_ID, RoomMessage.VALUE_ID_LOGOUT);
        jsonObj.addProperty(RoomMessage.KEY_TYPE, RoomMessage.VALUE_TYPE_CLIENT);
        jsonObj.addProperty(RoomMessage.KEY_LIVEID, this.liveID);
        jsonObj.addProperty(RoomMessage.KEY_USERID, userID);
        jsonObj.addProperty(RoomMessage.KEY_USERNAME, userName);
        sendWebSocketMessage(jsonObj.toString());

        try {
            // The close task is queued after the logout send task, so if the executor runs tasks
            // in order, logout goes out before the socket closes.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    close();
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "disconnectWebSocket:" + e.getMessage());
        }
    }

    /**
     * 描述: 发送消息.
     */
    public void sendMessage(String userID, String userName, String userAvatarUrl,int messageType, long messageTime, String messageBody) {

        this.userID = userID;
        this.userName = userName;
        this.userAvatarUrl = userAvatarUrl;

        // 聊天固有的消息内容包括 用户姓名 用户ID 用户头像的地址 消息内容 消息发送的时间
        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty(RoomMessage.KEY_ID, RoomMessage.VALUE_ID_MESSAGE);
        jsonObj.addProperty(RoomMessage.KEY_TYPE, RoomMessage.VALUE_TYPE_CLIENT);
        jsonObj.addProperty(RoomMessage.KEY_LIVEID, this.liveID);
        jsonObj.addProperty(RoomMessage.KEY_USERID, userID);
        jsonObj.addProperty(RoomMessage.KEY_USERNAME, userName);
        jsonObj.addProperty(RoomMessage.KEY_USERAVATAR_URL, userAvatarUrl);
        // messageType and messageTime are added as JSON numbers; the other values are strings.
        jsonObj.addProperty(RoomMessage.KEY_MSGTYPE, messageType);
        jsonObj.addProperty(RoomMessage.KEY_MSGTIME, messageTime);
        jsonObj.addProperty(RoomMessage.KEY_MSGBODY, messageBody);
        sendWebSocketMessage(jsonObj.toString());
    }

    /**
     * 描述: 获取消息历史.
     */
    public void getMessageHistory(String userID, String userName, String userAvatarUrl, int startIndex) {

        this.userID = userID;
        this.userName = userName;
        this.userAvatarUrl = userAvatarUrl;

        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty(RoomMessage.KEY_ID, RoomMessage.VALUE_ID_SEARCH);
        jsonObj.addProperty(RoomMessage.KEY_TYPE, RoomMessage.VALUE_TYPE_CLIENT);
        jsonObj.addProperty(RoomMessage.KEY_USERID, userID);
        jsonObj.addProperty(RoomMessage.KEY_USERNAME, userName);
        jsonObj.addProperty(RoomMessage.KEY_LIVEID, this.liveID);
        // startIndex goes under MSTART; a reply whose ID is search is routed to
        // onRoomChatMessageHistory.
        jsonObj.addProperty(RoomMessage.KEY_MSG_START, startIndex);
        sendWebSocketMessage(jsonObj.toString());
    }

    /**
     * 描述: 获取聊天室用户在线统计.
     */
    public void getRoomOnlineUser(String userID, String userName, String userAvatarUrl) {

        this.userID = userID;
        this.userName = userName;
        this.userAvatarUrl = userAvatarUrl;

        JsonObject jsonObj = new JsonObject();
        // A reply whose ID is statonline reaches onRoomUserStatOnline.
        jsonObj.addProperty(RoomMessage.KEY_ID, RoomMessage.VALUE_ID_STAT_ONLINE);
        jsonObj.addProperty(RoomMessage.KEY_TYPE, RoomMessage.VALUE_TYPE_CLIENT);
        jsonObj.addProperty(RoomMessage.KEY_LIVEID, this.liveID);
        jsonObj.addProperty(RoomMessage.KEY_USERID, userID);
        jsonObj.addProperty(RoomMessage.KEY_USERNAME, userName);
        sendWebSocketMessage(jsonObj.toString());

    }

    /**
     * 描述: 保持与聊天服务器的连接.
     */
    public void ping(String userID) {
        // Only userID is refreshed here; the name and avatar fields keep their earlier values.
        this.userID = userID;

        JsonObject jsonObj = new JsonObject();
        // Nothing in this class calls ping, so keeping the connection alive depends on the caller
        // repeating it.
        jsonObj.addProperty(RoomMessage.KEY_ID, RoomMessage.VALUE_ID_STAT_KALIVE);
        jsonObj.addProperty(RoomMessage.KEY_TYPE, RoomMessage.VALUE_TYPE_CLIENT);
        jsonObj.addProperty(RoomMessage.KEY_LIVEID, this.liveID);
        jsonObj.addProperty(RoomMessage.KEY_USERID, userID);
        sendWebSocketMessage(jsonObj.toString());
    }

    public void addListener(RoomListener listener) {
        synchronized (this.listeners) {
            this.listeners.add(listener);
        }
    }

    public void removeListener(RoomListener listener) {
        synchronized (this.listeners) {
            this.listeners.remove(listener);
        }
    }

    /**
     * The connection is checked when the task runs, not when it is queued; if the socket is not
     * open at that point, the message is dropped with no error or callback. Exceptions from
     * handing the task to the executor are caught and logged.
     */
    private void sendWebSocketMessage(final String message) {
        Log.d(TAG, message);
        try {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (isWebSocketConnected()) {
                        send(message);
                        Log.e(TAG, " 发送的信令请求 : " + message);
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }


    /**
     * Builds the login signal from the fields that login stored before it started the connect.
     */
    @Override
    public void onConnected() {
        Log.i(TAG, "websocket connect succussfully.");

        // 发送 登录的 登录信令
        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty(RoomMessage.KEY_ID, RoomMessage.VALUE_ID_LOGIN);
        jsonObj.addProperty(RoomMessage.KEY_TYPE, RoomMessage.VALUE_TYPE_CLIENT);
        jsonObj.addProperty(RoomMessage.KEY_LIVEID, this.liveID);
        jsonObj.addProperty(RoomMessage.KEY_USERID, userID);
        jsonObj.addProperty(RoomMessage.KEY_USERNAME, userName);
        jsonObj.addProperty(RoomMessage.KEY_USERAVATAR_URL, userAvatarUrl);
        sendWebSocketMessage(jsonObj.toString());
    }

    /**
     * Queues a logout with the stored identity, then passes the close code and reason to every
     * listener.
     */
    @Override
    public void onDisconnected(int code, String reason) {

        logout(userID, userName, userAvatarUrl);

        synchronized (this.listeners) {
            for (RoomListener listener : this.listeners) {
                listener.onRoomDisconnected(code, reason);
            }
        }
    }

    /**
     * Non-JSON text, a null message, a missing ID or a RuntimeException from a listener is caught
     * and logged, so one bad message does not stop later ones from being handled.
     */
    @Override
    public void onMessage(String message) {
        Log.e(TAG, message);

        try {
            JsonObject jsonObj = Json.fromString(message, JsonObject.class);
            String id = jsonObj.get(RoomMessage.KEY_ID).getAsString();

            // Example: {"ID":"msg",...} goes to onDispatchMessage and then to each listener's
            // onRoomMessage; an ID with no case here, such as kalive, is logged as unknown.
            switch (id) {
                case RoomMessage.VALUE_ID_LOGIN: {
                    onDispatchLogin(jsonObj);
                }
                break;
                case RoomMessage.VALUE_ID_PARTICIPANT_LOGOUT: {
                    onDispatchParticipantLogout(jsonObj);
                }
                break;
                case RoomMessage.VALUE_ID_STAT_ONLINE: {
                    onDispatchStatOnline(jsonObj);
                }
                break;
                case RoomMessage.VALUE_ID_MESSAGE: {
                    onDispatchMessage(jsonObj);
                }
                break;
                case RoomMessage.VALUE_ID_SEARCH: {
                    onDispatchSearchMessage(jsonObj);
                }
                break;

                default: {
                    Log.w(TAG, "unknown message.");
                }
                break;
            }

        } catch (RuntimeException e) {
            Log.e(TAG, e.getMessage());
        }
    }


    /**
     * Each dispatch method holds the listener lock while it calls the listeners. A listener that
     * adds or removes itself on the same thread re-enters the lock, but the Vector iterator then
     * throws ConcurrentModificationException, which the catch in onMessage logs.
     */
    private void onDispatchLogin(JsonObject jsonObj) {
        synchronized (this.listeners) {
            for (RoomListener listener : this.listeners) {
                listener.onRoomLogin(jsonObj);
            }
        }
    }

    private void onDispatchMessage(JsonObject jsonObj) {
        synchronized (this.listeners) {
            for (RoomListener listener : this.listeners) {
                listener.onRoomMessage(jsonObj);
            }
        }
    }

    private void onDispatchParticipantLogout(JsonObject jsonObj) {
        synchronized (this.listeners) {
            for (RoomListener listener : this.listeners) {
                listener.onParticipantLogout(jsonObj);
            }
        }
    }

    private void onDispatchSearchMessage(JsonObject jsonObj) {
        synchronized (this.listeners) {
            for (RoomListener listener : this.listeners) {
                listener.onRoomChatMessageHistory(jsonObj);
            }
        }
    }

    private void onDispatchStatOnline(JsonObject jsonObj) {
        synchronized (this.listeners) {
            for (RoomListener listener : this.listeners) {
                listener.onRoomUserStatOnline(jsonObj);
            }
        }
    }

}
