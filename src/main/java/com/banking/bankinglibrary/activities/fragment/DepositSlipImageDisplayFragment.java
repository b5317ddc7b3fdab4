/*
 * Fetches a deposit slip's front and back images as Base64 strings, decodes them into a zoomable
 * image view, and lets the user switch sides when both exist. On first creation it reads the slip
 * details from the intent extras. It then fetches the images in one of two ways: a command whose
 * callbacks fill frontImage and backImage, or a delayed request whose result is read back from the
 * session's data container in onNotificationPending. Both paths end in refreshDisplay, which
 * clears pending state, settles the side and labels, and then loads the bitmap. All display state,
 * including both image strings, is saved to the Bundle so a recreated fragment redisplays without
 * a new request.
 */
package com.banking.bankinglibrary.activities.fragment;

import com.bumptech.glide.request.RequestOptions;

import accounts.notifications.DateTimeUtils;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.session.AppSession;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.components.checkimageview.ImageViewTouch;
import com.banking.bankinglibrary.controller.BankingBaseFragment;
import com.banking.bankinglibrary.model.datacontainer.DepositSlipImageDataContainer;
import com.banking.bankinglibrary.model.datacontainer.tinaccounts.TINAccount;
import com.banking.bankinglibrary.model.request.BaseRequestCreator;
import com.banking.bankinglibrary.model.request.beans.DepositSlipImageInfoObj;
import com.banking.bankinglibrary.utils.Utils;
import com.banking.core.commands.GetDepositSlipImageCommand;
import com.banking.core.models.response.DepositSlipImageResponseModel;
import com.banking.core.models.response.ErrorResponse;
import com.bumptech.glide.Glide;

import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import gestures.OnFlingNotificationListener;
import gestures.OnSingleTapListener;

