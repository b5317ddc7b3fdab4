/*
 * Maps the expeditedPaymentOptions XML reply for a payee: the payee id and the faster delivery
 * choices offered. Each choice has its method, fee and delivery date as text.
 */
package com.banking.bankinglibrary.model.datacontainer.billpay;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * The expedited delivery options of a payee with their fees and dates.
 */
@Root(name = "expeditedPaymentOptions", strict = false)
public class ExpeditedPaymentOptionsDataContainer extends BaseDataContainer {

    @Element(name = "payeeId", required = false)
    private String payeeId;

    /**
     * Inline, so option elements sit directly under the root. The list starts as an empty list.
     */
    @ElementList(entry = "option", inline = true, required = false)
    private List<ExpeditedPaymentOption> options = new ArrayList<>();

    /**
     * Read-only, with getters only. Its values come only from a parsed element and stay null when
     * that element omits them.
     */
    @Root(name = "option", strict = false)
    public static class ExpeditedPaymentOption {
        @Element(name = "deliveryMethod", required = false)
        private String deliveryMethod;

        /**
         * The fee as received text. It is not converted to a number here.
         */
        @Element(name = "fee", required = false)
        private String fee;

        @Element(name = "deliveryDate", required = false)
        private String deliveryDate;

        public String getDeliveryMethod() {
            return deliveryMethod;
        }

        public String getFee() {
            return fee;
        }

        public String getDeliveryDate() {
            return deliveryDate;
        }
    }

    public String getPayeeId() {
        return payeeId;
    }

    public void setPayeeId(String payeeId) {
        this.payeeId = payeeId;
    }

    public List<ExpeditedPaymentOption> getOptions() {
        return options;
    }

    public void setOptions(List<ExpeditedPaymentOption> options) {
        this.options = options;
    }
}
