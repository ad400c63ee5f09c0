package app.net.socket;

import javax.net.ssl.SSLEngine;

/**
 * A socket that exposes its underlying SSLEngine.
 */
public interface SslSocket extends SocketHandler {
    /**
     * Returns the engine doing this socket's TLS work.
     */
    SSLEngine getSSLEngine();
}
