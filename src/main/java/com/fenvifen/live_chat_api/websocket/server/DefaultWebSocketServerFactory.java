/*
 * Gives the java_websocket server unencrypted connections. wrapChannel hands back the accepted
 * channel itself, and the createWebSocket overloads build WebSocketImpl objects for one draft or
 * for a list of drafts.
 */
package com.fenvifen.live_chat_api.websocket.server;

import org.java_websocket.WebSocketAdapter;
import org.java_websocket.WebSocketImpl;
import org.java_websocket.drafts.Draft;
import org.java_websocket.server.WebSocketServer;

import java.net.Socket;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.util.List;

/**
 * Plain variant: connections use the raw channel.
 */
public class DefaultWebSocketServerFactory implements WebSocketServer.WebSocketServerFactory {
	@Override
	public WebSocketImpl createWebSocket( WebSocketAdapter adapter, Draft draft ) {
		return new WebSocketImpl( adapter, draft );
	}

	@Override
	public WebSocketImpl createWebSocket( WebSocketAdapter adapter, List<Draft> drafts ) {
		return new WebSocketImpl( adapter, drafts );
	}

	/**
	 * Holds no executor or other resource, so closing has nothing to release.
	 */
	@Override
	public void close() {
	}

	@Override
	public SocketChannel wrapChannel( SocketChannel channel, SelectionKey key ) {
		return channel;
	}
}
