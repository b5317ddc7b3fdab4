package callbacks;

/**
 * Told when every request of a P2P batch has completed.
 */
public interface P2PResultListener {

    void onRequestsCompleted(long requestId);
}
