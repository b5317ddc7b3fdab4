package com.banking.bankinglibrary.viewmodel;

import android.text.TextUtils;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.components.CheckableOption;
import com.banking.bankinglibrary.model.datacontainer.billpay.paymentrules.RecurringRule;
import com.banking.bankinglibrary.model.datacontainer.common.Money;
import com.banking.bankinglibrary.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import accounts.notifications.DataContainerManager;
import accounts.notifications.DateTimeUtils;

public class BillPayRecurringRuleViewModel
{
	/**
	 * The wrapped rule; every setter writes through to it, and the public fields below mirror its
	 * values in display form.
	 */
	public final RecurringRule rule;
	/**
	 * Cached parse of the rule's ISO start date, filled by getStartDate while null.
	 */
	public Date startDate;
	/**
	 * Cached end date; parsed from the rule only while the end-date option is enabled, though
	 * setEndDate sets it either way.
	 */
	public Date endDate;
	/**
	 * Cached currency text; recomputed from the rule only while empty, and refreshed by
	 * setPaymentAmount.
	 */
	public String paymentAmountText;
	/**
	 * Cached frequency; null means not yet parsed, or the rule's raw value matched no constant.
	 */
	public RecurringRuleFrequencyEnum frequency;
	/**
	 * Cached final amount text; cleared by clearEndCondition and by setFinalPaymentAmount on empty
	 * or negative input.
	 */
	public String finalPaymentAmountText;

	/**
	 * Each constant's name is the raw frequency string stored in the rule, as written by
	 * selectFrequency and read by parseFrequency.
	 */
	public static enum RecurringRuleFrequencyEnum
	{
		ANNUALLY(R.string.bill_pay_recurring_payment_freq_annually),
		SEMI_ANNUALLY(R.string.bill_pay_recurring_payment_freq_semi_annually),
		QUATERLY(R.string.bill_pay_recurring_payment_freq_quarterly),
		EVERY_4_MONTHS(R.string.bill_pay_recurring_payment_freq_four_months),
		BI_MONTHLY(R.string.bill_pay_recurring_payment_freq_bi_monthly),
		MONTHLY(R.string.bill_pay_recurring_payment_freq_monthly),
		EVERY_4_WEEKS(R.string.bill_pay_recurring_payment_freq_every_four_weeks),
		SEMI_MONTHLY(R.string.bill_pay_recurring_payment_freq_semi_monthly),
		BI_WEEKLY(R.string.bill_pay_recurring_payment_freq_bi_weekly),
		WEEKLY(R.string.bill_pay_recurring_payment_freq_weekly),
		ONE_TIME(R.string.bill_pay_recurring_payment_freq_once);

		private final int mStringResId;


		private RecurringRuleFrequencyEnum(final int stringResId)
		{
			mStringResId = stringResId;
		}

		public int getStringResId()
		{
			return mStringResId;
		}

		/**
		 * Inserting each kept constant at the front reverses declaration order, so the list runs
		 * from WEEKLY first to ANNUALLY last, nine entries, without ONE_TIME and EVERY_4_MONTHS. A
		 * new list is built on each call, and getFrequencyOptions and selectFrequency rely on it
		 * coming out in the same order so an index maps to the same constant.
		 */
		public static List<RecurringRuleFrequencyEnum> getSelectableFrequencies()
		{
			final LinkedList<RecurringRuleFrequencyEnum> result = new LinkedList<RecurringRuleFrequencyEnum>();
			for (final RecurringRuleFrequencyEnum frequency : RecurringRuleFrequencyEnum.values())
			{
				if (ONE_TIME != frequency && EVERY_4_MONTHS != frequency)
				{
					result.add(0, frequency);
				}
			}
			return result;
		}
	}

