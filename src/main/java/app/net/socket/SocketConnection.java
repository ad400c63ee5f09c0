/*
 * Wraps a non-blocking socket channel that is registered with a selector loop, and turns readiness
 * events into callbacks. setup supplies the server and selection key, and attach supplies the
 * transport and buffer allocator; both must run before any read, write, pause or resume. readData
 * reads one buffer per call, queues it in pending and hands it to the data callback through
 * SocketUtil. write, pause and resume re-post themselves onto the server thread when they are
 * called from another thread. End and close are each reported at most once, and an end is held in
 * pendingException while buffered data is still undelivered, then reported by resume.
 */
package app.net.socket;

import android.util.Log;

import app.net.socket.buffer.BufferAllocator;
import app.net.socket.callback.CompletedCallback;
import app.net.socket.callback.DataCallback;
import app.net.socket.callback.WritableCallback;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.CancelledKeyException;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;

public class SocketConnection implements SocketHandler {

    WritableCallback writableCallback;
    DataCallback dataCallback;
    CompletedCallback closeCallback;
    private CompletedCallback endCallback;

    private SocketTransport transport;
    BufferAllocator allocator;

    /**
     * Holds data read from the transport until it is handed to the data callback; reportEndOrDefer
     * treats any bytes left here as undelivered.
     */
    private ByteBufferList pending = new ByteBufferList();

    /**
     * Guard flags that keep reportClose and reportEnd to a single report each; pendingException
     * keeps the end cause until resume can report it.
     */
    boolean closeReported;
    boolean endReported;
    Exception pendingException;

    private SelectionKey key;
    private AsyncServer server;

    SocketConnection() {
    }

    /**
     * While true, readData returns 0 without reading, and OP_READ is cleared from the key.
     */
    boolean paused = false;

    private void dispatchPending() {
        if (pending.hasRemaining())
            SocketUtil.emitAllData(this, pending);
    }

    @Override
    public void setEndCallback(CompletedCallback handler) {
        this.endCallback = handler;
    }

    /**
     * Keeps OP_WRITE only while bytes remain unsent: pending 40 sets the bit, pending 0 clears it.
     * An invalid key is raised as an IOException, so write handles a cancelled key like a failed
     * write.
     */
    private void setWriteInterest(int pending) throws IOException {
        if (!key.isValid())
            throw new IOException(new CancelledKeyException());
        key.interestOps(pending > 0 ? key.interestOps() | SelectionKey.OP_WRITE : key.interestOps() & ~SelectionKey.OP_WRITE);
    }

    @Override
    public void write(final ByteBufferList bb) {
        // The key and transport are only touched on the server thread, so a call from another
        // thread is queued there and returns at once.
        if (server.getThread() != Thread.currentThread()) {
            server.post(new Runnable() {
                @Override
                public void run() {
                    write(bb);
                }
            });
            return;
        }
        // When the transport isn't connected, the data is dropped without any callback.
        if (!transport.isConnected())
            return;
        try {
            // remaining is taken before the write and the buffers are added back afterwards, so
            // the difference is the bytes actually sent; 100 queued with 60 written reports 60 and
            // leaves 40 in bb.
            int remaining = bb.remaining();
            ByteBuffer[] toWrite = bb.getAllArray();
            transport.write(toWrite);
            bb.addAll(toWrite);
            setWriteInterest(bb.remaining());
            server.onDataSent(remaining - bb.remaining());
        } catch (IOException e) {
            // A failed write closes the channel, then reports end (deferred if read data is still
            // pending) and close with the same exception.
            cancelAndClose();
            reportEndOrDefer(e);
            reportClose(e);
        }
    }

    @Override
    public void setDataCallback(DataCallback dataCallback) {
        this.dataCallback = dataCallback;
    }

    @Override
    public AsyncServer getServer() {
        return server;
    }

    @Override
    public void close() {
        cancelAndClose();
        reportClose(null);
    }

    @Override
    public void pause() {
        if (server.getThread() != Thread.currentThread()) {
            server.post(new Runnable() {
                @Override
                public void run() {
                    pause();
                }
            });
            return;
        }
        // Repeated pause calls do nothing; an exception from an invalid key is ignored, and the
        // flag alone still stops readData.
        if (paused)
            return;
        paused = true;
        try {
            key.interestOps(key.interestOps() & ~SelectionKey.OP_READ);
        } catch (Exception e) {
        }
    }

