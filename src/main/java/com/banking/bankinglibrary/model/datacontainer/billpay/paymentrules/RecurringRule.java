/*
 * Holds the schedule and amounts of one recurring bill payment rule as Simple XML binds it from a
 * recurringRule element. Unknown child elements are ignored because the root is not strict. Every
 * element is optional, so a missing one leaves its field at the Java default: null for the strings
 * and Money values, 0 for numberOfPayments and false for modelExpirationAlert. Frequency and dates
 * stay as the raw strings the service sends, and nothing here parses or checks them.
 */
package com.banking.bankinglibrary.model.datacontainer.billpay.paymentrules;

import com.banking.bankinglibrary.model.datacontainer.common.Money;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The schedule and amounts of an automatic payment rule.
 */
@Root(name = "recurringRule", strict = false)
public class RecurringRule {

    @Element(name = "frequency", required = false)
    private String frequency;

    @Element(name = "startDate", required = false)
    private String startDate;

    @Element(name = "endDate", required = false)
    private String endDate;

    /**
     * With no numberOfPayments element this stays 0, so an absent count and a real zero read the
     * same here.
     */
    @Element(name = "numberOfPayments", required = false)
    private int numberOfPayments;

    @Element(name = "paymentAmount", required = false)
    private Money paymentAmount;

    /**
     * A nested money element read into its own Money object, separate from paymentAmount; null
     * when the element is absent.
     */
    @Element(name = "finalPaymentAmount", required = false)
    private Money finalPaymentAmount;

    @Element(name = "memo", required = false)
    private String memo;

    @Element(name = "modelExpirationAlert", required = false)
    private boolean modelExpirationAlert;

    /**
     * Writes the same field as setModelExpirationAlert, so either setter changes what
     * isModelExpirationAlert returns.
     */
    public void setIsModelExpirationAlert(boolean modelExpirationAlert) {
        this.modelExpirationAlert = modelExpirationAlert;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public int getNumberOfPayments() {
        return numberOfPayments;
    }

    public void setNumberOfPayments(int numberOfPayments) {
        this.numberOfPayments = numberOfPayments;
    }

    public Money getPaymentAmount() {
        return paymentAmount;
    }

    public void setPaymentAmount(Money paymentAmount) {
        this.paymentAmount = paymentAmount;
    }

    public Money getFinalPaymentAmount() {
        return finalPaymentAmount;
    }

    public void setFinalPaymentAmount(Money finalPaymentAmount) {
        this.finalPaymentAmount = finalPaymentAmount;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public boolean isModelExpirationAlert() {
        return modelExpirationAlert;
    }

    public void setModelExpirationAlert(boolean modelExpirationAlert) {
        this.modelExpirationAlert = modelExpirationAlert;
    }
}
