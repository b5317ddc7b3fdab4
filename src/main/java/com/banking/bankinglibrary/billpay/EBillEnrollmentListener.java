package com.banking.bankinglibrary.billpay;

import com.banking.bankinglibrary.model.datacontainer.billpay.EBillEnrollmentData;

/**
 * Responses from an EBillEnrollmentView interface.
 */
public interface EBillEnrollmentListener
{

    /**
     * Called when the EBillEnrollmentView submit button is pressed. The EBillEnrollmentData with the user's responses is passed.
     * @param responseData EBillEnrollmentData
     */
    public void onSubmitted(final EBillEnrollmentData responseData);

    /**
     * Called when the EBillEnrollmentView complete button is pressed.
     */
    public void onComplete();

    /**
     * Called when the e-bill enrollment submit action has failed.
     */
    public void onSubmitFailed();
}
