package listeners;

/**
 * Told by a downloader when a requested response or image has arrived; a listener takes the
 * ones it asked for.
 */
public interface RefreshListener {

    default void onRefresh(String response) {
    }

    /** A listener that takes no image by id redraws as on a refresh (the offer list's rows). */
    default void onImageLoaded(String imageId) {
        onRefresh(imageId);
    }
}
