/*
 * Gathers transfer results through a builder; with no XML mapping and no setters, a Builder is its
 * only way to get values, and the getters expose them read-only. Account ids are set in the
 * Builder's constructor and the rest by optional chained calls, so anything not set stays null.
 */
package com.banking.bankinglibrary.model.datacontainer;

/**
 * The result of a transfer made through the Epoxy transfers API, in the session's data container
 * form: the two accounts, their balances after it, the fee, Reg E text and status.
 */
public class EpoxyTransferResponse extends BaseDataContainer {

    /** Builds the response; the two account ids are required. */
    public static class Builder {
        /**
         * The builder writes straight into this one object, so build returns the same instance
         * every time and later builder calls still change an object already built.
         */
        private final EpoxyTransferResponse response = new EpoxyTransferResponse();

        public Builder(String fromAccountId, String toAccountId) {
            response.fromAccountId = fromAccountId;
            response.toAccountId = toAccountId;
        }

        public Builder fromAccountAvailableBalance(String value) {
            response.fromAccountAvailableBalance = value;
            return this;
        }

        public Builder fromAccountBalance(String value) {
            response.fromAccountBalance = value;
            return this;
        }

        public Builder toAccountAvailableBalance(String value) {
            response.toAccountAvailableBalance = value;
            return this;
        }

        /**
         * Takes a Double while the other balances are strings, so callers must format it
         * themselves and check it for null.
         */
        public Builder toAccountBalance(Double value) {
            response.toAccountBalance = value;
            return this;
        }

        public Builder toAcctPayOffAmount(String value) {
            response.toAcctPayOffAmount = value;
            return this;
        }

        /**
         * Also a nullable Double, left null when the builder never sets it.
         */
        public Builder transferFee(Double value) {
            response.transferFee = value;
            return this;
        }

        public Builder regE(String value) {
            response.regE = value;
            return this;
        }

        public Builder transferStatus(String value) {
            response.transferStatus = value;
            return this;
        }

        /**
         * Returns the object without checking any field, so a build right after the constructor
         * yields a response whose other eight values are null.
         */
        public EpoxyTransferResponse build() {
            return response;
        }
    }

    private String fromAccountId;
    private String toAccountId;
    private String fromAccountAvailableBalance;
    private String fromAccountBalance;
    private String toAccountAvailableBalance;
    private Double toAccountBalance;
    private String toAcctPayOffAmount;
    private Double transferFee;
    private String regE;
    private String transferStatus;

    public String getFromAccountId() { return fromAccountId; }
    public String getToAccountId() { return toAccountId; }
    public String getFromAccountAvailableBalance() { return fromAccountAvailableBalance; }
    public String getFromAccountBalance() { return fromAccountBalance; }
    public String getToAccountAvailableBalance() { return toAccountAvailableBalance; }
    public Double getToAccountBalance() { return toAccountBalance; }
    public String getToAcctPayOffAmount() { return toAcctPayOffAmount; }
    public Double getTransferFee() { return transferFee; }
    public String getRegE() { return regE; }
    public String getTransferStatus() { return transferStatus; }
}
