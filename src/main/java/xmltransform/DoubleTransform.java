/*
 * Maps Double values to XML text and back; read also accepts forms such as "1e3", "NaN" and
 * "Infinity".
 */
package xmltransform;

import org.simpleframework.xml.transform.Transform;

public class DoubleTransform implements Transform<Double> {

    @Override
    public Double read(String value) {
        return Double.valueOf(value);
    }

    @Override
    public String write(Double value) {
        return value.toString();
    }
}
