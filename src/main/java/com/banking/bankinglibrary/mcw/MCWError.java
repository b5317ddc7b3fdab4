package com.banking.bankinglibrary.mcw;

/**
 * Failures of a mobile cash withdrawal at an ATM, with the buttons the terminal screen offers for
 * each (repeat, save the transaction for later, cancel, log out) and whether the last ATM
 * interaction id is dropped before repeating.
 */
public enum MCWError {
    /** Any other failure; repeating starts over. */
    MCW_UNKNOWN_ERROR(true, false, true, false, true),
    /** The ATM refused the withdrawal request; repeating starts over. */
    MCW_INITIATE_BAD_REQUEST_ERROR(true, false, true, false, true),
    /** The ATM session was not authorised; repeating scans a new QR code. */
    MCW_INITIATE_AUTH_ERROR(true, false, true, true, true),
    /** The connection failed while talking to the ATM. */
    MCW_INTERACTION_NETWORK_ERROR(false, true, true, false, false),
    /** The connection failed while getting the access token; repeating retries. */
    MCW_OAUTH2_NETWORK_ERROR(true, true, true, false, false),
    /** The answer belongs to another transaction; repeating retries with a new interaction. */
    MCW_TID_MISMATCH(true, true, true, false, true);

    private final boolean repeat;
    private final boolean save;
    private final boolean cancel;
    private final boolean logout;
    private final boolean clearsInteractionId;

    MCWError(boolean repeat, boolean save, boolean cancel, boolean logout, boolean clearsInteractionId) {
        this.repeat = repeat;
        this.save = save;
        this.cancel = cancel;
        this.logout = logout;
        this.clearsInteractionId = clearsInteractionId;
    }

    public boolean showsRepeat() {
        return repeat;
    }

    public boolean showsSave() {
        return save;
    }

    public boolean showsCancel() {
        return cancel;
    }

    public boolean showsLogout() {
        return logout;
    }

    public boolean clearsInteractionId() {
        return clearsInteractionId;
    }
}
