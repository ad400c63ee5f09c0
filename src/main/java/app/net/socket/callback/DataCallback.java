/*
 * Receives incoming bytes from a socket handler; SocketUtil.emitAllData keeps calling it for as
 * long as it consumes data.
 */
package app.net.socket.callback;

import app.net.socket.ByteBufferList;
import app.net.socket.SocketHandler;

public interface DataCallback {
    /**
     * The callback takes what it reads out of data; what it leaves stays buffered.
     */
    void onDataAvailable(SocketHandler emitter, ByteBufferList data);
}
