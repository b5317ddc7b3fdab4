// Stand-in for the Sensibill receipts SDK's UiFinishReason (vendor SDK that no registry serves): why the receipts UI closed.
package com.getsensibill.web.data;

public enum UiFinishReason {
  USER_CLOSED,
  ERROR
}
