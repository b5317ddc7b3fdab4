package com.banking.bankinglibrary.p2p;

/**
 * Result of checking a P2P contact entry, from VALID to the worst problem (declaration order).
 * Input errors (missing names, missing or invalid token) are worse than conflicts with existing
 * contacts. A contact that repeats another contact's token (e-mail, phone, account) can be merged
 * into it; one that only repeats a name is renamed instead.
 */
public enum P2PInvalidContactErrorEnum {
    VALID,
    DUPLICATE_NAME,
    DUPLICATE_EMAIL,
    DUPLICATE_PHONE,
    DUPLICATE_ACCOUNT,
    DUPLICATE_NAME_AND_EMAIL,
    DUPLICATE_NAME_AND_PHONE,
    CONFLICTING_CONTACT_ID,
    FIRST_NAME,
    LAST_NAME,
    TOKEN_REQUIRED,
    INVALID_TOKEN;

    public boolean isWorseThan(P2PInvalidContactErrorEnum other) {
        return ordinal() > other.ordinal();
    }

    public static boolean isDuplicateEmail(P2PInvalidContactErrorEnum error) {
        return error == DUPLICATE_EMAIL || error == DUPLICATE_NAME_AND_EMAIL;
    }

    public static boolean isDuplicatePhone(P2PInvalidContactErrorEnum error) {
        return error == DUPLICATE_PHONE || error == DUPLICATE_NAME_AND_PHONE;
    }

    /** True for a token repeated from another contact, which the user may merge. */
    public static boolean isMergeable(P2PInvalidContactErrorEnum error) {
        return isDuplicateEmail(error) || isDuplicatePhone(error) || error == DUPLICATE_ACCOUNT;
    }
}