	/**
	 * Constant names serve as the keys of the options built by buildUntilOptions and looked up by
	 * findUntilOption.
	 */
	public static enum RecurringRuleUntilEnum
	{
		AUTO_PAY_I_CANCEL(R.string.bill_pay_automatic_payment_end_configuration_i_cancel),
		AUTO_PAY_NUMBER_OF_PAYMENT(R.string.bill_pay_automatic_payment_end_configuration_no_of_payments),
		AUTO_PAY_END_DATE(R.string.bill_pay_automatic_payment_end_configuration_end_date);

		private final int mStringResId;


		private RecurringRuleUntilEnum(final int stringResId)
		{
			mStringResId = stringResId;
		}

		public int getStringResId()
		{
			return mStringResId;
		}

	}

	public BillPayRecurringRuleViewModel(final RecurringRule rule)
	{
		this.rule = rule;
	}

	/**
	 * Matches the raw frequency by exact, case-sensitive name. Enum.valueOf throws
	 * NullPointerException for a null name and IllegalArgumentException for an unmatched one, and
	 * both become null; for example "MONTHLY" yields MONTHLY while "monthly" yields null.
	 */
	public static RecurringRuleFrequencyEnum parseFrequency(final RecurringRule rule)
	{
		RecurringRuleFrequencyEnum frequencyEnum = null;
		try
		{
			final String rawFrequency = rule.getFrequency();
			frequencyEnum = RecurringRuleFrequencyEnum.valueOf(rawFrequency);
		}
		catch (final IllegalArgumentException e)
		{
			frequencyEnum = null;
		}
		catch (final NullPointerException e)
		{
			frequencyEnum = null;
		}
		return frequencyEnum;
	}

	/**
	 * Reads the rule directly, so a stored end date counts even when the end-date option is
	 * disabled and getEndDate would return null.
	 */
	public boolean hasEndCondition()
	{
		return !TextUtils.isEmpty(rule.getEndDate()) || rule.getNumberOfPayments() > 0;
	}

	public void clearEndCondition()
	{
		rule.setNumberOfPayments(0);
		rule.setEndDate(null);
		endDate = null;
		rule.setFinalPaymentAmount(null);
		finalPaymentAmountText = null;
	}

	public String getEndConditionText()
	{
		String endConditionText = null;
		// Called only to fill the endDate cache before it is tested.
		getEndDate();
		if (endDate != null)
		{
			final String pattern = DateTimeUtils.localDatePattern(Utils.getAppContext(), "EEE, MMM d");
			endConditionText = DateTimeUtils.formatDate(endDate, pattern);
		}
		if (TextUtils.isEmpty(endConditionText))// if no date
		{
			final int numberOfPayments = rule.getNumberOfPayments();
			if (numberOfPayments > 0)
			{
				endConditionText = Utils.getQuantityFormattedString(R.plurals.bill_pay_automatic_payment_end_configuration_no_of_payments_value, numberOfPayments, numberOfPayments);
			}
			else
			{
				endConditionText = Utils.getStringResource(RecurringRuleUntilEnum.AUTO_PAY_I_CANCEL.getStringResId());
			}
		}
		return endConditionText;
	}

	@SuppressWarnings("boxing")
	public String getPaymentAmountText()
	{
		if (TextUtils.isEmpty(paymentAmountText))
		{
			final Money paymentAmount = rule.getPaymentAmount();
			paymentAmountText = paymentAmount != null ? Utils.formatCurrency(paymentAmount.getAmount()) : null;
		}
		return paymentAmountText;
	}

	public String getFinalPaymentAmountText()
	{
		if (TextUtils.isEmpty(finalPaymentAmountText))
		{
			final Money amount = rule.getFinalPaymentAmount();
			finalPaymentAmountText = amount != null ? Utils.formatCurrency(amount.getAmount()) : null;
		}
		return finalPaymentAmountText;

	}

	public boolean isModelExpirationAlert()
	{
		return rule.isModelExpirationAlert();
	}

	public void setModelExpirationAlert(final boolean expirationAlert)
	{
		rule.setIsModelExpirationAlert(expirationAlert);
	}

