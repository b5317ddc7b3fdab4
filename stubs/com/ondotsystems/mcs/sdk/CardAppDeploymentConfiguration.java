// Stand-in for the Ondot card-controls SDK's deployment configuration (vendor SDK that no registry serves).
package com.ondotsystems.mcs.sdk;

public final class CardAppDeploymentConfiguration {
  public final String appToken;
  public final String fiToken;
  public final String deploymentToken;
  public final String googleAPIKey;

  private CardAppDeploymentConfiguration(Builder b) {
    appToken = b.appToken;
    fiToken = b.fiToken;
    deploymentToken = b.deploymentToken;
    googleAPIKey = b.googleAPIKey;
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private String appToken;
    private String fiToken;
    private String deploymentToken;
    private String googleAPIKey;

    public Builder appToken(String token) {
      appToken = token;
      return this;
    }

    public Builder fiToken(String token) {
      fiToken = token;
      return this;
    }

    public Builder deploymentToken(String token) {
      deploymentToken = token;
      return this;
    }

    public Builder googleAPIKey(String key) {
      googleAPIKey = key;
      return this;
    }

    public CardAppDeploymentConfiguration build() {
      return new CardAppDeploymentConfiguration(this);
    }
  }
}
