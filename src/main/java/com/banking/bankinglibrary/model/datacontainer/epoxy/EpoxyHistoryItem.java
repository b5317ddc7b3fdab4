/*
 * Builds a HistoryItem from one Epoxy AccountTransactionModel. It copies the shared transaction
 * values into the inherited fields and keeps three merchant values of its own. Everything is
 * copied once in the constructor, and the three extra fields are final.
 */
package com.banking.bankinglibrary.model.datacontainer.epoxy;

import com.banking.core.models.response.AccountTransactionModel;

/**
 * A transaction from the Epoxy history service, with its merchant data (clean description,
 * category, merchant logo).
 */
public class EpoxyHistoryItem extends HistoryItem {

    private final String cleanDescription;
    private final String categoryName;
    private final String merchantImageRef;

    public EpoxyHistoryItem(AccountTransactionModel model) {
        accountId = model.getAcctId();
        transactionDate = model.getTransactionDate();
        // Prefers the display description and falls back to the raw description when that is null;
        // if both are null, the result is null.
        description = model.getDisplayDescription() != null ? model.getDisplayDescription() : model.getDescription();
        amount = model.getAmount();
        balance = model.getLedgerBalance();
        amountToInterest = model.getAmountToInterest();
        amountToPrincipal = model.getAmountToPrincipal();
        checkNumber = model.getCheckNumber();
        checkImageIdentifier = model.getCheckImageIdentifier();
        depositSlipIdentifier = model.getDepositSlipIdentifier();
        pending = model.getPending();
        creditTransaction = model.getCreditTransaction();
        cleanDescription = model.getCleanDescription();
        categoryName = model.getCategoryName();
        merchantImageRef = model.getMerchantImageRef();
    }

    public String getCleanDescription() { return cleanDescription; }
    public String getCategoryName() { return categoryName; }
    public String getMerchantImageRef() { return merchantImageRef; }
}