	/**
	 * Checks whether the payment amount is at least the configured minimum payment amount.
	 */
	public boolean isPaymentAmountAboveMinimum()
	{
		// A rule without an amount is reported as below the minimum; an amount equal to the
		// minimum counts as above it.
		boolean isPaymentAmountAboveMinimum = false;
		if (rule.getPaymentAmount() != null)
		{
			final String strPaymentAmount = rule.getPaymentAmount().getAmount();
			final double minPaymentAmount = Utils.parseAmount(DataContainerManager.getMinimumPaymentAmount());
			final double paymentAmount = Utils.parseAmount(strPaymentAmount);
			isPaymentAmountAboveMinimum = minPaymentAmount <= paymentAmount;
		}
		return isPaymentAmountAboveMinimum;
	}

	/**
	 * A missing amount is invalid here, whereas isFinalPaymentAmountValid treats a missing final
	 * amount as valid.
	 */
	public boolean isPaymentAmountValid()
	{
		final Money paymentAmount = rule.getPaymentAmount();
		return paymentAmount != null && DataContainerManager.isValidAmount(paymentAmount);
	}

	public boolean isFinalPaymentAmountValid()
	{
		final Money finalPaymentAmount = rule.getFinalPaymentAmount();
		return finalPaymentAmount == null || DataContainerManager.isValidAmount(finalPaymentAmount);
	}

	public String getMemo()
	{
		return rule.getMemo();
	}

	public void setMemo(final String memo)
	{
		rule.setMemo(memo);
	}

	/**
	 * Gives an empty string rather than "0" so the input starts blank; getNumberOfPaymentsLabel
	 * parses this text back.
	 */
	public String getNumberOfPaymentsText()
	{
		final int numberOfPayments = rule.getNumberOfPayments();
		return numberOfPayments > 0 ? String.valueOf(numberOfPayments) : "";
	}

	/**
	 * Zero and negative counts are ignored and leave the previous count in place.
	 */
	public void setNumberOfPayments(final int numberOfPayment)
	{
		if (numberOfPayment > 0)
		{
			rule.setNumberOfPayments(numberOfPayment);
		}
	}

	/**
	 * Creates the Money on first use and reuses it afterwards; the currency code is set to USD on
	 * every call and the cached text is rebuilt from the raw input.
	 */
	public void setPaymentAmount(@SuppressWarnings("boxing") final String paymentAmount)
	{
		Money amount = rule.getPaymentAmount();
		if (amount == null)
		{
			amount = new Money();
			rule.setPaymentAmount(amount);
		}
		amount.setAmount(paymentAmount);
		amount.setCurrenyCode("USD");
		paymentAmountText = Utils.formatCurrency(paymentAmount);
	}

	public void setFinalPaymentAmount(@SuppressWarnings("boxing") final String amount)
	{
		// Empty input or a negative parsed value removes the final amount, while zero is stored;
		// for example "-5" clears it and "0" keeps a zero final payment.
		if (TextUtils.isEmpty(amount) || 0 > Utils.parseAmount(amount))
		{
			rule.setFinalPaymentAmount(null);
			finalPaymentAmountText = null;
		}
		else
		{
			Money finalAmount = rule.getFinalPaymentAmount();
			if (finalAmount == null)
			{
				finalAmount = new Money();
				rule.setFinalPaymentAmount(finalAmount);
			}
			finalAmount.setAmount(amount);
			finalAmount.setCurrenyCode("USD");
			finalPaymentAmountText = Utils.formatCurrency(amount);
		}
	}

	/**
	 * Parses the rule lazily; once a frequency is cached, a later raw frequency on the rule is
	 * only picked up through selectFrequency.
	 */
	public String getFrequencyText()
	{
		if (frequency == null)
		{
			frequency = parseFrequency(rule);
		}
		return frequency != null ? Utils.getStringResource(frequency.getStringResId()) : null;
	}

