/*
 * Reports that a socket has ended or closed, with the failure if there was one.
 */
package app.net.socket.callback;

public interface CompletedCallback {
    /**
     * The exception is null when the socket ended or closed cleanly.
     */
    void onCompleted(Exception ex);
}
