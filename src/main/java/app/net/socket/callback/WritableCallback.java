/*
 * Signals that a socket can take more written data.
 */
package app.net.socket.callback;

public interface WritableCallback {
    void onWritable();
}