	public List<String> getFrequencyOptions()
	{
		final List<RecurringRuleFrequencyEnum> frequencies = RecurringRuleFrequencyEnum.getSelectableFrequencies();
		final List<String> strings = new ArrayList<String>(frequencies.size());
		for (final RecurringRuleFrequencyEnum frequency : frequencies)
		{
			strings.add(Utils.getStringResource(frequency.getStringResId()));
		}
		return strings;
	}

	/**
	 * Indexes the same reversed list that getFrequencyOptions shows, so index 0 selects WEEKLY; an
	 * out-of-range index changes nothing. The constant's name goes into the rule so parseFrequency
	 * can read it back.
	 */
	public void selectFrequency(final int frequencyIndex)
	{
		final List<RecurringRuleFrequencyEnum> frequencies = RecurringRuleFrequencyEnum.getSelectableFrequencies();
		if (frequencyIndex >= 0 && frequencies.size() > frequencyIndex)
		{
			final RecurringRuleFrequencyEnum newFrequency = frequencies.get(frequencyIndex);
			frequency = newFrequency;
			rule.setFrequency(newFrequency.name());
		}
	}

	public Date getStartDate()
	{
		if (startDate == null)
		{
			startDate = DateTimeUtils.parseIsoDate(rule.getStartDate());
		}
		return startDate;
	}

	public String getStartDateText()
	{
		getStartDate();
		final String pattern = DateTimeUtils.localDatePattern(Utils.getAppContext(), "EEE, MMM d");
		return DateTimeUtils.formatDate(startDate, pattern);
	}

	/**
	 * A null date is ignored, so the start date cannot be cleared here.
	 */
	public void setStartDate(final Date date)
	{
		if (date != null)
		{
			startDate = date;
			rule.setStartDate(DateTimeUtils.formatIsoDate(date));
		}
	}

	public Date getEndDate()
	{
		// With the end-date option disabled the rule is not parsed, and the method returns
		// whatever is cached, null unless setEndDate filled it.
		if (DataContainerManager.isEndDateOptionEnabled() && endDate == null)
		{
			endDate = DateTimeUtils.parseIsoDate(rule.getEndDate());
		}
		return endDate;
	}

	/**
	 * A null date is ignored; clearEndCondition is the way to remove an end date.
	 */
	public void setEndDate(final Date date)
	{
		if (date != null)
		{
			endDate = date;
			rule.setEndDate(DateTimeUtils.formatIsoDate(date));
		}
	}

	/**
	 * Returns null without an end date, while getSummaryEndDateText returns an empty string that
	 * getSummaryText tests with TextUtils.isEmpty.
	 */
	public String getEndDateText()
	{
		String text = null;
		getEndDate();
		if (endDate != null)
		{
			final String pattern = DateTimeUtils.localDatePattern(Utils.getAppContext(), "EEE, MMM d");
			text = Utils.getFormattedString(R.string.bill_pay_payment_rule_until_end_date,
				DateTimeUtils.formatDate(endDate, pattern));
		}
		return text;
	}

	public final String getSummaryEndDateText()
	{
		String text = "";
		getEndDate();
		if (endDate != null)
		{
			final String pattern = DateTimeUtils.localDatePattern(Utils.getAppContext(), "EEE, MMM d");
			text = Utils.getFormattedString(R.string.bill_pay_summary_payment_rule_until_end_date,
				DateTimeUtils.formatDate(endDate, pattern));
		}
		return text;
	}

	/**
	 * Returns the first option whose key equals value, ignoring case; null entries and null keys
	 * are skipped, and an empty value or empty list gives null. The list itself must not be null.
	 */
	public CheckableOption findOptionByValue(final String value, final ArrayList<CheckableOption> options)
	{
		if (!TextUtils.isEmpty(value) && !options.isEmpty())
		{
			for (int i = 0; i < options.size(); i++)
			{
				final CheckableOption option = options.get(i);
				if (option != null && option.getKey() != null && option.getKey().equalsIgnoreCase(value))
				{
					return option;
				}
			}
		}
		return null;
	}

