package com.banking.bankinglibrary.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.KeyEvent;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.datacontainer.RDC.RDCRegistrationDataContainer;
import com.banking.bankinglibrary.model.request.beans.BaseInfoObj;

import app.session.AppSession;

/**
 * Base of the check deposit screens (get started, deposit, review). Holds the captured check
 * images of the deposit in progress (1001 front, 1002 back) across those screens, and turns the
 * request results into onRequestSuccess / onRequestFailed / onRequestCompleted.
 */
public class BankingBaseFragment2 extends BankingBaseFragment {

    private static final Bitmap[] checkBitmaps = new Bitmap[2];
    private static final byte[][] checkImageData = new byte[2][];
    private static final byte[][] additionalImageData = new byte[2][];
    private static final boolean[] imageProcessed = new boolean[2];
    private static boolean autoCaptureEnabled = true;

    /** The host activity, set when the fragment is attached. */
    public Activity activityContext;

    /** Alvetec (Vertify) image processing: the registration names it as the capture library. */
    public static boolean isVertifyEnabled() {
        RDCRegistrationDataContainer registration = (RDCRegistrationDataContainer) AppSession.getInstance()
                .getDataContainer(RDCRegistrationDataContainer.class.getName());
        return registration != null && "VERTIFY".equalsIgnoreCase(registration.getLibrary());
    }

    /** The deposit asks the server to evaluate the check images. */
    public static boolean shouldDoEvaluation() {
        return true;
    }

    /** The deposit uploads the check images with it. */
    public static boolean shouldDoUpload() {
        return true;
    }

    public boolean isVertify() {
        return isVertifyEnabled();
    }

    /** MiSnap captures start in auto-capture mode unless the registration's library is MANUAL. */
    public static boolean isAutoCaptureEnabled() {
        return autoCaptureEnabled;
    }

    public void setAutoCaptureEnabled(boolean enabled) {
        autoCaptureEnabled = enabled;
    }

    public String getRdcSessionId() {
        return AppSession.getInstance().getRdcSessionId();
    }

    private static int index(int side) {
        return side == 1002 ? 1 : 0;
    }

    /** The side's picture; none once a screen showing it has recycled it. */
    public Bitmap getCheckBitmap(int side) {
        Bitmap bitmap = checkBitmaps[index(side)];
        return bitmap == null || bitmap.isRecycled() ? null : bitmap;
    }

    /** Keeps a copy: the screen that decoded the bitmap recycles its own when it goes away. */
    public void storeCheckBitmap(Bitmap bitmap, int side) {
        checkBitmaps[index(side)] = bitmap.copy(bitmap.getConfig(), false);
    }

    public void clearCheckBitmap(int side) {
        checkBitmaps[index(side)] = null;
    }

    public byte[] getCheckImageBytes(int side) {
        return checkImageData[index(side)];
    }

    public void storeCheckImageData(byte[] data, int side) {
        checkImageData[index(side)] = data;
    }

    /** Drops the side's image bytes and its additional (Vertify) image. */
    public void clearCheckData(int side) {
        checkImageData[index(side)] = null;
        additionalImageData[index(side)] = null;
    }

    public void setFrontAdditionalImage(byte[] data) {
        additionalImageData[0] = data;
    }

    public void setBackAdditionalImage(byte[] data) {
        additionalImageData[1] = data;
    }

    public byte[] getFrontAdditionalImageData() {
        return additionalImageData[0];
    }

    public byte[] getBackAdditionalImageData() {
        return additionalImageData[1];
    }

    public void setFrontImageProcessed(boolean processed) {
        imageProcessed[0] = processed;
    }

    public void setBackImageProcessed(boolean processed) {
        imageProcessed[1] = processed;
    }

    /** Forgets both sides' images. */
    public void clearCheckImages() {
        for (int side : new int[]{1001, 1002}) {
            clearCheckBitmap(side);
            clearCheckData(side);
        }
    }

    /**
     * Lets go of the bitmaps of sides whose image data was cleared (retaken or dropped); under
     * Vertify the bitmap is the side's only image and stays.
     */
    public void releaseCheckImages() {
        for (int side : new int[]{1001, 1002}) {
            if (!isVertifyEnabled() && getCheckImageBytes(side) == null) {
                clearCheckBitmap(side);
            }
        }
    }

    public void clearRdcFlags() {
        imageProcessed[0] = imageProcessed[1] = false;
    }

