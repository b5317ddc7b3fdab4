// Stand-in for the Sensibill receipts SDK's FunctionalConfiguration (vendor SDK that no registry serves): switches of the receipts UI.
package com.getsensibill.core.configuration;

public class FunctionalConfiguration {
  private final Settings settings = new Settings();

  public Settings getFunctionalConfiguration() {
    return settings;
  }

  /** The switches themselves. */
  public static final class Settings {
    private boolean showSearchInReceiptList;

    public boolean getShowSearchInReceiptList() {
      return showSearchInReceiptList;
    }

    public void setShowSearchInReceiptList(boolean show) {
      showSearchInReceiptList = show;
    }
  }
}
