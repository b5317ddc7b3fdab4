package com.banking.bankinglibrary.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.IFSActivityController;

import support.MiSnapUtils;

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
        if (reviewPicture(getIntent())) {
            return;
        }
        actionBar.setShowTitle(false);
        setupLayout(R.layout.rdc2_misnap_activity, R.id.fragment_misnap);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        reviewPicture(intent);
    }

    /**
     * The capture handed back its picture (the workflow's result intent): the review screen
     * processes it for the side the capture was started for, and the capture closes.
     */
    public final boolean reviewPicture(Intent result) {
        byte[] picture = result.getByteArrayExtra(MiSnapUtils.PICTURE);
        if (picture == null) {
            return false;
        }
        Intent review = new Intent(result).setClass(this, ReviewSnapActivity.class).setAction("KEY_PROCESS_IMAGE")
                .putExtra("KEY_IMAGE_DATA", picture).setFlags(0);
        review.removeExtra(MiSnapUtils.PICTURE);
        startActivity(review);
        finish();
        return true;
    }
}
