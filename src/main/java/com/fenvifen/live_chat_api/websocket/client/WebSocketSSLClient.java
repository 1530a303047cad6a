/*
 * Wraps a Java-WebSocket client so that subclasses get open, close and text-message events through
 * three abstract callbacks. connect first closes any earlier client, then builds a new one whose
 * callbacks forward to this object. The new client is stored in a volatile field, which
 * isWebSocketConnected, send and close each read.
 */
package com.fenvifen.live_chat_api.websocket.client;

import android.util.Log;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;

import javax.net.ssl.SSLContext;

/**
 * 描述: 聊天室的 WebSocket 连接. Each connect builds a fresh client (a client connects only once);
 * wss goes through the default SSLContext's socket factory.
 */
public abstract class WebSocketSSLClient {

    private static final String TAG = "WebSocketSSLClient";

    private volatile WebSocketClient client = null;

    public WebSocketSSLClient() {
    }

    /**
     * Blocks until the handshake ends; a failed connect ends in onDisconnected.
     */
    public void connect(URI uri) {
        // Closing first means a reconnect never leaves the previous socket open next to the new
        // one.
        close();
        WebSocketClient webSocketClient = new WebSocketClient(uri) {
            @Override
            public void onOpen(ServerHandshake handshakedata) {
                onConnected();
            }

            @Override
            public void onMessage(String message) {
                WebSocketSSLClient.this.onMessage(message);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                onDisconnected(code, reason);
            }

            @Override
            public void onError(Exception ex) {
                Log.e(TAG, "onError", ex);
            }
        };
        try {
            if ("wss".equals(uri.getScheme())) {
                // The socket is set before connecting so that the handshake runs over TLS. Any
                // other scheme is left to the client's own socket.
                webSocketClient.setSocket(SSLContext.getDefault().getSocketFactory().createSocket());
            }
            // The client is stored before connectBlocking, so close() from another thread can
            // reach a client that is still handshaking.
            client = webSocketClient;
            webSocketClient.connectBlocking();
        } catch (Exception e) {
            Log.e(TAG, "connect", e);
        }
    }

    public boolean isWebSocketConnected() {
        WebSocketClient webSocketClient = client;
        return webSocketClient != null && webSocketClient.isOpen();
    }

    public void send(String text) {
        // Throws NullPointerException when no client is stored, which is the case before connect
        // and after close.
        client.send(text);
    }

    public void close() {
        WebSocketClient webSocketClient = client;
        if (webSocketClient != null) {
            // The field is cleared before close, so isWebSocketConnected turns false at once and a
            // second close does nothing.
            client = null;
            webSocketClient.close();
        }
    }

    public abstract void onConnected();

    public abstract void onDisconnected(int code, String reason);

    public abstract void onMessage(String message);
}
