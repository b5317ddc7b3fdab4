/*
 * Copies a schedulepayment Payment into read-only fields for bill pay lists and detail screens,
 * resolving the localized status, delivery-method and type labels once in the constructor. Status
 * checks use the PaymentStatus resolved by DataContainerManager, except isPending, which compares
 * the raw status string. Date labels are formatted on each call from the stored ISO strings, and
 * their wording follows the payment model reported by BusinessDateHelper.
 */
package com.banking.bankinglibrary.viewmodel;

import android.text.TextUtils;

import app.config.ConfigurationRegistry;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.billpay.BillPayType;
import com.banking.bankinglibrary.model.JSON.userConfiguration.BillPayConfiguration;
import com.banking.bankinglibrary.model.datacontainer.common.Address;
import com.banking.bankinglibrary.model.datacontainer.schedulepayment.Payment;
import com.banking.bankinglibrary.utils.Utils;

import accounts.notifications.AccessibilityUtils;
import accounts.notifications.BusinessDateHelper;
import accounts.notifications.DataContainerManager;
import accounts.notifications.DateTimeUtils;

public class BillPaymentViewModel
{
	/**
	 * Raw string values taken from the payment at construction; reassigning the payment's fields
	 * later does not change them.
	 */
	public final String paymentDate;
	public final String paymentId;
	public final String paymentStatusText;
	public final String amount;
	public final String revision;
	public final String payeeId;
	public final String payeeName;
	public final String payeeAccountNumber;
	public final String expectedDeliveryDate;
	public final String confirmationNumber;
	/**
	 * Localized labels resolved once at construction through the static helpers below.
	 */
	public final String statusLabel;
	public final String deliveryMethodLabel;
	public final String typeLabel;
	public final String fundingAccountId;
	public final String accountNickname;
	public final String billId;
	public final Address address;
	public final String note;
	public final String memo;
	/**
	 * Resolved by DataContainerManager and used by the status checks below.
	 */
	public final PaymentStatus status;
	public final Payment payment;

	/**
	 * toString returns the localized label, which isDeliveryMethodUnknown compares against.
	 */
	public static enum PaymentStatus
	{
		UNKNOWN(R.string.bill_pay_payment_status_unknown),
		SCHEDULED(R.string.bill_pay_payment_status_scheduled),
		IN_PROCESS(R.string.bill_pay_payment_status_in_process),
		INSUFFICIENT_FUNDS(R.string.bill_pay_payment_status_insufficient_funds),
		CANCELED(R.string.bill_pay_payment_status_canceled),
		COMPLETED(R.string.bill_pay_payment_status_completed),
		PENDING(R.string.bill_pay_payment_status_pending),
		CLEARED(R.string.bill_pay_payment_status_cleared),
		SENT(R.string.bill_pay_payment_status_sent),
		DECLINED(R.string.bill_pay_payment_status_declined),
		RETURNED(R.string.bill_pay_payment_status_returned),
		FUNDS_CLEARED(R.string.bill_pay_payment_status_funds_cleared),
		FUNDS_OUTBOUND(R.string.bill_pay_payment_status_funds_outbound),
		HOLD(R.string.bill_pay_payment_status_hold),
		PROCESSED(R.string.bill_pay_payment_status_processed),
		STOPPED(R.string.bill_pay_payment_status_stopped),
		SUSPENDED(R.string.bill_pay_payment_status_suspended),
		REVIEW(R.string.bill_pay_payment_status_review),
		FAILED(R.string.bill_pay_payment_status_failed);

		private final int mStringResId;


		private PaymentStatus(final int stringResId)
		{
			mStringResId = stringResId;
		}

		public int getStringResId()
		{
			return mStringResId;
		}

		@Override
		public String toString()
		{
			return Utils.getStringResource(mStringResId);
		}

	}

	public BillPaymentViewModel(final Payment payment)
	{
		paymentId = payment.getPaymentId();
		paymentDate = payment.getPaymentDate();
		paymentStatusText = payment.getPaymentStatus();
		amount = payment.getAmount();
		revision = payment.getRevision();
		payeeId = payment.getPayeeId();
		payeeName = payment.getPayeeName();
		payeeAccountNumber = payment.getPayeeAccountNumber();
		expectedDeliveryDate = payment.getExpectedDeliveryDate();
		confirmationNumber = payment.getConfirmationNumber();
		statusLabel = statusText(payment);
		deliveryMethodLabel = deliveryMethodText(payment);
		typeLabel = typeText(payment);
		fundingAccountId = payment.getFundingAccountId();
		accountNickname = payment.getAccountNickName();
		billId = payment.getBillId();
		address = payment.getAddress();
		note = payment.getNote();
		memo = payment.getMemo();
		status = DataContainerManager.getPaymentStatus(payment);
		this.payment = payment;
	}

