package accounts.notifications;

import android.content.Context;
import android.text.TextUtils;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.utils.Utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Class used to compute and format date and times
 */
public final class DateTimeUtils {

    /**
     * Provide a date representing the start of the next day.
     *
     * @return Date representing a day and time of 12:00 am tomorrow.
     */
    public static Date startOfTomorrow() {
        Calendar startCal = new GregorianCalendar();
        startCal.set(Calendar.HOUR_OF_DAY, 0);
        startCal.set(Calendar.MINUTE, 0);
        startCal.set(Calendar.SECOND, 0);
        startCal.set(Calendar.MILLISECOND, 0);
        // Adding to DAY_OF_YEAR, rather than setting it, carries over month and year ends, so the
        // last day of December yields January 1 of the next year.
        startCal.add(Calendar.DAY_OF_YEAR, 1);

        return startCal.getTime();
    }

    /**
     * Provide the medium date format pattern of the supported locale.
     *
     * @return The date format pattern, or the passed pattern if it cannot be determined.
     */
    public static String localDatePattern(Context context, String datePattern) {
        try {
            // The cast can throw ClassCastException, which only the final catch handles. On any
            // failure the passed pattern is returned unchanged.
            datePattern = ((SimpleDateFormat) DateFormat.getDateInstance(DateFormat.MEDIUM, Utils.getSupportedLocale())).toPattern();
        } catch (IllegalArgumentException e) {
            Utils.logDebug("DateTimeUtils", e.getMessage());
        } catch (NullPointerException e) {
            Utils.logDebug("DateTimeUtils", e.getMessage());
        } catch (Exception e) {
            Utils.logDebug("DateTimeUtils", e.getMessage());
        }
        return datePattern;
    }

    /**
     * Compute the difference in calendar months between two dates.
     *
     * @param firstDate  The future date relative to the reference date.
     * @param secondDate The reference date.
     * @return The difference in months.
     */
    public static int monthsBetween(Date firstDate, Date secondDate) {
        // Only month and year are compared, and the day is ignored. Jan 31 against Dec 1 of the
        // prior year gives (0 - 11) + 12 = 1. The result is negative when firstDate is earlier.
        Calendar firstCal = Calendar.getInstance();
        firstCal.setTime(firstDate);
        int firstMonth = firstCal.get(Calendar.MONTH);
        int firstYear = firstCal.get(Calendar.YEAR);
        firstCal.setTime(secondDate);
        int secondMonth = firstCal.get(Calendar.MONTH);
        int secondYear = firstCal.get(Calendar.YEAR);

        int delta = firstYear - secondYear ;

        delta *= 12;

        return (firstMonth - secondMonth) + delta;
    }

    /**
     * Parse a date string with a timezone offset. A trailing "Z" is replaced by "GMT-00:00",
     * otherwise the last six characters (the offset) are prefixed with "GMT" before parsing.
     *
     * @param dateString The date string to parse.
     * @param pattern    The SimpleDateFormat pattern used to parse.
     * @return The parsed date.
     * @throws java.text.ParseException Thrown based on the SimpleDateFormat.parse(...) method.
     */
    @Deprecated
    public static Date parseOffsetDate(String dateString, String pattern) throws ParseException {

        String revisedDateString;
        // An input ending "...05-05:00" becomes "...05GMT-05:00", so the pattern must accept a
        // GMT-prefixed offset. Non-"Z" input shorter than six characters throws
        // StringIndexOutOfBoundsException.
        if (dateString.endsWith("Z")) {
            revisedDateString = dateString.substring(0, dateString.length() - 1) + "GMT-00:00";
        } else {
            revisedDateString = dateString.substring(0, dateString.length() - 6) + "GMT" + dateString.substring(dateString.length() - 6, dateString.length());
        }

        // Uses the default locale, unlike most formats in this class.
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);

