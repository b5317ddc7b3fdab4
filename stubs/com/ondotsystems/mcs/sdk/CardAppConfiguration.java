// Stand-in for the Ondot card-controls SDK's SDK configuration (vendor SDK that no registry serves).
package com.ondotsystems.mcs.sdk;

import android.app.Application;

public final class CardAppConfiguration {
  public final CardAppDeploymentConfiguration deployment;
  public final CardAppServerConfiguration server;
  public final CardAppDeviceConfiguration device;
  public final boolean multiUserMode;

  private CardAppConfiguration(Builder b) {
    deployment = b.deployment;
    server = b.server;
    device = b.device;
    multiUserMode = b.multiUserMode;
  }

  public static Builder builder(Application application) {
    return new Builder();
  }

  public static final class Builder {
    private CardAppDeploymentConfiguration deployment;
    private CardAppServerConfiguration server;
    private CardAppDeviceConfiguration device;
    private boolean multiUserMode;

    public Builder deploymentConfiguration(CardAppDeploymentConfiguration configuration) {
      deployment = configuration;
      return this;
    }

    public Builder serverConfiguration(CardAppServerConfiguration configuration) {
      server = configuration;
      return this;
    }

    public Builder deviceConfiguration(CardAppDeviceConfiguration configuration) {
      device = configuration;
      return this;
    }

    /** Branding of the card screens; the stand-in shows none. */
    public Builder appBranding(Object branding) {
      return this;
    }

    /** Accessible branding of the card screens; the stand-in shows none. */
    public Builder appADABranding(Object branding) {
      return this;
    }

    public Builder isMultiUserModeEnabled(boolean enabled) {
      multiUserMode = enabled;
      return this;
    }

    public CardAppConfiguration build() {
      return new CardAppConfiguration(this);
    }
  }
}
