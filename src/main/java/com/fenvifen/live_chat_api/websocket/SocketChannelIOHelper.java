/*
 * Moves bytes between a ByteChannel and a Java-WebSocket connection. read and readMore fill a
 * buffer from the channel and flip it so it can be consumed, while batch drains the connection's
 * outQueue into the channel. A read that reaches end of stream calls ws.eot(), and each boolean
 * result tells the caller whether more work remains.
 */
package com.fenvifen.live_chat_api.websocket;

import org.java_websocket.WebSocket;
import org.java_websocket.WebSocketImpl;
import org.java_websocket.WrappedByteChannel;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.ByteChannel;

public class SocketChannelIOHelper {
    /**
     * Returns true only when bytes were read: 0 means nothing was available, and -1 signals end of
     * stream to ws and returns false.
     */
    public static boolean read(ByteBuffer buf, WebSocketImpl ws, ByteChannel channel) throws IOException {
        ((Buffer) buf).clear();
        int piece = channel.read(buf);
        ((Buffer) buf).flip();
        if (piece == -1) {
            ws.eot();
            return false;
        }
        return piece != 0;
    }

    public static boolean readMore(ByteBuffer buf, WebSocketImpl ws, WrappedByteChannel channel) throws IOException {
        ((Buffer) buf).clear();
        int read = channel.readMore(buf);
        ((Buffer) buf).flip();
        if (read == -1) {
            ws.eot();
            return false;
        }
        // For the wrapped channel, the result is its isNeedRead flag, not the number of bytes just
        // read.
        return channel.isNeedRead();
    }

    public static boolean batch(WebSocketImpl ws, ByteChannel sockchannel) throws IOException {
        ByteBuffer buffer = ws.outQueue.peek();
        WrappedByteChannel c = null;
        if (buffer == null) {
            if (sockchannel instanceof WrappedByteChannel) {
                c = (WrappedByteChannel) sockchannel;
                if (c.isNeedWrite()) {
                    c.writeMore();
                }
            }
        } else {
            // Writes queued buffers in order. A partial write leaves the buffer at the head of the
            // queue and returns false so the rest is retried later, while a fully written buffer
            // is removed.
            do {
                sockchannel.write(buffer);
                if (buffer.remaining() > 0) {
                    return false;
                } else {
                    ws.outQueue.poll();
                    buffer = ws.outQueue.peek();
                }
            } while (buffer != null);
        }

        // A server-role connection marked flush-and-close is closed once its queue is empty.
        if (ws != null && ws.outQueue.isEmpty() && ws.isFlushAndClose()
                && ws.getDraft() != null && ws.getDraft().getRole() != null && ws.getDraft().getRole() == WebSocket.Role.SERVER) {
            synchronized (ws) {
                ws.closeConnection();
            }
        }

        // True when the wrapped-channel branch did not run, or when that channel needs no further
        // write.
        return c == null || !((WrappedByteChannel) sockchannel).isNeedWrite();
    }
}
