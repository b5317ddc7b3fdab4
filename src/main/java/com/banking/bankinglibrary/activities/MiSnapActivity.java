package com.banking.bankinglibrary.activities;

import android.os.Bundle;
import android.view.Window;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.IFSActivityController;

/**
 * Hosts the MiSnap check capture (MiSnapWorkflowFragment) of the deposit screens that don't use
 * Vertify; the capture starts the review screen with the picture.
 */
public class MiSnapActivity extends IFSActivityController {

    /** The capture screen keeps the camera's look; no theme change. */
    @Override
    public void applyTheme() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        actionBar.setShowTitle(false);
        setupLayout(R.layout.rdc2_misnap_activity, R.id.fragment_misnap);
    }
}
