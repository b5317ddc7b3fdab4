/*
 * Gives static access to bill pay data held in the app session and to bill pay settings, so
 * screens need no instance. Each getter looks up the session's data container stored under that
 * container class's full name, casts it, and returns it, so a null means the session holds nothing
 * under that name. Feature checks combine boolean build resources with the BillPayConfiguration
 * from ConfigurationRegistry, and treat a missing configuration as "no FI rule". The chosen check
 * addresses are the only state kept here; they live in a static map until clearPaymentData empties
 * it along with the expedited options and the scheduled list.
 */
package accounts.notifications;

import android.text.TextUtils;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.billpay.BillPayType;
import com.banking.bankinglibrary.model.JSON.userConfiguration.BillPayConfiguration;
import com.banking.bankinglibrary.model.beans.ExpeditedCheckPaymentAddress;
import com.banking.bankinglibrary.model.datacontainer.BillPayPayeeDataContainer;
import com.banking.bankinglibrary.model.datacontainer.EBillsDataContainer;
import com.banking.bankinglibrary.model.datacontainer.PayeeDataContainer;
import com.banking.bankinglibrary.model.datacontainer.SchedulePaymentConfirmationDataContainer;
import com.banking.bankinglibrary.model.datacontainer.ScheduledBillDataContainer;
import com.banking.bankinglibrary.model.datacontainer.billpay.EBillEnrollmentDataContainer;
import com.banking.bankinglibrary.model.datacontainer.billpay.ExpeditedPaymentOptionsDataContainer;
import com.banking.bankinglibrary.model.datacontainer.common.Money;
import com.banking.bankinglibrary.model.datacontainer.eBill.EBill;
import com.banking.bankinglibrary.model.datacontainer.payee.Payee;
import com.banking.bankinglibrary.model.datacontainer.schedulepayment.Payment;
import com.banking.bankinglibrary.utils.Utils;
import com.banking.bankinglibrary.viewmodel.BillPaymentViewModel;

import app.config.ConfigurationRegistry;
import app.session.AppSession;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Bill pay's data as the session holds it (payees, e-bills, scheduled payments, the last
 * scheduled payment, expedited options, e-bill enrollment) and the bill pay features this build
 * and the FI's bill pay configuration offer.
 */
public final class DataContainerManager {

    /** Letters, digits, spaces and the punctuation a check memo line can print. */
    public static final String MEMO_CHARACTERS = "[A-Za-z0-9 .,#&'/()-]*";
    /**
     * Written into an e-bill's payment status by markEBillPaid.
     */
    public static final String PAID = "PAID";

    /** Check delivery addresses chosen for expedited payments, by payee id. */
    public static final Map<String, ExpeditedCheckPaymentAddress> checkPaymentAddresses = new HashMap<>();

    /**
     * Only static members, so no instances are made.
     */
    private DataContainerManager() {
    }

    /**
     * Shared lookup for every container getter: the session key is the class's full name, so
     * removing under the same name (as invalidateScheduledPayments does) affects what this
     * returns.
     */
    private static Object container(Class<?> type) {
        return AppSession.getInstance().getDataContainer(type.getName());
    }

    /**
     * May be null; every caller here checks before reading rules, the payment model or the
     * shut-off switch.
     */
    private static BillPayConfiguration config() {
        return ConfigurationRegistry.get(BillPayConfiguration.class);
    }

    // ---- features

    public static boolean isBillPayEnabled() {
        BillPayConfiguration config = config();
        // Both must hold: with the resource true and no configuration loaded this gives true, and
        // an FI's shut-off switch turns the feature off even when the build enables it.
        return Utils.getBooleanResource(R.bool.bill_pay_enabled) && (config == null || !config.isShutOffSwitch());
    }

    /** Dates can be picked when the FI runs a payment model (send on or deliver by a date). */
    public static boolean isDateSelectionEnabled() {
        return config() != null && config().getPaymentModel() != null;
    }

    public static boolean isExpeditedPaymentEnabled() {
        return Utils.getBooleanResource(R.bool.bill_pay_expedited_enabled);
    }

