// Stand-in for the Ondot card-controls SDK's device configuration (vendor SDK that no registry serves).
package com.ondotsystems.mcs.sdk;

public final class CardAppDeviceConfiguration {
  public final int appIcon;
  public final String deviceUniqueId;
  public final String pushNotificationToken;

  private CardAppDeviceConfiguration(Builder b) {
    appIcon = b.appIcon;
    deviceUniqueId = b.deviceUniqueId;
    pushNotificationToken = b.pushNotificationToken;
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private int appIcon;
    private String deviceUniqueId;
    private String pushNotificationToken;

    public Builder appIcon(int icon) {
      appIcon = icon;
      return this;
    }

    public Builder deviceUniqueId(String id) {
      deviceUniqueId = id;
      return this;
    }

    public Builder pushNotificationToken(String token) {
      pushNotificationToken = token;
      return this;
    }

    public CardAppDeviceConfiguration build() {
      return new CardAppDeviceConfiguration(this);
    }
  }
}
