package com.banking.bankinglibrary.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.utils.Utils;
import com.banking.bankinglibrary.viewmodel.BillPaymentViewModel;

import java.util.List;

import events.BillPaymentSelectedEvent;

/**
 * Keeps the list passed in without copying it. Callers must notify the adapter after changing it.
 */
public class BillPaymentHistoryAdapter extends RecyclerView.Adapter<BillPaymentHistoryAdapter.PaymentHistoryViewHolder> {
    public final List<BillPaymentViewModel> payments;
    public final Context context;

    //~ Constructors ================================================================================

    public BillPaymentHistoryAdapter(Context context, List<BillPaymentViewModel> elements) {
        this.payments = elements;
        this.context = context;
    }

    //~ Methods -----------------------------------------------------------------------------------

    /**
     * Returns the data object for a specific position.
     *
     * @param position Row position in our list
     * @return BillPaymentViewModel instance
     */
    public final BillPaymentViewModel getPaymentAt(int position) {
        BillPaymentViewModel model;
        // A position past the end is clamped to the last payment. The list must not be empty when
        // this runs.
        if (position < this.payments.size()) {
            model = this.payments.get(position);
        } else {
            model = this.payments.get(this.payments.size() - 1);
        }
        return model;
    }

    /**
     * Gets the number of items in our list
     *
     * @return Size of the list
     */
    @Override
    public int getItemCount() {
        return payments.size();
    }

    /**
     * Called by RecyclerView to replace the contents of a view.
     * This can happen when our data list starts out empty, scrolls off screen, then as data is
     * populated it comes back into view. This method handles either "fresh"
     * or "recycled" instance of our `PaymentHistoryViewHolder`
     *
     * @param viewHolder PaymentHistoryViewHolder instance to populate
     * @param position   Index of the element in our list we are updating
     */
    @Override
    public void onBindViewHolder(
            PaymentHistoryViewHolder viewHolder, int position) {

        // Uses the clamped lookup, so a position that is out of date binds the last payment
        // instead of failing.
        BillPaymentViewModel model = getPaymentAt(position);
        viewHolder.bind(model);
    }

    /**
     * Called by RecyclerView when it needs a new View to display data.
     * This is invoked when the RecyclerView is first created
     * and when it determines it needs a new View to populate
     * and new row comes into view.
     *
     * @param parent   the containing ViewGroup for the View
     * @param viewType the type of View we need to create
     * @return instance of `PaymentHistoryViewHolder`
     */
    @Override
    public PaymentHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        View singleRowView = inflater.inflate(R.layout.bill_pay_payee_history_item, parent, false);
        return new PaymentHistoryViewHolder(singleRowView);
    }

    //~ Inner Classes ===============================================================================

    public class PaymentHistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public BillPaymentViewModel model;

        public TextView dateView;
        public TextView amountView;
        public TextView statusView;

        public PaymentHistoryViewHolder(View view) {
            super(view);
            dateView = view.findViewById(R.id.payment_date);
            amountView = view.findViewById(R.id.payment_amount);
            statusView = view.findViewById(R.id.payment_status);

            view.setOnClickListener(this);
        }

        public void bind(BillPaymentViewModel model) {
            // Stored so that onClick can read the payment id later.
            this.model = model;

            String date = this.model.getPaymentDateLabel();
            dateView.setText(date);
            dateView.setContentDescription(date);

            amountView.setText(this.model.getCurrencyAmount());
            // Screen readers get the formatted amount, which can differ from the currency text
            // that is displayed.
            amountView.setContentDescription(this.model.getFormattedAmount());

            statusView.setText(this.model.getStatusLabel());
            statusView.setContentDescription(this.model.getStatusLabel());
        }

        @Override
        public void onClick(View v) {
            // Clicks are not handled here. A selection event carrying the payment id is posted
            // through the shared helper.
            Utils.getSharedEventBus().post(new BillPaymentSelectedEvent(model.getPaymentId()));
        }
    }
}
