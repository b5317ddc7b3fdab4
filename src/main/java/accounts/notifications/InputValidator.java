/*
 * Static string checks: error-code tests compare case-insensitively with the literal first, so
 * null is rejected, while format checks use String.matches, which needs a whole-string match and
 * throws on null.
 */
package accounts.notifications;

import com.banking.bankinglibrary.utils.Utils;

public class InputValidator {
    public static Boolean getFeatureFlag() {
        return Utils.getFeatureFlag();
    }

    public static boolean isSpecialErrorCode(String errorCode) {
        return "IPEMER018".equalsIgnoreCase(errorCode);
    }

    public static boolean isPhoneNumber(String mainAcctNumberStr) {
        // Example: "(555) 123-4567" and "5551234567" both match.
        return mainAcctNumberStr.matches("[(]?\\d{3}[)]?\\s?-?\\s?\\d{3}\\s?-?\\s?\\d{4}");
    }

    public static boolean isZipCode(String mainAcctNumberStr){
        return mainAcctNumberStr.matches("\\d{5}(-\\d{4})?");
    }

    public static boolean isRecoverableErrorCode(String errorCode) {
        return "IPEMER017".equalsIgnoreCase(errorCode) ||
                "IPEMER018".equalsIgnoreCase(errorCode) ||
                "IPEMER021".equalsIgnoreCase(errorCode) ||
                "IPECPY107".equalsIgnoreCase(errorCode) ||
                "IPEMER026".equalsIgnoreCase(errorCode);
    }
}
