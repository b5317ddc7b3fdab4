/*
 * Reads a gateway transaction element with Simple XML into private xml-prefixed fields. Once
 * parsing ends it copies them into the inherited HistoryItem fields, so callers use only the base
 * getters. The separate fields keep the XML mapping apart from the shared base class.
 */
package com.banking.bankinglibrary.model.datacontainer.history;

import com.banking.bankinglibrary.model.datacontainer.epoxy.HistoryItem;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;

/**
 * A transaction of the gateway (core banking) history service.
 */
@Root(name = "transaction", strict = false)
public class CBSHistoryItem extends HistoryItem {

    @Element(name = "accountId", required = false)
    private String xmlAccountId;
    @Element(name = "transactionDate", required = false)
    private String xmlTransactionDate;
    @Element(name = "description", required = false)
    private String xmlDescription;
    /**
     * This field is a primitive, so an absent amount becomes 0. The balance and payment parts
     * below are boxed and stay null when absent.
     */
    @Element(name = "amount", required = false)
    private double xmlAmount;
    @Element(name = "balance", required = false)
    private Double xmlBalance;
    @Element(name = "amountToInterest", required = false)
    private Double xmlAmountToInterest;
    @Element(name = "amountToPrincipal", required = false)
    private Double xmlAmountToPrincipal;
    @Element(name = "checkNumber", required = false)
    private String xmlCheckNumber;
    @Element(name = "checkImageIdentifier", required = false)
    private String xmlCheckImageIdentifier;
    @Element(name = "depositSlipIdentifier", required = false)
    private String xmlDepositSlipIdentifier;
    @Element(name = "pending", required = false)
    private boolean xmlPending;
    @Element(name = "creditTransaction", required = false)
    private boolean xmlCreditTransaction;

    /** Copies the parsed elements into the history item fields. */
    @Commit
    private void build() {
        // Simple XML calls this @Commit method after every element is read, so each xml field
        // already holds its parsed value or its default. Any value set on the base fields before
        // parsing ends is overwritten here, and a new element needs both a field and a line here.
        accountId = xmlAccountId;
        transactionDate = xmlTransactionDate;
        description = xmlDescription;
        amount = xmlAmount;
        balance = xmlBalance;
        amountToInterest = xmlAmountToInterest;
        amountToPrincipal = xmlAmountToPrincipal;
        checkNumber = xmlCheckNumber;
        checkImageIdentifier = xmlCheckImageIdentifier;
        depositSlipIdentifier = xmlDepositSlipIdentifier;
        pending = xmlPending;
        creditTransaction = xmlCreditTransaction;
    }
}
