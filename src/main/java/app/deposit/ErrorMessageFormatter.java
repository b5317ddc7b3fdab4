package app.deposit;

import android.content.Context;

import com.alvetec.rdcframework.R;
import com.alvetec.rdcframework.model.DepositItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The error codes of a deposit item side (the server's failed test names and the app's own), how
 * they are stored (comma separated) and the text shown for each. Warnings (usability results) do
 * not stop a deposit; the other codes do.
 */
public final class ErrorMessageFormatter {
    private ErrorMessageFormatter() {}

    /** Front codes -> name of the string resource with their text. */
    public static final Map<String, String> frontKeys = keys("CARUsability", "UpsideDown", "SystemError", "ConnectionError");
    /** Back codes -> name of the string resource with their text. */
    public static final Map<String, String> backKeys = keys("EndorsementUsability", "OutOfScale", "UpsideDown", "SystemError", "ConnectionError");
    /** The server test names recorded as front / back errors when they fail. */
    public static final Map<String, String> frontErrorFields = frontKeys;
    public static final Map<String, String> backErrorFields = backKeys;

    private static final Set<String> WARNINGS = new HashSet<>(Arrays.asList("CARUsability", "EndorsementUsability"));

    private static Map<String, String> keys(String... codes) {
        Map<String, String> map = new HashMap<>();
        for (String code : codes) map.put(code, code);
        return Collections.unmodifiableMap(map);
    }

    public static boolean isEmpty(String code) {
        return code == null || code.trim().isEmpty();
    }

    public static boolean isWarning(String code) {
        return !isEmpty(code) && WARNINGS.contains(code);
    }

    public static boolean isError(String code) {
        return !isEmpty(code) && !WARNINGS.contains(code);
    }

    /** The codes as stored in a row: comma separated; null for no list. */
    public static String serializeErrors(ArrayList<String> errors) {
        return errors == null ? null : String.join(",", errors);
    }

    /** The stored form back as a list; null or "" give an empty list. */
    public static ArrayList<String> deserializeErrors(String value) {
        if (value == null || value.isEmpty()) return new ArrayList<>();
        return new ArrayList<>(Arrays.asList(value.split(",")));
    }

    /** Like serializeErrors, with "" for no list (status columns). */
    public static String join(ArrayList<String> errors) {
        return errors == null ? "" : String.join(",", errors);
    }

    /** The text for a code of the given side; unknown codes read as a system error. */
    public static String getMessage(Context context, boolean front, String code) {
        String name = (front ? frontKeys : backKeys).get(code);
        int id = context.getResources().getIdentifier(name == null ? "SystemError" : name, "string", context.getPackageName());
        return context.getString(id != 0 ? id : R.string.SystemError);
    }

    public static String getErrorTitle(Context context, boolean front, String code) {
        return context.getString(isWarning(code) ? R.string.rdc_warning : R.string.rdc_error);
    }

    /** The text for a code of the item, with the amount read from the check for an amount mismatch. */
    public static String getErrorMessage(Context context, DepositItem item, boolean front, String code) {
        String message = getMessage(context, front, code);
        if ("CARUsability".equals(code) && item.getBalance() > 0) {
            message += "<br/>" + context.getString(R.string.rdc_amount_read, item.getBalance());
        }
        return message;
    }
}
