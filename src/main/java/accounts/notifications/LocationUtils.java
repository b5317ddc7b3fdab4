package accounts.notifications;

import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.datacontainer.LocationDataContainer;
import com.banking.bankinglibrary.model.datacontainer.location.Location;
import com.banking.bankinglibrary.model.datacontainer.location.WeekDay;
import com.banking.bankinglibrary.utils.Utils;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helper methods for sanitizing services and listings data
 */
public class LocationUtils {

    /**
     * MIN_VALUE marks the size as not yet computed; ensureMarkerSize fills both on first use.
     */
    public static int markerWidth = Integer.MIN_VALUE;
    public static int markerHeight = Integer.MIN_VALUE;

    public static boolean isPointInView(View v, float x, float y) {
        float left = v.getX();
        float top = v.getY();
        float right = left + v.getWidth();
        // The bottom edge is pulled up by twice the marker height plus 4 px; points exactly on an
        // edge count as outside.
        float bottom = top + v.getMeasuredHeight() - (getMarkerHeight() * 2) - 4f;
        if (x > left
                && y > top
                && x < right
                && y < bottom) {
            return true;
        }
        return false;
    }

    public static void addClosedDays(List<WeekDay> weekDayList) {
        // Null or empty lists are left untouched, so no closed weekend days are added to them.
        if (weekDayList != null && !weekDayList.isEmpty()) {
            boolean addSaturday = true;
            boolean addSunday = true;
            for (WeekDay wd : weekDayList) {
                if (WeekDay.DAY_NAMES.SUNDAY == wd.getDayName()) {
                    // found this day of the week defined, don't add it
                    addSunday = false;
                }
                if (WeekDay.DAY_NAMES.SATURDAY == wd.getDayName()) {
                    // found this day of the week defined, don't add it
                    addSaturday = false;
                }
            }
            if (addSaturday) {
                // Missing weekend days are appended at the end, Saturday before Sunday;
                // getHoursLabel turns "closed" into the localized label.
                weekDayList.add(new WeekDay(WeekDay.DAY_NAMES.SATURDAY, "closed"));
            }
            if (addSunday) {
                weekDayList.add(new WeekDay(WeekDay.DAY_NAMES.SUNDAY, "closed"));
            }
        }
    }

    /**
     * Compares if the difference in lat and lng of the two {@link LatLng} objects
     *  is < 0.00001
     *
     * @param ll1
     * @param ll2
     * @return true if same
     */
    public static boolean isSameLatLng(LatLng ll1, LatLng ll2) {
        double latDiff = Math.abs(ll1.latitude - ll2.latitude);
        double lngDiff = Math.abs(ll1.longitude - ll2.longitude);
        // 0.00001 degrees is roughly 1.1 m of latitude.
        return latDiff < 0.00001 && lngDiff < 0.00001;
    }

    public static void ensureMarkerSize() {
        if (Integer.MIN_VALUE == markerWidth || Integer.MIN_VALUE == markerHeight) {
            // The drawable must be a BitmapDrawable or the cast throws. Example: a 90x100 bitmap
            // gives width 90/3+2 = 32 and height 100 - (int)(100/3.8) = 100 - 26 = 74.
            BitmapDrawable bitmapDrawable = (BitmapDrawable) androidx.core.content.ContextCompat.getDrawable(Utils.getAppContext(), R.drawable.bank);
            // marker offsets derived from the bank marker bitmap
            markerWidth = (bitmapDrawable.getBitmap().getWidth() / 3) + 2;
            markerHeight = bitmapDrawable.getBitmap().getHeight() - (int) (bitmapDrawable.getBitmap().getHeight() / 3.8f);
        }
    }

    public static int getMarkerWidth() {
        ensureMarkerSize();
        return markerWidth;
    }

    public static int getMarkerHeight() {
        ensureMarkerSize();
        return markerHeight;
    }

    public static String getLocationTypeLabel(Location location) {
        if ("Branch".equalsIgnoreCase(location.getLocationType())) {
            return Utils.getStringResource(R.string.branch);
        } else if ("ATM".equalsIgnoreCase(location.getLocationType())) {
            return Utils.getStringResource(R.string.atm);
        } else if ("ATM & Branch".equalsIgnoreCase(location.getLocationType())) {
            return Utils.getStringResource(R.string.atm_branch);
        } else {
            // Matching is case-insensitive; any other type yields an empty label.
            return "";
        }
    }

