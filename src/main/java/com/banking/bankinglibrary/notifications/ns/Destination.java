package com.banking.bankinglibrary.notifications.ns;

import java.io.Serializable;

/**
 * A push destination of the user at the notification service (NS): this device's token, the
 * contact the service keeps for it, and the platform and app versions it was registered with.
 */
public class Destination implements Serializable {

    /** How the service reaches the destination. */
    public enum Protocol {
        PUSH("PUSH");

        public final String mValue;

        Protocol(String value) {
            mValue = value;
        }
    }

    private String id;
    public String contactId;
    public String contactInfo;
    public Protocol protocol = Protocol.PUSH;
    private String deviceToken;
    private String platform;
    private String platformVersion;
    private String appVersion;

    public Destination(String id, String deviceToken) {
        this.id = id;
        this.deviceToken = deviceToken;
    }

    public String getId() {
        return id;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public String getPlatform() {
        return platform != null ? platform : "";
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getPlatformVersion() {
        return platformVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setPlatformVersion(String platformVersion) {
        this.platformVersion = platformVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
}
