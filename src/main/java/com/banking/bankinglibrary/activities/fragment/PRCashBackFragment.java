/*
 * Shows the cash back earned from offer redemptions for one account, grouped into next-month,
 * current-month and previous-month tables. onActivityCreated reads PRUserOffersDataContainer from
 * AppSession, lets selectAccountIndex pick an account, and fetches that account's redemptions.
 * showCashBackState then shows either a first-use panel with month guidance when nothing has been
 * redeemed, or the return-use panel filled by populateCashBackTables. Both lookups index the
 * container's list with the same account index, so that index must lie within the list. The back
 * key finishes this screen and opens PRListActivity.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.PRListActivity;
import com.banking.bankinglibrary.model.datacontainer.PRUserOffersDataContainer;
import com.banking.bankinglibrary.model.datacontainer.useroffers.AccountOfferRedemption;
import com.banking.bankinglibrary.model.datacontainer.useroffers.OfferRedemption;
import com.banking.bankinglibrary.model.datacontainer.useroffers.RedemptionInfo;
import com.banking.bankinglibrary.utils.Utils;

import accounts.notifications.DateTimeUtils;

import app.session.AppSession;

import java.util.Date;
import java.util.List;

public class PRCashBackFragment extends AccountSelectionFragmentBase {

    /**
     * Returns null when the session has no container or the container has no list. Otherwise the
     * index must be valid for the list, or get throws.
     */
    public final List<OfferRedemption> getRedemptionsForAccount(int acctNbrIdx){
        PRUserOffersDataContainer dataContainer = AppSession.getInstance().getDataContainer(PRUserOffersDataContainer.class.getName());
        if(dataContainer != null) {
            if(dataContainer.getList() != null)
                return ((AccountOfferRedemption) dataContainer.getList().get(acctNbrIdx)).getRedemptionList();
        }
        return null;
    }
    /**
     * No null checks, so callers must make sure the container and its list exist.
     * showCashBackState calls it only after a non-empty redemption list, which
     * getRedemptionsForAccount returns only when both exist.
     */
    public final float getTotalRedeemedAmount(int acctNbrIdx){
        PRUserOffersDataContainer dataContainer = AppSession.getInstance().getDataContainer(PRUserOffersDataContainer.class.getName());
        return ((AccountOfferRedemption) dataContainer.getList().get(acctNbrIdx)).getTotalRedemptionAmount();
    }

    /**
     * create the no redemption text row
     *
     * @return  no redemption text row
     */
    public RelativeLayout createNoRedemptionsRow(LayoutInflater inflater) {
        // A new row is inflated on each call because a view can have only one parent; only the
        // first column is filled.
        RelativeLayout rl = (RelativeLayout) inflater.inflate(R.layout.pr_cashback_table_row, null);
        ((TextView) rl.findViewById(R.id.textViewColumn1)).setText(Utils.getStringResource(R.string.no_redemptions));
        return rl;
    }

    /**
     * Populate cashback tables
     *
     * @param redemptions redemptions for given month
     */
    public final void populateCashBackTables(List<OfferRedemption> redemptions) {
        String currMonth = "";
        String nextMonth = "";
        String prvMonth = "";
        // today is captured once, so every entry is compared against the same date.
        Date today = new Date();
        // nothing to populate without a redemption list
        if(redemptions==null) return;

        // MMM month names for offsets 0, +1 and -1 fill the headings. Table Month1 is next month,
        // Month2 is the current month and Month3 is the previous month.
        currMonth = DateTimeUtils.formatDateOffsetMonths(0, "MMM");
        nextMonth = DateTimeUtils.formatDateOffsetMonths(1, "MMM");
        prvMonth  = DateTimeUtils.formatDateOffsetMonths(-1, "MMM");

        ((TextView)findViewById(R.id.textViewMonth1)).setText(Utils.getFormattedString(R.string.to_be_deposited, nextMonth));
        ((TextView)findViewById(R.id.textViewMonth2)).setText(Utils.getFormattedString(R.string.to_be_deposited, currMonth));
        ((TextView)findViewById(R.id.textViewMonth3)).setText(Utils.getFormattedString(R.string.deposited_end_of, prvMonth));

        // setShrinkAllColumns lets long merchant names shrink the columns instead of widening the
        // table.
        TableLayout currMonthTL = findViewById(R.id.tableLayoutMonth2);
        currMonthTL.setShrinkAllColumns(true);
        TableLayout nextMonthTL = findViewById(R.id.tableLayoutMonth1);
        nextMonthTL.setShrinkAllColumns(true);
        TableLayout prvMonthTL = findViewById(R.id.tableLayoutMonth3);
        prvMonthTL.setShrinkAllColumns(true);

        LayoutInflater inflater = LayoutInflater.from(context);
        // One running total per month table, plus totalCash across all three.
        float totalCashCurrent = 0;
        float totalCashNext = 0;
        float totalCashPrev = 0;
        float totalCash = 0;

        float offerRedemptionAmount;

        for (OfferRedemption offerRedemption : redemptions) {
            // Offers without redemption info are skipped entirely.
            List<RedemptionInfo> infoList = offerRedemption.getRedemptionInfo();
            if (infoList == null)
                continue;

            for (RedemptionInfo redemptionInfo : infoList) {
                // The amount string is trimmed before parsing, so " 2.50 " gives 2.5. This happens
                // outside the try, so only date parse errors are caught below.
                offerRedemptionAmount = Float.parseFloat(redemptionInfo.getRedeemedAmount().trim());
                Date tdate;

                try {
                    tdate = DateTimeUtils.parseOffsetDate(redemptionInfo.getPaidDate(), "yyyy-MM-dd");
                    // Only month differences of -1, 0 and 1 get past the check; anything else is
                    // skipped before it is counted.
                    int monthdiff = DateTimeUtils.monthsBetween(tdate, today);
                    if (Math.abs(monthdiff) >= 2)
                        continue;

                    // Customize cashback table row for 2 collumn layout
                    totalCash += offerRedemptionAmount;
                    RelativeLayout cashBackTabelRow = (RelativeLayout) inflater.inflate(R.layout.pr_cashback_table_row, null);
                    TextView textViewColumn1 = cashBackTabelRow.findViewById(R.id.textViewColumn1);
                    TextView textViewColumn2 = cashBackTabelRow.findViewById(R.id.textViewColumn2);
                    textViewColumn1.setText(offerRedemption.getMerchantName());
                    textViewColumn2.setText(Utils.formatCurrency(redemptionInfo.getRedeemedAmount()));
                    // A difference of 0 goes to the current table, 1 to the next-month table and
                    // -1 to the previous-month table.
                    if (monthdiff==0) {
                        totalCashCurrent += offerRedemptionAmount;
                        // A row is added only once that month's running total is non-zero. For
                        // 0.00 followed by 5.00, only the 5.00 row is shown; a 0.00 after a
                        // positive amount is still shown.
                        if (totalCashCurrent != 0) currMonthTL.addView(cashBackTabelRow);
                    } else if (monthdiff==1) {
                        totalCashNext += offerRedemptionAmount;
                        if (totalCashNext != 0) nextMonthTL.addView(cashBackTabelRow);
                    }else if (monthdiff==-1) {
                        totalCashPrev += offerRedemptionAmount;
                        if (totalCashPrev != 0) prvMonthTL.addView(cashBackTabelRow);
                    }
                } catch (java.text.ParseException e) {
                    // A paid date that fails to parse is logged and that entry skipped; totalCash
                    // only grows after the date parses.
                    Utils.logDebug("PRCashBackActivity", "error in prepare cashback data");
                }
            }
        }

        // Populate no redeption view when there are no redemptions for month provided with all range
        if (totalCashCurrent==0 ) currMonthTL.addView(createNoRedemptionsRow(inflater));
        // Each table whose total ended at zero gets the no-redemptions row, including tables that
        // received no rows at all.
        if (totalCashNext==0 ) nextMonthTL.addView(createNoRedemptionsRow(inflater));
        if (totalCashPrev==0 ) prvMonthTL.addView(createNoRedemptionsRow(inflater));
        // Totals become strings by concatenation before formatting; 12.5f becomes "12.5".
        Utils.logDebug("Casback Data", "Totalcash == " + Utils.formatCurrency(totalCash + ""));
        Utils.logDebug("Casback Data", "TotalcashCurrent == " + Utils.formatCurrency(totalCashCurrent + ""));
        Utils.logDebug("Casback Data", "TotalcashNext == " + Utils.formatCurrency(totalCashNext + ""));

        ((TextView)findViewById(R.id.tvTotalCashBack)).setText(Utils.formatCurrency(totalCash + ""));
        ((TextView)findViewById(R.id.tvTotalMonth2)).setText(Utils.formatCurrency(totalCashCurrent + ""));
        ((TextView)findViewById(R.id.tvTotalMonth1)).setText(Utils.formatCurrency(totalCashNext + ""));
        ((TextView)findViewById(R.id.tvTotalMonth3)).setText(Utils.formatCurrency(totalCashPrev + ""));

    }

    /**
     * This method will handle the redemption status for user based on the redempion status and shows the appropriate view for user.
     * @param redemptions
     * @param accountIndex
     */
    public void showCashBackState(List<OfferRedemption> redemptions, int accountIndex) {
        RelativeLayout rlReturnUse = findViewById(R.id.relativeLayoutReturnUse);
        RelativeLayout rlFirstUse = findViewById(R.id.relativeLayoutFirstUse);

        // Because of the || order, getTotalRedeemedAmount runs only for a non-empty list. A list
        // whose stored total is zero or negative still gets the first-use panel.
        if (redemptions == null || redemptions.size() <= 0 || getTotalRedeemedAmount(accountIndex) <= 0) {
            ((TextView)findViewById(R.id.tvTotalCashBack)).setText(Utils.formatCurrency("0.00"));

            // Full month names fill the Shop_in_december string in the order previous, current,
            // current, next.
            String monthSmall0 = DateTimeUtils.formatDateOffsetMonths(0, "MMMM");
            String monthSmall1 = DateTimeUtils.formatDateOffsetMonths(1, "MMMM");
            String monthSmall2 = DateTimeUtils.formatDateOffsetMonths(-1, "MMMM");
            ((TextView)findViewById(R.id.whenWillTVText)).setText(Utils.getFormattedString(R.string.Shop_in_december, monthSmall2, monthSmall0, monthSmall0, monthSmall1));

            // After either branch exactly one of the two panels is visible.
            rlReturnUse.setVisibility(View.GONE);
            rlFirstUse.setVisibility(View.VISIBLE);
        } else {
            rlFirstUse.setVisibility(View.GONE);
            rlReturnUse.setVisibility(View.VISIBLE);
            populateCashBackTables(redemptions);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initScreen(0);
        // The container is used without a null check, so it must already be in the session when
        // this screen opens.
        PRUserOffersDataContainer dataContainer = AppSession.getInstance().getDataContainer(PRUserOffersDataContainer.class.getName());
        int accountIndex = selectAccountIndex(dataContainer.getList());
        List<OfferRedemption> redemtionList = getRedemptionsForAccount(accountIndex);
        showCashBackState(redemtionList, accountIndex);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        LayoutInflater li = inflaterWithFactory(inflater);
        View v = li.inflate(R.layout.pr_cashback_layout, null);
        rootView = v;

        return v;
    }

    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event)
    {
        // Checks the event's own key code. Back finishes this screen, opens PRListActivity and
        // consumes the key.
        if (event.getKeyCode() ==KeyEvent.KEYCODE_BACK) {
            finishActivity();
            Intent intent = new Intent(context, PRListActivity.class);
            startActivity(intent);
            return true;
        } else {
            return super.handleKeyDown(keyCode, event);
        }
    }
}
