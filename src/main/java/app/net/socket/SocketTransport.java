/*
 * Sets out the byte channel a connection works over, so the connection reads, writes and closes
 * through one interface; ChannelTransport implements it on a SocketChannel.
 */
package app.net.socket;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * The channel a SocketConnection reads and writes.
 */
public interface SocketTransport {

    boolean isConnected();

    int write(ByteBuffer[] src) throws IOException;

    /**
     * Returns the bytes read, or a negative count once the peer has closed its side.
     */
    int read(ByteBuffer dst) throws IOException;

    void close() throws IOException;

    /**
     * A chunked transport keeps write interest on after a writable event.
     */
    boolean isChunked();

    void shutdownOutput();
}
