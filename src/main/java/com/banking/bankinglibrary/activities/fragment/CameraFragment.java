/*
 * Runs the camera step for one side of a check. onActivityCreated reads the side, the endorsement
 * text and the timer state from the host intent. initViews then wires the toolbar, ghost image and
 * buttons, and starts OverlaySetupTask, which adds the corner overlay once the RDC settings exist.
 * CameraPreview calls back into setCorners to redraw detected corners, onTouchFocus to focus, and
 * onPictureTaken with the captured bytes. onPictureTaken either puts the bytes in the static
 * imageData and opens AlvetecImageProcessingActivity, or recompresses them into an intent extra
 * for ReviewSnapActivity, and then finishes. Flash mode and camera mode live in fields, are
 * mirrored into PreferencesHelper, and are applied again on resume and after the preview starts.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.ReviewSnapActivity;
import com.banking.bankinglibrary.activities.AlvetecImageProcessingActivity;
import com.banking.bankinglibrary.activities.fragment.dialogFragments.BackOfCheckDialogFragment;
import com.banking.bankinglibrary.activities.fragment.dialogFragments.CheckSideDialogFragment;
import com.alvetec.rdcframework.views.CameraPreview;
import com.banking.bankinglibrary.components.CameraViewOverlay;
import com.banking.bankinglibrary.controller.BankingBaseFragment;
import com.banking.bankinglibrary.controller.RdcController;
import com.banking.bankinglibrary.properties.PropertyFactory;
import com.banking.bankinglibrary.utils.Utils;

import accounts.notifications.PreferencesHelper;
import accounts.notifications.RdcUtils;
import accounts.notifications.SessionTimeoutManager;

import propertyholders.RdcPropertyHolder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Capture screen for one side of a check. It shows the camera preview with a corner overlay, a
 * flash toggle and a camera-mode switch. After capture it starts Alvetec processing or the review
 * screen.
 */
public class CameraFragment extends BankingBaseFragment implements
        CameraPreview.PreviewListener, CameraViewOverlay.TakePictureListener

