/*
 * Maps Float values to XML text and back; read also accepts forms such as "1e3", "NaN" and
 * "Infinity".
 */
package xmltransform;

import org.simpleframework.xml.transform.Transform;

public class FloatTransform implements Transform<Float> {

    @Override
    public Float read(String value) {
        return Float.valueOf(value);
    }

    @Override
    public String write(Float value) {
        return value.toString();
    }
}