    /** Puts the screen back to its start: no dialogs left open. */
    public void resetState() {
        closeErrorDialogs();
    }

    /** The deposit in progress is dropped (back on the deposit screen). */
    public void cancelDeposit() {
        clearCheckImages();
        clearRdcFlags();
    }

    /** Starts the deposit screen over: the host opens again as first started. */
    public void restart() {
        Intent intent = new Intent(getHostIntent());
        finishHost();
        startActivity(intent);
    }

    public void startOver() {
        restart();
    }

    public void finishHost() {
        finishHostActivity();
    }

    public void submitRequest(BaseInfoObj infoObj, boolean showLoader) {
        sendRequest(infoObj, showLoader);
    }

    // ---- request results

    @Override
    public void onMessageReceived(Message msg) {
        if (msg.arg1 == 2001 || msg.arg1 == 2002) {
            onRequestSuccess();
            onRequestCompleted();
        } else if (msg.arg1 == 2005) {
            super.onMessageReceived(msg);
        } else {
            onRequestFailed();
            onRequestCompleted();
            super.onMessageReceived(msg);
        }
    }

    /** The answer is in the session. */
    public void onRequestSuccess() {
        onNotificationPending();
    }

    /** The request failed; true when the screen marked the failure on its own views. */
    public boolean onRequestFailed() {
        return false;
    }

    /** The request ended, either way. */
    public void onRequestCompleted() {
        finishRequest(true);
    }

    /** Ends the request: the progress dialog closes unless another request follows. */
    public void finishRequest(boolean closeProgress) {
        if (closeProgress) {
            dismissDialog(102);
        }
    }

    @Override
    public void showErrorState(String message, int titleId) {
        if (shouldShowError()) {
            showError(message, titleId);
        }
    }

    /** Shows a failed request's message under the given title. */
    public void showError(String errorMessage, int titleId) {
        finishRequest(true);
        showAlertMessage(errorMessage, titleId);
    }

    // ---- dialogs

    public void showAlert(int messageId, int titleId) {
        showAlertMessage(getString(messageId), titleId);
    }

    public void showAlertMessage(String message, int titleId) {
        new AlertDialog.Builder(requireActivity()).setTitle(titleId).setMessage(message)
                .setPositiveButton(R.string.AlertButton_OK, null).show();
    }

    /** Asks before leaving the deposit: OK drops it and closes the screen. */
    public void showConfirmationAlert(int messageId, int titleId) {
        new AlertDialog.Builder(requireActivity()).setTitle(titleId).setMessage(messageId)
                .setPositiveButton(R.string.AlertButton_OK, (dialog, which) -> {
                    cancelDeposit();
                    finishHost();
                })
                .setNegativeButton(R.string.ActionSheetButton_Cancel, null).show();
    }

    public void closeErrorDialogs() {
        dismissDialogs();
    }

    public void dismissActiveDialog() {
        dismissCurrentDialog();
    }

    public void showFragmentDialog(int id) {
        showDialog(id);
    }

    public void dismissFragmentDialog(int id) {
        dismissDialog(id);
    }

    @Override
    public Dialog createDialogById(int id) {
        Dialog dialog = onCreateFragmentDialog(id);
        return dialog != null ? dialog : super.createDialogById(id);
    }

    /** The screen's own dialog of the given id (onCreateDialog), or null. */
    public Dialog onCreateFragmentDialog(int id) {
        return onCreateDialog(id);
    }

    @Override
    public void onDialogShown(int id, Dialog dialog) {
        super.onDialogShown(id, dialog);
        onPrepareDialog(id, dialog);
    }

    public void onPrepareDialog(int id, Dialog dialog) {
    }

    // ---- lifecycle and keys

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        activityContext = activity;
    }

    @Override
    public void onDestroy() {
        onDestroyFragment();
        super.onDestroy();
    }

    public void onDestroyFragment() {
    }

    /** The deposit timed out while capturing: the session's time-out handling takes over. */
    public void onSessionTimeout() {
        handleSessionTimeout(2);
    }

    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        return onKeyDown(keyCode, event);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return onFragmentKeyDown(keyCode, event);
    }

    public boolean onFragmentKeyDown(int keyCode, KeyEvent event) {
        return super.handleKeyDown(keyCode, event);
    }

    @Override
    public boolean handleBackAction() {
        onBackPressed();
        return super.handleBackAction();
    }

    public void onBackPressed() {
    }
}
