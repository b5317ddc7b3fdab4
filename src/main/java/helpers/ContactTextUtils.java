package helpers;

import android.telephony.PhoneNumberUtils;

/**
 * Compares and keys P2P contact tokens (phone numbers and e-mail addresses).
 */
public final class ContactTextUtils {

    private ContactTextUtils() {
    }

    /** The same token: equal ignoring case, two nulls included. */
    public static boolean areEqual(String first, String second) {
        return first == null ? second == null : first.equalsIgnoreCase(second);
    }

    /** The phone number's digits (and a leading +) without separators; null stays null. */
    public static String normalizePhoneNumber(String phoneNumber) {
        return phoneNumber == null ? null : PhoneNumberUtils.stripSeparators(phoneNumber);
    }

    /** The reference of a contact's token: the contact id and the token id. */
    public static String buildTokenReference(String contactId, String tokenId) {
        return contactId + ":" + tokenId;
    }
}
