package xmltransform;

import org.simpleframework.xml.transform.Transform;

public class CharacterTransform implements Transform<Character> {

    @Override
    public Character read(String value) {
        // Only the first character is kept; empty text throws.
        return value.charAt(0);
    }

    @Override
    public String write(Character value) {
        return value.toString();
    }
}
