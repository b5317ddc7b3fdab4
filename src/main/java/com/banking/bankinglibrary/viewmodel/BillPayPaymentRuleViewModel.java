package com.banking.bankinglibrary.viewmodel;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.datacontainer.billpay.paymentrules.PaymentRule;
import com.banking.bankinglibrary.model.datacontainer.billpay.paymentrules.RecurringRule;
import com.banking.bankinglibrary.utils.Utils;

/**
 * One automatic payment rule as its row shows it (AutoPayRuleAdapter): a numbered title, the amount
 * with its frequency, and how the rule ends (read through BillPayRecurringRuleViewModel).
 */
public class BillPayPaymentRuleViewModel {
    public final PaymentRule rule;
    public final BillPayRecurringRuleViewModel recurring;

    public BillPayPaymentRuleViewModel(PaymentRule rule) {
        this.rule = rule;
        RecurringRule recurringRule = rule.getRecurringRule();
        this.recurring = new BillPayRecurringRuleViewModel(recurringRule != null ? recurringRule : new RecurringRule());
    }

    /** "Automatic Payment 1" for the first row, and so on. */
    public String getTitle(int position) {
        return Utils.getFormattedString(R.string.bill_pay_auto_pay_rule_title, position + 1);
    }

    /** The amount and the frequency, e.g. "$50.00, Monthly". */
    public String getSummary() {
        return Utils.getFormattedString(R.string.bill_pay_auto_pay_rule_summary, recurring.getPaymentAmountText(), recurring.getFrequencyText());
    }

    /** The end date or number of payments; null when the rule runs until it is cancelled. */
    public String getEndConfiguration() {
        return recurring.hasEndCondition() ? Utils.getFormattedString(R.string.bill_pay_auto_pay_rule_ends, recurring.getEndConditionText()) : null;
    }
}
