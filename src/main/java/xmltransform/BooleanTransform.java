/*
 * Maps Boolean values to XML text and back; read gives true only for "true", ignoring case.
 */
package xmltransform;

import org.simpleframework.xml.transform.Transform;

public class BooleanTransform implements Transform<Boolean> {

    @Override
    public Boolean read(String value) {
        return Boolean.valueOf(value);
    }

    @Override
    public String write(Boolean value) {
        return value.toString();
    }
}
