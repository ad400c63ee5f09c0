package app.net.socket;

/**
 * Signals that the peer is not trusted by the system trust managers.
 */
public class PeerNotTrustedException extends Exception {

    private boolean untrusted = false;

    /**
     * Keeps the trust manager failure as the cause.
     */
    public PeerNotTrustedException(Throwable cause) {
        super("Peer not trusted by any of the system trust managers.", cause);
    }

    public boolean isUntrusted() {
        return untrusted;
    }

}
