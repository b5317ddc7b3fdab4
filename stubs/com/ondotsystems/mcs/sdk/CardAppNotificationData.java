// Stand-in for the Ondot card-controls SDK's notification payload (vendor SDK that no registry serves): the card alert
// the SDK found in a push message, handed back to it when the notification is opened.
package com.ondotsystems.mcs.sdk;

import java.io.Serializable;

public class CardAppNotificationData implements Serializable {
  public final String cardId;
  public final String message;

  public CardAppNotificationData(String cardId, String message) {
    this.cardId = cardId;
    this.message = message;
  }
}
