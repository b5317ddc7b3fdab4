/*
 * Shows an alert built from a title and a message resource id, with an OK button. showAlert's OK
 * button only dismisses the dialog, and that dialog stays cancelable. showAlertWithListener hands
 * the OK click to the caller's listener and makes the dialog non-cancelable, falling back to
 * showAlert when the listener is null. Both return without showing anything for a null context.
 */
package accounts.notifications;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.banking.bankinglibrary.R;

public class DialogUtils {

    public static void showAlert(Context appContext, int titleId, int messageId) {
        if(appContext == null) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
        builder.setTitle(titleId);
        builder.setMessage(messageId);
        builder.setPositiveButton(R.string.AlertButton_OK, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }

        });
        builder.show();

    }

    public static void showAlertWithListener(Context appContext, int titleId, int messageId, DialogInterface.OnClickListener listener) {

        if(appContext == null) return;

        if(listener == null) {
            showAlert(appContext, titleId, messageId );
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
            builder.setTitle(titleId);
            builder.setCancelable(false);
            builder.setMessage(messageId);
            builder.setPositiveButton(R.string.AlertButton_OK, listener);
            builder.show();

        }

    }

}
