/*
 * Screen that reports activity type 6 and leaves applyTheme empty. After the base onCreate, it
 * disables the toolbar home button and lays out a single fragment container.
 */
package com.banking.bankinglibrary.activities;

import android.os.Bundle;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.IFSActivityController;

public class AlvetecImageProcessingActivity extends IFSActivityController {

    @Override
    public int getActivityType() {
        return 6;
    }

    @Override
    public void applyTheme() {
        /** Do nothing */
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbarHelper.setHomeEnabled(false);
        setupLayout(R.layout.vertify_processing_activity,
                new int[]{R.id.fragment_rdcVertifyImageProcessing});
    }
}
