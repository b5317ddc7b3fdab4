package strings;

/** Text checks. */
public final class StringChecks {

    private StringChecks() {
    }

    /** True when the text holds something other than white space. */
    public static boolean hasText(String text) {
        return text != null && !text.trim().isEmpty();
    }
}
