/*
 * Converts between decimal text and Short; read throws NumberFormatException for non-numeric text
 * or values outside -32768 to 32767.
 */
package xmltransform;

import org.simpleframework.xml.transform.Transform;

public class ShortTransform implements Transform<Short> {

    @Override
    public Short read(String value) {
        return Short.valueOf(value);
    }

    @Override
    public String write(Short value) {
        return value.toString();
    }
}
