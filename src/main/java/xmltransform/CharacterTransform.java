package xmltransform;

import org.simpleframework.xml.transform.Transform;

public class CharacterTransform implements Transform<Character> {

    @Override
    public Character read(String value) {
        // The first character of the text; empty text throws StringIndexOutOfBoundsException.
        return value.charAt(0);
    }

    @Override
    public String write(Character value) {
        return value.toString();
    }
}
