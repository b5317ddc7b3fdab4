package com.banking.bankinglibrary.model.datacontainer.subscription;

/**
 * How often a recurring transfer repeats and how it ends, with the day-of-month display form.
 */
public class SubscriptionFrequencyCondition extends SubscriptionCondition {

    /** A repeat frequency: the key the server uses and the label shown. */
    public enum RepeatFrequency {
        ONETIME("ONETIME", "One time"),
        DAILY("DAILY", "Daily"),
        WEEKLY("WEEKLY", "Weekly"),
        BIWEEKLY("BIWEEKLY", "Every two weeks"),
        EVERY4WEEKS("EVERY4WEEKS", "Every four weeks"),
        EVERY8WEEKS("EVERY8WEEKS", "Every eight weeks"),
        MONTHLY("MONTHLY", "Monthly"),
        MONTHLYTWICE("MONTHLYTWICE", "Twice a month"),
        QUARTERLY("QUARTERLY", "Quarterly"),
        SEMIANNUALLY("SEMIANNUALLY", "Every six months"),
        ANNUALLY("ANNUALLY", "Annually");

        public final String key;
        public final String value;

        RepeatFrequency(String key, String value) {
            this.key = key;
            this.value = value;
        }

        /** The frequency with this server key, or null. */
        public static RepeatFrequency frequencyFromKey(String key) {
            for (RepeatFrequency frequency : values()) {
                if (frequency.key.equalsIgnoreCase(key)) {
                    return frequency;
                }
            }
            return null;
        }

        /** The frequency with this label, or null. */
        public static RepeatFrequency frequencyFromValue(String value) {
            for (RepeatFrequency frequency : values()) {
                if (frequency.value.equals(value)) {
                    return frequency;
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    /** How a recurring transfer ends. */
    public enum RepeatFrequencyLifeType {
        SUBSCRIPTION_LIFETYPE_NO_ENDDATE("NO_END_DATE"),
        SUBSCRIPTION_LIFETYPE_ENDDATE("END_DATE"),
        SUBSCRIPTION_LIFETYPE_TRANSACTIONS("NUMBER_OF_TRANSACTIONS");

        public final String value;

        RepeatFrequencyLifeType(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public enum DayOfWeek {
        MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY, SUNDAY
    }

    /** 1 gives "1st", 2 "2nd", 23 "23rd", 11 "11th". */
    public static String dayOfMonthToString(int day) {
        String suffix = "th";
        if (day % 100 < 11 || day % 100 > 13) {
            switch (day % 10) {
                case 1:
                    suffix = "st";
                    break;
                case 2:
                    suffix = "nd";
                    break;
                case 3:
                    suffix = "rd";
                    break;
                default:
                    break;
            }
        }
        return day + suffix;
    }

    /** The day number of a display form ("23rd" gives "23"); null stays null. */
    public static String stringToDayOfMonth(String displayDay) {
        return displayDay == null ? null : displayDay.replaceAll("[^0-9]", "");
    }
}