public class DepositSlipImageDisplayFragment extends BankingBaseFragment
    implements OnFlingNotificationListener,
        OnSingleTapListener,
        GetDepositSlipImageCommand.DepositSlipImageListener {
  /**
   * Intent extra keys that callers fill; they are read only on first creation in
   * onActivityCreated.
   */
  public static final String DEPOSIT_SLIP_IDENTIFIER = "DEPOSIT_SLIP_IDENTIFIER";
  public static final String DEPOSIT_SLIP_DATE = "DEPOSIT_SLIP_DATE";
  public static final String DEPOSIT_SLIP_AMOUNT = "DEPOSIT_SLIP_AMOUNT";
  public static final String DEPOSIT_ACCOUNT_ID = "DEPOSIT_ACCOUNT_ID";
  private static final String KEY_DEPOSIT_DATE = "KEY_DEPOSIT_DATE";
  private static final String KEY_DEPOSIT_AMOUNT = "KEY_DEPOSIT_AMOUNT";
  private static final String KEY_ACCOUNT_ID = "KEY_ACCOUNT_ID";
  private static final String KEY_DEPOSIT_SLIP_SIDE = "KEY_DEPOSIT_SLIP_SIDE";
  private static final String KEY_BOTH_DEPOSIT_SLIP_IMAGES = "KEY_BOTH_DEPOSIT_SLIP_IMAGES";
  private static final String KEY_FRONT_DEPOSIT_SLIP_IMAGE = "KEY_FRONT_DEPOSIT_SLIP_IMAGE";
  private static final String KEY_BACK_DEPOSIT_SLIP_IMAGE = "KEY_BACK_DEPOSIT_SLIP_IMAGE";
  /**
   * Values for side; -1 means no side is chosen yet, and updateView resolves it.
   */
  private static final int FRONT_SIDE = 1;
  private static final int BACK_SIDE = 2;
  public String transactionDate;
  public String depositSlipIdentifier;
  public String accountId;
  public String depositAmount;
  // Base 64 depositSlipImageFront
  public String frontImage = null;
  // Base 64 depositSlipImageBack
  public String backImage = null;
  // The current showing side
  public int side = -1;
  // true if already have two sides.
  public boolean bothImagesLoaded = false;
  /**
   * These stay null until bindViews runs in onActivityCreated, so the update, load and destroy
   * methods depend on that call having happened.
   */
  public ImageViewTouch imageView;
  public RelativeLayout sideParent;
  public TextView sideLabel;
  public TextView detailText;

  @Override
  public void onDialogButton(int which) {
    // The OK button cancels every still-pending request before closing the dialog; any other
    // button is handled by the base class.
    if (which == MESSAGE_OK_BUTTON) {
      cancelPendingRequests();
      dismissCurrentDialog();
    } else {
      super.onDialogButton(which);
    }
  }

  @Override
  public void onBeforeLogout() {
    cancelPendingRequests();
    super.onBeforeLogout();
  }

  public void cancelPendingRequests() {
    // Cancels each id returned by getPendingRequestIds.
    for (String requestId : getPendingRequestIds()) {
      cancelRequest(requestId);
    }
  }

  /**
   * Used by the delayed-request path, where the response lands in the session container. Empty
   * container strings never overwrite the current images, and bothImagesLoaded is only ever set to
   * true here, never reset.
   */
  public final void loadFromContainer() {
    DepositSlipImageDataContainer container =
        AppSession.getInstance()
            .getDataContainer(DepositSlipImageDataContainer.class.getName());
    if (container != null) {
      if (!TextUtils.isEmpty(container.getDepositSlipFrontImage())) {
        frontImage = container.getDepositSlipFrontImage();
      }
      if (!TextUtils.isEmpty(container.getDepositSlipBackImage())) {
        backImage = container.getDepositSlipBackImage();
      }
      if (!TextUtils.isEmpty(frontImage) && !TextUtils.isEmpty(backImage)) {
        bothImagesLoaded = true;
      }
    }
  }

  /** Load the image from the {@link #frontImage} or the {@link #backImage} */
  public final void loadImage() {
    // Any side other than FRONT_SIDE, including -1, picks backImage; with nothing to show it
    // returns early, leaving the view as updateView reset it.
    String imageBase64 = (side == FRONT_SIDE) ? frontImage : backImage;
    if (imageBase64 == null || imageBase64.isEmpty()) {
      return;
    }
    // The Base64 text is decoded to bytes and loaded as a bitmap with a 1024 by 1024 size
    // override, so large scans are not decoded at full resolution.
    Glide.with(getHostContext())
        .asBitmap()
        .load(Base64.getDecoder().decode(imageBase64))
        .apply(new RequestOptions().override(1024, 1024))
        .into(imageView);
    imageView.setEnabled(true);
  }

  /** Update the UI info to the current side */
  public final void updateView() {
    imageView.resetImage();
    detailText.setText(buildTitle());

    // With both images, the current side is kept, or defaults to front when -1, and the label
    // offers the other side. For example, on FRONT_SIDE it reads "view back". With one image, side
    // is forced to it and the switcher is hidden. With neither, side and visibility stay
    // unchanged.
    if (frontImage != null && backImage != null) {
      if (side == -1) {
        side = FRONT_SIDE;
      }
      sideParent.setVisibility(View.VISIBLE);

      switch (side) {
        case FRONT_SIDE:
          sideLabel.setText(R.string.Txt_view_back_check);
          break;
        case BACK_SIDE:
          sideLabel.setText(R.string.Txt_view_front_check);
          break;
      }

    } else if (frontImage != null) {
      side = FRONT_SIDE;
      sideParent.setVisibility(View.GONE);

    } else if (backImage != null) {
      side = BACK_SIDE;
      sideParent.setVisibility(View.GONE);
    }
  }

  public final void refreshDisplay() {
    clearPendingState();
    // updateView must run before loadImage, because it fixes side and loadImage picks its string
    // by side; with side still -1 the back image would be chosen.
    updateView();
    loadImage();
  }

  /** Build the deposit title */
  public final String buildTitle() {
    // Turns the stored yyyy-MM-dd date into MM/dd/yyyy for display; the title reads as the
    // formatted amount, a bar, then that date.
    String date =
        DateTimeUtils.reformatLocalDate(
            transactionDate,
            "yyyy-MM-dd",
            "MM/dd/yyyy");

    return Utils.formatCurrency(depositAmount) + " | " + date;
  }

  /** Send the request for deposit images */
  public final void requestDepositSlipImage() {
    DepositSlipImageInfoObj info = new DepositSlipImageInfoObj();
    info.setAccountId(accountId);
    info.setAccountIdType("IB");
    info.setDepositImageIdentifier(depositSlipIdentifier);
    info.setTransactionDate(transactionDate);
    // The user id defaults to the active product guid; in TIN mode, the selected TIN account's
    // guid replaces it only when an account is selected.
    String userGuid = AppSession.getInstance().getActiveProductGuid();
    if (AppSession.getInstance().isTinModeEnabled()) {
      TINAccount tinAccount =
          AppSession.getInstance().getTinAccounts().getSelectedTINAccount();
      if (tinAccount != null) {
        userGuid = tinAccount.getProductUserGuid();
      }
    }
    info.setUserId(userGuid);
    // No callback is passed here; the result is picked up when onNotificationPending sees
    // REQUEST_DEPOSIT_SLIP_IMAGE.
    this.sendRequestWithDelay(info);
  }

  public final void requestDepositSlipImages() {
    // Shows a please-wait message under request code 1102; this fragment is the listener, so
    // results arrive in onDepositSlipImageReceived or onDepositSlipImageError.
    executeCommand(
        new GetDepositSlipImageCommand(requireContext(), buildRequestParams(), this),
        R.string.Please_wait,
        1102);
  }

  public final Map<String, String> buildRequestParams() {
    // The API takes the date as yyyy-MM-dd.
    String apiDate =
        DateTimeUtils.reformatIsoDate(
            transactionDate, "yyyy-MM-dd");
    // locationId stays null outside TIN mode or when no TIN account is selected; HashMap accepts
    // the null, so the key is still sent with a null value.
    String locationId = null;
    if (AppSession.getInstance().isTinModeEnabled()) {
      TINAccount tinAccount =
          AppSession.getInstance().getTinAccounts().getSelectedTINAccount();
      if (tinAccount != null) {
        locationId = tinAccount.getProductUserGuid();
      }
    }

    Map<String, String> requestMap = new HashMap<>();
    requestMap.put("depositSlipIdentifier", depositSlipIdentifier);
    requestMap.put("dateTransaction", apiDate);
    requestMap.put("accountId", accountId);
    requestMap.put("allowAccountsCall", "true");
    requestMap.put(
        "fiId", Utils.getStringResource(R.string.fiid));
    requestMap.put("locationId", locationId);

    return requestMap;
  }

  /** @see android.view.View.OnClickListener#onClick(View) */
  @Override
  public void onClick(View v) {
    // Taps switch sides only when both images exist; zoomToggle runs first, and the refresh that
    // follows also resets the image.
    if (bothImagesLoaded) {
      imageView.zoomToggle();
      toggleSide();
    }
  }

  public final void toggleSide() {
    // Any side other than FRONT_SIDE, including -1, goes to FRONT_SIDE.
    side = (side == FRONT_SIDE) ? BACK_SIDE : FRONT_SIDE;
    refreshDisplay();
  }

  /** Bind the data view */
  public void bindViews() {
    // The label starts as "view back", matching the front side that updateView picks by default.
    sideParent = findViewById(R.id.deposit_side_parent);
    imageView = findViewById(R.id.img_deposit_image);
    detailText = findViewById(R.id.txt_deposit_detail);

    imageView.setOnFlingNotificationListener(this);
    imageView.setOnSingleTapListener(this);

    sideLabel = findViewById(R.id.txt_deposit_side);
    sideLabel.setText(R.string.Txt_view_back_check);
    sideParent.setOnClickListener(this);
  }

  @Override
  public void onFling(float direction) {
    if (bothImagesLoaded) {
      imageView.zoomToggle();
      toggleSide();
    }
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    bindViews();
    // A null Bundle means first creation: details come from the intent, and
    // Utils.isEpoxyCbsEnabled chooses the command path or the delayed-request path.
    if (savedInstanceState == null) {
      Intent intent = getActivityIntent();
      depositSlipIdentifier = intent.getStringExtra(DEPOSIT_SLIP_IDENTIFIER);
      transactionDate = intent.getStringExtra(DEPOSIT_SLIP_DATE);
      accountId = intent.getStringExtra(DEPOSIT_ACCOUNT_ID);
      depositAmount = intent.getStringExtra(DEPOSIT_SLIP_AMOUNT);

      if (Utils.isEpoxyCbsEnabled()) {
        requestDepositSlipImages();
      } else {
        requestDepositSlipImage();
      }
    } else {
      // On recreation, saved fields are restored and shown directly, with no new request.
      transactionDate = savedInstanceState.getString(KEY_DEPOSIT_DATE);
      accountId = savedInstanceState.getString(KEY_ACCOUNT_ID);
      depositAmount = savedInstanceState.getString(KEY_DEPOSIT_AMOUNT);
      bothImagesLoaded = savedInstanceState.getBoolean(KEY_BOTH_DEPOSIT_SLIP_IMAGES);
      side = savedInstanceState.getInt(KEY_DEPOSIT_SLIP_SIDE);
      frontImage = savedInstanceState.getString(KEY_FRONT_DEPOSIT_SLIP_IMAGE);
      backImage = savedInstanceState.getString(KEY_BACK_DEPOSIT_SLIP_IMAGE);
      refreshDisplay();
    }
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView =
        inflaterWithFactory(inflater)
            .inflate(
                R.layout.fragment_deposit_slip_image_display, container, false);
    return rootView;
  }

  @Override
  public void onDestroy() {
    // Clears the image view before the base class tears the fragment down.
    imageView.resetImage();

    super.onDestroy();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Both Base64 strings are saved so a restored fragment can redisplay without fetching again.
    outState.putString(KEY_ACCOUNT_ID, accountId);
    outState.putString(KEY_DEPOSIT_DATE, transactionDate);
    outState.putString(KEY_DEPOSIT_AMOUNT, depositAmount);
    outState.putInt(KEY_DEPOSIT_SLIP_SIDE, side);
    outState.putBoolean(KEY_BOTH_DEPOSIT_SLIP_IMAGES, bothImagesLoaded);
    outState.putString(KEY_FRONT_DEPOSIT_SLIP_IMAGE, frontImage);
    outState.putString(KEY_BACK_DEPOSIT_SLIP_IMAGE, backImage);
  }

  @Override
  public void onDepositSlipImageReceived(DepositSlipImageResponseModel responseModel) {
    // A null model is ignored. When both sides are blank, a server error is shown and the display
    // is left alone.
    if (responseModel != null) {
      DepositSlipImageResponseModel.DepositSlipImageResponse depositSlipImageResponse =
          responseModel.getDepositSlipImageResponse();
      frontImage = depositSlipImageResponse.getDepositSlipImageFront();
      backImage = depositSlipImageResponse.getDepositSlipImageBack();

      if (Utils.isBlank(frontImage) && Utils.isBlank(backImage)) {
        showErrorMessage(
            R.string.AlertMessage_BackendServerError, R.string.AlertTitle_BackendServerError);
      } else {
        // Past the error check, at most one side can be blank, so the else-if nulls whichever one
        // is. That lets updateView's null checks treat it as missing and hide the side switcher.
        bothImagesLoaded = !Utils.isBlank(frontImage) && !Utils.isBlank(backImage);
        if (Utils.isBlank(frontImage)) {
          frontImage = null;
        } else if (Utils.isBlank(backImage)) {
          backImage = null;
        }
        refreshDisplay();
      }
    }
  }

  @Override
  public void onDepositSlipImageError(ErrorResponse errorResponse) {
    // Pending state is cleared before the base class reports the error.
    clearPendingState();
    handleErrorResponse(errorResponse, "Error while receiving Deposit Slip Image");
  }

  @Override
  public void onNoData() {
    // do nothing
  }

  @Override
  public void onNotificationPending() {
    super.onNotificationPending();
    switch (AppSession.getInstance().getRequestType()) {
      // Only this request type reloads; any other pending notification leaves the images as they are.
      case BaseRequestCreator.REQUEST_DEPOSIT_SLIP_IMAGE:
        // The container is read before refreshing so the display uses the newly delivered images.
        loadFromContainer();
        refreshDisplay();
        break;
      default:
        break;
    }
  }
}
