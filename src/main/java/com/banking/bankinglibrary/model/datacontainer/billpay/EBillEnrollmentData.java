/*
 * Maps the EBillEnrollment XML element of one payee: a list of biller login tokens, each with a
 * label and the values entered by the user. A parsed element supplies tokenId and displayLabel.
 * The answers are put into each token through setResponseValue.
 */
package com.banking.bankinglibrary.model.datacontainer.billpay;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * E-bill enrolment of a payee: the biller login tokens with the values the user gave.
 */
@Root(name = "EBillEnrollment", strict = false)
public class EBillEnrollmentData extends BaseDataContainer {

    @Element(name = "payeeId", required = false)
    private String payeeId;

    /**
     * Inline, so token elements sit directly under the root. The list starts empty for an object
     * built in code.
     */
    @ElementList(entry = "token", inline = true, required = false)
    private List<Token> tokens = new ArrayList<>();

    /**
     * One answer. The wrapper and its child are both named value, so each entry nests one value
     * element inside another.
     */
    @Root(name = "value", strict = false)
    public static class Value {
        @Element(name = "value", required = false)
        private String value;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    @Root(name = "token", strict = false)
    public static class Token {
        @Element(name = "tokenId", required = false)
        private String tokenId;

        @Element(name = "displayLabel", required = false)
        private String displayLabel;

        /**
         * Inline value entries under the token. The list stays null until setResponseValue is
         * called or a parsed element supplies it.
         */
        @ElementList(entry = "value", inline = true, required = false)
        private List<Value> responseValue;

        public String getTokenId() {
            return tokenId;
        }

        public void setTokenId(String tokenId) {
            this.tokenId = tokenId;
        }

        /**
         * There is no setter, so the label only comes from a parsed element.
         */
        public String getDisplayLabel() {
            return displayLabel;
        }

        public List<Value> getResponseValue() {
            return responseValue;
        }

        public void setResponseValue(List<Value> responseValue) {
            this.responseValue = responseValue;
        }
    }

    public EBillEnrollmentData() {
    }

    /**
     * Starts an enrolment for a payee with no tokens yet.
     */
    public EBillEnrollmentData(String payeeId) {
        this.payeeId = payeeId;
    }

    public String getPayeeId() {
        return payeeId;
    }

    public void setPayeeId(String payeeId) {
        this.payeeId = payeeId;
    }

    public List<Token> getTokens() {
        return tokens;
    }

    public void setTokens(List<Token> tokens) {
        this.tokens = tokens;
    }
}
