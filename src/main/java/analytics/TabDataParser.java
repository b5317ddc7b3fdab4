/*
 * Splits one tab-separated record into a leading name and key-value pairs.
 */
package analytics;

import java.util.Hashtable;

public final class TabDataParser {
    public Hashtable<String, String> pairs = new Hashtable<String, String>();
    public String name;

    /**
     * Token 0 is the name unless it is empty, and a trailing unpaired key is dropped. Pairs with a
     * blank key or value are skipped, and a repeated key keeps its last value. E.g. hit, a, 1, b
     * gives name hit and {a=1}.
     */
    public TabDataParser(String data) {
        String[] tokens = data.split("\t");

        if (tokens.length > 0 && tokens[0].length() > 0) {
            this.name = tokens[0];
        }

        for (int i = 1; (i < tokens.length) && ((i + 1) < tokens.length); i += 2) {
            String key = tokens[i];
            String value = tokens[i + 1];

            if (!key.trim().isEmpty() && !value.trim().isEmpty()) {
                pairs.put(key, value);
            }
        }
    }

    public Hashtable<String, String> getPairs() {
        return pairs;
    }

    public String getName() {
        return name;
    }
}