{

    // Variable to hold the data for image
    public static byte[] imageData;
    // Boolean to check if it has been called from Review Fragment
    public boolean fromReview;
    // String to hold endorsement value for cropping check
    public String endorsementMessage;
    // Selected side of check to take picture
    public int checkSide;
    // Boolean to check if Alvetec image processing is used
    public static boolean isVertifyMode = false;

    // holds timer status
    public final SessionTimeoutManager captureTimer = SessionTimeoutManager
            .getInstance();

    /**
     * Found in initViews; onPause checks it for null before stopping the preview.
     */
    public CameraPreview cameraPreview;

    public ImageButton infoButton;
    public ImageButton flashButton;
    public View topToolbar;
    public TextView sideHeaderView;
    public View backHintView;
    public TextView backDepositText;
    public ImageView ghostImageView;
    /**
     * Created in OverlaySetupTask.onPostExecute, so it stays null until the RDC settings have
     * loaded; cameraModeListener, setCorners, onPreviewStarted and isOverlayReady all guard
     * against that.
     */
    public CameraViewOverlay viewOverlay;
    /**
     * Checked means camera mode 0 and unchecked means mode 1; the same mapping is repeated
     * wherever the mode is read from the switch.
     */
    public SwitchCompat cameraModeSwitch;

    /**
     * 0 is off, 1 is auto and 2 is on, matching applyFlashMode and setFlashModeIcon; it is loaded
     * from "RDC_flash_mode" and rewritten each time the camera accepts a mode.
     */
    public int flashMode = 0;
    /**
     * Set true on resume and on a new intent; handleKeyDown finishes on back only while it is
     * true.
     */
    public boolean isActive = true;
    /**
     * Set by onPause so that onResume restarts the preview only after it was stopped; the first
     * resume skips the restart.
     */
    public boolean wasPaused = false;

    /**
     * Bundle key under which onSaveInstanceState stores wasPaused.
     */
    private static final String KEY_IS_PAUSED = "KeyIsPaused";

    /**
     * Static and shared by all instances. It is set only in Alvetec mode, before processing
     * starts.
     */
    public static byte[] getImageData() {
        return imageData;
    }

    public static void setImageData(byte[] imageData) {
        CameraFragment.imageData = imageData;
    }

    /**
     * Converts a view point into the camera focus space, which runs from -1000 to 1000 on both
     * axes, and returns a 200-unit square whose top-left corner is that point. Example: x=540 in a
     * width of 1080 gives 540/1080*2000-1000 = 0, so the square spans 0 to 200. The clamp keeps
     * the whole square inside the space: x=1080 maps to 1000, is clamped to 800, and the square
     * spans 800 to 1000.
     */
    public final Rect computeFocusRect(int x, int y, int widthPx, int heightPx) {
        int focusSizePx = 200;

        int centerX = Float.valueOf(((float) x / widthPx) * 2000 - 1000).intValue();
        int centerY = Float.valueOf(((float) y / heightPx) * 2000 - 1000).intValue();

        int left = centerX;
        int top = centerY;

        left = Math.min(Math.max(left, -1000), 1000 - focusSizePx);
        top = Math.min(Math.max(top, -1000), 1000 - focusSizePx);

        return new Rect(left, top, left + focusSizePx, top + focusSizePx);
    }

    /**
     * Each tap moves to the next flash mode the camera accepts, as chosen by cycleFlashMode.
     */
    public final View.OnClickListener flashClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            cycleFlashMode();
        }
    };

    public final View.OnClickListener infoClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The mode is taken at click time and captured by the dismiss listeners below, so the
            // ghost image is restored for the same mode.
            int cameraMode = cameraModeSwitch.isChecked() ? 0 : 1;
            // The ghost image is hidden while the dialog is open; on dismiss, updateGhostImage
            // brings it back and the preview is resumed.
            hideGhostImage(checkSide, cameraMode);
            // 1001 is the front side and the default from the intent; any other side value gets
            // the back-of-check dialog showing the endorsement text.
            if (checkSide == 1001) {
                CheckSideDialogFragment.newInstanceWithListener(cameraMode, new CheckSideDialogFragment.DismissListener() {
                    @Override
                    public void onDismiss() {
                        updateGhostImage(checkSide, cameraMode);
                        cameraPreview.resumePreview(true);
                    }
                })
                        .show(getActivity().getSupportFragmentManager());
            } else {
                BackOfCheckDialogFragment.newInstanceWithListener(getEndorsementHeader(), new BackOfCheckDialogFragment.DismissListener() {
                    @Override
                    public void onDismiss() {
                        updateGhostImage(checkSide, cameraMode);
                        cameraPreview.resumePreview(true);
                    }
                })
                        .show(getActivity().getSupportFragmentManager());
            }
        }
    };

    /**
     * Stores the new mode under "rdc_camera_mode" so that initViews reads it on the next capture;
     * the overlay is updated only if OverlaySetupTask has already created it.
     */
    public final CompoundButton.OnCheckedChangeListener cameraModeListener =
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    int cameraMode = isChecked ? 0 : 1;
                    PreferencesHelper.putInt("rdc_camera_mode",
                            cameraMode);
                    if (viewOverlay != null) {
                        viewOverlay.setCameraMode(cameraMode);
                    }
                }
            };

    @Override
    public void onCreate(final Bundle savedInstanceState) {

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //Enable full screen mode
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        // Alvetec processing is the default unless the intent says otherwise.
        isVertifyMode = getIntent().getBooleanExtra("KEY_IS_VERTIFY", true);
        // CameraPreview gets the flag through a static setter. onNewIntent and onPictureTaken read
        // the same extra again, with the same default of true.
        CameraPreview.setIsVertify(isVertifyMode);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             final Bundle savedInstanceState) {

        // The inflated root must be a RelativeLayout, because OverlaySetupTask casts rootView to
        // one when it adds the overlay.
        inflater = inflaterWithFactory(inflater);
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.camera_view, container, false);

        return rootView;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // Initialize Camera Fragment based on Intent Information
        final Intent fragIntent = getIntent();
        // The extras must be read before initViews, which uses checkSide and endorsementMessage
        // for the title, ghost image and back hint; checkSide defaults to 1001, the front.
        fromReview = fragIntent.getBooleanExtra(
                "KEY_FROM_REVIEW", false);
        endorsementMessage = fragIntent.getStringExtra("KEY_ENDORSEMENT_MESSAGE");
        checkSide = fragIntent.getIntExtra("KEY_CHECK_SIDE", 1001);
        // restore the elapsed timer time passed in the intent
        if (fragIntent.hasExtra("KEY_TIMER_TIME_LAPSED"))
            captureTimer.setElapsed(fragIntent.getLongExtra("KEY_TIMER_TIME_LAPSED", 0));
        // The timeout flag is raised here and lowered by onCheckCaptured once a picture is taken.
        // The start time is reset to now, while elapsed time from the previous screen is carried
        // in through KEY_TIMER_TIME_LAPSED when present.
        RdcController.setTimeoutFlag(true);
        captureTimer.setStartTime(System.currentTimeMillis());
        // applyFlashMode treats any value other than 1 or 2 as off, so an unset or unknown stored
        // value starts with flash off.
        flashMode = PreferencesHelper.getInt("RDC_flash_mode");
        initViews();

    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_IS_PAUSED, wasPaused);
    }

    /**
     * Finds the views, applies the side and camera mode, then hooks up the preview and buttons and
     * starts the overlay task. The task must start after cameraPreview is found, because
     * onPostExecute copies its layout params.
     */
    public final void initViews() {
        final FragmentActivity activity = getActivity();

        topToolbar = findViewById(R.id.rdc_top_toolbar);
        flashButton = findViewById(R.id.flash_button);
        infoButton = findViewById(R.id.rdc_info_button);
        sideHeaderView = findViewById(R.id.rdc_check_side_header);
        backHintView = findViewById(R.id.check_back_hint);
        backDepositText = findViewById(R.id.check_back_deposit_text);
        ghostImageView = findViewById(R.id.camera_ghost_image);

        setTitleForSide(sideHeaderView, checkSide);
        cameraModeSwitch = findViewById(R.id.rdc_camera_mode);
        int cameraMode = PreferencesHelper.getInt("rdc_camera_mode");
        // The switch is set before its listener is attached, so restoring the saved mode does not
        // fire cameraModeListener and write the preference again.
        cameraModeSwitch.setChecked(cameraMode == 0);
        cameraModeSwitch.setOnCheckedChangeListener(cameraModeListener);

        updateGhostImage(checkSide, cameraMode);
        updateBackCheckHint(checkSide, cameraMode);

        // If the preview view cannot be obtained, an error dialog is shown and the method returns
        // before any listener is attached or the overlay task starts.
        try {
            cameraPreview = findViewById(R.id.camera_preview);
        } catch (final Exception e) {
            showError(Utils.getStringResource(R.string.unabletoloadcam));
            return;
        }
        if (!cameraPreview.hasFlash()) {
            // INVISIBLE keeps the button's space in the toolbar, so the layout does not shift on a
            // camera without flash.
            flashButton.setVisibility(View.INVISIBLE);
        }
        cameraPreview.setOnPreviewListener(this);
        flashButton.setOnClickListener(flashClickListener);
        infoButton.setOnClickListener(infoClickListener);

        new OverlaySetupTask(activity).execute();
    }

    /**
     * Waits off the UI thread for the RDC settings, then builds and attaches the overlay on the UI
     * thread in onPostExecute.
     */
    public class OverlaySetupTask extends AsyncTask<Void, Void, Void> {
        public Context context;

        public OverlaySetupTask(Context context) {
            this.context = context;
        }

        @Override
        public Void doInBackground(Void... p) {
            RdcPropertyHolder rdcProperties = (RdcPropertyHolder)
                    PropertyFactory.getProperty(PropertyFactory.PropertyType.RDC);
            // Wait until the RDC properties are available.
            while (rdcProperties.getSettings() == null) {
                try {
                    // Polls every 100 ms until getSettings returns non-null, so onPostExecute runs
                    // only after that; an interrupt is only printed and polling goes on.
                    Thread.sleep(100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            int cameraMode = cameraModeSwitch.isChecked() ? 0 : 1;

            // The null check keeps an overlay created earlier, while the listener and camera mode
            // are applied either way. The action text is shown only for sides 1001 and 1002.
            if (viewOverlay == null) {
                viewOverlay = new CameraViewOverlay(context);
                viewOverlay.setLayoutParams(cameraPreview.getLayoutParams());
                viewOverlay.setActionTextVisibility(checkSide == 1001
                        || checkSide == 1002);
            }
            viewOverlay.setOnTakePictureListener(CameraFragment.this);
            viewOverlay.setCameraMode(cameraMode);
            ((RelativeLayout) rootView).addView(viewOverlay);

            // The overlay is added last and would cover the toolbar and info button, so both are
            // raised above it.
            topToolbar.bringToFront();
            infoButton.bringToFront();

            // open the info dialog when the flag for this side is set
            if (checkSide == 1001) {
                // The help dialog opens by itself once: performClick runs infoClickListener, then
                // the flag for this mode and side is cleared so the next capture skips it.
                if (RdcUtils.isManualFrontCheck(cameraMode)) {
                    infoButton.performClick();
                    RdcUtils.setManualCheckFlag(cameraMode, checkSide, false);
                }
            } else {
                if (RdcUtils.isManualBackCheck(cameraMode)) {
                    infoButton.performClick();
                    RdcUtils.setManualCheckFlag(cameraMode, checkSide, false);
                }
            }
        }
    }

    /**
     * Returns endorsementMessage when it has text; for null or empty it formats the default
     * deposit text with the header string resource.
     */
    public final String getEndorsementHeader() {
        String endorsementString;
        if (TextUtils.isEmpty(endorsementMessage)) {
            // set the back of check information with default endorsement message
            String settingsFileHeaderText = Utils.getStringResource(R.string.IFF_Header_Text);
            endorsementString = Utils.getFormattedString(R.string.print_mobile_deposit_only,
                    settingsFileHeaderText);
        } else {
            // set the back of check information with custom endorsement message
            endorsementString = endorsementMessage;
        }
        return endorsementString;
    }

    /**
     * Gives the accessibility label for a flash mode name; any name other than "off", "on" or
     * "auto" yields an empty string.
     */
    public final String getFlashModeLabel(String mode) {
        if ("off".equals(mode)) {
            return Utils.getStringResource(R.string.rdc_flash_mode_off);
        } else if ("on".equals(mode)) {
            return Utils.getStringResource(R.string.rdc_flash_mode_on);
        } else if ("auto".equals(mode)) {
            return Utils.getStringResource(R.string.rdc_flash_mode_auto);
        }
        return "";
    }

    /**
     * The ghost image is used only in camera mode 1: the front drawable for side 1001 and the back
     * drawable for any other side. Any other mode hides it.
     */
    public final void updateGhostImage(int checkSide, int cameraMode) {
        if (cameraMode == 1) {
            if (checkSide == 1001) {
                ghostImageView.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
                        R.drawable.alvetec_ghost_check_front, null));
            } else {
                ghostImageView.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
                        R.drawable.alvetec_ghost_check_back, null));
            }
            ghostImageView.setVisibility(View.VISIBLE);
        } else {
            ghostImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Only mode 1 can show a ghost image, as set by updateGhostImage, so other modes leave the
     * view alone.
     */
    public final void hideGhostImage(int checkSide, int cameraMode) {
        if (cameraMode == 1) {
            ghostImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Only side 1002, the back, shows the hint, with its text filled from getEndorsementHeader.
     */
    public final void updateBackCheckHint(int checkSide, int cameraMode) {
        if (checkSide == 1002) {
            String header = getEndorsementHeader();
            backHintView.setVisibility(View.VISIBLE);
            backDepositText.setText(header);
        } else {
            backHintView.setVisibility(View.GONE);
        }
    }

    /** The side's picture is taken: the capture time-out no longer runs. */
    public final void onCheckCaptured(int side) {
        RdcController.setTimeoutFlag(false);
    }

    /**
     * Side 1002 gets the back title and every other value the front title; the same text becomes
     * the content description for screen readers.
     */
    public final void setTitleForSide(TextView header, int checkSide) {
        String text;
        if (checkSide == 1002) {
            text = Utils.getStringResource(R.string.capture_title_back_check);
        } else {
            text = Utils.getStringResource(R.string.capture_title_front_check);
        }
        header.setText(text);
        header.setContentDescription(text);
    }

    /**
     * The capture time-out is stopped first. The processing flag is read again from the original
     * intent, with a default of true, to choose between the two paths.
     */
    @Override
    public void onPictureTaken(final byte[] imageDataFromCamera) {
        // Camera view processing complete. Move to image processing or review
        // based upon the vertify flag
        onCheckCaptured(checkSide);
        final Intent fragIntent = getIntent();
        final Intent extendIntent;
        isVertifyMode = fragIntent.getBooleanExtra("KEY_IS_VERTIFY",
                true);
        if (isVertifyMode) {
            // Set image data to be processed
            CameraFragment.setImageData(imageDataFromCamera);
            Utils.logDebug("Length", " Length"
                    + imageDataFromCamera.length);
            extendIntent = new Intent(context,
                    AlvetecImageProcessingActivity.class);
            extendIntent.putExtra("KEY_CHECK_SIDE", checkSide);
            extendIntent.putExtra("KEY_ENDORSEMENT_MESSAGE", endorsementMessage);
            // Only the back side forwards KEY_RECT_CHECK from the incoming intent to the
            // processing screen.
            if (checkSide == 1002) {
                extendIntent.putExtra("KEY_RECT_CHECK",
                        fragIntent.getIntArrayExtra("KEY_RECT_CHECK"));
            }
        } else {
            // imageData starts as the raw camera bytes and is cleared once decoding succeeds. If
            // memory runs out while decoding, the raw bytes are still sent; if it runs out after
            // decoding, null is sent; otherwise the recompressed bytes are sent.
            byte[] imageData = imageDataFromCamera;
            extendIntent = new Intent(context,
                    ReviewSnapActivity.class);
            try {
                // Decode the byte array into a bitmap and compress it
                // in the requested format
                System.gc();
                Bitmap bitmap = BitmapFactory.decodeByteArray(
                        imageDataFromCamera, 0, imageDataFromCamera.length);
                imageData = null;
                if (checkSide == 1002) {
                    // With a null matrix and the full source bounds, the new bitmap keeps the
                    // source's size and pixels.
                    Bitmap cBitmap = bitmap;
                    bitmap = Bitmap.createBitmap(cBitmap, 0, 0,
                            cBitmap.getWidth(), cBitmap.getHeight(),
                            null, true);
                }
                //Get the compression quality to set
                int compressionQuality = (int) (Float.parseFloat(fragIntent.getStringExtra(
                        "KEY_ENSENTA_COMPRESSION_QUALITY")) * 100);
                // The quality extra holds a fraction as text and is scaled to a percentage above,
                // so "0.8" becomes 80. "PNG" in any letter case selects PNG, and every other value
                // selects JPEG.
                String imageFormat = fragIntent.getStringExtra("KEY_ENSENTA_IMAGE_FORMAT");
                ByteArrayOutputStream byteOutStream = new ByteArrayOutputStream();
                if (imageFormat.equalsIgnoreCase("PNG")) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, compressionQuality, byteOutStream);
                } else {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, compressionQuality, byteOutStream);
                }
                imageData = byteOutStream.toByteArray();
                byteOutStream.close();
                bitmap.recycle();

            } catch (OutOfMemoryError oom) {
                Utils.logDebug("OutOfMemoryError", "OutOfMemoryError");
                // An out-of-memory failure is reported to the review screen through
                // KEY_IMAGE_PROCESS_ERROR with code 100.
                extendIntent.putExtra("KEY_IMAGE_PROCESS_ERROR", 100);

            } catch (IOException e) {
                Utils.logDebug("IOException", "IOException");
            }

            // Both outcomes reach this point, so ReviewSnapActivity opens even after a caught
            // failure, with KEY_IMAGE_PROCESSED false and whatever imageData holds.
            extendIntent.putExtra("KEY_CHECK_SIDE", checkSide);
            extendIntent.putExtra("KEY_IMAGE_PROCESSED", false);
            extendIntent.putExtra("KEY_IMAGE_DATA", imageData);
            extendIntent.setAction("KEY_PROCESS_IMAGE");
        }
        startActivity(extendIntent);
        // This screen closes once the next one has been started.
        finish();
    }

    /**
     * Skips the redraw when all four corners match the overlay's; otherwise copies them into the
     * overlay's points and invalidates it. Any exception, including a null overlay before
     * OverlaySetupTask has run, is logged and dropped.
     */
    @Override
    public void setCorners(Point firstCorner, Point secondCorner, Point thirdCorner, Point fourthCorner) {
        try {
            CameraViewOverlay overlay = this.viewOverlay;
            // skip redrawing when the corners did not change
            if (overlay.firstCorner.x == firstCorner.x && overlay.firstCorner.y == firstCorner.y
                    && overlay.thirdCorner.x == thirdCorner.x && overlay.thirdCorner.y == thirdCorner.y
                    && overlay.secondCorner.x == secondCorner.x && overlay.secondCorner.y == secondCorner.y
                    && overlay.fourthCorner.x == fourthCorner.x && overlay.fourthCorner.y == fourthCorner.y) {
                return;
            }
            overlay.firstCorner.x = firstCorner.x;
            overlay.firstCorner.y = firstCorner.y;
            overlay.secondCorner.x = secondCorner.x;
            overlay.secondCorner.y = secondCorner.y;
            overlay.thirdCorner.x = thirdCorner.x;
            overlay.thirdCorner.y = thirdCorner.y;
            overlay.fourthCorner.x = fourthCorner.x;
            overlay.fourthCorner.y = fourthCorner.y;
            overlay.invalidate();
        } catch (Exception e) {
            Utils.logDebug("SetCorners", "error setting corners ");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Utils.getSharedEventBus().register(this);
        isActive = true;
        // onPause stopped the preview, so it is restarted only after a pause.
        if (wasPaused) {
            cameraPreview.resumePreview(true);
        }
        // The stored flash mode and its icon are applied to the camera each time the screen
        // resumes.
        applyFlashMode(flashMode);
    }

    @Override
    public void onNewIntent(final Intent fragIntent) {
        super.onNewIntent(fragIntent);
        isActive = true;
        // A new intent only updates the static processing flag; side, endorsement and timer keep
        // the values read in onActivityCreated.
        CameraFragment.isVertifyMode = fragIntent.getBooleanExtra(
                "KEY_IS_VERTIFY", true);
    }

    @Override
    public boolean handleBackAction() {
        // Result code 10004 is set before finishing. When this screen was opened from review, the
        // review screen is started again with the session-timeout extra.
        requireActivity().setResult(10004);
        if (fromReview) {
            openReviewScreen(true);
        }
        finish();
        return true;
    }

    @Override
    public boolean handleKeyDown(final int keyCode, final KeyEvent event) {
        // The hardware camera key is consumed and does nothing.
        if (keyCode == KeyEvent.KEYCODE_CAMERA) {
            return true;
        }

        // Back is always consumed, but it finishes the screen only while isActive is true.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (isActive == true) {
                finish();
            }

            return true;
        } else {
            return super.handleKeyDown(keyCode, event);
        }
    }

    /**
     * isTimerClicked adds KEY_RESULT_SESSIONTIMEOUT; handleBackAction always passes true.
     */
    public final void openReviewScreen(boolean isTimerClicked) {
        final Intent extendIntent = new Intent(getHostContext(),
                ReviewSnapActivity.class);
        extendIntent.putExtra("KEY_CHECK_SIDE", checkSide);
        extendIntent.putExtra("KEY_IMAGE_PROCESSED", false);
        extendIntent.putExtra("KEY_FROM_REVIEW", true);
        if (isTimerClicked)
            extendIntent.putExtra("KEY_RESULT_SESSIONTIMEOUT", true);

        startActivity(extendIntent);
    }

    @Override
    public void showError(String errorMessage) {
        showErrorDialog(errorMessage, R.string.AlertTitle_Error);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering pairs with the register in onResume. The preview is stopped and wasPaused
        // is set so that onResume restarts it.
        Utils.getSharedEventBus().unregister(this);
        if (cameraPreview != null) {
            cameraPreview.stopPreview();
        }
        wasPaused = true;
    }

    @Override
    public boolean isOverlayReady() {
        // Stays false until OverlaySetupTask has added the overlay and the overlay itself reports
        // that it is ready.
        return viewOverlay != null && viewOverlay.isReady();
    }

    @Override
    public void onTouchFocus(MotionEvent e) {
        // A null event focuses at a fixed point 80% across and halfway down: in a 1000x600 preview
        // that is (800, 300), which computeFocusRect maps to left 600 and top 0.
        int w = cameraPreview.getWidth();
        int h = cameraPreview.getHeight();
        Point point = e != null ?
                new Point((int) e.getX(), (int) e.getY()) :
                new Point((int) (w * .8), h / 2);

        Rect focusRect = computeFocusRect(point.x, point.y, w, h);
        cameraPreview.focusOn(focusRect);
    }

    @Override
    public void onPreviewStarted() {
        // Touch on the overlay is enabled 2 seconds after the preview starts, and the camera mode
        // is re-applied from the switch at that time, if the overlay exists by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (viewOverlay == null) {
                    return;
                }
                viewOverlay.setEnableTouch();
                viewOverlay.setCameraMode(cameraModeSwitch.isChecked() ? 0 : 1);

            }
        }, 2000);
    }

    /**
     * Maps the stored int to a mode name and icon. The icon and stored value change only when the
     * camera accepts the mode, so a rejected mode leaves both as they were.
     */
    public final void applyFlashMode(int flashMode) {
        String modeString;
        int iconResId;
        switch (flashMode) {
            case 1:
                modeString = "auto";
                iconResId = R.drawable.icon_flash_automatic;
                break;
            case 2:
                modeString = "on";
                iconResId = R.drawable.icon_flash_on;
                break;
            default:
                modeString = "off";
                iconResId = R.drawable.icon_flash_off;
                break;
        }
        if (cameraPreview.setFlashMode(modeString)) {
            setFlashModeIcon(modeString, iconResId);
        }

    }

    /**
     * An empty mode changes nothing. Otherwise the icon and label are set and the name is turned
     * back into the int ("off" 0, "auto" 1, any other 2), which is stored under "RDC_flash_mode"
     * for the next session.
     */
    public final void setFlashModeIcon(String mode, int iconResId) {
        if (!TextUtils.isEmpty(mode)) {
            Drawable icon = ContextCompat.getDrawable(context, iconResId);
            flashButton.setImageDrawable(icon);
            flashButton.setContentDescription(getFlashModeLabel(mode));
            this.flashMode = mode.equals("off") ?
                    0 :
                    (mode.equals("auto") ?
                            1 :
                            2);
            PreferencesHelper.putInt("RDC_flash_mode", this.flashMode);
        }
    }

    /**
     * Each case tries the modes in cycle order off, auto, on after the current one, then falls
     * back to later entries and finally to the current mode. Example: from off, on a camera that
     * rejects "auto", "on" is accepted and flashMode becomes 2. If no mode is accepted, or
     * flashMode is outside 0 to 2, nothing changes.
     */
    public final void cycleFlashMode() {
        switch (flashMode) {
            case 0:
                // Attempt to set mode priority
                final String[] modePriority =
                        new String[]{
                                "auto",
                                "on",
                                "off"
                        };
                final int[] modeIcons = new int[]{
                        R.drawable.icon_flash_automatic,
                        R.drawable.icon_flash_on,
                        R.drawable.icon_flash_off
                };

                for (int i = 0; i < modePriority.length; ++i) {
                    if (cameraPreview.setFlashMode(modePriority[i])) {
                        setFlashModeIcon(modePriority[i], modeIcons[i]);
                        return;
                    }
                }
                break;
            case 1:
                // Attempt to set mode priority
                final String[] modePriority2 =
                        new String[]{
                                "on",
                                "off",
                                "auto"
                        };
                final int[] modeIcons2 = new int[]{
                        R.drawable.icon_flash_on,
                        R.drawable.icon_flash_off,
                        R.drawable.icon_flash_automatic
                };

                for (int i = 0; i < modePriority2.length; ++i) {
                    if (cameraPreview.setFlashMode(modePriority2[i])) {
                        setFlashModeIcon(modePriority2[i], modeIcons2[i]);
                        return;
                    }
                }
                break;
            case 2:
                // Attempt to set mode priority
                final String[] modePriority3 =
                        new String[]{
                                "off",
                                "auto",
                                "on"
                        };
                final int[] modeIcons3 = new int[]{
                        R.drawable.icon_flash_off,
                        R.drawable.icon_flash_automatic,
                        R.drawable.icon_flash_on
                };

                for (int i = 0; i < modePriority3.length; ++i) {
                    if (cameraPreview.setFlashMode(modePriority3[i])) {
                        setFlashModeIcon(modePriority3[i], modeIcons3[i]);
                        return;
                    }
                }
                break;
        }
    }
}
