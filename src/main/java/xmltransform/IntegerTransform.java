/*
 * Maps Integer values to XML text and back; read throws NumberFormatException beyond the int
 * range, e.g. "2147483648".
 */
package xmltransform;

import org.simpleframework.xml.transform.Transform;

public class IntegerTransform implements Transform<Integer> {

    @Override
    public Integer read(String value) {
        return Integer.valueOf(value);
    }

    @Override
    public String write(Integer value) {
        return value.toString();
    }
}
