package com.banking;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Method;

/**
 * An activity's managed dialogs (showDialog) as a device shows them: Android's Activity.showDialog
 * calls onPrepareDialog each time it shows the dialog, Robolectric's shadow only when it first
 * creates it. The app's screens learn there which dialog they show (and dismiss that one when their
 * request ends), so a progress dialog shown a second time stayed up. Android's removeDialog also
 * dismisses the dialog; Robolectric's only forgets it, and the dialog stayed up.
 */
@Implements(Activity.class)
public class PreparedDialogs extends ShadowActivity {

    @Implementation
    @Override
    protected boolean showDialog(int id, Bundle args) {
        Dialog created = getDialogById(id);
        if (created != null) {
            try {
                Method prepare = Activity.class.getDeclaredMethod("onPrepareDialog", int.class, Dialog.class, Bundle.class);
                prepare.setAccessible(true);
                prepare.invoke(realActivity, id, created, args);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return super.showDialog(id, args);
    }

    @Implementation
    @Override
    protected void removeDialog(int id) {
        Dialog dialog = getDialogById(id);
        if (dialog != null) {
            dialog.dismiss();
        }
        super.removeDialog(id);
    }
}