    /**
     * Builds the allocator and the channel transport that readData and write use.
     */
    void attach(SocketChannel channel, InetSocketAddress socketAddress) throws IOException {
        allocator = new BufferAllocator();
        transport = new ChannelTransport(channel);
    }

    public void cancelAndClose() {
        // The key is cancelled first so the selector stops delivering events; an error while
        // closing the transport is ignored.
        key.cancel();
        try {
            transport.close();
        } catch (IOException e) {
        }
    }

    @Override
    public void setWritableCallback(WritableCallback handler) {
        writableCallback = handler;
    }

    @Override
    public boolean isOpen() {
        // Open only while the transport is connected and the key is still valid.
        return transport.isConnected() && key.isValid();
    }

    @Override
    public CompletedCallback getEndCallback() {
        return endCallback;
    }

    @Override
    public void resume() {
        if (server.getThread() != Thread.currentThread()) {
            server.post(new Runnable() {
                @Override
                public void run() {
                    resume();
                }
            });
            return;
        }
        if (!paused)
            return;
        paused = false;
        try {
            key.interestOps(key.interestOps() | SelectionKey.OP_READ);
        } catch (Exception e) {
        }
        // Delivers data buffered while paused; if the connection closed in the meantime, the
        // deferred end is then reported with the saved exception.
        dispatchPending();
        if (!isOpen())
            reportEndOrDefer(pendingException);
    }

    public void onWritable() {
        // For non-chunked transports, OP_WRITE is cleared here, and it is set again only when
        // write leaves bytes unsent.
        if (!transport.isChunked()) {
            key.interestOps(key.interestOps() & ~SelectionKey.OP_WRITE);
        }
        WritableCallback writable = writableCallback;
        if (writable != null)
            writable.onWritable();
    }

    @Override
    public void setClosedCallback(CompletedCallback handler) {
        closeCallback = handler;
    }

    /**
     * Delivers buffered data first, then reads at most one allocator buffer; returns the bytes
     * read, or 0 when paused or at end of stream.
     */
    int readData() {
        int total = 0;
        dispatchPending();

        if (paused)
            return 0;

        try {
            boolean closed = false;
            ByteBuffer b = allocator.allocate();
            long read = transport.read(b);
            if (read < 0) {
                closed = true;
                cancelAndClose();
            } else {
                total += read;
            }

            // flip makes the filled bytes readable before they are queued; a read of 0 or -1
            // reclaims the empty buffer instead.
            if (read > 0) {
                allocator.track(read);
                ((Buffer) b).flip();
                pending.add(b);
                SocketUtil.emitAllData(this, pending);
            } else {
                ByteBufferList.reclaim(b);
            }

            // At end of stream the end report may be deferred for pending data, but close is
            // reported right away.
            if (closed) {
                reportEndOrDefer(null);
                reportClose(null);
            }
        } catch (Exception e) {
            cancelAndClose();
            reportEndOrDefer(e);
            reportClose(e);
        }

        return total;
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    /**
     * The close report is used up even when no callback is set, so a callback set afterwards is
     * never called.
     */
    protected void reportClose(Exception e) {
        if (closeReported)
            return;
        closeReported = true;
        CompletedCallback closed = closeCallback;
        if (closed != null) {
            closed.onCompleted(e);
            closeCallback = null;
        }
    }

    void reportEnd(Exception e) {
        if (endReported)
            return;

        endReported = true;

        // Without an end callback, a non-null exception is only logged.
        CompletedCallback end = endCallback;
        if (end != null)
            end.onCompleted(e);
        else if (e != null)
            Log.e("NIO", "Unhandled exception", e);
    }

    void reportEndOrDefer(Exception e) {
        // while buffered data is undelivered, keep the exception for resume()
        if (pending.hasRemaining()) {
            pendingException = e;
            return;
        }

        reportEnd(e);
    }

    /**
     * Supplies the server thread and selection key that write, pause, resume and onWritable rely
     * on.
     */
    void setup(AsyncServer server, SelectionKey key) {
        this.server = server;
        this.key = key;
    }

    @Override
    public WritableCallback getWritableCallback() {
        return writableCallback;
    }

    @Override
    public DataCallback getDataCallback() {
        return dataCallback;
    }

    @Override
    public void end() {
        // Shuts down only the output side through the transport, and reports neither end nor
        // close.
        transport.shutdownOutput();
    }
}
