/*
 * Picks and builds the e-bill enrollment screen that suits the enrollment data. A token whose id
 * is "body", in any case, selects the web-page screen; otherwise the form screen is used. The
 * listener reaches the screen only through a weak reference.
 */
package com.banking.bankinglibrary.billpay;

import com.banking.bankinglibrary.model.datacontainer.billpay.EBillEnrollmentData;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Factory class used to create an EBillEnrollmentView
 */
public class EBillEnrollmentViewFactory {

    /**
     * Returns null when listener is null. The screen holds the listener weakly, so the caller must
     * keep its own strong reference, or the callbacks are skipped once the listener is collected.
     */
    public static EBillEnrollmentView createView(final BillPayEBillEnrollmentData enrollmentData, final EBillEnrollmentListener listener) {
        EBillEnrollmentView view = null;
        if (listener != null) {
            BillPayType.EBillEnrollmentType type = getEnrollmentType(enrollmentData);
            if (type == BillPayType.EBillEnrollmentType.DYNAMIC_FORM)
                view = new DynamicFormEBillEnrollmentView(new WeakReference<>(listener));
            else if (type == BillPayType.EBillEnrollmentType.RESPONSIVE_PAGE)
                view = new ResponsivePageEBillEnrollmentView(new WeakReference<>(listener));
        }
        return view;
    }

    /**
     * Defaults to DYNAMIC_FORM for null data or data without enrollment data. For example, tokens
     * with ids "head" and "Body" give RESPONSIVE_PAGE, because the match ignores case.
     */
    public static BillPayType.EBillEnrollmentType getEnrollmentType(final BillPayEBillEnrollmentData data) {
        BillPayType.EBillEnrollmentType enrollmentType = BillPayType.EBillEnrollmentType.DYNAMIC_FORM;
        if (data != null) {
            if(data.hasEnrollmentData()) {
                List<EBillEnrollmentData.Token> tokens = data.getEBillEnrollmentDataContainer().getEBillEnrollmentData().getTokens();
                for(EBillEnrollmentData.Token token : tokens) {
                    if(token.getTokenId().equalsIgnoreCase("body")) {
                        enrollmentType = BillPayType.EBillEnrollmentType.RESPONSIVE_PAGE;
                        break;
                    }
                }
            }
        }
        return enrollmentType;
    }
}
