// Stand-in for the vendor SDK's common-module data container di.com.commonmodule.datacontainers.WearBalance (no
// registry serves it): one account's quick balance, filled from the quick-balance JSON by field name.
package di.com.commonmodule.datacontainers;

public class WearBalance {
  private String id;
  private String accountNumber;
  private String displayName;
  private String accountType;
  private String category;
  private String currentBalance;
  private String availableBalance;
  private String nextPaymentAmount;
  private String nextPaymentDate;
  private boolean quickBalanceEnabled;

  public String getId() {
    return id;
  }

  public String getAccountNumber() {
    return accountNumber;
  }

  public String getDisplayName() {
    return displayName;
  }

  public String getAccountType() {
    return accountType;
  }

  public String getCategory() {
    return category;
  }

  public String getCurrentBalance() {
    return currentBalance;
  }

  public String getAvailableBalance() {
    return availableBalance;
  }

  public String getNextPaymentAmount() {
    return nextPaymentAmount;
  }

  public String getNextPaymentDate() {
    return nextPaymentDate;
  }

  public boolean isQuickBalanceEnabled() {
    return quickBalanceEnabled;
  }

  public void setQuickBalanceEnabled(boolean quickBalanceEnabled) {
    this.quickBalanceEnabled = quickBalanceEnabled;
  }
}
