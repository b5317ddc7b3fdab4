/*
 * Shows a captured check image for review and lets the user keep it, retake it, or clear it after
 * an error. When the host intent carries a new capture, handleProcessResult decodes the image,
 * downsizes and stores it outside the Vertify path, and posts a message whose code is the check
 * side or an error code. MessageHandler then displays the bitmap, records the check rectangle, and
 * turns any error names into a hard-error dialog. Error state lives in static fields shared by
 * every instance, so it survives when the capture screen reopens this fragment. Dialog results
 * raised while paused are held until onResume.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.CameraActivity;
import com.banking.bankinglibrary.activities.DepositCheckActivity;
import com.banking.bankinglibrary.activities.MiSnapActivity;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.controller.BankingBaseFragment2;
import com.banking.bankinglibrary.model.JSON.userConfiguration.RDCConfiguration;
import com.banking.bankinglibrary.model.datacontainer.RDC.RDCRegistrationDataContainer;
import com.banking.bankinglibrary.properties.PropertyFactory;
import com.banking.bankinglibrary.utils.Utils;
import com.banking.bankinglibrary.utils.VertifyHardErrors;

import analytics.AnalyticsTracker;

import app.config.ConfigurationRegistry;

import app.session.AppSession;

import accounts.notifications.PlatformUtils;
import accounts.notifications.SessionTimeoutManager;
import com.banking.bankinglibrary.activities.fragment.SubscriptionEventListener;

import propertyholders.RdcPropertyHolder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * The Class ReviewSnapFragment.
 */
public class ReviewSnapFragment extends BankingBaseFragment2 {

    /** The Constant STR_TAG. */
    private static final String STR_TAG = ReviewSnapFragment.class
            .getSimpleName();
    /** The inflated view. */
    public View inflatedView;

    /** The check side. */
    public int checkSide;

    /** The image view. */
    public ImageView imageView;

    /** The retake button. */
    public Button retakeButton;

    /** The use button. */
    public Button useButton;

    /** The bitmap. */
    public Bitmap bitmap;

    /** The error codes. */
    public String[] errorCodes;

    /** The vertify errors. */
    public static VertifyHardErrors vertifyErrors;

    /** The server errors. */
    public static String serverErrors;

    /** The soft errors. */
    public static String softErrors;

    /** The activity. */
    public Activity activity;

    /** The check error. */
    public static boolean checkError;

    /** The private message handler. */
    public final MessageHandler handler = new MessageHandler();

    /** The image processed. */
    public boolean imageProcessed;

    /** The paused. */
    public boolean paused = false;

    /** The pending action. */
    public int pendingAction = -1;

    /** The Constant ACTION_NONE. */
    private static final int ACTION_NONE = -1;

    /** The pending error code. */
    public int pendingErrorCode = -1;

