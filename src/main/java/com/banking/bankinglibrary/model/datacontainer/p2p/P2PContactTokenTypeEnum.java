package com.banking.bankinglibrary.model.datacontainer.p2p;

/**
 * The kind of token a Pay People contact is reached by.
 */
public enum P2PContactTokenTypeEnum {
    EMAIL_TOKEN("EMAIL"),
    PHONE_TOKEN("PHONE"),
    ACCOUNT_TOKEN("ACCOUNT");

    private final String value;

    P2PContactTokenTypeEnum(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }

    /** The type with this value, or null for an unknown one. */
    public static P2PContactTokenTypeEnum fromValue(String value) {
        for (P2PContactTokenTypeEnum type : values()) {
            if (type.value.equals(value)) {
                return type;
            }
        }
        return null;
    }
}
