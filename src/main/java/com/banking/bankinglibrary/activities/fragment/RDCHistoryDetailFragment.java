/*
 * Shows the details of one remote deposit, taken from the host intent extra
 * RDC_SELECTED_TRANSACTION, together with the front or back image of the check. onCreateView binds
 * the views, and onActivityCreated fills the text fields. For a transaction with images, it either
 * requests them or, after recreation, redraws the saved side. Images arrive in a session data
 * container: onNotificationPending shows the front, falls back to the back, and hides the image
 * controls when neither exists. currentSide records the side shown, is saved across recreation and
 * is handed to the full-image screen when the picture is tapped.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.RDCHistoryDetailFullImageActivity;
import com.banking.bankinglibrary.controller.BankingBaseFragment;
import com.banking.bankinglibrary.model.datacontainer.RDC.RDCGetImageDataContainer;
import com.banking.bankinglibrary.model.datacontainer.RDC.RemoteDepositTransaction;
import com.banking.bankinglibrary.model.request.beans.RDCGetImageInfoObj;
import com.banking.bankinglibrary.utils.ColorConfig;
import com.banking.bankinglibrary.utils.Utils;

import app.session.AppSession;

import java.util.Date;

import accounts.notifications.DateTimeUtils;
import accounts.notifications.RdcUtils;

import theme.ThemeColors;
import codec.CompressionHelper;

public class RDCHistoryDetailFragment extends BankingBaseFragment {

    public static String TAG = "RDCHistoryDetailFragment";
    /**
     * Bundle key for currentSide, written in onSaveInstanceState and read in onActivityCreated.
     */
    public static String checkSideKey = "CURRENT_CHECK_SIDE_IS_FRONT";
    public ImageView checkImageView;
    public Button frontButton;
    public Button backButton;
    public TextView accountValue;
    public TextView amountValue;
    public TextView correctedAmountValue;
    public TextView dateValue;
    public TextView statusValue;
    public TextView channelTypeValue;
    public TextView transactionIdValue;
    public TextView notesValue;
    /**
     * Null until an image is shown or hidden; saved and passed to the full-image screen.
     */
    public CURRENT_CHECK_SIDE currentSide;

    /**
     * The old image container is removed first so that an image from a previously viewed check
     * cannot be shown while this request is pending.
     */
    public final void requestCheckImage(RemoteDepositTransaction remoteDepositTransaction) {
        AppSession.getInstance().removeDataContainer(RDCGetImageDataContainer.class.getName());
        RDCGetImageInfoObj imageRequest = new RDCGetImageInfoObj();
        imageRequest.setmRDCCheckId(remoteDepositTransaction.getId());
        imageRequest.setStatus(remoteDepositTransaction.getStatus());
        sendRequest(imageRequest);
    }

    /**
     * Fills the text rows; the account row reads "description number", or just the number when
     * there is no description.
     */
    public void bindTransaction(RemoteDepositTransaction remoteDepositTransaction) {
        if (remoteDepositTransaction.getAccountDescription() != null) {
            accountValue.setText(String.format("%s %s", remoteDepositTransaction.getAccountDescription(), remoteDepositTransaction.getDisplayAccountNumber()));
        } else {
            accountValue.setText(remoteDepositTransaction.getDisplayAccountNumber());
        }
        if (remoteDepositTransaction.getSubmittedAmount() != null) {
            amountValue.setText(Utils.formatCurrency(remoteDepositTransaction.getSubmittedAmount().getAmount()));
        }
        String submittedAmount = remoteDepositTransaction.getSubmittedAmount() != null ? Utils.formatCurrency(remoteDepositTransaction.getSubmittedAmount().getAmount()) : null;
        String currentAmount = null;
        if (remoteDepositTransaction.getCurrentAmount() != null) {
            currentAmount = Utils.formatCurrency(remoteDepositTransaction.getCurrentAmount().getAmount());
        }
        // The corrected row appears only when the formatted current amount differs, ignoring case,
        // from the formatted submitted amount; a current amount with no submitted amount also
        // shows it. The row is never hidden here.
        if (currentAmount != null && !currentAmount.equalsIgnoreCase(submittedAmount)) {
            correctedAmountValue.setText(currentAmount);
            rootView.findViewById(R.id.chd_corrected_amount).setVisibility(View.VISIBLE);
        }
        Date transactionDate = remoteDepositTransaction.getTransactionDate();
        if (transactionDate != null) {
            dateValue.setText(DateTimeUtils.formatShortDate(transactionDate));
        } else {
            dateValue.setText("");
        }
        statusValue.setText(RdcUtils.getStatusLabel(remoteDepositTransaction.getStatus()));
        statusValue.setTextColor(RdcUtils.getStatusColor(context, remoteDepositTransaction.getStatus()));
        transactionIdValue.setText(remoteDepositTransaction.getReference());
        notesValue.setText(remoteDepositTransaction.getNotes());
        // Without a channel type the row keeps its layout text.
        if (remoteDepositTransaction.getChannelType() != null) {
            channelTypeValue.setText(remoteDepositTransaction.getChannelType());
        }
    }

    /**
     * Dispatches on ordinal, so it depends on the declaration order of CURRENT_CHECK_SIDE: 0 shows
     * the front, 1 the back, and anything else hides. A null side, as when nothing was saved,
     * changes nothing.
     */
    public final void showSide(CURRENT_CHECK_SIDE current_check_side) {
        if (current_check_side == null) {
            return;
        }
        int ordinal = current_check_side.ordinal();
        if (ordinal == 0) {
            showFrontImage();
        } else if (ordinal == 1) {
            showBackImage();
        } else {
            hideImage();
        }
    }

    /**
     * Reads the session container, decodes the stored string's bytes with CompressionHelper and
     * draws the bitmap. It returns false without touching the view when the container or the back
     * image is missing; on success the back button is disabled and the front one enabled.
     */
    public final boolean showBackImage() {
        RDCGetImageDataContainer imageContainer = AppSession.getInstance().getDataContainer(RDCGetImageDataContainer.class.getName());
        if (imageContainer == null || imageContainer.getmBackImage() == null) {
            return false;
        }
        byte[] imageBytes = CompressionHelper.decode(imageContainer.getmBackImage().getBytes());
        checkImageView.setImageBitmap(BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length));
        frontButton.setEnabled(true);
        backButton.setEnabled(false);
        currentSide = CURRENT_CHECK_SIDE.CHECK_BACK;
        return true;
    }

    /**
     * Passes the same transaction and currentSide to the full-image screen; the side may be
     * CHECK_NONE, or null if nothing was shown yet.
     */
    public final void openFullImage() {
        RemoteDepositTransaction remoteDepositTransaction = (RemoteDepositTransaction) getHostIntent().getExtras().get("RDC_SELECTED_TRANSACTION");
        Intent intent = new Intent(getActivity(), RDCHistoryDetailFullImageActivity.class);
        intent.putExtra("RDC_SELECTED_TRANSACTION", remoteDepositTransaction);
        intent.putExtra("RDC_HISTORY_FULL_IMAGE_CHECK_SIDE", currentSide);
        startActivity(intent);
    }

    /**
     * Mirror of showBackImage for the front side: false with no container or front image,
     * otherwise draws it, disables the front button and enables the back one.
     */
    public final boolean showFrontImage() {
        RDCGetImageDataContainer imageContainer = AppSession.getInstance().getDataContainer(RDCGetImageDataContainer.class.getName());
        if (imageContainer == null || imageContainer.getmFrontImage() == null) {
            return false;
        }
        byte[] imageBytes = CompressionHelper.decode(imageContainer.getmFrontImage().getBytes());
        checkImageView.setImageBitmap(BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length));
        backButton.setEnabled(true);
        frontButton.setEnabled(false);
        currentSide = CURRENT_CHECK_SIDE.CHECK_FRONT;
        return true;
    }

    /**
     * Hides the layout holding the front and back buttons and records CHECK_NONE, which is saved
     * so that showSide hides it again after recreation.
     */
    public void hideImage() {
        rootView.findViewById(R.id.rdc_button_check_layout).setVisibility(View.GONE);
        currentSide = CURRENT_CHECK_SIDE.CHECK_NONE;
    }

    @Override
    public boolean shouldShowError() {
        hideImage();
        return true;
    }

    @Override
    public void onNotificationPending() {
        Utils.logDebug(TAG, "onPostRequest");
        if (showFrontImage() || showBackImage()) {
            return;
        }
        hideImage();
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        if (BankingBaseFragment.isLoggedIn()) {
            setHeaderMode(0);
        }
        RemoteDepositTransaction remoteDepositTransaction = (RemoteDepositTransaction) getHostIntent().getExtras().get("RDC_SELECTED_TRANSACTION");
        if (!remoteDepositTransaction.isHasImage()) {
            hideImage();
        } else if (bundle == null) {
            requestCheckImage(remoteDepositTransaction);
        } else {
            showSide((CURRENT_CHECK_SIDE) bundle.getSerializable(checkSideKey));
        }
        frontButton.setOnClickListener(this);
        frontButton.setBackground(ColorConfig.createSelectorDrawable());
        frontButton.setTextColor(ThemeColors.getCheckedColorStateList());
        backButton.setOnClickListener(this);
        backButton.setBackground(ColorConfig.createSelectorDrawable());
        backButton.setTextColor(ThemeColors.getCheckedColorStateList());
        checkImageView.setOnClickListener(this);
        bindTransaction(remoteDepositTransaction);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.rdc_front_button) {
            showFrontImage();
        } else if (id == R.id.rdc_back_button) {
            showBackImage();
        } else if (id == R.id.Img_checkImage) {
            openFullImage();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        rootView = inflaterWithFactory(layoutInflater).inflate(R.layout.rdc_check_history_detail_fragment, viewGroup, false);
        checkImageView = rootView.findViewById(R.id.Img_checkImage);
        frontButton = rootView.findViewById(R.id.rdc_front_button);
        backButton = rootView.findViewById(R.id.rdc_back_button);
        accountValue = rootView.findViewById(R.id.rdc_deposit_account_value);
        amountValue = rootView.findViewById(R.id.rdc_deposit_amount_value);
        correctedAmountValue = rootView.findViewById(R.id.rdc_corrected_amount_value);
        dateValue = rootView.findViewById(R.id.rdc_deposit_date_value);
        statusValue = rootView.findViewById(R.id.rdc_deposit_status_value);
        channelTypeValue = rootView.findViewById(R.id.rdc_deposit_channel_type);
        transactionIdValue = rootView.findViewById(R.id.rdc_transactionid_value);
        notesValue = rootView.findViewById(R.id.rdc_notes_value);
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // May store null when no side was chosen yet, which showSide then ignores.
        bundle.putSerializable(checkSideKey, currentSide);
    }

    @Override
    public boolean handleKeyDown(int i, KeyEvent keyEvent) {
        // 4 is KEYCODE_BACK
        if (keyEvent.getKeyCode() != 4) {
            return super.handleKeyDown(i, keyEvent);
        }
        finishActivity();
        return true;
    }

    /**
     * Constant order matters because showSide maps ordinals 0, 1 and 2 to front, back and hide.
     */
    public enum CURRENT_CHECK_SIDE {
        CHECK_FRONT,
        CHECK_BACK,
        CHECK_NONE
    }
}
