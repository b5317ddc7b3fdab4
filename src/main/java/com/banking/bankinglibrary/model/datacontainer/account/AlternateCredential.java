/*
 * Maps an alternateCredential XML element for a biometric or other alternate credential: its id,
 * type, value, device model and consumer key. The empty constructor serves the XML reader. The
 * three-argument constructor builds a credential in code from its type, value and device.
 */
package com.banking.bankinglibrary.model.datacontainer.account;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * An alternate (biometric) credential of the user: its id, type, value and device.
 */
@Root(name = "alternateCredential", strict = false)
public class AlternateCredential {

    @Element(name = "id", required = false)
    private String id;

    @Element(name = "type", required = false)
    private String type;

    @Element(name = "value", required = false)
    private String value;

    @Element(name = "deviceModel", required = false)
    private String deviceModel;

    /**
     * Optional like the other elements, so it stays null unless a parsed element or setConsumerKey
     * supplies it.
     */
    @Element(name = "consumerKey", required = false)
    private String consumerKey;

    /**
     * Simple XML needs this constructor to create the object before it fills the fields.
     */
    public AlternateCredential() {
    }

    /**
     * Leaves id and consumerKey null. They are set only through their setters or from a parsed
     * element.
     */
    public AlternateCredential(String type, String value, String deviceModel) {
        this.type = type;
        this.value = value;
        this.deviceModel = deviceModel;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getConsumerKey() {
        return consumerKey;
    }

    public void setConsumerKey(String consumerKey) {
        this.consumerKey = consumerKey;
    }
}
