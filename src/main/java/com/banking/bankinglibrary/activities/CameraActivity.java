/*
 * Acts as a container for the camera fragment and shows it only once camera permission is held.
 * onCreate asks PermissionUtils for the camera permission with request code 4. If that call
 * returns true, the fragment is shown at once; otherwise onRequestPermissionsResult handles the
 * answer for the same code, showing either the fragment or a denial dialog.
 */
package com.banking.bankinglibrary.activities;

import android.Manifest;
import android.os.Bundle;
import android.view.Window;

import androidx.annotation.NonNull;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.IFSActivityController;

import accounts.notifications.PermissionUtils;

/**
 * Use activity as container for RDCCameraFragment
 */
public class CameraActivity extends IFSActivityController {

    public final void showCameraFragment() {
        actionBar.setShowTitle(false);
        setupLayout(R.layout.rdc_camera_activity, new int[]{R.id.fragment_rdccamera});
    }

    @Override
    public int getActivityType() {
        return 6;
    }

    /**
     * Left empty, so whatever the base controller's applyTheme does is skipped for this screen.
     */
    @Override
    public void applyTheme() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate, because Android only accepts window features before
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        if (PermissionUtils.requestPermission(this, Manifest.permission.CAMERA, 4)) {
            showCameraFragment();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request code 4 matches the request made in onCreate; results for any other code go to
        // the base class unchanged.
        if (requestCode != 4) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        if (PermissionUtils.allGranted(grantResults)){
            showCameraFragment();
        } else {
            PermissionUtils.showPermissionDeniedDialog(this, R.string.camera_permission_explanation_title, R.string.error_camera_permission_denied);
        }

    }
}
