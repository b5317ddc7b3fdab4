/*
 * Describes one place a user can be reached, as Simple XML binds it from a contactInfo element:
 * the id type, the value itself, protocol, country code, nickname and the activated and default
 * flags. Missing elements leave the strings null and both flags false. MFAInfo reads a list of
 * these as the destinations of a login.
 */
package com.banking.bankinglibrary.model.datacontainer.common;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import java.io.Serializable;

/**
 * An out-of-band destination (phone or email) of the user.
 */
@Root(name = "contactInfo", strict = false)
public class ContactInfo implements Serializable {

    @Element(name = "idType", required = false)
    private String idType;

    /**
     * The child element shares its name with the root, so the value sits at contactInfo inside
     * contactInfo.
     */
    @Element(name = "contactInfo", required = false)
    private String contactInfo;

    @Element(name = "protocol", required = false)
    private String protocol;

    @Element(name = "countryCode", required = false)
    private String countryCode;

    @Element(name = "nickname", required = false)
    private String nickname;

    @Element(name = "activated", required = false)
    private boolean activated;

    @Element(name = "isDefault", required = false)
    private boolean isDefault;

    /**
     * Reads the same field as isDefault(), so both getters always agree.
     */
    public boolean getDefault() {
        return isDefault;
    }

    public String getIDType() {
        return idType;
    }

    public void setIDType(String idType) {
        this.idType = idType;
    }

    public String getContactInfo() {
        return contactInfo;
    }

    public void setContactInfo(String contactInfo) {
        this.contactInfo = contactInfo;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public boolean isActivated() {
        return activated;
    }

    public void setActivated(boolean activated) {
        this.activated = activated;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }
}
