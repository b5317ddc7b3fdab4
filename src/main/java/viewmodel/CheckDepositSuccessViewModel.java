/*
 * Carries the check deposit confirmation data through a Bundle. The first constructor takes the
 * image-processing answer, which may be null, plus the account and amount. toBundle writes every
 * field under the KEY_ constants, and the Bundle constructor reads them back, so a round trip
 * keeps all six values.
 */
package viewmodel;

import android.os.Bundle;

import com.banking.bankinglibrary.model.datacontainer.RDC.RDCImageProcessDataContainer;

import java.util.ArrayList;

/**
 * What the check deposit confirmation shows: the deposit's confirmation number, status and warnings
 * from the image-processing answer, the account it went to and the amount. It travels as a Bundle
 * (intent extra, saved state).
 */
public class CheckDepositSuccessViewModel {
    /**
     * toBundle and the Bundle constructor must use these same keys, or restored fields come back
     * null.
     */
    public static final String KEY_CONFIRMATION_NUMBER = "confirmationNumber";
    public static final String KEY_DEPOSIT_STATUS = "depositStatus";
    public static final String KEY_WARNINGS = "warningMessages";
    public static final String KEY_ACCOUNT_NAME = "accountName";
    public static final String KEY_ACCOUNT_NUMBER = "accountNumber";
    public static final String KEY_AMOUNT = "amount";

    public final String confirmationNumber;
    public final String depositStatus;
    public final ArrayList<String> warningMessages;
    public final String accountName;
    public final String accountNumber;
    public final String amount;

    public CheckDepositSuccessViewModel(RDCImageProcessDataContainer data, String accountName, String accountNumber, String amount) {
        this.confirmationNumber = data == null ? null : data.getConfirmationNumber();
        this.depositStatus = data == null ? null : data.getDepositStatus();
        // The list is copied, so later changes to the answer's list do not reach this model. It is
        // never null: it is empty when there is no answer or no warnings.
        this.warningMessages = data == null || data.getWarningMessage() == null ? new ArrayList<>() : new ArrayList<>(data.getWarningMessage());
        this.accountName = accountName;
        this.accountNumber = accountNumber;
        this.amount = amount;
    }

    /**
     * The bundle must not be null. Keys that are absent leave their strings null.
     */
    public CheckDepositSuccessViewModel(Bundle bundle) {
        this.confirmationNumber = bundle.getString(KEY_CONFIRMATION_NUMBER);
        this.depositStatus = bundle.getString(KEY_DEPOSIT_STATUS);
        ArrayList<String> warnings = bundle.getStringArrayList(KEY_WARNINGS);
        // The bundle's list is used as is, not copied; only a missing list becomes empty.
        this.warningMessages = warnings == null ? new ArrayList<>() : warnings;
        this.accountName = bundle.getString(KEY_ACCOUNT_NAME);
        this.accountNumber = bundle.getString(KEY_ACCOUNT_NUMBER);
        this.amount = bundle.getString(KEY_AMOUNT);
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_CONFIRMATION_NUMBER, confirmationNumber);
        bundle.putString(KEY_DEPOSIT_STATUS, depositStatus);
        bundle.putStringArrayList(KEY_WARNINGS, warningMessages);
        bundle.putString(KEY_ACCOUNT_NAME, accountName);
        bundle.putString(KEY_ACCOUNT_NUMBER, accountNumber);
        bundle.putString(KEY_AMOUNT, amount);
        return bundle;
    }
}
