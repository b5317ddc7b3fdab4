/*
 * Converts between a separated string and a String array. read splits on the separator compiled as
 * a regex and trims each part, so "a , b,c" becomes ["a","b","c"]. write skips null parts and
 * joins the rest with the separator plus a space, so ["a",null,"b"] becomes "a, b". That output
 * reads back to ["a","b"]. Because read treats the separator as a regex and write appends it as
 * literal text, regex metacharacters behave differently in the two directions.
 */
package xmltransform;

import java.util.regex.Pattern;

import org.simpleframework.xml.transform.Transform;

public class StringArrayTransform implements Transform<String[]> {

    public final Pattern pattern;
    public final String separator;

    public StringArrayTransform() {
        this(",");
    }

    public StringArrayTransform(String separator) {
        this.pattern = Pattern.compile(separator);
        this.separator = separator;
    }

    @Override
    public String[] read(String value) {
        return split(value, separator);
    }

    public final String[] split(String value, String separator) {
        // Pattern.split drops trailing empty strings, so "a,b," yields two parts, not three.
        String[] parts = pattern.split(value);
        for (int i = 0; i < parts.length; i++) {
            String part = parts[i];
            if (part != null) {
                parts[i] = part.trim();
            }
        }
        return parts;
    }

    @Override
    public String write(String[] parts) {
        return join(parts, separator);
    }

    public final String join(String[] parts, String separator) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            String part = parts[i];
            if (part != null) {
                // The separator is added only once the builder holds text, so no separator leads
                // the output.
                if (builder.length() > 0) {
                    builder.append(separator);
                    builder.append(' ');
                }
                builder.append(part);
            }
        }
        return builder.toString();
    }
}
