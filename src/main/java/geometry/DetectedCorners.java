package geometry;

import android.graphics.Point;

/**
 * The four corners of a check found in a camera frame, in view coordinates. A corner at (0,0)
 * means not found.
 */
public class DetectedCorners {
    public final Point topLeft = new Point();
    public final Point topRight = new Point();
    public final Point bottomLeft = new Point();
    public final Point bottomRight = new Point();

    /** The angle in degrees at vertex between the lines to a and to b (0..180). */
    public static double angle(Point vertex, Point a, Point b) {
        double ax = a.x - vertex.x, ay = a.y - vertex.y;
        double bx = b.x - vertex.x, by = b.y - vertex.y;
        double len = Math.hypot(ax, ay) * Math.hypot(bx, by);
        if (len == 0) return 0;
        double cos = Math.max(-1, Math.min(1, (ax * bx + ay * by) / len));
        return Math.toDegrees(Math.acos(cos));
    }
}
