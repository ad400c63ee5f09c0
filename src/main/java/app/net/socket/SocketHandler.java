/*
 * Declares the operations and callback slots of the connection that AsyncServer.connect returns;
 * the getters let helpers such as SocketUtil read the current callbacks.
 */
package app.net.socket;

import app.net.socket.callback.CompletedCallback;
import app.net.socket.callback.DataCallback;
import app.net.socket.callback.WritableCallback;

/**
 * A non-blocking socket whose work runs on its server's thread: data, writable, end and close
 * are reported through the callbacks.
 */
public interface SocketHandler {

    void setEndCallback(CompletedCallback handler);

    CompletedCallback getEndCallback();

    void setClosedCallback(CompletedCallback handler);

    void setDataCallback(DataCallback dataCallback);

    DataCallback getDataCallback();

    void setWritableCallback(WritableCallback handler);

    WritableCallback getWritableCallback();

    void write(ByteBufferList bb);

    /**
     * SocketUtil.emitAllData checks isPaused before each hand-off and stops while it is true.
     */
    void pause();

    void resume();

    boolean isPaused();

    void end();

    void close();

    boolean isOpen();

    AsyncServer getServer();
}
