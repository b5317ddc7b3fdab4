/*
 * Copies one Epoxy account card into a new Account for screens built on the core banking model.
 * The card's id becomes acctIdentifier, and its title fills both nickName and description.
 * Everything else comes from the optional details and display flag objects, and each is checked
 * for null before use. Fields the card does not supply, such as the account number, routing
 * number, hashes and transfer counters, keep Account's defaults.
 */
package com.banking.bankinglibrary.model.datacontainer.common;

import com.banking.core.models.response.AccountsResponseModel;

/**
 * Turns an Epoxy account card into the core banking Account the classic screens use.
 */
public final class EpoxyToCBSAccountMapper {

    /**
     * The private constructor keeps the class from being instantiated; callers use getCBSAccount.
     */
    private EpoxyToCBSAccountMapper() {
    }

    public static Account getCBSAccount(AccountsResponseModel.AccountFeatureCardModel card) {
        Account account = new Account();
        account.acctIdentifier = card.getId();
        account.nickName = card.getTitle();
        account.description = card.getTitle();
        AccountsResponseModel.AccountFeatureCardModel.DetailsModel details = card.getDetails();
        if (details != null) {
            account.category = details.getCategory();
            account.accountType = details.getAccountType();
            account.displayAccNumber = details.getDisplayAccountNumber();
            account.displayPrimaryMemberNumber = details.getDisplayPrimaryMemberNumber();
            account.availableBalance = details.getAvailableBalance();
            account.currentBalance = details.getCurrentBalance();
            account.nextPayment = details.getNextPayment();
            account.dueDate = details.getDueDate();
            account.ownershipType = details.getOwnershipType();
            account.primaryHolderName = details.getPrimaryHolderName();
            // Boolean.TRUE.equals maps both null and false to false, so a card without the flag
            // gets no history.
            account.historyEnabled = Boolean.TRUE.equals(details.getHistoryEnabled());
            AccountsResponseModel.AccountFeatureCardModel.DisplayFlagModel flags = details.getDisplayFlag();
            if (flags != null) {
                // Example: with no display flag object the summary default stays true, but a flag
                // object whose summary is null sets it to false.
                account.displayInAccountSummary = Boolean.TRUE.equals(flags.getSummary());
                account.transferTo = Boolean.TRUE.equals(flags.getTransferTo());
                account.transferFrom = Boolean.TRUE.equals(flags.getTransferFrom());
            }
        }
        return account;
    }
}
