/*
 * Passes each SocketTransport call to the wrapped SocketChannel and returns what the channel
 * returns. isChunked is false, so a writable event does not keep write interest on.
 */
package app.net.socket;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

/**
 * SocketTransport over a stream SocketChannel.
 */
public class ChannelTransport implements SocketTransport {

    private final SocketChannel channel;

    public ChannelTransport(SocketChannel channel) {
        this.channel = channel;
    }

    @Override
    public boolean isConnected() {
        return channel.isConnected();
    }

    @Override
    public int write(ByteBuffer[] src) throws IOException {
        // The channel returns a long; the cast keeps only its low 32 bits, which is the exact
        // count while a single gathering write moves less than 2 GiB.
        return (int) channel.write(src);
    }

    @Override
    public int read(ByteBuffer dst) throws IOException {
        return channel.read(dst);
    }

    @Override
    public void close() throws IOException {
        channel.close();
    }

    @Override
    public boolean isChunked() {
        return false;
    }

    @Override
    public void shutdownOutput() {
        try {
            channel.socket().shutdownOutput();
        } catch (IOException e) {
            // already closed: there is no output left to shut
        }
    }
}
