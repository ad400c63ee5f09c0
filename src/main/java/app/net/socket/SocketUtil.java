/*
 * Delivers buffered data to a handler's current data callback in a loop.
 */
package app.net.socket;

import app.net.socket.callback.DataCallback;

public final class SocketUtil {

    private SocketUtil() {
    }

    /**
     * Hands the list to the emitter's data callback until it is empty, the emitter is paused, or
     * the callback leaves the data where it is.
     */
    public static void emitAllData(SocketHandler emitter, ByteBufferList list) {
        DataCallback callback;
        while (!emitter.isPaused() && (callback = emitter.getDataCallback()) != null && list.hasRemaining()) {
            // The count taken before the call catches a callback that consumed nothing. With 100
            // bytes, taking 40 leaves 60 and the loop runs again; a later call that takes none
            // breaks the loop instead of spinning forever.
            int remaining = list.remaining();
            callback.onDataAvailable(emitter, list);
            if (remaining == list.remaining())
                break;
        }
    }
}
