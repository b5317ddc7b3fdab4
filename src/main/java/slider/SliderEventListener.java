package slider;

/**
 * Follows a slider menu opening and closing.
 */
public interface SliderEventListener {
}
