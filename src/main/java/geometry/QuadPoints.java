package geometry;

import android.graphics.Point;

/** A quadrilateral given by its four corner points, in the order the caller passes them. */
public class QuadPoints {
    public final Point first;
    public final Point second;
    public final Point third;
    public final Point fourth;

    public QuadPoints(Point first, Point second, Point third, Point fourth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public String toString() {
        return first + "," + second + "," + third + "," + fourth;
    }
}
