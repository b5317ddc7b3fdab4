// Stand-in for the Ondot card-controls SDK's server configuration (vendor SDK that no registry serves).
package com.ondotsystems.mcs.sdk;

import java.util.List;

public final class CardAppServerConfiguration {
  public final String endPoint;
  public final boolean disableSSL;
  public final List<String> publicKeys;

  private CardAppServerConfiguration(Builder b) {
    endPoint = b.endPoint;
    disableSSL = b.disableSSL;
    publicKeys = b.publicKeys;
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private String endPoint;
    private boolean disableSSL;
    private List<String> publicKeys;

    public Builder endPoint(String url) {
      endPoint = url;
      return this;
    }

    public Builder disableSSL(boolean disable) {
      disableSSL = disable;
      return this;
    }

    public Builder publicKeys(List<String> keys) {
      publicKeys = keys;
      return this;
    }

    public CardAppServerConfiguration build() {
      return new CardAppServerConfiguration(this);
    }
  }
}
