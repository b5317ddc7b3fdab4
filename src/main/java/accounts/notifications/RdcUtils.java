package accounts.notifications;

import android.content.Context;
import android.graphics.PointF;
import android.text.TextUtils;
import android.view.MotionEvent;

import app.session.AppSession;
import security.AppContextHolder;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.datacontainer.RDC.RDCAcceptRegistrationDataContainer;
import com.banking.bankinglibrary.model.datacontainer.RDC.RDCRegistrationDataContainer;
import com.banking.bankinglibrary.model.datacontainer.RDC.RemoteDepositStatus;
import com.banking.bankinglibrary.model.datacontainer.RDC.RemoteDepositTransaction;
import com.banking.bankinglibrary.utils.Utils;

import java.util.Comparator;

/**
 * RdcUtils includes the Remote Deposit related helper function used in the app.
 */
public class RdcUtils {
    /**
     * Return the status display text of Remote despoit transaction according to different status.
     *
     * @param status Remote deposit status.
     * @return This will return string with status as text based on status.
     */
    public static String getStatusLabel(RemoteDepositStatus status) {
        // SPLIT has a label here but no color in getStatusColor. Any other status gives an empty
        // string, and a null status throws.
        switch (status) {
            case APPROVED:
                return Utils.getStringResource(R.string.RDC_check_status_accepted);
            case REJECTED:
                return Utils.getStringResource(R.string.RDC_check_status_rejected);
            case CANCELLED:
                return Utils.getStringResource(R.string.RDC_check_status_cancelled);
            case SPLIT:
                return Utils.getStringResource(R.string.RDC_check_status_split);
            case SUBMITTED:
                return Utils.getStringResource(R.string.RDC_check_status_pending);
            default:
                return "";
        }
    }

    /**
     * Return the color of status display text of Remote despoit transaction according to different status.
     *
     * @param context Application context.
     * @param status  Remote deposit status.
     * @return The color of the status display text based on the status, or 0.
     */
    public static int getStatusColor(Context context, RemoteDepositStatus status) {
        int resourceId = 0;
        // SUBMITTED shares the blue of CANCELLED. SPLIT and any other status return 0.
        switch (status) {
            case APPROVED:
                resourceId = androidx.core.content.ContextCompat.getColor(context, R.color.transaction_status_green);;
                break;

            case REJECTED:
                resourceId =androidx.core.content.ContextCompat.getColor(context, R.color.transaction_status_red);;
                break;

            case CANCELLED:
                resourceId =androidx.core.content.ContextCompat.getColor(context, R.color.transaction_status_blue);;
                break;

            case SUBMITTED:
                resourceId = androidx.core.content.ContextCompat.getColor(context, R.color.transaction_status_blue);
        }

        return resourceId;
    }

    /**
     * Check whether registration deposit limit is zero from {@link RDCRegistrationDataContainer}.
     *
     * @return whether deposit limit is zero.
     */
    public static boolean isRegistrationDepositLimitZero() {
        // The container is read without a null check in isDepositLimitZero, so it must already be
        // in the session.
        RDCRegistrationDataContainer dataContainer =
                AppSession.getInstance().getDataContainer(RDCRegistrationDataContainer.class.getName());
        return isDepositLimitZero(dataContainer);
    }

    /**
     * Check whether deposit limit is zero from {@link RDCAcceptRegistrationDataContainer}.
     *
     * @param container the {@link RDCAcceptRegistrationDataContainer}.
     * @return whether deposit limit is zero; false when it is missing or not a number.
     */

    public static boolean isDepositLimitZero(RDCAcceptRegistrationDataContainer container) {
        // The value is trimmed before parsing, and negative values count as zero. " 0.00 " gives
        // true, "250" gives false, and unparsable text is logged and gives false.
        if (!TextUtils.isEmpty(container.getMaxDepositAmount())) {
            try {
                // Deposit limit is zero
                return Float.parseFloat(container.getMaxDepositAmount().trim()) <= 0.0;
            } catch (NumberFormatException exception) {
                Utils.logDebug("RDCUtils", exception.getMessage());
                return false;
            }
        }
        return false;
    }


