/*
 * Tests the socket library against an echo server on the loopback interface. Setup connects a
 * SocketHandler and copies everything echoed back into one shared buffer. Each test writes text,
 * then polls that buffer until the expected byte count arrives or a deadline passes.
 */
package app.net.socket;

import static org.junit.Assert.assertEquals;

import app.net.socket.callback.CompletedCallback;
import app.net.socket.callback.DataCallback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The socket library against an echo peer on 127.0.0.1 that closes when its input ends.
 */
public class SocketConnectionTest {

    private ServerSocket peer;
    private SocketHandler socket;
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();

    @Before
    public void connect() throws Exception {
        // Port 0 lets the system pick a free port. A backlog of 1 is enough for the single
        // connection.
        peer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Thread echo = new Thread(() -> {
            try (Socket s = peer.accept()) {
                InputStream in = s.getInputStream();
                OutputStream out = s.getOutputStream();
                byte[] buffer = new byte[1024];
                // Echoes until read returns -1 at end of input. The try-with-resources then closes
                // the socket, and that close is what ends the client's read side in the end test.
                for (int n; (n = in.read(buffer)) > 0; )
                    out.write(buffer, 0, n);
            } catch (Exception ignored) {
            }
        });
        // Daemon, so a peer left blocked in accept or read cannot keep the JVM running after the
        // tests.
        echo.setDaemon(true);
        echo.start();
        socket = new AsyncServer().connect(new InetSocketAddress(peer.getInetAddress(), peer.getLocalPort()));
        socket.setDataCallback(new DataCallback() {
            @Override
            public void onDataAvailable(SocketHandler emitter, ByteBufferList data) {
                // The callback may run on a different thread from the test, so writes to the
                // buffer and reads of it share one lock.
                synchronized (received) {
                    for (ByteBuffer b : data.getAllArray())
                        received.write(b.array(), b.arrayOffset() + b.position(), b.remaining());
                }
            }
        });
    }

    @After
    public void close() throws Exception {
        socket.close();
        peer.close();
    }

    private static ByteBufferList text(String s) {
        ByteBufferList list = new ByteBufferList();
        list.add(ByteBuffer.wrap(s.getBytes(StandardCharsets.UTF_8)));
        return list;
    }

    /**
     * Checks every 10 ms until at least length bytes have arrived or millis have passed, then
     * returns whatever is there. A timeout is not an error here, so the caller's assertEquals
     * shows what actually came back.
     */
    private String receivedAfter(long millis, int length) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            synchronized (received) {
                if (received.size() >= length)
                    break;
            }
            Thread.sleep(10);
        }
        synchronized (received) {
            return new String(received.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void writesArriveInOrder() throws Exception {
        socket.write(text("one,"));
        socket.write(text("two,"));
        socket.write(text("three"));

        // 13 is the UTF-8 byte length of "one,two,three". The three writes must come back joined
        // in the order they were sent.
        assertEquals("one,two,three", receivedAfter(5000, 13));
    }

    @Test
    public void pauseHoldsDataBackUntilResume() throws Exception {
        socket.pause();
        socket.write(text("held"));

        // The full 300 ms passes with nothing echoed while paused. After resume, the held bytes
        // must arrive.
        assertEquals("", receivedAfter(300, 4));
        socket.resume();
        assertEquals("held", receivedAfter(5000, 4));
    }

    @Test
    public void endAndCloseReachTheirCallbacksOnce() throws Exception {
        AtomicInteger ends = new AtomicInteger();
        AtomicInteger closes = new AtomicInteger();
        socket.setEndCallback(new CompletedCallback() {
            @Override
            public void onCompleted(Exception ex) {
                ends.incrementAndGet();
            }
        });
        socket.setClosedCallback(new CompletedCallback() {
            @Override
            public void onCompleted(Exception ex) {
                closes.incrementAndGet();
            }
        });
        socket.write(text("bye"));
        assertEquals("bye", receivedAfter(5000, 3));

        // half-close: the peer sees the end of its input and closes, so the read side ends too
        socket.end();
        // Waits up to about 5 seconds for the close callback. The explicit close after the wait
        // then checks that a second close does not fire either callback again.
        for (int i = 0; i < 500 && closes.get() == 0; i++)
            Thread.sleep(10);
        socket.close();

        assertEquals(1, ends.get());
        assertEquals(1, closes.get());
    }
}
