/*
 * Shows a Material bottom sheet dialog that opens fully expanded rather than in its default
 * collapsed state.
 */
package com.banking.bankinglibrary.components;

import android.content.Context;
import android.view.View;

import com.banking.bankinglibrary.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class ExpandedBottomSheetDialog extends BottomSheetDialog {

    public ExpandedBottomSheetDialog(Context context) {
        super(context);
    }

    @Override
    public void show() {
        super.show();
        // The view is looked up after super.show() so that the dialog's content is in place. The
        // state change is posted so it runs after the pending layout pass.
        final View view = findViewById(R.id.design_bottom_sheet);
        view.post(new Runnable() {
            @Override
            public void run() {
                BottomSheetBehavior.<View>from(view).setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
    }
}
