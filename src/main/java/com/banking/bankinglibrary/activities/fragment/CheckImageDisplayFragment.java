/*
 * Finds a check in the account history cache by the intent's "KEY_POSITION", requests its images
 * from the server with a CheckImageInfoObj, and draws the front and back when the success message
 * arrives. onActivityCreated does the lookup and sends the request. onMessageReceived reads the
 * CheckImageDataContainer that AppSession holds under the container's class name and decodes both
 * Base64 images into bitmaps. onBackKeyPressed removes that container from the session. If the
 * check cannot be found, no request is sent and the screen stays as laid out.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.BankingBaseFragment;
import com.banking.bankinglibrary.model.datacontainer.CheckImageDataContainer;
import com.banking.bankinglibrary.model.datacontainer.epoxy.HistoryItem;
import com.banking.bankinglibrary.model.datacontainer.history.TransactionHistoryHandler;
import com.banking.bankinglibrary.model.request.beans.CheckImageInfoObj;
import com.banking.bankinglibrary.utils.Utils;

import java.util.List;

import app.session.AppSession;

/**
 * Shows the front and back images of a cleared check from the account history: the check at
 * KEY_POSITION of the history's checks (account KEY_ACCOUNT_ID) is requested from the server and
 * its images shown when they arrive.
 */
public class CheckImageDisplayFragment extends BankingBaseFragment {

    /**
     * The msg.arg1 value that marks a successful answer; any other value goes to the base
     * handling.
     */
    private static final int RESULT_SUCCESS = 2002;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflaterWithFactory(inflater).inflate(R.layout.check_display_layout, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        HistoryItem check = getCheck();
        // A missing history or an out-of-range position ends setup here: no title is set and no
        // request is sent.
        if (check == null) {
            return;
        }
        TextView title = findView(R.id.check_image_title);
        if (title != null) {
            // The title puts the check number into the check_image_title format string; a layout
            // without the title view skips this step.
            title.setText(Utils.getFormattedString(R.string.check_image_title, check.getCheckNumber()));
        }
        CheckImageInfoObj request = new CheckImageInfoObj();
        // The user id sent is the session's default product GUID.
        request.setUserId(AppSession.getInstance().getDefaultProductGuid());
        request.setAccountId(getIntent().getStringExtra("KEY_ACCOUNT_ID"));
        request.setCheckNumber(check.getCheckNumber());
        request.setTransactionDate(check.getTransactionDate());
        request.setCheckImageIdentifier(check.getCheckImageIdentifier());
        // The answer arrives in onMessageReceived.
        sendRequestWithDelay(request);
    }

    /** The check this screen shows, or null when the history no longer holds it. */
    public final HistoryItem getCheck() {
        TransactionHistoryHandler history = TransactionHistoryHandler.getAccountHistoryData();
        // A missing extra gives -1, which the check below treats as "no check".
        int position = getIntent().getIntExtra("KEY_POSITION", -1);
        if (history == null || position < 0) {
            return null;
        }
        List<HistoryItem> checks = history.getCheckList();
        // For example, position 3 in a list of 3 checks returns null instead of throwing
        // IndexOutOfBoundsException.
        return position < checks.size() ? checks.get(position) : null;
    }

    @Override
    public void onMessageReceived(Message msg) {
        if (msg.arg1 != RESULT_SUCCESS) {
            super.onMessageReceived(msg);
            return;
        }
        // The progress dialog is closed here only on success; other messages are left to the base
        // handling.
        dismissDialog(DIALOG_PROGRESS);
        CheckImageDataContainer images = (CheckImageDataContainer) AppSession.getInstance()
                .getDataContainer(CheckImageDataContainer.class.getName());
        // Without the container nothing is drawn, and both image views keep their state from the
        // layout.
        if (images != null) {
            showImage(R.id.check_image_front, images.getChkImageFront());
            showImage(R.id.check_image_back, images.getChkImageBack());
        }
    }

    private void showImage(int viewId, String base64) {
        ImageView view = findView(viewId);
        if (view == null || base64 == null) {
            return;
        }
        // Base64.decode throws IllegalArgumentException on malformed input, and nothing here
        // catches it.
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // decodeByteArray returns null when the bytes are not a decodable image; the view is then
        // left untouched.
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
            view.setVisibility(View.VISIBLE);
        }
    }

    /** The user leaves the check: its images are dropped from the session. */
    public void onBackKeyPressed() {
        AppSession.getInstance().removeDataContainer(CheckImageDataContainer.class.getName());
    }
}