    /** Without expedited options a standard payment on the next business date is offered. */
    public static boolean isStandardPaymentFallbackEnabled() {
        return Utils.getBooleanResource(R.bool.bill_pay_standard_fallback_enabled);
    }

    public static boolean isEBillEnabled() {
        return Utils.getBooleanResource(R.bool.bill_pay_ebill_enabled);
    }

    public static boolean isEndDateOptionEnabled() {
        return Utils.getBooleanResource(R.bool.bill_pay_end_date_enabled);
    }

    public static boolean isNumberOfPaymentsOptionEnabled() {
        return Utils.getBooleanResource(R.bool.bill_pay_number_of_payments_enabled);
    }

    public static URL getEBillEnrollmentScriptUrl() {
        String url = Utils.getStringResource(R.string.ebill_enrollment_script_url);
        try {
            // An empty or unparsable resource yields null rather than an exception, so callers
            // test for null before loading the script.
            return TextUtils.isEmpty(url) ? null : new URL(url);
        } catch (MalformedURLException e) {
            return null;
        }
    }

    // ---- amounts and memos

    public static String getMinimumPaymentAmount() {
        BillPayConfiguration config = config();
        // Null when there is no configuration or no rules, as well as when the FI sets no minimum.
        return config == null || config.getRules() == null ? null : config.getRules().getMinimum();
    }

