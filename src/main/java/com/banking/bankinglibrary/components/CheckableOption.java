package com.banking.bankinglibrary.components;

/**
 * One choice of a single-choice list (CheckableOptionAdapter): a key the code uses and the label
 * shown. Two options with the same key are the same choice.
 */
public class CheckableOption {

    private final String key;
    private final String label;

    public CheckableOption(String key, String label) {
        this.key = key;
        this.label = label;
    }

    public String getKey() {
        return key;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CheckableOption && key != null && key.equals(((CheckableOption) other).key);
    }

    @Override
    public int hashCode() {
        return key != null ? key.hashCode() : 0;
    }

    @Override
    public String toString() {
        return label;
    }
}
