package com.banking.bankinglibrary.mcw;

import java.io.Serializable;
import java.util.Locale;

/**
 * A mobile cash withdrawal handed to the MCW service: the ATM interaction and ATM ids from the
 * scanned QR code, the description, amount and currency, whether a receipt is printed, and the
 * locale. The service adds the OAuth2 access token it obtains for the ATM calls.
 */
public class MCWTransaction implements Serializable {

    private final String interactionId;
    private final String atmId;
    private final String description;
    private final float amount;
    private final String currency;
    private final boolean receipt;
    private final Locale locale;
    private String oAuth2Token;

    public MCWTransaction(String interactionId, String atmId, String description, float amount,
                          String currency, boolean receipt, Locale locale) {
        this.interactionId = interactionId;
        this.atmId = atmId;
        this.description = description;
        this.amount = amount;
        this.currency = currency;
        this.receipt = receipt;
        this.locale = locale;
    }

    public String getInteractionId() {
        return interactionId;
    }

    public String getAtmId() {
        return atmId;
    }

    public String getDescription() {
        return description;
    }

    public float getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    public boolean isReceipt() {
        return receipt;
    }

    public Locale getLocale() {
        return locale;
    }

    public String getOAuth2Token() {
        return oAuth2Token;
    }

    public void setOAuth2Token(String oAuth2Token) {
        this.oAuth2Token = oAuth2Token;
    }
}
