package com.banking.bankinglibrary.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.datacontainer.billpay.paymentrules.PaymentRule;
import com.banking.bankinglibrary.viewmodel.BillPayPaymentRuleViewModel;

import java.util.List;

/**
 * One row per payment rule, built through BillPayPaymentRuleViewModel.
 */
public class AutoPayRuleAdapter extends ArrayAdapter<PaymentRule> {
    public LayoutInflater inflater;
    public AutoPayListener listener;

    //~ Constructors ================================================================================

    public AutoPayRuleAdapter(Context context, List<PaymentRule> rules, AutoPayListener listener) {
        // The resource id 0 is never used to inflate anything, because getView inflates its own
        // layout.
        super(context, 0, rules);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listener = listener;
    }

    //~ Methods -----------------------------------------------------------------------------------

    @Override
    public View getView(final int position, final View convertView, ViewGroup parent) {
        View rowView;
        AutoPayViewHolder holder;

        if (convertView == null) {
            // If there is no view to be reused, create a new view from the
            // layout defined in bill_pay_auto_pay_row
            rowView = inflater.inflate(R.layout.bill_pay_auto_pay_row, parent, false);

            // Create a ViewHolder and stash references to the UI elements
            // we might wish to update later
            holder = new AutoPayViewHolder();

            // Using our freshly-inflated `rowView`, we use the `findViewById()`
            // method to get references to our TextView fields
            holder.titleView = rowView.findViewById(R.id.auto_pay_rule_title);
            holder.summaryView = rowView.findViewById(R.id.auto_pay_rule_summary_text);
            holder.endConfigView = rowView.findViewById(R.id.auto_pay_end_configuration_text);
            holder.turnOffView = rowView.findViewById(R.id.auto_pay_turn_off);

            // Attach the ViewHolder and store it in the `tag` property
            // for easy retrieval later
            rowView.setTag(holder);
        } else {
            // Reuse the View called `convertView`
            rowView = convertView;

            // View Holder pattern: reuse the `ViewHolder` stored in the tag
            holder = (AutoPayViewHolder) rowView.getTag();
        }

        // Retrieve the listItem for the row we are updating:
        PaymentRule listItem = getItem(position);
        // When the item is null, the row is returned without being filled.
        if (null != listItem) {
            // Create our `BillPayPaymentRuleViewModel` object
            BillPayPaymentRuleViewModel model = new BillPayPaymentRuleViewModel(listItem);

            // Populate the text field and its content description:
            String title = model.getTitle(position);
            // The title depends on the row position as well as on the rule.
            holder.titleView.setText(title);
            holder.titleView.setContentDescription(title);

            // Same for summary field and its content description:
            String summary = model.getSummary();
            holder.summaryView.setText(summary);
            holder.summaryView.setContentDescription(summary);

            // Only populate "end config" if conditions are met to present it:
            holder.endConfigView.setVisibility(View.GONE);
            String endConfiguration = model.getEndConfiguration();
            if (!TextUtils.isEmpty(endConfiguration)) {
                holder.endConfigView.setVisibility(View.VISIBLE);
                holder.endConfigView.setText(endConfiguration);
                holder.endConfigView.setContentDescription(endConfiguration);
            }

            // A new click listener replaces the old one on every bind, so a recycled row reports
            // its current position. The listener must not be null.
            holder.turnOffView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onTurnOffRule(position);
                }
            });
        }
        return rowView;
    }

    //~ Inner Classes ===============================================================================

    /**
     * Holds the views of a row so they are looked up only once per row view.
     */
    public static class AutoPayViewHolder {
        public TextView titleView;
        public TextView summaryView;
        public TextView endConfigView;
        public TextView turnOffView;
    }
}