	/**
	 * For the four check methods, a known check number is inserted into the method's own string
	 * used as a format; without one a generic check label is used. Every other method shows its
	 * plain string.
	 */
	public static String deliveryMethodText(final Payment paymentDetail)
	{
		final BillPayType.PaymentDeliveryMethod method = DataContainerManager
			.getDeliveryMethod(paymentDetail);
		final String result;
		if (BillPayType.PaymentDeliveryMethod.DIRECT_CHECK == method || BillPayType.PaymentDeliveryMethod.TRUST_CHECK == method
			|| BillPayType.PaymentDeliveryMethod.REMITTANCE_DIRECT_CHECK == method
			|| BillPayType.PaymentDeliveryMethod.REMITTANCE_TRUST_CHECK == method)
		{
			final String checkNumber = paymentDetail.getCheckNumber();
			if (!TextUtils.isEmpty(checkNumber))
			{
				result = Utils.getFormattedString(method.getStringResId(), checkNumber);
			}
			else
			{
				result = Utils.getStringResource(R.string.bill_pay_payment_details_delivery_method_check_payment);
			}
		}
		else
		{
			result = Utils.getStringResource(method.getStringResId());
		}
		return result;
	}

	/**
	 * A bill id marks the payment as an eBill; otherwise the type label repeats the delivery
	 * method text.
	 */
	public static String typeText(final Payment paymentDetail)
	{
		String result = null;
		final String billId = paymentDetail.getBillId();
		if (!TextUtils.isEmpty(billId))
		{
			result = Utils.getStringResource(R.string.bill_pay_payment_details_type_ebill);
		}
		else
		{
			result = deliveryMethodText(paymentDetail);
		}
		return result;
	}

	public static String statusText(final Payment paymentDetail)
	{
		return Utils.getStringResource(DataContainerManager.getPaymentStatus(paymentDetail).getStringResId());
	}

	/**
	 * The address getters return empty strings when the payment has no address.
	 */
	public String getAddress1()
	{
		return address != null ? address.getAddress1() : "";
	}

	public String getAddress2()
	{
		return address != null ? address.getAddress2() : "";
	}

	public String getCountry()
	{
		return address != null ? address.getCountry() : "";
	}

	public String getPaymentDate()
	{
		return paymentDate;
	}

	public String getPaymentId()
	{
		return paymentId;
	}

	/**
	 * reformatIsoDate turns the stored ISO date into a localized weekday, month and day label.
	 */
	public String getPaymentDateLabel()
	{
		final String pattern = DateTimeUtils.localDatePattern(Utils.getAppContext(), "EEE, MMM d");
		return DateTimeUtils.reformatIsoDate(paymentDate, pattern);
	}

	public String getAmount()
	{
		return amount;
	}

	public String getPayeeId()
	{
		return payeeId;
	}

	public String getPayeeName()
	{
		return payeeName;
	}

	public String getConfirmationNumber()
	{
		return confirmationNumber;
	}

	public String getDeliveryMethodLabel()
	{
		return deliveryMethodLabel;
	}

	public String getTypeLabel()
	{
		return typeLabel;
	}

	public boolean hasAddress()
	{
		return address != null;
	}

	public boolean hasMemo()
	{
		return !TextUtils.isEmpty(memo);
	}

	public String getMemoText()
	{
		return !TextUtils.isEmpty(memo) ? memo : "";
	}

	public String getStatusLabel()
	{
		return statusLabel;
	}

	public boolean hasBillId()
	{
		return !TextUtils.isEmpty(billId);
	}

	public String getBillId()
	{
		return billId;
	}

	public String getFundingAccountId()
	{
		return fundingAccountId;
	}

	public String getAccountNickname()
	{
		return accountNickname;
	}

	public boolean isStatusScheduled()
	{
		return PaymentStatus.SCHEDULED == status;
	}

