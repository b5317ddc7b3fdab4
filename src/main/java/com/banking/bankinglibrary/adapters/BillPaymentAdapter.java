/*
 * Backs a sticky-header list of scheduled bill payments built from BillPaymentViewModel items.
 * getHeaderId groups rows by each item's stable id. getHeaderView draws the group header from the
 * date label of the item at the given position. getView reuses a ScheduledPaymentViewHolder kept
 * in the row tag, so each bind only sets text, spoken descriptions and typeface style.
 */
package com.banking.bankinglibrary.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.utils.Utils;
import com.banking.bankinglibrary.viewmodel.BillPaymentViewModel;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import theme.ThemeColors;

public class BillPaymentAdapter extends ArrayAdapter<BillPaymentViewModel> implements StickyListHeadersAdapter {

   /**
    * Obtained once from the system service in the constructor and used for both rows and headers.
    */
   public LayoutInflater inflater;
   public Context        context;

   public BillPaymentAdapter(Context context, List<BillPaymentViewModel> payments) {
      // Resource id 0 is passed because both getView and getHeaderView inflate their own layouts
      // and do not use ArrayAdapter's default view.
      super(context, 0, payments);
      this.context = context;
      inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
   }

   // Id of the header group this row belongs to.
   @Override
   public long getHeaderId(int position) {
      // Rows whose items return the same stable id fall under one header.
      BillPaymentViewModel viewModel = getItem(position);
      return viewModel.getStableId();
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      ScheduledPaymentViewHolder holder;
      View view;
      // New rows look up their three text views once and keep them in the tag. Recycled rows read
      // the holder back from the tag.
      if (convertView == null) {
         holder = new ScheduledPaymentViewHolder();
         view = this.inflater.inflate(R.layout.bill_pay_scheduled_payment_row, parent, false);
         holder.nickNameView = (TextView) view.findViewById(R.id.bill_pay_payee_nick_name);
         holder.accountNumberView =
               (TextView) view.findViewById(R.id.bill_pay_payee_account_number);
         holder.amountView =
               (TextView) view.findViewById(R.id.bill_pay_scheduled_payment_amount);
         view.setTag(holder);
      } else {
         view = convertView;
         holder = (ScheduledPaymentViewHolder) view.getTag();
      }
      final BillPaymentViewModel item = getItem(position);
      // Both branches set the style because a recycled row may still carry italic from an earlier
      // pending payment.
      if (item.isPending()) {
         applyTypeface(holder, Typeface.ITALIC);
      } else {
         applyTypeface(holder, Typeface.NORMAL);
      }
      holder.nickNameView.setText(item.getPayeeName());
      holder.nickNameView.setContentDescription(item.getPayeeName());
      // The account number goes through string_with_leading_space for both its visible text and
      // its spoken description.
      holder.accountNumberView.setText(Utils
            .getFormattedString(R.string.string_with_leading_space, item.getFormattedAccountNumber()));
      holder.accountNumberView
            .setContentDescription(Utils.getFormattedString(R.string.string_with_leading_space,
                  item.getFormattedAccountNumber()));
      holder.amountView.setText(item.getCurrencyAmount());
      // The visible amount comes from getCurrencyAmount, while the spoken description uses
      // getFormattedAmount, so the two can differ.
      holder.amountView.setContentDescription(item.getFormattedAmount());
      return view;
   }

   /**
    * With a null typeface, Android's TextView uses the default typeface in the given style, so all
    * three views get the same family and style.
    */
   public final void applyTypeface(ScheduledPaymentViewHolder holder, int typefaceStyle) {
      holder.nickNameView.setTypeface(null, typefaceStyle);
      holder.accountNumberView.setTypeface(null, typefaceStyle);
      holder.amountView.setTypeface(null, typefaceStyle);
   }

   // Header view shown above the rows of one group.
   @Override
   public View getHeaderView(int position, View convertView, ViewGroup parent) {
      final BillPaymentViewModel item = getItem(position);
      View view;
      // Header views are recycled without a holder, so the text view is looked up on every call.
      if (convertView == null) {
         view = this.inflater.inflate(R.layout.bill_pay_list_items_header, parent, false);
      } else {
         view = convertView;
      }
      TextView textView = (TextView) view.findViewById(R.id.bill_pay_items_header_text);
      textView.setText(item.getDateLabel());
      textView.setContentDescription(item.getDateLabel());
      // The background color is reapplied from the current theme colors on each bind.
      textView.setBackgroundColor(ThemeColors.getHeaderBackgroundColor());
      return view;
   }

   /**
    * Caches a row's three views so that getView skips findViewById on recycled rows.
    */
   public static class ScheduledPaymentViewHolder {
      public TextView nickNameView;
      public TextView accountNumberView;
      public TextView amountView;
   }
}