        return dateFormat.parse(revisedDateString);
    }

    /**
     * Compute the difference between two times in minutes
     *
     * @param firstTime  The start customTime in milliseconds.
     * @param secondTime The end customTime in milliseconds.
     * @return The difference in minutes.
     */
    public static int minutesBetween(long firstTime, long secondTime) {
        int secsPerMin = 60;
        int millisec = 1000;
        // The absolute value makes argument order irrelevant. The result truncates, so 119,999 ms
        // gives 1 minute.
        long diffTime = Math.abs(firstTime - secondTime);
        return (int) (diffTime / (secsPerMin * millisec));
    }

    /**
     * Add a number of months to a provided date (using the convention of rolling
     * the number of days that exceed February, etc).
     *
     * @param date The date to add months to.
     * @param n    The number of months.
     * @return The desired month.
     */
    public static Date addMonths(Date date, int n) {
        Calendar cal = new GregorianCalendar();
        cal.setTime(date);
        // Calendar.add clamps to the last day of the target month, so Jan 31 plus one month gives
        // Feb 28 or 29.
        cal.add(Calendar.MONTH, n);
        return cal.getTime();
    }

    /**
     * Convert a date to a short zeropadded date for a UI
     *
     * @param date Date to convert
     * @return A date in the format "MMM dd, yyyy" (i.e. Sep 30, 2018)
     */
    public static String formatMonthDayYear(Date date) {
        // Locale.US keeps the month abbreviation in English whatever the device locale is.
        DateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
        return dateFormat.format(date);
    }

    /**
     * Parse an ISO date (yyyy-MM-dd) using the supported locale.
     *
     * @param dateString The date string to parse.
     * @return The parsed date, or null if it cannot be parsed.
     */
    public static Date parseIsoDate(String dateString) {


        // Returns null when the input cannot be parsed. The formatter is lenient by default and
        // reads only a leading date, so "2020-02-30" rolls into March and trailing text is
        // ignored.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Utils.getSupportedLocale());

        try {
            return dateFormat.parse(dateString);
        } catch (Exception ignored) {

        }

        return null;
    }

    /**
     * Same contract as parseIsoDate, but with a caller-supplied pattern. Returns null on any
     * failure.
     */
    public static Date parsePatternDate(String dateString, String datePattern) {


        DateFormat dateFormat = new SimpleDateFormat(datePattern, Utils.getSupportedLocale());

        try {
            return dateFormat.parse(dateString);
        } catch (Exception ignored) {

        }

        return null;
    }

    /**
     * The result passes through localizeMonthDay, so in Chinese locales it is the long localized
     * date instead of MM/dd/yy.
     */
    public static String toShortDate(String isoDate) {
        return reformatIsoDate(isoDate, "MM/dd/yy");
    }

    /**
     * Reformat a date string to a desired format
     *
     * @param isoDate ISO date YYYY-MM-DD
     * @param format  Desired format using java.text.SimpleDateFormat
     * @return The reformatted date
     */
    public static String reformatIsoDate(String isoDate, String format) {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String date = "";
        try {
            // formatDateUs applies localizeMonthDay, which replaces the requested format with a
            // localized month-day in Chinese locales. Returns "" when the input cannot be parsed.
            date = formatDateUs(dateFormat.parse(isoDate), format);
        } catch (ParseException ignored) {
            //ignore
        }
        return date;
    }

    public static String formatShortDate(Date date) {
        DateFormat dateFormat = new SimpleDateFormat("MM/dd/yy", Locale.US);
        return dateFormat.format(date);
    }

    /**
     * Returns "" if the pattern is invalid or formatting fails, and logs the failure.
     */
    public static String formatDate(Date date, String format) {
        String dateDisplayFormat = format;
        String formattedDate = "";
        try {
            formattedDate = new SimpleDateFormat(dateDisplayFormat, Utils.getSupportedLocale()).format(date);
        } catch (Exception ex) {
            Utils.logDebug("DateTimeUtils", "dateDisplayFormat Exception with date" + ex.getMessage());
        }
        return formattedDate;
    }

    /**
     * Reformat an ISO date (yyyy-mm-dd}) to a date in the format (MMM dd), zero padded.
     *
     * @param isoDate The date string.
     * @return The MMM dd formatted date, or an empty string if it cannot be parsed.
     */
    public static String formatMonthDayFromIso(String isoDate) {

        Date parsedDate = parseIsoDate(isoDate);
        DateFormat dateFormat = new SimpleDateFormat("MMM dd", Locale.US);
        String date = "";
        // Returns "" for unparsable input, so callers never receive null.
        if (parsedDate == null) {
            return date;
        } else {
            date = dateFormat.format(parsedDate);
            String formatted = localizeMonthDay(parsedDate, date);

            return formatted;
        }

    }

    /**
     * Reformat a date object to an string corresponding to an ISO date, i.e. yyyy-MM-dd
     *
     * @param date The date to convert
     * @return The ISO date date string.
     */
    public static String formatIsoDate(Date date) {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        return dateFormat.format(date);
    }

    public static String formatDateTime(Date date) {
        DateFormat dateFormat = new SimpleDateFormat("MM/dd/yy hh:mmaa", Locale.US);
        return dateFormat.format(date);
    }

    /**
     * Compute the difference between two times in days.
     *
     * @param firstTime  The start customTime in milliseconds.
     * @param secondTime The end customTime in milliseconds.
     * @return The difference in days.
     */
    public static int daysBetween(long firstTime, long secondTime) {

        // Division truncates, so 36 hours gives 1 day. The absolute value makes argument order
        // irrelevant.
        Long ms_in_a_day = 24 * 60 * 60 * 1000L;
        long diffTime = Math.abs(firstTime - secondTime);
        return (int) (diffTime / ms_in_a_day);
    }

    /**
     * Compute the difference between two times in days.
     *
     * @param firstTime  The start date.
     * @param secondTime The end date.
     * @return The difference in days.
     */
    public static int daysBetween(Date firstTime, Date secondTime) {

        // Measures elapsed milliseconds, not calendar days. Two local midnights across a 23-hour
        // daylight-saving day give 0.
        Long ms_in_a_day = 24 * 60 * 60 * 1000L;
        long diffTime = Math.abs(firstTime.getTime() - secondTime.getTime());
        return (int) (diffTime / ms_in_a_day);
    }

    /**
     * Convert the date format from yyyy-mm-dd to mm/dd/yyyy.
     *
     * @param date date string starting with the format [YYYY-MM-DD].
     * @return date string in the format mm/dd/yyyy, or null if it cannot be parsed.
     */
    public static String convertIsoToUsDate(String date) {
        // Uses the device's default format locale rather than the supported locale or US.
        DateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault(Locale.Category.FORMAT));
        DateFormat targetFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault(Locale.Category.FORMAT));
        Date originalDate;

        try {
            // Returns null, not "", when parsing fails.
            originalDate = originalFormat.parse(date);
            if (originalDate != null) {
                return targetFormat.format(originalDate);
            }
        } catch (ParseException e) {
            // Ignore
        }

        return null;
    }

    /**
     * For Chinese locales, return the long localized date without the year part;
     * otherwise return the passed formatted string.
     */
    public static String localizeMonthDay(Date date, String json) {
        Locale locale = Utils.getSupportedLocale();
        // Matching the "zh" prefix covers every Chinese region variant. substring(5) drops a
        // four-digit year plus its one-character marker from the long form. All other locales get
        // the second argument back unchanged.
        if (locale.toString().toLowerCase().startsWith("zh")) {
            DateFormat df = DateFormat.getDateInstance(DateFormat.LONG, locale);
            String msg = df.format(date);
            return msg.substring(5);
        }
        return json;
    }

    public static String formatDateOffsetMonths(int months, String format) {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        // A negative value for months moves back in time. The day is clamped as in addMonths.
        c.add(Calendar.MONTH, months);
        return formatDateUs(c.getTime(), format);
    }

    public static String formatNow(String format) {
        Calendar currentTime = Calendar.getInstance();
        Date date = currentTime.getTime();
        // Uses the default locale. Every hyphen in the output becomes a slash, so "yyyy-MM-dd"
        // yields "yyyy/MM/dd".
        DateFormat dateFormat = new SimpleDateFormat(format);
        String strDate = dateFormat.format(date);
        strDate = strDate.replace("-", "/");
        return strDate;
    }

    /**
     * Get the date in ISO format (yyyy-MM-dd) with time zone offset.
     *
     * @return The ISO date string.
     */
    public static String currentIsoDateWithZone() {
        Calendar currentTime = Calendar.getInstance();
        Date date = currentTime.getTime();
        // "Z" writes an RFC 822 offset such as "-0500" directly after the day, with no separator.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-ddZ", Locale.US);
        return dateFormat.format(date);
    }

    /**
     * Reformat a date from one format to another. Date patterns and resources use SimpleDateFormat conventions.
     *
     * @param dateStr  The date string to parse.
     * @param fromFmt  The date pattern.
     * @param toFormat The date pattern to reformat.
     * @return The formatted string as a date in the desired pattern.
     */
    public static String reformatLocalDate(String dateStr, String fromFmt, String toFormat) {
        // Returns "" if any argument is empty or if parsing or formatting fails. java.time pattern
        // letters differ in places from SimpleDateFormat.
        if (!TextUtils.isEmpty(dateStr) && !TextUtils.isEmpty(fromFmt) && !TextUtils.isEmpty(toFormat)) {
            try {
                LocalDate date = LocalDate.parse(dateStr, DateTimeFormatter.ofPattern(fromFmt).withLocale(Utils.getSupportedLocale()));
                DateTimeFormatter formatter = DateTimeFormatter.ofPattern(toFormat).withLocale(Utils.getSupportedLocale());
                return date.format(formatter);
            } catch (Exception ignored) {
                // handled by return statement
            }
        }
        return "";
    }

    /**
     * Format to pattern MMM d, as in Mar 6.
     *
     * @param date The date to use in the format.
     * @return String representing pattern MMM d
     * @throws ParseException
     */
    public static String formatMonthDayShort(Date date) throws ParseException {
        // The result is not zero-padded, e.g. "Mar 6". In Chinese locales it is replaced by the
        // localized form.
        String shortStr = new SimpleDateFormat("MMM d", Locale.US).format(date);
        return localizeMonthDay(date, shortStr);
    }

    /**
     * Format to pattern MMM dd (with a zero-pad if needed).
     *
     * @param date The date to use in the format.
     * @return The formatted date.
     */
    public static String formatMonthDayPadded(Date date) throws ParseException {
        String paddedStr = new SimpleDateFormat("MMM dd", Locale.US).format(date);
        return localizeMonthDay(date, paddedStr);
    }

    /**
     * Determine the appropriate text to inform the user of an expiration.
     *
     * @param date     - The expiration date as an ISO date string.
     * @param duration - The number of days as an integer.
     * @return The corresponding string.
     */
    public static String getExpirationText(String date, int duration) {
        // The default text shows the formatted date. It is kept for durations above 7 or below 0;
        // 2–7, 1 and 0 replace it with relative text.
        String text = Utils.getFormattedString(R.string.exp, DateTimeUtils.formatMonthDayFromIso(date));
        if (duration < 8 && duration > 1) {
            text = Utils.getFormattedString(R.string.exp_days, duration);
        } else if (duration == 1) {
            text = Utils.getFormattedString(R.string.exp_day, duration);
        } else if (duration == 0) {
            text = Utils.getStringResource(R.string.exp_today);
        }
        return text;
    }

    /**
     * Format a date with the given pattern using US_EN as the locale.
     *
     * @param date        The date to use in the format.
     * @param datePattern The date pattern.
     * @return The formatted string as a date in the desired pattern.
     */
    public static String formatDateUs(Date date, String datePattern) {
        SimpleDateFormat ft = new SimpleDateFormat(datePattern, Locale.US);
        String formattedDate = ft.format(date);
        return localizeMonthDay(date, formattedDate);
    }

    public static Date maxDate() {
        Calendar cal = new GregorianCalendar();
        // Calendar resolves fields only at getTime, so setting day 31 before the month does not
        // roll over. The time is local midnight.
        cal.set(Calendar.DAY_OF_MONTH, 31);
        cal.set(Calendar.MONTH, Calendar.DECEMBER);
        cal.set(Calendar.YEAR, 2037);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        return cal.getTime();
    }

    /**
     * Provide a date representing a number of years in the future.
     *
     * @param numYears - The number of years from today.
     * @return Date representing a day and time of 12:00 am n years from now.
     */
    public static Date addYearsToToday(int numYears) {
        Calendar startCal = new GregorianCalendar();
        startCal.set(Calendar.HOUR_OF_DAY, 0);
        startCal.set(Calendar.MINUTE, 0);
        startCal.set(Calendar.SECOND, 0);
        startCal.set(Calendar.MILLISECOND, 0);
        // Adding years clamps Feb 29 to Feb 28 in non-leap years.
        startCal.add(Calendar.YEAR, numYears);

        return startCal.getTime();
    }

    /**
     * Provide a date representing today.
     *
     * @return Date representing a day and time of 12:00 am today.
     */
    public static Date today() {
        // Local midnight in the default time zone.
        Calendar startCal = new GregorianCalendar();
        startCal.set(Calendar.HOUR_OF_DAY, 0);
        startCal.set(Calendar.MINUTE, 0);
        startCal.set(Calendar.SECOND, 0);
        startCal.set(Calendar.MILLISECOND, 0);

        return startCal.getTime();
    }
}
