package formatting;

import java.util.Locale;

/**
 * Text helpers of the message and label formatting.
 */
public final class DateFormatter {

    private DateFormatter() {
    }

    /** The text with every occurrence of token replaced by value; null text gives "". */
    public static String replaceToken(String text, String token, String value) {
        if (text == null) {
            return "";
        }
        return token == null || token.isEmpty() ? text : text.replace(token, value == null ? "" : value);
    }

    /** Not null and not only whitespace. */
    public static boolean isNotBlank(CharSequence text) {
        return text != null && text.toString().trim().length() > 0;
    }

    /** A usable value: not blank. */
    public static boolean isValid(CharSequence text) {
        return isNotBlank(text);
    }

    /** Trimmed and lower-case, for comparing configuration values; null gives "". */
    public static String normalize(String text) {
        return text == null ? "" : text.trim().toLowerCase(Locale.US);
    }

    /** The part after the first separator; the whole text when there is none. */
    public static String afterSeparator(String text, String separator) {
        if (text == null || separator == null) {
            return text;
        }
        int index = text.indexOf(separator);
        return index < 0 ? text : text.substring(index + separator.length());
    }
}
