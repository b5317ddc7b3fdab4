package accounts.notifications;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.fragment.app.Fragment;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.utils.Utils;

/**
 * Helper class for managing runtime permissions in Android apps.
 * Provides methods to check, request, and handle permission denials.
 */
public class PermissionUtils {
    /**
     * Process-wide flag; within this class it is cleared only by showSettingsDialog, not after a
     * grant or denial result.
     */
    public static boolean permissionRequestPending = false;
    /**
     * Scheme for the settings intent data, giving package:<app package name>.
     */
    public static String uriScheme = "package";
    
    /**
     * Check if a permission is granted.
     * 
     * @param context Context to check the permission in
     * @param permissionName Name of the permission to check
     * @return PackageManager.PERMISSION_GRANTED if granted, PackageManager.PERMISSION_DENIED otherwise
     */
    public static int checkPermission(Context context, String permissionName) {
        return androidx.core.content.ContextCompat.checkSelfPermission(context, permissionName);
    }
    
    /**
     * Check whether a permission is still missing.
     * 
     * @param context Context to check the permission in
     * @param permissionName Name of the permission to check
     * @return true if the permission is not granted, false otherwise
     */
    public static boolean hasPermission(Context context, String permissionName) {
        return androidx.core.content.ContextCompat.checkSelfPermission(context, permissionName) != PackageManager.PERMISSION_GRANTED;
    }
    
    /**
     * Request a permission directly using the activity.
     * 
     * @param activity The activity that will handle the request
     * @param permissionName Name of the permission to request
     * @param permissionCode Code to identify this permission request
     * @return true if permission is already granted, false if request has been initiated
     */
    public static boolean requestPermission(Activity activity, String permissionName, int permissionCode) {
        int permissionStatus = activity.checkSelfPermission(permissionName);
        if (permissionStatus != PackageManager.PERMISSION_GRANTED) {
            // The flag is set before requestPermissions, so it is already true when the result
            // callback arrives.
            setPermissionRequestPending(true);
            String[] permissions = new String[] { permissionName };
            activity.requestPermissions(permissions, permissionCode);
            return false;
        }
        return true;
    }
    
    /**
     * Request a permission from a fragment.
     * 
     * @param fragment The fragment making the request
     * @param permissionName Name of the permission to request
     * @param permissionCode Code to identify this permission request
     * @return true if permission is already granted, false if request has been initiated
     */
    public static boolean requestPermissionFromFragment(Fragment fragment, String permissionName, int permissionCode) {
        Context context = fragment.getActivity();
        // A fragment with no activity is reported as granted and no request is made.
        if (context == null || context.checkSelfPermission(permissionName) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        
        setPermissionRequestPending(true);
        String[] permissions = new String[] { permissionName };
        // Requested through the fragment so the result goes to the fragment's
        // onRequestPermissionsResult.
        fragment.requestPermissions(permissions, permissionCode);
        return false;
    }
    
    /**
     * Check if all permissions in the array are granted.
     * 
     * @param grantResults Array of grant results from onRequestPermissionsResult
     * @return true if all permissions are granted, false otherwise
     */
    public static boolean allGranted(int[] grantResults) {
        // An empty results array (a cancelled request) returns false.
        if (grantResults.length > 0) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return grantResults.length > 0;
    }
    
    /**
     * Check if a permission request is pending.
     * 
     * @return true if a permission request is pending, false otherwise
     */
    public static boolean isPermissionRequestPending() {
        return permissionRequestPending;
    }
    
    /**
     * Set the permission request pending state.
     * 
     * @param pending true if a permission request is pending, false otherwise
     */
    public static void setPermissionRequestPending(boolean pending) {
        permissionRequestPending = pending;
    }
    
    /**
     * Show a dialog informing the user that permission has been denied
     * and direct them to the app settings to enable it.
     * 
     * @param activity The activity context
     * @param title Dialog title resource ID
     * @param message Dialog message resource ID
     */
    public static void showPermissionDeniedDialog(Activity activity, int title, int message) {
        // Always finishes the activity, whichever button is pressed.
        showSettingsDialog(activity, title, message, true);
    }
    
    /**
     * Show a dialog informing the user that permission has been denied
     * with option to finish the activity.
     * 
     * @param activity The activity context
     * @param title Dialog title resource ID
     * @param message Dialog message resource ID
     * @param finishActivity Whether to finish the activity after dialog interaction
     */
    public static void showSettingsDialog(Activity activity, int title, int message, boolean finishActivity) {
        // Showing this dialog ends the pending state, so later checks do not treat a request as
        // outstanding.
        setPermissionRequestPending(false);
        AlertDialog dialog = new AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setNegativeButton(R.string.Back, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.dismiss();
                    if (finishActivity) {
                        activity.finish();
                    }
                }
            })
            .setPositiveButton(R.string.gotosetting_btn, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.dismiss();
                    // The activity may be finished before the settings screen opens, which is why
                    // the app context and FLAG_ACTIVITY_NEW_TASK are used instead of the activity.
                    if (finishActivity) {
                        activity.finish();
                    }
                    
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // Example: package name com.example.app gives the URI
                        // package:com.example.app.
                        Uri uri = Uri.fromParts(uriScheme, Utils.getAppContext().getPackageName(), null);
                    intent.setData(uri);
                    Utils.getAppContext().startActivity(intent);
                }
            })
            .create();
        // Neither outside taps nor back close it, so the user must choose one of the two buttons,
        // both of which honour finishActivity.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }
}
