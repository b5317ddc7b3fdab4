/*
 * Binds unpaid e-bills to RecyclerView rows and reports taps through OnEBillClickListener.
 * onCreateViewHolder inflates a row whose holder registers itself as the row's click listener.
 * onBindViewHolder hands the bill at that position to bind. bind both fills the views and stores
 * the bill, so onClick reports the bill last bound to that row.
 */
package com.banking.bankinglibrary.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.datacontainer.eBill.EBill;
import com.banking.bankinglibrary.tab.components.TextView;
import com.banking.bankinglibrary.viewmodel.BillPayEBillViewModel;

import java.util.List;

import theme.ThemeColors;

public class EBillAdapter extends RecyclerView.Adapter<EBillAdapter.EBillViewHolder> {

   /**
    * Callback for a tapped row; it receives the bill last bound to that row.
    */
   public interface OnEBillClickListener {
      void onEBillClick(EBill ebill);
   }

   public class EBillViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

      public TextView payeeNameView;
      public TextView accountNumberView;
      public TextView dueAmountView;
      public TextView dueDateView;
      public ImageView iconView;
      /**
       * Overwritten on each bind, so after recycling a click reports the bill currently shown in
       * the row.
       */
      public EBill     ebill;

      public EBillViewHolder(final View v) {
         super(v);
         v.setOnClickListener(this);
         payeeNameView = (TextView) v.findViewById(R.id.bill_pay_payee_name);
         accountNumberView = (TextView) v.findViewById(R.id.bill_pay_payee_account_number);
         dueAmountView = (TextView) v.findViewById(R.id.bill_due_amount);
         dueDateView = (TextView) v.findViewById(R.id.bill_due_date_value);
         iconView = (ImageView) v.findViewById(R.id.ebill_icon);
      }

      public void bind(final EBill ebill) {
         // A fresh view model per bind supplies the display strings, and each string also becomes
         // its view's content description.
         BillPayEBillViewModel viewModel = new BillPayEBillViewModel(ebill);
         this.ebill = ebill;
         String text = viewModel.getPayeeName();
         payeeNameView.setText(text);
         payeeNameView.setContentDescription(text);
         text = viewModel.getAccountNumber();
         accountNumberView.setText(text);
         accountNumberView.setContentDescription(text);
         text = viewModel.getDueAmount();
         dueAmountView.setText(text);
         dueAmountView.setContentDescription(text);
         text = viewModel.getDueDate();
         dueDateView.setText(text);
         dueDateView.setContentDescription(text);
         iconView.setColorFilter(ThemeColors.getIconTintColor());
      }

      @Override
      public void onClick(View v) {
         // A null listener makes taps do nothing.
         if (EBillAdapter.this.listener != null) {
            EBillAdapter.this.listener.onEBillClick(this.ebill);
         }
      }
   }

   public OnEBillClickListener listener;
   public List<EBill>          ebills;

   public EBillAdapter(List<EBill> ebills, OnEBillClickListener listener) {
      this.ebills = ebills;
      this.listener = listener;
   }

   @Override
   public void onBindViewHolder(EBillAdapter.EBillViewHolder holder, int position) {
      EBill ebill = this.ebills.get(position);
      holder.bind(ebill);
   }

   @Override
   public EBillAdapter.EBillViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // Inflated against the parent for its layout params but not attached, because RecyclerView
      // attaches the row itself.
      View v = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.unpaid_ebill_row_layout, parent, false);
      return new EBillViewHolder(v);
   }

   @Override
   public int getItemCount() {
      // The list must be non-null, and its size is the row count.
      return this.ebills.size();
   }
}
