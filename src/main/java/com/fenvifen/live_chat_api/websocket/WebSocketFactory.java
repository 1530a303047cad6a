package com.fenvifen.live_chat_api.websocket;

import com.fenvifen.live_chat_api.websocket.drafts.Draft;

import java.net.Socket;
import java.util.List;

/**
 * Creates a WebSocket over the given socket, using one draft or a list of candidate drafts.
 */
public interface WebSocketFactory {
    WebSocket createWebSocket(WebSocketAdapter a, Draft d, Socket s);

    WebSocket createWebSocket(WebSocketAdapter a, List<Draft> d, Socket s);
}