	/**
	 * Uses the same priority as getEndConditionText; the result is null when buildUntilOptions
	 * left the matching option out because its feature is disabled.
	 */
	public CheckableOption findUntilOption(final ArrayList<CheckableOption> untilOptions)
	{
		if (untilOptions == null)
		{
			return null;
		}
		CheckableOption option;
		if (!TextUtils.isEmpty(rule.getEndDate()))
		{
			option = findOptionByValue(RecurringRuleUntilEnum.AUTO_PAY_END_DATE.name(), untilOptions);
		}
		else if (rule.getNumberOfPayments() > 0)
		{
			option = findOptionByValue(RecurringRuleUntilEnum.AUTO_PAY_NUMBER_OF_PAYMENT.name(), untilOptions);
		}
		else
		{
			option = findOptionByValue(RecurringRuleUntilEnum.AUTO_PAY_I_CANCEL.name(), untilOptions);
		}
		return option;
	}

	public String getSummaryText()
	{
		String summaryText = getSummaryEndDateText();
		if (TextUtils.isEmpty(summaryText))
		{
			final int numberOfPayments = rule.getNumberOfPayments();
			if (numberOfPayments > 0)
			{
				summaryText = Utils.getQuantityFormattedString(R.plurals.bill_pay_automatic_payment_summary_end_no_of_payments_value,
					numberOfPayments, numberOfPayments);
			}
		}
		return summaryText;
	}

	public ArrayList<CheckableOption> buildUntilOptions()
	{
		final ArrayList<CheckableOption> optionList = new ArrayList<CheckableOption>();
		optionList.add(new CheckableOption(RecurringRuleUntilEnum.AUTO_PAY_I_CANCEL.name(),
			Utils.getStringResource(RecurringRuleUntilEnum.AUTO_PAY_I_CANCEL.getStringResId())));
		if (DataContainerManager.isNumberOfPaymentsOptionEnabled())
		{
			optionList.add(new CheckableOption(RecurringRuleUntilEnum.AUTO_PAY_NUMBER_OF_PAYMENT.name(),
				getNumberOfPaymentsLabel(getNumberOfPaymentsText())));
		}
		if (DataContainerManager.isEndDateOptionEnabled())
		{
			optionList.add(new CheckableOption(RecurringRuleUntilEnum.AUTO_PAY_END_DATE.name(), getUntilLabel()));
		}
		return optionList;
	}

	/**
	 * Takes the text from getNumberOfPaymentsText, digits or empty. The highlighted "N payments"
	 * form appears only for a positive count with no end date, since an end date takes precedence;
	 * otherwise the plain option label is shown.
	 */
	public String getNumberOfPaymentsLabel(String numberOfPayments)
	{
		int numberOfPaymentsInt = 0;
		if (!TextUtils.isEmpty(numberOfPayments))
		{
			numberOfPaymentsInt = Integer.parseInt(numberOfPayments);
		}
		return numberOfPaymentsInt > 0 && getEndDate() == null ? Utils.getQuantityFormattedString(
			R.plurals.bill_pay_automatic_payment_end_configuration_no_of_payments_value_highlighted, numberOfPaymentsInt, numberOfPaymentsInt)
			: Utils.getStringResource(RecurringRuleUntilEnum.AUTO_PAY_NUMBER_OF_PAYMENT.getStringResId());
	}

	/**
	 * Falls back to the plain end-date label when getEndDateText returns null.
	 */
	public String getUntilLabel()
	{
		String label = getEndDateText();
		if (TextUtils.isEmpty(label))
		{
			label = Utils.getStringResource(RecurringRuleUntilEnum.AUTO_PAY_END_DATE.getStringResId());
		}
		return label;
	}
}
