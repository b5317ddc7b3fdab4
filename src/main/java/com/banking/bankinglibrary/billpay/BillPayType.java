package com.banking.bankinglibrary.billpay;

import com.banking.bankinglibrary.R;

/**
 * Kinds of bill pay data.
 */
public final class BillPayType {

    private BillPayType() {
    }

    /**
     * How a payment reaches the payee, with its label; the check kinds' labels take the check
     * number (%1$s).
     */
    public enum PaymentDeliveryMethod {
        STANDARD_ELECTRONIC(R.string.bill_pay_delivery_method_standard_electronic),
        EXPEDITED_ELECTRONIC(R.string.bill_pay_delivery_method_expedited_electronic),
        OVERNIGHT_CHECK(R.string.bill_pay_delivery_method_overnight_check),
        DIRECT_CHECK(R.string.bill_pay_delivery_method_check_number),
        TRUST_CHECK(R.string.bill_pay_delivery_method_check_number),
        REMITTANCE_DIRECT_CHECK(R.string.bill_pay_delivery_method_check_number),
        REMITTANCE_TRUST_CHECK(R.string.bill_pay_delivery_method_check_number),
        UNKNOWN(R.string.bill_pay_delivery_method_unknown);

        private final int stringResId;

        PaymentDeliveryMethod(int stringResId) {
            this.stringResId = stringResId;
        }

        public int getStringResId() {
            return stringResId;
        }
    }

    /**
     * How a payee's e-bill enrollment is shown: a form built from the payee's fields, or the
     * payee's own web page.
     */
    public enum EBillEnrollmentType {
        DYNAMIC_FORM,
        RESPONSIVE_PAGE
    }
}
