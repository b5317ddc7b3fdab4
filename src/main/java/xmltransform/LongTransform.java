/*
 * Maps Long values to XML text and back; read throws NumberFormatException for non-numbers or
 * out-of-range values.
 */
package xmltransform;

import org.simpleframework.xml.transform.Transform;

public class LongTransform implements Transform<Long> {

    @Override
    public Long read(String value) {
        return Long.valueOf(value);
    }

    @Override
    public String write(Long value) {
        return value.toString();
    }
}
