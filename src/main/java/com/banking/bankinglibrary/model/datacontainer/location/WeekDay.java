/*
 * Maps one weekDay XML element to a day enum and a free-text timing. Each enum constant carries
 * the string resource id of its localized day label.
 */
package com.banking.bankinglibrary.model.datacontainer.location;

import com.banking.bankinglibrary.R;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The opening hours of a location on one day of the week ("closed" when it is shut).
 */
@Root(name = "weekDay", strict = false)
public class WeekDay {

    /**
     * Simple XML reads dayName by constant name, so the XML text must spell the constant exactly,
     * for example MONDAY.
     */
    public enum DAY_NAMES {
        MONDAY(R.string.location_day_monday),
        TUESDAY(R.string.location_day_tuesday),
        WEDNESDAY(R.string.location_day_wednesday),
        THURSDAY(R.string.location_day_thursday),
        FRIDAY(R.string.location_day_friday),
        SATURDAY(R.string.location_day_saturday),
        SUNDAY(R.string.location_day_sunday);

        private final int stringId;

        DAY_NAMES(int stringId) {
            this.stringId = stringId;
        }

        public int getStringId() {
            return stringId;
        }
    }

    @Element(name = "dayName", required = false)
    private DAY_NAMES dayName;

    @Element(name = "timing", required = false)
    private String timing;

    /**
     * No-argument constructor for Simple XML, which creates the object before filling its fields.
     */
    public WeekDay() {
    }

    public WeekDay(DAY_NAMES dayName, String timing) {
        this.dayName = dayName;
        this.timing = timing;
    }

    public DAY_NAMES getDayName() {
        return dayName;
    }

    public String getTiming() {
        return timing;
    }
}
