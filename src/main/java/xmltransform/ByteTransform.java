/*
 * Maps Byte values to XML text and back; read throws NumberFormatException outside -128 to 127.
 */
package xmltransform;

import org.simpleframework.xml.transform.Transform;

public class ByteTransform implements Transform<Byte> {

    @Override
    public Byte read(String value) {
        return Byte.valueOf(value);
    }

    @Override
    public String write(Byte value) {
        return value.toString();
    }
}
