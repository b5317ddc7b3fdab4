package approval;

import app.approval.ViewState;

/**
 * One row of the approvals list (a payment, template or user waiting for approval) with what the
 * user has done to it: approved or declined, the confirmation dialog shown, the answer received.
 */
public interface ApprovalRowData extends ViewState {

    boolean isApproved();

    void setApproved(boolean approved);

    boolean isDeclined();

    void setDeclined(boolean declined);

    boolean isDialogShown();

    void setDialogShown(boolean dialogShown);

    /** The server answered the approval or decline of this row. */
    boolean isUpdated();

    void setUpdated(boolean updated);

    /** The FI asks for a token for this row's approval. */
    boolean isTokenEnforced();

    void setTokenEnforced(boolean tokenEnforced);

    /** The row's approval needs the out-of-band check by token: the FI enforces a token for it. */
    default boolean isOob() {
        return isTokenEnforced();
    }

    /** The account (or user) the row is about; null when unknown. */
    String getAccountName();

    /** The template's name for a template row; null for others. */
    String getTemplateName();
}
