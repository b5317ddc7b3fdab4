// Stand-in for the Sensibill receipts SDK's receipt transaction (vendor SDK that no registry serves).
package com.getsensibill.core.analytic;

public final class Transaction {
  /** Progress of a receipt upload. */
  public enum Status {
    STARTED,
    COMPLETED,
    FAILED
  }

  private final Status status;
  private final String receiptId;

  public Transaction(Status status, String receiptId) {
    this.status = status;
    this.receiptId = receiptId;
  }

  public Status getStatus() {
    return status;
  }

  public String getReceiptId() {
    return receiptId;
  }
}
