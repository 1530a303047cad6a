package com.fenvifen.live_chat_api.websocket.server;

import com.fenvifen.live_chat_api.websocket.WebSocketAdapter;
import com.fenvifen.live_chat_api.websocket.WebSocketImpl;
import com.fenvifen.live_chat_api.websocket.drafts.Draft;

import java.net.Socket;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.util.List;

/**
 * Plain variant: connections use the raw channel, and the socket argument is ignored.
 */
public class DefaultWebSocketServerFactory implements WebSocketServer.WebSocketServerFactory {
	@Override
	public WebSocketImpl createWebSocket( WebSocketAdapter adapter, Draft draft, Socket socket ) {
		return new WebSocketImpl( adapter, draft );
	}

	@Override
	public WebSocketImpl createWebSocket( WebSocketAdapter adapter, List<Draft> drafts, Socket socket ) {
		return new WebSocketImpl( adapter, drafts );
	}

	@Override
	public SocketChannel wrapChannel( SocketChannel channel, SelectionKey key ) {
		// No wrapping, so reads and writes go straight to the socket channel.
		return channel;
	}
}
