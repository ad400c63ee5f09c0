/*
 * Runs one daemon thread that drains the queue of posted work, blocks in select, then sends each
 * ready key to the SocketConnection attached to it. connect opens the channel on the caller's
 * thread and makes it non-blocking. It then registers the channel through the same queue, so
 * registration runs on the loop's thread, and waits until that is done.
 */
package app.net.socket;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.CancelledKeyException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Owns one selector and the thread that loops over it: the thread runs the posted work, then
 * reads the readable sockets and tells the writable ones.
 */
public class AsyncServer {

    private final Selector selector;
    private final Queue<Runnable> posted = new ConcurrentLinkedQueue<>();
    private final Thread thread;

    public AsyncServer() throws IOException {
        selector = Selector.open();
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                loop();
            }
        }, "AsyncServer");
        thread.setDaemon(true);
        thread.start();
    }

    public Thread getThread() {
        return thread;
    }

    /**
     * Runs the work on the server's thread, after what is already posted.
     */
    public void post(Runnable runnable) {
        posted.add(runnable);
        // Without wakeup, work posted while the loop sits in select would wait until some socket
        // became ready.
        selector.wakeup();
    }

    /**
     * Called on the server's thread with the bytes each write handed to the network.
     */
    public void onDataSent(int bytes) {
    }

    /**
     * Connects on the caller's thread, then registers the socket with this server for reads.
     */
    public SocketHandler connect(InetSocketAddress address) throws IOException {
        final SocketChannel channel = SocketChannel.open(address);
        channel.configureBlocking(false);
        final SocketConnection connection = new SocketConnection();
        connection.attach(channel, address);
        FutureTask<Void> register = new FutureTask<>(new Callable<Void>() {
            @Override
            public Void call() throws IOException {
                connection.setup(AsyncServer.this, channel.register(selector, SelectionKey.OP_READ, connection));
                return null;
            }
        });
        // On the server's own thread the task runs inline; posting it and then blocking in get
        // would stop the very loop that has to run it.
        if (Thread.currentThread() == thread)
            register.run();
        else
            post(register);
        // A failure inside the register task comes back from get as an ExecutionException; the
        // channel is closed and the cause is rethrown wrapped in an IOException.
        try {
            register.get();
        } catch (InterruptedException | ExecutionException e) {
            channel.close();
            throw new IOException(e);
        }
        return connection;
    }

    private void loop() {
        while (true) {
            Runnable runnable;
            while ((runnable = posted.poll()) != null)
                runnable.run();
            try {
                // If select throws, the loop returns and the thread ends; after that no posted
                // work runs and no socket is served.
                selector.select();
            } catch (IOException e) {
                return;
            }
            Iterator<SelectionKey> keys = selector.selectedKeys().iterator();
            while (keys.hasNext()) {
                SelectionKey key = keys.next();
                // The selector never clears its selected set itself, so a key left in it would be
                // handled again after the next select.
                keys.remove();
                SocketConnection connection = (SocketConnection) key.attachment();
                try {
                    if (key.isReadable())
                        connection.readData();
                    // The key may have been cancelled while readData ran; isValid is checked first
                    // because isWritable throws on a cancelled key.
                    if (key.isValid() && key.isWritable())
                        connection.onWritable();
                } catch (CancelledKeyException e) {
                    // closed while its events were being handled
                }
            }
        }
    }
}
