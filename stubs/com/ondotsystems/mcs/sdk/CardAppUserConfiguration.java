// Stand-in for the Ondot card-controls SDK's user configuration (vendor SDK that no registry serves).
package com.ondotsystems.mcs.sdk;

public final class CardAppUserConfiguration {
  public final String subscriberReferenceId;
  public final String ssoPayload;

  private CardAppUserConfiguration(Builder b) {
    subscriberReferenceId = b.subscriberReferenceId;
    ssoPayload = b.ssoPayload;
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private String subscriberReferenceId;
    private String ssoPayload;

    public Builder subscriberReferenceId(String id) {
      subscriberReferenceId = id;
      return this;
    }

    public Builder ssoPayload(String payload) {
      ssoPayload = payload;
      return this;
    }

    public CardAppUserConfiguration build() {
      return new CardAppUserConfiguration(this);
    }
  }
}
