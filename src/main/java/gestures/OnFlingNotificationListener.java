package gestures;

/**
 * Told when the image is flung sideways (direction is the horizontal velocity's sign), or has no
 * image to show.
 */
public interface OnFlingNotificationListener {

    void onFling(float direction);

    void onNoData();
}