	/**
	 * UNKNOWN counts as active along with pending, in-process, completed and sent payments.
	 */
	public boolean isActive()
	{
		return PaymentStatus.UNKNOWN == status
			|| PaymentStatus.PENDING == status
			|| PaymentStatus.IN_PROCESS == status
			|| PaymentStatus.COMPLETED == status || PaymentStatus.SENT == status;
	}

	/**
	 * Empty unless the payment model is SEND_ON.
	 */
	public String getSendOnDateLabel()
	{
		return BillPayConfiguration.BillPayPaymentModel.SEND_ON == BusinessDateHelper.getPaymentModel()
			? getExpectedDeliveryDateShort() : "";
	}

	public final String getExpectedDeliveryDateShort()
	{
		final String pattern = DateTimeUtils.localDatePattern(Utils.getAppContext(), "MMM d");
		return DateTimeUtils.reformatIsoDate(expectedDeliveryDate, pattern);
	}

	public String getCurrencyAmount()
	{
		return Utils.formatCurrency(amount);
	}

	/**
	 * Compares the raw status text, not status, so only the exact strings PENDING and IN_PROCESS
	 * match.
	 */
	public boolean isPending()
	{
		return "PENDING".equals(paymentStatusText) || "IN_PROCESS".equals(paymentStatusText);
	}

	public boolean isCompleted()
	{
		return PaymentStatus.COMPLETED == status || PaymentStatus.SENT == status;
	}

	public Payment getPayment()
	{
		return payment;
	}

	public boolean isScheduled()
	{
		return PaymentStatus.SCHEDULED == status;
	}

	/**
	 * All pending payments share id 0, and other payments share an id whenever their date labels
	 * are equal, so the id follows the label rather than the payment.
	 */
	public long getStableId()
	{
		return isPending() ? 0 : getDateLabel().hashCode();
	}

	/**
	 * Pending payments get a fixed label; others format paymentDate and wrap it in a send-on or
	 * deliver-by string chosen by the payment model.
	 */
	public String getDateLabel()
	{
		final String label;
		if (isPending())
		{
			label = Utils.getStringResource(R.string.Pending);
		}
		else
		{
			final String pattern = DateTimeUtils.localDatePattern(Utils.getAppContext(), "EEE, MMM d");
			final String expectedDeliveryDateLabel = DateTimeUtils.reformatIsoDate(paymentDate, pattern);
			if (BillPayConfiguration.BillPayPaymentModel.SEND_ON == BusinessDateHelper.getPaymentModel())
			{
				label = Utils.getFormattedString(R.string.bill_payment_send_on_date, expectedDeliveryDateLabel);
			}
			else
			{
				label = Utils.getFormattedString(R.string.bill_payment_deliver_by_date, expectedDeliveryDateLabel);
			}
		}
		return label;
	}

	/**
	 * A payee counts as unidentified only when both the masked account number and the payee name
	 * are empty.
	 */
	public boolean isPayeeUnidentified()
	{
		return TextUtils.isEmpty(getFormattedAccountNumber()) && TextUtils.isEmpty(getPayeeName());
	}

	/**
	 * Compares against the localized UNKNOWN status text, ignoring case.
	 */
	public boolean isDeliveryMethodUnknown()
	{
		return !TextUtils.isEmpty(deliveryMethodLabel)
			&& PaymentStatus.UNKNOWN.toString().equalsIgnoreCase(deliveryMethodLabel);
	}

	public String getFormattedAmount()
	{
		return AccessibilityUtils.formatCurrencyAmount(this.amount);
	}

	/**
	 * Dereferences address directly, so callers check hasAddress first.
	 */
	public String getAddressLocation()
	{
		return Utils.getFormattedString(R.string.bill_pay_payment_details_address_location,
			address.getCity(), address.getState(), address.getPostalCode());
	}

	public String getFormattedAccountNumber()
	{
		return Utils.maskAccountNumber(this.payeeAccountNumber);
	}

	/**
	 * Reads the bill pay configuration from the registry on each call.
	 */
	public String getSuccessMessage()
	{
		final BillPayConfiguration config = getConfiguration();
		return config.getSuccessMessage().getString();
	}

	public final BillPayConfiguration getConfiguration()
	{
		return ConfigurationRegistry.getConfiguration(BillPayConfiguration.class);
	}

	public String getPaymentDateLabelShort()
	{
		final String pattern = DateTimeUtils.localDatePattern(Utils.getAppContext(), "MMM d");
		return DateTimeUtils.reformatIsoDate(paymentDate, pattern);
	}
}
