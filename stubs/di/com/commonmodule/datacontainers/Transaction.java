// Stand-in for the vendor SDK's common-module data container di.com.commonmodule.datacontainers.Transaction (no
// registry serves it): one quick-balance transaction, filled from JSON by field name.
package di.com.commonmodule.datacontainers;

public class Transaction {
  private String amount;
  private String description;
  private String isCredit;

  public String getAmount() {
    return amount;
  }

  public String getDescription() {
    return description;
  }

  public String getIsCredit() {
    return isCredit;
  }
}
