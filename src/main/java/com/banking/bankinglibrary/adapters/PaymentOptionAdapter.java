/*
 * Presents payment options as RecyclerView rows showing method, fee, delivery label and date, plus
 * an optional icon. onCreateViewHolder inflates a row, and the holder caches its views and
 * registers itself as the row's click handler. onBindViewHolder hands the option at the position
 * to bind, which shows each text only when it is non-empty. A click looks the option up again in
 * the same list by the holder's adapter position and passes it to the listener.
 */
package com.banking.bankinglibrary.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.tab.components.TextView;

import java.util.List;

import payments.PaymentOption;

public class PaymentOptionAdapter extends RecyclerView.Adapter<PaymentOptionAdapter.PaymentOptionViewHolder> {
    /**
     * Held as given: count, bind and click all read this list, so changes to it need a matching
     * notify call to keep the rows in step.
     */
    public List<PaymentOption> options;
    public OnPaymentOptionListener listener;

    //~ Constructors ================================================================================

    public PaymentOptionAdapter(List<PaymentOption> options, OnPaymentOptionListener listener) {
        this.options = options;
        this.listener = listener;
    }

    //~ Methods -----------------------------------------------------------------------------------

    @Override
    public int getItemCount() {
        return options.size();
    }

    @Override
    public void onBindViewHolder(PaymentOptionViewHolder viewHolder, int position) {
        if (viewHolder != null) {
            PaymentOption element = options.get(position);
            viewHolder.bind(element);
        }
    }

    @Override
    public PaymentOptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent with attach set to false, so the row gets the parent's
        // layout params while RecyclerView does the attaching.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.bill_pay_payment_option_row, parent, false);
        return new PaymentOptionViewHolder(v);
    }

    //~ Inner Interfaces ============================================================================

    public interface OnPaymentOptionListener {
        void onOptionSelected(PaymentOption option);
    }

    //~ Inner Classes ===============================================================================

    public class PaymentOptionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView feeView;
        public TextView deliveryDateView;
        public TextView deliveryLabelView;
        public TextView methodView;
        public ImageView iconView;

        public PaymentOptionViewHolder(View itemView) {
            super(itemView);
            // The whole row is the click target.
            itemView.setOnClickListener(this);
            feeView = itemView.findViewById(R.id.bill_pay_payment_option_fee);
            deliveryDateView = itemView.findViewById(R.id.bill_pay_payment_delivery_date);
            deliveryLabelView = itemView.findViewById(R.id.bill_pay_payment_delivery_label);
            methodView = itemView.findViewById(R.id.bill_pay_payment_option_method);
            iconView = itemView.findViewById(R.id.payment_option_icon);
        }

        //~ Methods -------------------------------------------------------------------------------

        public void bind(PaymentOption option) {
            // Every field is set on each bind, so a recycled holder never keeps values from an
            // earlier option.
            setTextOrHide(this.methodView, option.getMethod());
            setTextOrHide(this.feeView, option.getFee());
            setTextOrHide(this.deliveryLabelView, option.getDeliveryLabel());
            setTextOrHide(this.deliveryDateView, option.getDeliveryDate());
            setIconVisibility(this.iconView, option.isIconVisible());
        }

        public final void setIconVisibility(ImageView view, boolean isVisible) {
            if (isVisible) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }

        /**
         * Hides the field first, then shows it only for non-empty text: a fee of "2.99" is shown,
         * while a null or empty fee leaves the field gone rather than showing old text.
         */
        public final void setTextOrHide(TextView field, String content) {
            field.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(content)) {
                field.setText(content);
                field.setContentDescription(content);
                field.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            // A null listener makes clicks do nothing; the option is read by the current adapter
            // position, not by a stored reference.
            if (listener != null) {
                listener.onOptionSelected(options.get(getAdapterPosition()));
            }
        }
    }
}
