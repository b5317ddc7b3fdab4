/*
 * Builds the e-bill enrolment form in code from a BillPayEBillEnrollmentData and turns the user's
 * answers into a new EBillEnrollmentData for the listener. createView fills the fields map of
 * token id to input, and saveState, onCreate and onSubmit all read that map, so they find nothing
 * until createView has run. The status token gets no field; instead it decides whether the button
 * submits or ends the flow. The listener is held weakly and looked up again at each click.
 */
package com.banking.bankinglibrary.billpay;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.components.IFSButton;
import com.banking.bankinglibrary.model.datacontainer.billpay.EBillEnrollmentData;
import com.banking.bankinglibrary.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The e-bill enrolment form built from the enrolment response's tokens: one labelled field per
 * token (the biller's sign-in questions), then a submit button. A finished enrolment (COMPLETE,
 * IN_PROCESS) or an ERROR shows a button that ends the flow instead, as the responsive page does.
 */
public class DynamicFormEBillEnrollmentView implements EBillEnrollmentView {

    private static final String STATUS_TOKEN = "status";

    /**
     * Weak, so the form does not keep the listener alive; each click handler fetches it and does
     * nothing if it is gone.
     */
    public final WeakReference<EBillEnrollmentListener> listenerRef;
    /**
     * Keyed by token id in the order the tokens came, so saved state and submitted tokens follow
     * the form's order. A repeated token id keeps only its last input.
     */
    private final Map<String, EditText> fields = new LinkedHashMap<>();
    /**
     * Taken from the enrolment data in createView and sent back with the answers. It keeps its
     * earlier value when the data has no tokens.
     */
    private String payeeId;

    public DynamicFormEBillEnrollmentView(final WeakReference<EBillEnrollmentListener> listener) {
        this.listenerRef = listener;
    }

    /** Puts back the entries saved by saveState, once the form's view exists. */
    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        // With no fields built yet this loop does nothing, and a key missing from the bundle
        // leaves that field as it is.
        for (Map.Entry<String, EditText> field : fields.entrySet()) {
            String saved = savedInstanceState.getString(field.getKey());
            if (saved != null) {
                field.getValue().setText(saved);
            }
        }
    }

    @Override
    public View createView(Activity activity, BillPayEBillEnrollmentData data) {
        // Drops the inputs of an earlier view, so the map holds only the fields of the form being
        // built.
        fields.clear();
        LinearLayout form = new LinearLayout(activity);
        form.setOrientation(LinearLayout.VERTICAL);
        // 16 dp converted to pixels and truncated: at density 2.0 the padding is 32 px on each
        // side.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        form.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(activity);
        title.setText(data != null ? data.getPayeeName() : "");
        form.addView(title);

        if (data != null && data.hasEnrollmentData()) {
            EBillEnrollmentData enrollmentData = data.getEBillEnrollmentDataContainer().getEBillEnrollmentData();
            payeeId = enrollmentData.getPayeeId();
            for (EBillEnrollmentData.Token token : enrollmentData.getTokens()) {
                if (STATUS_TOKEN.equalsIgnoreCase(token.getTokenId())) {
                    continue;
                }
                TextView label = new TextView(activity);
                label.setText(token.getDisplayLabel());
                form.addView(label);

                EditText input = new EditText(activity);
                // Prefills the field with the token's first response value, so answers already in
                // the data reappear.
                if (token.getResponseValue() != null && !token.getResponseValue().isEmpty()) {
                    input.setText(token.getResponseValue().get(0).getValue());
                }
                form.addView(input);
                fields.put(token.getTokenId(), input);
            }
        }

        IFSButton button = new IFSButton(activity);
        String status = data != null ? data.getStatus() : "";
        // The comparison ignores case. COMPLETE and IN_PROCESS show the done label and ERROR shows
        // ok. Any other status shows submit, including the empty one that getStatus returns when
        // there is no status.
        if ("COMPLETE".equalsIgnoreCase(status) || "IN_PROCESS".equalsIgnoreCase(status)) {
            button.setText(Utils.getStringResource(R.string.ebill_enrollment_form_done_button_label));
            button.setOnClickListener(v -> onComplete());
        } else if ("ERROR".equalsIgnoreCase(status)) {
            button.setText(Utils.getStringResource(R.string.ebill_enrollment_form_ok_button_label));
            button.setOnClickListener(v -> onComplete());
        } else {
            button.setText(Utils.getStringResource(R.string.ebill_enrollment_form_submit_button_label));
            button.setOnClickListener(v -> onSubmit());
        }
        form.addView(button);

        ScrollView scrollView = new ScrollView(activity);
        scrollView.addView(form);
        return scrollView;
    }

    @Override
    public Bundle saveState() {
        Bundle state = new Bundle();
        for (Map.Entry<String, EditText> field : fields.entrySet()) {
            state.putString(field.getKey(), field.getValue().getText().toString());
        }
        return state;
    }

    private void onComplete() {
        EBillEnrollmentListener listener = listenerRef.get();
        if (listener != null) {
            listener.onComplete();
        }
    }

    /** Every field must be answered; the answers go back as the tokens' response values. */
    private void onSubmit() {
        EBillEnrollmentListener listener = listenerRef.get();
        if (listener == null) {
            return;
        }
        List<EBillEnrollmentData.Token> tokens = new ArrayList<>();
        for (Map.Entry<String, EditText> field : fields.entrySet()) {
            String answer = field.getValue().getText().toString();
            // The first empty answer stops the whole submit with onSubmitFailed, and nothing is
            // sent for the fields already read.
            if (TextUtils.isEmpty(answer)) {
                listener.onSubmitFailed();
                return;
            }
            EBillEnrollmentData.Value value = new EBillEnrollmentData.Value();
            value.setValue(answer);
            List<EBillEnrollmentData.Value> values = new ArrayList<>();
            values.add(value);
            EBillEnrollmentData.Token token = new EBillEnrollmentData.Token();
            token.setTokenId(field.getKey());
            token.setResponseValue(values);
            tokens.add(token);
        }
        // Only the form's tokens are sent, each with one value; a form with no fields sends an
        // empty token list.
        EBillEnrollmentData response = new EBillEnrollmentData(payeeId);
        response.setTokens(tokens);
        listener.onSubmitted(response);
    }
}