    /**
     * Inflates only the outer container, with no parent. The review layout is added in
     * onActivityCreated and rebuilt on rotation, so this root must be a LinearLayout.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {

        // Inflate main layout
        rootView = (getThemedInflater(inflater)).inflate(R.layout.review_check_main_layout, null);
        return rootView;

    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Check for timeout
        if (getHostIntent().hasExtra("KEY_RESULT_SESSIONTIMEOUT")) {
            onSessionTimeout();
            return;
        }

        // Side 1001 is the front and 1002 the back, and a missing extra defaults to the front. The
        // same two numbers also serve as MessageHandler message codes.
        checkSide = getHostIntent().getIntExtra("KEY_CHECK_SIDE",
                1001);
        imageProcessed = getHostIntent().getBooleanExtra(
                "KEY_IMAGE_PROCESSED", false);
        inflatedView = LayoutInflater.from(getHostActivity()).inflate(
                R.layout.review_check_layout, null);
        ((LinearLayout) rootView).addView(inflatedView);
        byte[] additionalImage = getHostIntent().getByteArrayExtra(
                "KEY_ADDITIONAL_IMAGE_DATA");

        // Extra image bytes from the caller are stored for the current side before the views read
        // stored data.
        if (additionalImage != null) {
            if (checkSide == 1001) {
                setFrontAdditionalImage(additionalImage);
            } else {
                setBackAdditionalImage(additionalImage);
            }
        }
        setupReviewViews();
        // A new capture starts clean: the shown image, this side's stored data and the static
        // error fields are dropped before the result is processed, so errors from an earlier
        // attempt cannot reappear.
        if (!imageProcessed) {
            imageView.setImageBitmap(null);
            clearCheckData(checkSide);
            softErrors = null;
            serverErrors = null;
            checkError = false;
            // setupReviewViews may have loaded the stored bitmap into this field. It is recycled
            // only if it is still live, and its stored copy is cleared as well.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = null;
                clearCheckBitmap(checkSide);
            }
            handleProcessResult(getHostIntent());
        } else {
            // For an already processed image, error state is read from extras only when
            // KEY_FROM_REVIEW is absent or false. Otherwise the static errors left by the earlier
            // review are reused unchanged.
            if (!getHostIntent().getBooleanExtra("KEY_FROM_REVIEW",
                    false)) {
                checkError = getHostIntent().getBooleanExtra("KEY_CHECK_ERROR", false);
                vertifyErrors = (VertifyHardErrors) getHostIntent().getSerializableExtra(
                        "KEY_VERTIFY_ERRORS");
                serverErrors = getHostIntent().getStringExtra(
                        "KEY_SERVER_ERRORS");
                softErrors = getHostIntent().getStringExtra(
                        "KEY_SOFT_ERRORS");
            }
            Bitmap originalCheck = getCheckBitmap(checkSide);
            if (originalCheck != null) {
                bitmap = originalCheck;
                imageView.setImageBitmap(bitmap);
            }
            // Soft warnings are applied first and hard or server errors second. When a Vertify
            // error is also present, its message replaces the soft warning text and the alternate
            // buttons take over.
            if (softErrors != null) {
                showSoftErrors();
            }

            if (vertifyErrors != null || serverErrors != null) {
                showErrorMessage();
            }
        }
        SubscriptionEventListener.processIntent(getHostIntent());
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // Caches the host activity after super.onAttach; it is later the base context for the
        // hard-error dialog.
        this.activity = this.getActivity();
    }

    @Override
    public void onClick(final View v) {
        // Both button pairs land here: the normal pair from setupReviewViews and the alternate
        // pair that showErrorMessage swaps in. Either Use button submits, and either Retake button
        // reopens capture.
        int id = v.getId();
        if (id == R.id.Btn_use || id == R.id.Btn_use_second) {
            submitCheckResult();
        } else if (id == R.id.Btn_retake
                || id == R.id.Btn_retake_prime) {
            startRetakeActivity();
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        // The review layout is inflated by hand, so on rotation it is discarded and re-inflated to
        // pick up orientation-specific resources. Labels, the stored bitmap and any error panels
        // are then reapplied to the new views.
        super.onConfigurationChanged(newConfig);
        ((LinearLayout) rootView).removeAllViews();
        inflatedView = LayoutInflater.from(getHostActivity()).inflate(
                R.layout.review_check_layout, null);
        ((LinearLayout) rootView).addView(inflatedView);
        setupReviewViews();
        if (softErrors != null) {
            showSoftErrors();
        }

        if (vertifyErrors != null || serverErrors != null) {
            showErrorMessage();
        }
    }

    @Override
    public void onDestroyFragment() {
        // Releases the stored check images and clears three static error fields so the next
        // instance does not inherit them; checkError keeps its value.
        super.onDestroyFragment();
        releaseCheckImages();
        softErrors = null;
        vertifyErrors = null;
        serverErrors = null;
        // Clear bitmaps
        if (bitmap != null) {
            // Recycling frees the pixel memory, so this bitmap must not be drawn afterwards.
            bitmap.recycle();
        }
    }

    @Override
    public Dialog onCreateFragmentDialog(final int id) {
        Dialog dialog;

        // Only code 104, the hard-error result requested by MessageHandler, is built here; every
        // other code, including 200 for image failures, comes from the base class.
        switch (id) {
            case 104:
                // The dialog is not cancelable, so the user must pick one of its two buttons. Its
                // message reads vertifyErrors, which MessageHandler sets just before requesting
                // code 104.
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        PlatformUtils.identityContext(activity));
                builder.setTitle(
                        Utils.getStringResource(R.string.AlertTitle_Error))
                        .setIcon(R.drawable.icon_dialog_alert_holo_light)
                        .setCancelable(false)
                        .setMessage(vertifyErrors.mStrUserErrorMessage)
                        .setPositiveButton(R.string.View_image,
                                new DialogInterface.OnClickListener() {

                                    public void onClick(
                                            final DialogInterface dialog,
                                            final int id) {
                                        // View image keeps the capture and shows the error inline,
                                        // with the alternate Retake and Keep buttons.
                                        ReviewSnapFragment.this.dismissActiveDialog();
                                        showErrorMessage();
                                    }

                                })
                        .setNegativeButton(R.string.Clear_image,
                                new DialogInterface.OnClickListener() {

                                    public void onClick(
                                            final DialogInterface dialog,
                                            final int id) {
                                        // Clear image discards this side's stored data and bitmap
                                        // and goes back to the deposit screen.
                                        ReviewSnapFragment.this.dismissActiveDialog();
                                        returnToDepositCheck();
                                    }
                                });
                dialog = builder.create();
                break;

            default:
                dialog = super.onCreateFragmentDialog(id);
                break;
        }
        return dialog;
    }

    @Override
    public boolean onFragmentKeyDown(final int keyCode, final KeyEvent event) {

        // Back is consumed and replaced by a confirmation alert, so it never leaves the review
        // screen directly.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            showConfirmationAlert(
                    R.string.mfa_alert_message_keep_going,
                    R.string.mfa_alert_title_keep_going);
            return true;
        }
        return super.onFragmentKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        // Set before super, so any finishWithResult call made from here on is deferred rather than
        // shown.
        paused = true;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        // A finish deferred while paused is replayed once, with the last recorded code, and the
        // pending action is reset.
        if (pendingAction == ACTION_FINISH_EVENT) {
            pendingAction = ACTION_NONE;
            finishWithResult(pendingErrorCode);
        }
    }

    /**
     * Start retake activity.
     */
    public final void startRetakeActivity() {
        Class<?> nextClass;
        RDCConfiguration rdcConfig = ConfigurationRegistry
                .getConfiguration(RDCConfiguration.class);
        // Vertify deposits recapture with CameraActivity, all others with MiSnapActivity.
        if (isVertify()) {
            nextClass = CameraActivity.class;
        } else {
            nextClass = MiSnapActivity.class;
        }
        Intent takePictureIntent = new Intent(getHostActivity(), nextClass);
        takePictureIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The from-review flag lets the next review keep its static errors. The elapsed session
        // timer and the endorsement text from the RDC configuration travel with the capture
        // intent.
        takePictureIntent.putExtra("KEY_CHECK_SIDE",
                checkSide);
        takePictureIntent.putExtra("KEY_FROM_REVIEW", true);
        takePictureIntent.putExtra("KEY_TIMER_TIME_LAPSED",
                SessionTimeoutManager.getInstance().getElapsed());
        takePictureIntent.putExtra("KEY_IS_VERTIFY", isVertify());
        takePictureIntent.putExtra(
                "KEY_ENDORSEMENT_MESSAGE",
                rdcConfig.getEndorsementInstructions().getString());
        // Back-side captures receive the check rectangle that MessageHandler recorded from the
        // front image, packed as left, top, right, bottom. For example, a 1600 by 700 front image
        // gives {0, 0, 1600, 700}.
        if (checkSide == 1002) {
            RdcPropertyHolder rdcPropertyCheck = (RdcPropertyHolder) PropertyFactory
                    .getProperty(PropertyFactory.PropertyType.RDC);
            Rect rect = rdcPropertyCheck.getCheckRect();
            int[] intRect = {rect.left, rect.top, rect.right, rect.bottom};
            takePictureIntent.putExtra("KEY_RECT_CHECK",
                    intRect);
        }

        // If Ensenta depositing, add Ensenta parameters to intent
        if (!isVertify()) {
            // Get getData container and assign image properties
            RDCRegistrationDataContainer container = (RDCRegistrationDataContainer) AppSession
                    .getInstance().getDataContainer(
                            RDCRegistrationDataContainer.class.getName());
            // Compression quality, maximum pixel width and image format are sent only when a
            // registration container exists. addCaptureExtras returns the intent that is actually
            // launched.
            if (container != null) {
                takePictureIntent.putExtra(
                        "KEY_ENSENTA_COMPRESSION_QUALITY",
                        container.getCompressionQuality());
                takePictureIntent.putExtra(
                        "KEY_ENSENTA_IMAGE_PIXEL_WIDTH",
                        Integer.valueOf(container.getImageMaxPixelWidth()));
                takePictureIntent.putExtra(
                        "KEY_ENSENTA_IMAGE_FORMAT",
                        container.getImageFormat());
            }
            takePictureIntent = SubscriptionEventListener.addCaptureExtras(getActivity(),
                    takePictureIntent, checkSide);
        }
        startActivityForResult(takePictureIntent,
                10003);
        finishHostActivity();
        return;

    }

