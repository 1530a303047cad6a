/*
 * Supplies the java_websocket server with TLS connections. Each accepted SocketChannel is wrapped
 * in an SSLSocketChannel2, driven by a new server-mode SSLEngine from the shared SSLContext, while
 * the socket objects themselves are plain WebSocketImpl instances. One ExecutorService is handed
 * to every wrapped channel, and close shuts that executor down.
 */
package com.fenvifen.live_chat_api.websocket.server;

import org.java_websocket.SSLSocketChannel2;
import org.java_websocket.WebSocketAdapter;
import org.java_websocket.WebSocketImpl;
import org.java_websocket.drafts.Draft;
import org.java_websocket.server.WebSocketServer;

import java.io.IOException;
import java.net.Socket;
import java.nio.channels.ByteChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;

public class DefaultSSLWebSocketServerFactory implements WebSocketServer.WebSocketServerFactory {
	protected SSLContext sslcontext;
	protected ExecutorService exec;

	public DefaultSSLWebSocketServerFactory( SSLContext sslContext ) {
		// Defaults to a single-thread executor, so any work the wrapped channels submit runs one
		// task at a time.
		this(sslContext, Executors.newSingleThreadScheduledExecutor());
	}
	public DefaultSSLWebSocketServerFactory( SSLContext sslContext , ExecutorService exec ) {
		// Both arguments are required; a null for either one makes construction fail with
		// IllegalArgumentException.
		if( sslContext == null || exec == null )
			throw new IllegalArgumentException();
		this.sslcontext = sslContext;
		this.exec = exec;
	}
	@Override
	public ByteChannel wrapChannel( SocketChannel channel, SelectionKey key ) throws IOException {
		// A new engine for each connection keeps TLS session state apart. Server mode is set
		// because this side answers the handshake.
		SSLEngine engine = sslcontext.createSSLEngine();
		engine.setUseClientMode( false );
		return new SSLSocketChannel2( channel, engine, exec, key );
	}
	@Override
	public WebSocketImpl createWebSocket( WebSocketAdapter adapter, Draft draft ) {
		return new WebSocketImpl( adapter, draft );
	}

	@Override
	public WebSocketImpl createWebSocket( WebSocketAdapter adapter, List<Draft> drafts ) {
		return new WebSocketImpl( adapter, drafts );
	}
	@Override
	public void close() {
		exec.shutdown();
	}
}
