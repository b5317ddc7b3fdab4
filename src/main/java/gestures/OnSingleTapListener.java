package gestures;

/**
 * Told when the image is tapped once; listeners that do not care leave it as it is.
 */
public interface OnSingleTapListener {

    default void onSingleTap() {
    }
}