    /**
     * Determines the phone number. Will use either the mobileValue or phone, depending on if
     *  a mobile phone lookup was requested.
     * @param location
     * @param isMobile
     * @return
     */
    public static String getPhoneNumber(Location location, boolean isMobile) {
        String phoneNum = location.getPhone();
        String mobileNum = location.getMobileValue();
        // Null only when both numbers are empty.
        if (TextUtils.isEmpty(phoneNum) && TextUtils.isEmpty(mobileNum)) {
            return null;
        }
        // logic to return a non-null value
        if (TextUtils.isEmpty(phoneNum)) {
            // When one number is missing it copies the other, so both can be formatted and
            // validated below.
            phoneNum = mobileNum;
        } else if (TextUtils.isEmpty(mobileNum)) {
            mobileNum = phoneNum;
        }
        // format both numbers
        phoneNum = Utils.formatPhoneNumber(phoneNum);
        mobileNum = Utils.formatPhoneNumber(mobileNum);

        Utils.logDebug("LocationUtils", "phone="+phoneNum);
        Utils.logDebug("LocationUtils", "mobileValue="+mobileNum);

        // try to not let bad phone numbers be returned
        if (isMobile) {
            // we want the mobile, verify it's valid, otherwise fall back to phone
            if (isValidPhone(mobileNum)) {
                // good to use
                return mobileNum;
            } else {
                // not valid, will try the fallback of phoneNum, see if it's valid
                if (isValidPhone(phoneNum)) {
                    // good to use
                    return phoneNum;
                } else {
                    // no valid numbers found
                    return null;
                }
            }
        } else {
            // Non-mobile lookups return the formatted phone without validating it.
            return phoneNum;
        }
    }

    public static boolean isValidPhone(String number) {
        if (Utils.isPhoneNumberFormatted(number)) {
            // was able to reformat phone number to expected output, good enough
            return true;
        } else {
            // otherwise accept the 1-xxx-xxx-xxxx form
            Pattern pattern = Pattern.compile("(1)(-)(\\d+)(-)(\\s*)(\\d+)(-)(\\d{4})",
                    Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
            Matcher matcher = pattern.matcher(number);
            // matches() requires the whole string, e.g. "1-800-555-1234".
            return matcher.matches();
        }
    }

    public static void mergeServiceLists(List<String> listWithPriority, List<String> duplicateList) {
        for (String dup : duplicateList) {
            // Only listWithPriority is modified; its order is kept and new entries append in
            // duplicateList order.
            if (listWithPriority.contains(dup)) {
                // skip, dup already in list
            } else {
                listWithPriority.add(dup);
            }
        }
    }

    /**
     * Merges neighbouring ATM and Branch locations with the same coordinates into one "ATM & Branch" location,
     *  including their service lists.
     * @param locationDataContainer
     */
    public static void mergeDuplicateLocations(LocationDataContainer locationDataContainer) {
        List<Location> newList = new ArrayList<>();
        // With a null container or list nothing changes; otherwise the container's list is
        // replaced.
        if (locationDataContainer != null && locationDataContainer.getList() != null) {
            List<Location> currentList = locationDataContainer.getList();
            int listSize = currentList.size();
            for (int i = 0; i < listSize; i++) {
                Location loc1 = currentList.get(i);
                Location loc2 = null;
                if (i < listSize - 1) loc2 = currentList.get(i + 1);
                // Only neighbouring entries are compared, so duplicates must be adjacent in the
                // input. Coordinates are compared as strings, so "40.1" and "40.10" do not match.
                if (loc2 != null && loc1.getLatitude().equalsIgnoreCase(loc2.getLatitude()) &&
                        loc1.getLongitude().equalsIgnoreCase(loc2.getLongitude())) {
                    // same coordinates
                    if ("ATM".equalsIgnoreCase(loc1.getLocationType()) && "Branch".equalsIgnoreCase(loc2.getLocationType())) {
                        //pick up the branch name
                        loc2.setLocationType("ATM & Branch");
                        // The Branch entry survives and absorbs the ATM services.
                        mergeServiceLists(loc2.getServices(), loc1.getServices());
                        newList.add(loc2);
                    } else if ("Branch".equalsIgnoreCase(loc1.getLocationType()) && "ATM".equalsIgnoreCase(loc2.getLocationType())) {
                        //pick up the branch name
                        loc1.setLocationType("ATM & Branch");
                        mergeServiceLists(loc1.getServices(), loc2.getServices());
                        newList.add(loc1);
                    } else {
                        newList.add(loc1);
                        continue;
                    }
                    // Skip the partner that was just merged.
                    i++;
                } else {
                    newList.add(loc1);
                }
            }
            locationDataContainer.setListLocationList(newList);
        }
    }

    public static String getDayLabel(WeekDay.DAY_NAMES dayNames) {
        return Utils.getStringResource(dayNames.getStringId());
    }

    public static String getHoursLabel(String hoursLabel) {
        if ("closed".equalsIgnoreCase(hoursLabel)) {
            return Utils.getStringResource(R.string.location_hours_closed);
        } else {
            return hoursLabel;
        }
    }
}
