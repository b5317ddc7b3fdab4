/*
 * Shows one recurring transfer from the host intent, with a created or updated banner only when
 * the mode is missing or UPDATED. It adds a label/value pair of text views for each non-empty
 * field, in a fixed order. The Edit button appears only in DETAILS mode, with a transfer present
 * and editing turned on. It opens the edit screen under request code 1, and a 104 result from
 * there is passed on as this screen's result before it closes.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.SRTEditSubscriptionActivity;
import com.banking.bankinglibrary.controller.BankingBaseFragment;
import com.banking.bankinglibrary.utils.AppConstants;
import com.banking.bankinglibrary.utils.TransferUtils;
import com.banking.bankinglibrary.viewmodel.ScheduledTransferViewModel;

/**
 * One recurring transfer (SRTViewActivity, the EDIT_SUBSCRIPTION_KEY extra): just saved (no mode:
 * created; UPDATED: changed) or opened from the list (DETAILS, with Edit when recurring transfers
 * may be edited; EXPIRED and UNEDITABLE without). A change saved from Edit (result 104) goes back
 * to the list.
 */
public class SRTViewFragment extends BankingBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.srt_view_fragment, container, false);
        Intent intent = requireActivity().getIntent();
        ScheduledTransferViewModel transfer = (ScheduledTransferViewModel) intent.getSerializableExtra("EDIT_SUBSCRIPTION_KEY");
        String mode = intent.getStringExtra("EDIT_SUBSCRIPTION_MODE_KEY");
        TextView message = view.findViewById(R.id.srt_view_message);
        // A null mode shows the created text and UPDATED the updated text; any other mode hides
        // the message.
        if (mode == null || AppConstants.SRTScreenMode.UPDATED.toString().equals(mode)) {
            message.setText(mode == null ? R.string.srt_created_message : R.string.srt_updated_message);
        } else {
            message.setVisibility(View.GONE);
        }
        LinearLayout rows = view.findViewById(R.id.srt_view_rows);
        if (transfer != null) {
            // Rows are inserted from child index 1, so the layout's first child stays on top. Each
            // shown field takes two children. For example, with an empty memo, from goes at 1 and
            // 2, to at 3 and 4, amount at 5 and 6, and frequency at 7 and 8.
            int at = 1;
            at = addRow(rows, at, R.string.srt_edit_from_label, transfer.getFromAccount());
            at = addRow(rows, at, R.string.srt_edit_to_label, transfer.getToAccount());
            at = addRow(rows, at, R.string.srt_edit_amount_label, transfer.getAmount());
            at = addRow(rows, at, R.string.srt_edit_memo_label, transfer.getMemoText());
            at = addRow(rows, at, R.string.srt_edit_frequency_label, transfer.getFrequencyText());
            addRow(rows, at, R.string.srt_next_transfer_label, transfer.getTransferDate());
        }
        View edit = view.findViewById(R.id.srt_view_edit_button);
        boolean editable = transfer != null && AppConstants.SRTScreenMode.DETAILS.toString().equals(mode)
                && TransferUtils.isRecurringTransferEditEnabled();
        edit.setVisibility(editable ? View.VISIBLE : View.GONE);
        // The listener is set even when the button is hidden, but a hidden button gets no clicks.
        edit.setOnClickListener(v -> startActivityForResult(new Intent(getActivity(), SRTEditSubscriptionActivity.class)
                .putExtra("EDIT_SUBSCRIPTION_KEY", transfer), 1));
        return view;
    }

    /** A label and its value at the index; none for an empty value. The next index. */
    private int addRow(LinearLayout rows, int index, int label, String value) {
        // A null or empty value adds nothing and returns the same index, so the next field takes
        // its place.
        if (TextUtils.isEmpty(value)) {
            return index;
        }
        TextView name = new TextView(getActivity());
        name.setText(label);
        // The size is in sp, the unit setTextSize(float) uses, while the padding is in pixels.
        name.setTextSize(13);
        name.setPadding(0, 24, 0, 0);
        TextView shown = new TextView(getActivity());
        shown.setText(value);
        shown.setTextSize(16);
        rows.addView(name, index);
        rows.addView(shown, index + 1);
        return index + 2;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result leaves this screen open.
        if (requestCode == 1 && resultCode == 104) {
            requireActivity().setResult(104);
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
