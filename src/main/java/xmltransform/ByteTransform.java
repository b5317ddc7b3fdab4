package xmltransform;

import org.simpleframework.xml.transform.Transform;

public class ByteTransform implements Transform<Byte> {

    @Override
    public Byte read(String value) {
        // Throws NumberFormatException for non-integer text or values outside -128..127.
        return Byte.valueOf(value);
    }

    @Override
    public String write(Byte value) {
        return value.toString();
    }
}
