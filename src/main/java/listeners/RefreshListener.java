package listeners;

/**
 * Told by a downloader when a requested response or image has arrived; a listener takes the
 * ones it asked for.
 */
public interface RefreshListener {

    default void onRefresh(String response) {
    }

    default void onImageLoaded(String imageId) {
    }
}
