/*
 * Creates a WebSocket from an adapter and a socket, given either a single Draft or a list of
 * Drafts.
 */
package com.fenvifen.live_chat_api.websocket;

import org.java_websocket.WebSocket;
import org.java_websocket.WebSocketAdapter;
import org.java_websocket.drafts.Draft;

import java.net.Socket;
import java.util.List;

public interface WebSocketFactory {
    WebSocket createWebSocket(WebSocketAdapter a, Draft d, Socket s);

    WebSocket createWebSocket(WebSocketAdapter a, List<Draft> d, Socket s);
}
