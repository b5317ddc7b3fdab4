/*
 * Maps each of the eight primitive class objects, such as int.class, to a new transform instance
 * on every call. Boxed classes like Integer.class are not primitive TYPE objects, so they fall
 * through to null, meaning no match here.
 */
package xmltransform;

import org.simpleframework.xml.transform.Matcher;
import org.simpleframework.xml.transform.Transform;

public class PrimitiveTransformMatcher implements Matcher {
    @Override
    public Transform match(Class cls) throws Exception {
        if (cls == Integer.TYPE) {
            return new IntegerTransform();
        } else if (cls == Boolean.TYPE) {
            return new BooleanTransform();
        } else if (cls == Long.TYPE) {
            return new LongTransform();
        } else if (cls == Double.TYPE) {
            return new DoubleTransform();
        } else if (cls == Float.TYPE) {
            return new FloatTransform();
        } else if (cls == Short.TYPE) {
            return new ShortTransform();
        } else if (cls == Byte.TYPE) {
            return new ByteTransform();
        } else if (cls == Character.TYPE) {
            return new CharacterTransform();
        }

        return null;
    }
}