    /**
     * Handle process result.
     *
     * @param intent the intent
     */
    public void handleProcessResult(final Intent intent) {
        // An explicit error extra wins over any image data, and its integer becomes the message
        // code. If the value is not an int, getIntExtra yields 100, which is MSG_SET_IMAGE_FAIL.
        if (intent.hasExtra("KEY_IMAGE_PROCESS_ERROR")) {
            handler.sendEmptyMessage(intent.getIntExtra(
                    "KEY_IMAGE_PROCESS_ERROR", 100));

        } else if (intent.getAction() != null
                && intent.getAction().equalsIgnoreCase(
                "KEY_PROCESS_IMAGE")) {
            // Image data is read only for an action equal to KEY_PROCESS_IMAGE, ignoring case. Any
            // other action without an error extra posts no message at all.
            byte[] imageData = intent
                    .getByteArrayExtra("KEY_IMAGE_DATA");
            if (imageData != null) {
                // Vertify error names that arrive with an image are kept in errorCodes. They
                // become a hard error only after the image message is handled.
                if (intent.hasExtra("KEY_PROCESS_VERTIFY_ERROR")) {
                    errorCodes = intent
                            .getStringArrayExtra("KEY_PROCESS_VERTIFY_ERROR");
                }
                // A null AboveMaxSize message marks that the user-facing error texts have not been
                // loaded yet, so they are loaded through the host activity.
                if (VertifyHardErrors.AboveMaxSize.mStrUserErrorMessage == null) {
                    VertifyHardErrors.loadUserMessages(getHostActivity());
                }

                // These decode flags let the system reclaim the decoded pixels under memory
                // pressure; newer Android versions ignore them.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPurgeable = true;
                options.inInputShareable = true;
                bitmap = BitmapFactory.decodeByteArray(imageData, 0,
                        imageData.length, options);
                Utils.logDebug("byte1", "   " + imageData.length);

                // Non-Vertify images are capped at the container's maximum pixel size and stored
                // for submission; Vertify images skip both steps here.
                if (!isVertify()) {
                    // Get getData container and resize image
                    RDCRegistrationDataContainer container = (RDCRegistrationDataContainer) AppSession
                            .getInstance()
                            .getDataContainer(
                                    RDCRegistrationDataContainer.class
                                            .getName());

                    if (container != null
                            && container.getImageMaxPixelWidth() != null) {

                        try {
                            // The maximum is parsed from the container. A non-numeric value throws
                            // NumberFormatException, which is logged and leaves the image bytes
                            // unchanged. Zero or a negative value disables resizing.
                            int newWidth = Integer.valueOf(container
                                    .getImageMaxPixelWidth());
                            if (newWidth > 0
                                    && (bitmap.getWidth() > newWidth || bitmap.getHeight() > newWidth)) {
                                int width = bitmap.getWidth();
                                int height = bitmap.getHeight();
                                int newHeight;

                                // Scale the longer side down to the maximum, keeping the aspect ratio
                                if (width > height) {
                                    // In the landscape case the width becomes the maximum: 3000 by
                                    // 1500 with a maximum of 1600 gives a height of 1500 * 1600 /
                                    // 3000 = 800. Integer division truncates any fraction.
                                    newHeight = height * newWidth / width;
                                } else {
                                    // In the portrait or square case the height becomes the
                                    // maximum: 1200 by 2400 with a maximum of 1600 gives a width
                                    // of 1200 * 1600 / 2400 = 800. A square image ends at the
                                    // maximum on both sides.
                                    newHeight = newWidth;
                                    newWidth = width * newHeight / height;
                                }

                                // Create resized bitmap
                                bitmap = Bitmap.createScaledBitmap(bitmap,
                                        newWidth, newHeight, false);
                                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                // The resized bitmap is re-encoded at quality 100, as PNG when the
                                // format says PNG in any case and as JPEG otherwise, so the stored
                                // bytes match the smaller image.
                                if (container.getImageFormat().equalsIgnoreCase(
                                        "PNG")) {
                                    bitmap.compress(Bitmap.CompressFormat.PNG, 100,
                                            bos);
                                } else {
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
                                            bos);
                                }

                                // Save image to byte array
                                imageData = bos.toByteArray();
                                bos.close();
                            }
                        } catch (NumberFormatException e) {
                            Utils.logDebug(STR_TAG,
                                    "Number format exception: " + e.getMessage());
                        } catch (IOException e) {
                            Utils.logDebug(STR_TAG,
                                    "IO exception: " + e.getMessage());
                        }
                    }
                    // Stores the original bytes when no resize happened, and the re-encoded ones
                    // otherwise.
                    storeCheckImageData(imageData, checkSide);
                }
                // The side number doubles as the message code: 1001 selects MSG_SET_IMAGE and 1002
                // selects MSG_DECODE_BITMAP_AGAIN.
                handler.sendEmptyMessage(intent.getIntExtra(
                        "KEY_CHECK_SIDE",
                        1001));
            } else {
                // With no image bytes, error names come from the intent or default to a single
                // General entry, so MessageHandler always raises a hard error.
                if (intent
                        .hasExtra("KEY_PROCESS_VERTIFY_ERROR")) {
                    errorCodes = intent
                            .getStringArrayExtra("KEY_PROCESS_VERTIFY_ERROR");
                } else {
                    errorCodes = new String[]{"General"};
                }
                if (VertifyHardErrors.AboveMaxSize.mStrUserErrorMessage == null) {
                    VertifyHardErrors.loadUserMessages(getHostActivity());
                }
                // Code 1003 matches no case in MessageHandler, so only its error-name check runs.
                handler.sendEmptyMessage(1003);
            }
        }
    }

    /**
     * Setup review views.
     */
    public final void setupReviewViews() {
        try {
            // Looks views up in the current inflated layout, so this must run again after each
            // re-inflation. The bitmap stored for this side, if any, becomes both the displayed
            // and the held bitmap.
            imageView = findView(R.id.Img_reviewImage);

            Bitmap originalCheck = getCheckBitmap(checkSide);
            if (originalCheck != null) {
                bitmap = originalCheck;
                imageView.setImageBitmap(bitmap);
            }

            retakeButton = findView(R.id.Btn_retake);
            retakeButton.setOnClickListener(this);
            useButton = findView(R.id.Btn_use);
            // A previously processed image is offered under the Keep this picture label.
            if (imageProcessed) {
                useButton.setText(getResources().getString(
                        R.string.Btn_keepThisPicture));
            }
            useButton.setOnClickListener(this);
            TextView headerText = findView(R.id.Txt_reviewHeader);
            TextView text = findView(R.id.Txt_reviewText);

            // Labels depend on side and orientation. Landscape hides the body text and puts the
            // instruction into a centered header; portrait shows a title plus the instruction.
            // Other side values keep the layout defaults and record no analytics state.
            switch (checkSide) {

                case 1001:
                    AnalyticsTracker.trackState(IfsAppState.RDC_FRONT_PREVIEW);
                    if (Utils.isLandscape()) {
                        text.setVisibility(View.GONE);
                        headerText
                                .setText(Utils
                                        .getStringResource(R.string.Txt_ReviewScreenFront));
                        headerText.setGravity(Gravity.CENTER_HORIZONTAL);
                    } else {
                        headerText
                                .setText(Utils
                                        .getStringResource(R.string.capture_title_front_check));
                        text.setText(Utils
                                .getStringResource(R.string.Txt_ReviewScreenFront));
                    }
                    break;

                case 1002:
                    AnalyticsTracker.trackState(IfsAppState.RDC_BACK_PREVIEW);
                    // On the back side both buttons are relabeled for the endorsement step.
                    retakeButton.setText(R.string.btn_noRetake);
                    useButton.setText(R.string.btn_signature);

                    if (Utils.isLandscape()) {
                        text.setVisibility(View.GONE);
                        headerText.setText(Utils
                                .getStringResource(R.string.RDC_endorsement));
                        headerText.setGravity(Gravity.CENTER_HORIZONTAL);
                    } else {
                        headerText
                                .setText(Utils
                                        .getStringResource(R.string.capture_title_back_check));
                        text.setText(Utils
                                .getStringResource(R.string.RDC_endorsement));
                    }
                    break;

                default:

                    break;
            }
        } catch (OutOfMemoryError e) {
            // Running out of memory while setting up the views is reported as result 200, shown
            // now or deferred until resume.
            finishWithResult(200);
        }

    }

    /**
     * Return to deposit check.
     */
    public final void returnToDepositCheck() {
        Intent intent = new Intent(getHostActivity(), DepositCheckActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("KEY_CHECK_SIDE", checkSide);
        // Clearing this side's data before opening the deposit screen means it arrives with no
        // image for this side. CLEAR_TOP brings an existing deposit activity in the task forward
        // instead of stacking a new one.
        clearCheckData(checkSide);
        clearCheckBitmap(checkSide);

        startActivity(intent);
        return;
    }

    /**
     * Finish with result.
     *
     * @param resultCode the result code
     */
    public final void finishWithResult(final int resultCode) {
        // The code is recorded even when shown at once. While paused, only the latest code
        // survives until onResume, so a later call replaces an earlier pending one.
        pendingErrorCode = resultCode;
        if (paused) {
            pendingAction = ACTION_FINISH_EVENT;
        } else {
            showFragmentDialog(resultCode);
        }
    }

    /**
     * Show error message.
     */
    public final void showErrorMessage() {

        View warningView = findView(R.id.messageLayout);
        // The warning panel is hidden when neither a Vertify nor a server error is set.
        if (vertifyErrors == null && serverErrors == null) {
            warningView.setVisibility(View.GONE);
        } else {
            String message = "";
            // A Vertify error's message takes priority. Panel text is set only for Vertify errors,
            // so a server error alone changes the header and buttons but shows no text.
            if (vertifyErrors != null) {
                message = vertifyErrors.mStrUserErrorMessage;
            } else {
                message = serverErrors;
            }
            TextView headerText = findView(R.id.Txt_reviewHeader);
            TextView text = findView(R.id.Txt_reviewText);

            // Landscape hides the header; portrait shows it and hides the body text.
            if (Utils.isLandscape()) {
                headerText.setVisibility(View.GONE);
            } else {
                headerText.setVisibility(View.VISIBLE);
                text.setVisibility(View.GONE);
            }

            if (vertifyErrors != null) {
                warningView.setVisibility(View.VISIBLE);
                ((TextView) warningView.findViewById(R.id.Txt_warning))
                        .setText(message);
                TextView canReadTextView = warningView.findViewById(R.id.Txt_canRead);
                canReadTextView.setVisibility(View.GONE);
            }
            // The normal buttons are hidden and both fields now point to the alternate pair. Any
            // later relabeling through useButton or retakeButton therefore affects the alternate
            // pair.
            retakeButton.setVisibility(View.GONE);
            useButton.setVisibility(View.GONE);
            retakeButton = findView(R.id.Btn_retake_prime);
            useButton = findView(R.id.Btn_use_second);

            retakeButton.setOnClickListener(this);
            retakeButton.setText(Utils
                    .getStringResource(R.string.Btn_retakePicture));
            useButton.setOnClickListener(this);
            useButton.setText(Utils
                    .getStringResource(R.string.Btn_keepThisPicture));

            retakeButton.setVisibility(View.VISIBLE);
            useButton.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Show soft errors.
     */
    public final void showSoftErrors() {
        View warningView = findView(R.id.messageLayout);
        // Soft warnings appear as panel text while the current buttons stay visible, relabeled
        // Keep and Retake; with no warning the panel is hidden. The button fields must already be
        // set by setupReviewViews.
        if (softErrors != null) {

            TextView headerText = findView(R.id.Txt_reviewHeader);
            TextView text = findView(R.id.Txt_reviewText);

            if (Utils.isLandscape()) {
                headerText.setVisibility(View.GONE);
            } else {
                headerText.setVisibility(View.VISIBLE);
                text.setVisibility(View.GONE);
            }

            warningView.setVisibility(View.VISIBLE);
            ((TextView) warningView.findViewById(R.id.Txt_warning)).setText(softErrors);
            useButton.setText(R.string.Btn_keepThisPicture);
            retakeButton.setText(R.string.Btn_retakePicture);
        } else {
            useButton.setText(R.string.Btn_keepThisPicture);
            warningView.setVisibility(View.GONE);
        }
    }

    /**
     * Submit check result.
     */
    public final void submitCheckResult() {

        // Returns to the deposit screen with the side, the error flag and the current Vertify
        // error. KEY_IMAGE_PROCESSED is sent inverted: a fresh capture reports true, and a
        // reopened processed image reports false.
        Intent depositIntent = new Intent(getHostActivity(), DepositCheckActivity.class);
        depositIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        depositIntent.putExtra("KEY_CHECK_SIDE", checkSide);
        depositIntent.putExtra("KEY_CHECK_ERROR", checkError);
        depositIntent.putExtra("KEY_IMAGE_PROCESSED",
                !imageProcessed);
        depositIntent.putExtra("KEY_VERTIFY_ERRORS",
                vertifyErrors);

        startActivity(depositIntent);
        finishHostActivity();
        return;

    }

    /**
     * ACTION_FINISH_EVENT shares the value 1001 with MSG_SET_IMAGE, but it is only compared
     * against pendingAction.
     */
    private static final int ACTION_FINISH_EVENT = 1001;
    /**
     * MSG_SET_IMAGE_FAIL matches the default of the error extra. The other two message codes equal
     * the front and back side numbers posted after decoding.
     */
    private static final int MSG_SET_IMAGE_FAIL = 100;
    private static final int MSG_DECODE_BITMAP_AGAIN = 1002;
    private static final int MSG_SET_IMAGE = 1001;

    /**
     * The Class MessageHandler.
     */
    public class MessageHandler extends Handler {
        /**
         * Dismisses dialog 102 before anything else. Only a front-side message records the image
         * bounds as the check rectangle later sent to back-side capture, and each image case
         * stores the bitmap under the side given by the message code.
         */
        @Override
        public void handleMessage(final Message msg) {
            dismissFragmentDialog(102);
            switch (msg.what) {
                case MSG_SET_IMAGE:
                    if (bitmap != null && !bitmap.isRecycled()) {
                        imageView.setImageBitmap(bitmap);
                        ((RdcPropertyHolder) PropertyFactory.getProperty(PropertyFactory.PropertyType.RDC))
                                .setCheckRect(new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()));
                        storeCheckBitmap(bitmap, msg.what);
                    }
                    break;
                case MSG_SET_IMAGE_FAIL:
                    finishWithResult(200);
                    break;
                case MSG_DECODE_BITMAP_AGAIN:
                    if (bitmap != null && !bitmap.isRecycled()) {
                        imageView.setImageBitmap(bitmap);
                        storeCheckBitmap(bitmap, msg.what);
                    }
                    break;
            }
            // Runs after every message, failures included. Error names become a side-specific hard
            // error and request dialog 104; otherwise the error state is cleared. After a failure
            // that requested 200 while paused, this later 104 becomes the pending code.
            if (errorCodes != null && errorCodes.length > 0) {
                vertifyErrors = VertifyHardErrors.fromNamesWithSide(errorCodes,
                        checkSide);
                finishWithResult(104);
                checkError = true;
            } else {
                checkError = false;
                vertifyErrors = null;
            }
        }
    }
}
