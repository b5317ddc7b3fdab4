package com.banking.bankinglibrary.model.datacontainer.MCW;

import com.banking.bankinglibrary.mcw.MCWTransaction;
import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.google.gson.Gson;

/**
 * The body (JSON) that starts a card-less ATM interaction: the interaction and ATM ids, the
 * amount and currency, whether a receipt is wanted, and the language.
 */
public class MCWInitiateInteractionDataContainer extends BaseDataContainer {

    private final String interactionId;
    private final String atmId;
    private final String description;
    private final float amount;
    private final String currency;
    private final boolean receipt;
    private final String language;

    public MCWInitiateInteractionDataContainer(MCWTransaction transaction) {
        interactionId = transaction.getInteractionId();
        atmId = transaction.getAtmId();
        description = transaction.getDescription();
        amount = transaction.getAmount();
        currency = transaction.getCurrency();
        receipt = transaction.isReceipt();
        language = transaction.getLocale() != null ? transaction.getLocale().toLanguageTag() : null;
    }

    public static String serializeInitiateInteraction(MCWInitiateInteractionDataContainer container) {
        return new Gson().toJson(container);
    }
}
