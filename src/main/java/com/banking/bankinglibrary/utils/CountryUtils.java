package com.banking.bankinglibrary.utils;

/**
 * Countries as the country picker (CountryAdapter) lists them.
 */
public final class CountryUtils {

    private CountryUtils() {
    }

    /**
     * One country: its name, its dialling code and its flag drawable (-1 when it has none).
     */
    public static final class Country {
        private final String name;
        private final String code;
        private final int flagResourceId;

        public Country(String name, String code, int flagResourceId) {
            this.name = name;
            this.code = code;
            this.flagResourceId = flagResourceId;
        }

        public String getName() {
            return name;
        }

        public String getCode() {
            return code;
        }

        public int getFlagResourceId() {
            return flagResourceId;
        }
    }
}