    /** More than zero, and within the FI's minimum and maximum when it sets them. */
    public static boolean isValidAmount(Money money) {
        // The amount text is parsed with Utils.parseAmount and compared as a float; zero or
        // negative fails before any FI rule is read.
        float amount = Utils.parseAmount(money.getAmount());
        if (amount <= 0) {
            return false;
        }
        BillPayConfiguration config = config();
        if (config != null && config.getRules() != null) {
            String min = config.getRules().getMinimum();
            String max = config.getRules().getMaximum();
            // Limits are inclusive and each is skipped when empty: with minimum "1.00" and maximum
            // "1000", "1.00" and "1000" pass, "0.50" and "1500" fail.
            if (!TextUtils.isEmpty(min) && amount < Utils.parseAmount(min)) {
                return false;
            }
            if (!TextUtils.isEmpty(max) && amount > Utils.parseAmount(max)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isValidMemoText(String text) {
        // The pattern must match the whole text; because it ends in *, an empty memo passes, while
        // null or text with a character such as "@" fails.
        return text != null && text.matches(MEMO_CHARACTERS);
    }

    public static boolean isValidMemo(String text) {
        return isValidMemoText(text);
    }

    // ---- payments

    /** The payment's status by name ("In Process" is IN_PROCESS); UNKNOWN when not one of them. */
    public static BillPaymentViewModel.PaymentStatus getPaymentStatus(Payment payment) {
        String status = payment.getPaymentStatus();
        if (!TextUtils.isEmpty(status)) {
            try {
                // Trimmed, upper-cased with Locale.US so the result does not depend on the device
                // language, and spaces turned to underscores: " on hold " is looked up as ON_HOLD.
                return BillPaymentViewModel.PaymentStatus.valueOf(status.trim().toUpperCase(Locale.US).replace(' ', '_'));
            } catch (IllegalArgumentException e) {
                // reported as unknown
            }
        }
        return BillPaymentViewModel.PaymentStatus.UNKNOWN;
    }

    public static BillPayType.PaymentDeliveryMethod getDeliveryMethod(Payment payment) {
        String method = payment.getDeliveryMethod();
        if (!TextUtils.isEmpty(method)) {
            try {
                // Same name mapping as getPaymentStatus: "Standard Check" is looked up as
                // STANDARD_CHECK, and a name the enum lacks gives UNKNOWN.
                return BillPayType.PaymentDeliveryMethod.valueOf(method.trim().toUpperCase(Locale.US).replace(' ', '_'));
            } catch (IllegalArgumentException e) {
                // reported as unknown
            }
        }
        return BillPayType.PaymentDeliveryMethod.UNKNOWN;
    }

    public static ScheduledBillDataContainer getScheduledPaymentsData() {
        return (ScheduledBillDataContainer) container(ScheduledBillDataContainer.class);
    }

    /** A payment changed: the scheduled list is loaded again when next shown. */
    public static void invalidateScheduledPayments() {
        AppSession.getInstance().removeDataContainer(ScheduledBillDataContainer.class.getName());
    }

    public static SchedulePaymentConfirmationDataContainer getSchedulePaymentConfirmation() {
        return (SchedulePaymentConfirmationDataContainer) container(SchedulePaymentConfirmationDataContainer.class);
    }

    /** The payment form is done: its expedited options and chosen check addresses go. */
    public static void clearPaymentData() {
        // Expedited options, chosen check addresses, then the scheduled list are dropped, so the
        // next payment form starts without the previous one's choices.
        clearExpeditedOptions();
        checkPaymentAddresses.clear();
        invalidateScheduledPayments();
    }

    // ---- expedited payments

    public static void clearExpeditedOptions() {
        AppSession.getInstance().removeDataContainer(ExpeditedPaymentOptionsDataContainer.class.getName());
    }

    public static boolean hasExpeditedPaymentOptions() {
        ExpeditedPaymentOptionsDataContainer options = (ExpeditedPaymentOptionsDataContainer) container(ExpeditedPaymentOptionsDataContainer.class);
        // False for a missing container, a null list or an empty list alike.
        return options != null && options.getOptions() != null && !options.getOptions().isEmpty();
    }

    public static ExpeditedCheckPaymentAddress getCheckPaymentAddress(String payeeId) {
        // Null when no address was chosen for the payee since the last clearPaymentData.
        return checkPaymentAddresses.get(payeeId);
    }

    public static void setCheckPaymentAddress(String payeeId, ExpeditedCheckPaymentAddress address) {
        // A second choice for the same payee replaces the first.
        checkPaymentAddresses.put(payeeId, address);
    }

    // ---- payees

    public static BillPayPayeeDataContainer getBillPayPayeeDataContainer() {
        return (BillPayPayeeDataContainer) container(BillPayPayeeDataContainer.class);
    }

    public static Payee getPayee(String payeeId) {
        PayeeDataContainer payees = (PayeeDataContainer) container(PayeeDataContainer.class);
        // Scans the session's payee list and returns the first payee with this id; a null id,
        // container or list gives null.
        if (payees != null && payees.getPayeeList() != null && payeeId != null) {
            for (Payee payee : payees.getPayeeList()) {
                if (payeeId.equals(payee.getPayeeId())) {
                    return payee;
                }
            }
        }
        return null;
    }

    public static Payee findPayeeById(String payeeId) {
        return getPayee(payeeId);
    }

    /** Puts the changed payee in place of the one with its id. */
    public static void updatePayee(Payee updated) {
        PayeeDataContainer payees = (PayeeDataContainer) container(PayeeDataContainer.class);
        if (payees != null && payees.getPayeeList() != null) {
            List<Payee> list = payees.getPayeeList();
            // The loop does not stop at a match, so every entry with the payee's id is replaced;
            // the list is changed in place, so anyone holding the container sees the new payee.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getPayeeId().equals(updated.getPayeeId())) {
                    list.set(i, updated);
                }
            }
        }
    }

    // ---- e-bills

    public static EBillsDataContainer getEBillsDataContainer() {
        return (EBillsDataContainer) container(EBillsDataContainer.class);
    }

    /** The payee's e-bill, or null. */
    public static EBill getEBill(String payeeId) {
        EBillsDataContainer bills = getEBillsDataContainer();
        // First e-bill with the payee's id, found by the same kind of scan as getPayee.
        if (bills != null && bills.getEBills() != null && payeeId != null) {
            for (EBill bill : bills.getEBills()) {
                if (payeeId.equals(bill.getPayeeId())) {
                    return bill;
                }
            }
        }
        return null;
    }

    public static void markEBillPaid(String payeeId) {
        EBill bill = getEBill(payeeId);
        // Sets the status on the e-bill object held in the session, so screens reading the
        // container see it as paid; with no e-bill for the payee nothing happens.
        if (bill != null) {
            bill.setPaymentStatus(PAID);
        }
    }

    public static EBillEnrollmentDataContainer getEBillEnrollmentDataContainer() {
        return (EBillEnrollmentDataContainer) container(EBillEnrollmentDataContainer.class);
    }
}