    /**
     * @param alvetecSdk Alvetec sdk value, 1 enables the manual mode check.
     * @return Returns whether the back check is to be captured in manual mode for Alvetec.
     */
    public static boolean isManualBackCheck(int alvetecSdk) {
        // Manual is the default when alvetecSdk is 1 and no choice has been stored. Any other
        // alvetecSdk value gives false whatever is stored.
        boolean isManual = false;

        PreferenceStore preferences = new PreferenceStore(AppContextHolder.getPrefsId());
        if (alvetecSdk == 1) {
            if (preferences.contains("KEY_ALVETEC_MANUAL_BACK_CHECK")) {
                isManual = preferences.getBoolean("KEY_ALVETEC_MANUAL_BACK_CHECK", false);
            } else {
                isManual = true;
            }
        }
        return isManual;
    }

    /**
     * @param alvetecSdk Alvetec sdk value, 1 enables the manual mode check.
     * @return Returns whether the front check is to be captured in manual mode for Alvetec.
     */
    public static boolean isManualFrontCheck(int alvetecSdk) {
        // Same rule as isManualBackCheck, applied to the front-check key.
        boolean isManual = false;

        PreferenceStore preferences = new PreferenceStore(AppContextHolder.getPrefsId());
        if (alvetecSdk == 1) {
            if (preferences.contains("KEY_ALVETEC_MANUAL_FRONT_CHECK")) {
                isManual = preferences.getBoolean("KEY_ALVETEC_MANUAL_FRONT_CHECK", false);
            } else {
                isManual = true;
            }
        }
        return isManual;
    }

    /**
     * Set manual check based on check type for Alvetec.
     *
     * @param alvetecSdk Alvetec sdk value.
     * @param checkType  Check type, 1001 for the front check or 1002 for the back check.
     * @param flag       Whether it is manual focus or not. True means manual focus, false means auto focus.
     */
    public static void setManualCheckFlag(int alvetecSdk, int checkType, boolean flag) {
        // Writes only for alvetecSdk 1 and check type 1001 or 1002. The keys must match those read
        // by isManualFrontCheck and isManualBackCheck.
        if (alvetecSdk == 1) {
            PreferenceStore preferences = new PreferenceStore(AppContextHolder.getPrefsId());
            if (checkType == 1001) {
                preferences.putBoolean("KEY_ALVETEC_MANUAL_FRONT_CHECK", flag);
            } else if (checkType == 1002) {
                preferences.putBoolean("KEY_ALVETEC_MANUAL_BACK_CHECK", flag);
            }
        }
    }

    /**
     * @param event touch event
     * @return midpoint of the first two pointers, or the first pointer if there is only one
     */
    public static PointF getMidpoint(MotionEvent event) {
        // Only the first two pointers count. Example: pointers at (100, 200) and (300, 400) give
        // (200, 300).
        if (event.getPointerCount() < 2)
            return new PointF(event.getX(0), event.getY(0));
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        PointF midpoint = new PointF();
        midpoint.set(x / 2, y / 2);
        return midpoint;
    }

    /**
     * @param event touch event
     * @return distance of the first two pointers, or 0 if there is only one
     */
    public static float getPointerDistance(MotionEvent event) {
        if (event.getPointerCount() < 2)
            return 0;
        // Example: pointers at (0, 0) and (3, 4) are 5 apart.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Compares two RemoteDepositTransaction to sort a list of Remote Deposit Transactions
     * We use this comparator to enforce the custom sort requirements of RDC
     */
    public static class RemoteDepositComparator implements Comparator<RemoteDepositTransaction> {
        @Override
        public int compare(RemoteDepositTransaction remoteDepo1, RemoteDepositTransaction remoteDepo2) {
            int status = 0;
            
            if( remoteDepo1.getStatus() == RemoteDepositStatus.SUBMITTED
                    && remoteDepo2.getStatus() != RemoteDepositStatus.SUBMITTED) { // sort pending to be first
                status = -1;
            } else if( remoteDepo1.getStatus() != RemoteDepositStatus.SUBMITTED
                    && remoteDepo2.getStatus() == RemoteDepositStatus.SUBMITTED){
                status = 1; // sort pending to be first
            } else if ( remoteDepo2.getTransactionDate() != null && remoteDepo1.getTransactionDate() != null) {
                status = remoteDepo2.getTransactionDate().compareTo(remoteDepo1.getTransactionDate()); // latest should be first
            } else if (remoteDepo2.getTransactionDate() == null && remoteDepo1.getTransactionDate() != null) {
                status = -1; // sort null date to last
            } else if (remoteDepo2.getTransactionDate() != null && remoteDepo1.getTransactionDate() == null) {
                status = 1; // sort null date to last
            }
            return status;
         }
    }
}
