/*
 * A lazily created singleton that builds AlertDialog-based dialogs chosen by an integer id and
 * reports button clicks through one shared DialogActionListener. createDialog wraps the caller's
 * context with PlatformUtils.identityContext, dispatches by id to a builder method and remembers
 * the result in dialog. Each button handler reads listener when clicked, so a listener set after a
 * dialog is built still receives its clicks. If no listener is set, the handlers do nothing
 * themselves.
 */
package accounts.notifications;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.analytics.IfsAppEvent;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.FISpecificConfiguration;
import com.banking.bankinglibrary.utils.Utils;

import analytics.AnalyticsTracker;
import app.config.FiConfigs;
import listeners.DialogActionListener;

public class DialogManager {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    public static DialogManager instance;
    /**
     * One listener serves every dialog. Replacing it redirects clicks from dialogs that were
     * already built.
     */
    public DialogActionListener listener;
    /**
     * The most recently built dialog. It is overwritten on every createDialog call, even with
     * null.
     */
    public Dialog dialog;

    public static DialogManager getInstance() {
        if (instance == null) {
            instance = new DialogManager();
        }
        return instance;
    }

    /**
     * An unknown id builds nothing and stores null in dialog. mainStringRedId is used only for
     * progress dialogs. Title, buttonId, iconId and isLogoutDialog are used only for message
     * dialogs.
     */
    public Dialog createDialog(int dialogId, String title, String message,
                               int mainStringRedId, int buttonId, boolean isLogoutDialog, int  iconId, Context context) {
        Context dialogContext = PlatformUtils.identityContext(context);
        AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
        Dialog newDialog = null;
        // 101: logout confirmation, 103: message, 102: progress, 106: call
        switch (dialogId) {
            case 101:
                // The logout confirmation state is tracked when the dialog is built, not when it
                // is shown.
                AnalyticsTracker.trackState(IfsAppState.TRACK_LOGOUT_CONFIRMATION);
                newDialog = createLogoutDialog(builder);
                break;
            case 103:
                newDialog = createMessageDialog(builder, message, title, buttonId, iconId, isLogoutDialog);
                break;
            case 102:
                // Any resource id above 0 counts as supplied. 0 or a negative id falls back to the
                // please-wait text.
                if (mainStringRedId > 0) {
                    newDialog = createProgressDialog(builder, Utils.getStringResource(mainStringRedId), dialogContext);
                } else {
                    newDialog = createProgressDialog(builder, Utils.getStringResource(R.string.Please_wait), dialogContext);
                }
                break;

            case 106:
                newDialog = createCallDialog(builder, dialogContext);
                break;
        }
        dialog = newDialog;
        return dialog;
    }

    public final Dialog createMessageDialog(AlertDialog.Builder builder, String message, String title,
                                       int buttonId, int iconId, final boolean isLogoutDialog) {
        Dialog dialog = null;
        // A null or empty message returns null before the builder is touched, so createDialog then
        // stores null.
        if (message == null || message.length() == 0) {
            return null;
        }

        // -1 means the default OK label, and -1 for iconId means no icon. The dialog cannot be
        // cancelled, so the user must press the button. The click reports 101 for a logout-style
        // message and 103 otherwise, then asks the listener to dismiss.
        int dialogButtonId = buttonId == -1 ? R.string.AlertButton_OK : buttonId;
        builder.setMessage(message).setTitle(title).setCancelable(false)
                .setPositiveButton(dialogButtonId, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (listener != null) {
                            if (isLogoutDialog) {
                                listener.onDialogButtonClicked(101);
                            } else {
                                listener.onDialogButtonClicked(103);
                            }
                            listener.dismissCurrentDialog();
                        }
                    }
                });

        if(iconId != -1) {
            builder.setIcon(Utils.getDrawableById(iconId));
        }

        dialog = builder.create();

        return dialog;
    }

    /**
     * Yes records the confirmation event even without a listener, then reports 101 and asks for
     * dismissal. No only asks for dismissal and reports no id. This builder leaves the cancelable
     * default untouched.
     */
    public final Dialog createLogoutDialog(AlertDialog.Builder builder) {
        Dialog dialog;
        builder.setMessage(Utils.getStringResource(R.string.Exit_confirmation_temp))
                .setTitle(Utils.getStringResource(R.string.AlertTitle_Confirmation))
                .setPositiveButton(R.string.AlertButton_Yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        AnalyticsTracker.trackEvent(IfsAppEvent.LOGOUT_CONFIRMATION);
                        if (listener != null) {
                            listener.onDialogButtonClicked(101);
                            listener.dismissCurrentDialog();
                        }
                    }
                })

                .setNegativeButton(R.string.AlertButton_No, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (listener != null) {
                            listener.dismissCurrentDialog();
                        }
                    }
                });

        dialog = builder.create();
        return dialog;
    }

    /**
     * createDialog always supplies a message; null is replaced here only for direct callers. The
     * layout is inflated without a parent, and a layout lacking txt_message simply shows no text.
     */
    public Dialog createProgressDialog(AlertDialog.Builder builder, String message, Context context) {
        Dialog dialog;
        if (message == null) {
            message = Utils.getStringResource(R.string.Please_wait);
        }
        builder.setCancelable(false);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.progress_layout, null);
        builder.setView(view);
        TextView msgTV = view.findViewById(R.id.txt_message);
        if (msgTV != null) {
            msgTV.setText(message);
        }
        dialog = builder.create();
        return dialog;
    }

    /**
     * The phone number comes from the FI-specific configuration, whose phone entry must be
     * non-null. The Call button asks for dismissal before reporting 106, unlike the message
     * dialog, which reports first.
     */
    public final Dialog createCallDialog(AlertDialog.Builder builder, Context context) {
        AlertDialog dialog;
        TextView callTV = new TextView(context);
        callTV.setGravity(Gravity.CENTER_HORIZONTAL);
        callTV.setText(FiConfigs.getConfiguration(FISpecificConfiguration.class).getPhone().getPhoneNumber());
        // setTextSize with a plain number uses scaled pixels, while setMinimumWidth takes raw
        // pixels.
        callTV.setTextSize(18);
        callTV.setMinimumWidth(220);
        builder.setView(callTV);
        builder.setNegativeButton(Utils.getStringResource(R.string.ActionSheetButton_Cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (listener != null) {
                    listener.dismissCurrentDialog();
                }
            }
        })
                .setPositiveButton(Utils.getStringResource(R.string.ActionSheetButton_Call), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (listener != null) {
                            listener.dismissCurrentDialog();
                            listener.onDialogButtonClicked(106);
                        }
                    }
                });
        dialog = builder.create();

        return dialog;
    }

    public void setListener(DialogActionListener listener) {
        this.listener = listener;
    }
}
