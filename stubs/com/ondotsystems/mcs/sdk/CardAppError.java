// Stand-in for the Ondot card-controls SDK's CardAppError (vendor SDK that no registry serves).
package com.ondotsystems.mcs.sdk;

public class CardAppError {
  private final String message;

  public CardAppError(String message) {
    this.message = message;
  }

  public String getMessage() {
    return message;
  }
}
