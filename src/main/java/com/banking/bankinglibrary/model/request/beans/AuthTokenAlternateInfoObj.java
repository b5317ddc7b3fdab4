/*
 * Simple XML serializes this bean as an authTokenAlternate element with optional fiId, type and
 * value children. It asks for an auth token by an alternate credential instead of a user name and
 * password.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.model.request.BaseRequestCreator;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Auth token by an alternate (biometric) credential.
 */
@Root(name = "authTokenAlternate", strict = false)
public class AuthTokenAlternateInfoObj extends BaseInfoObj {

    /**
     * XML element names are case-sensitive, so this fiId is a different name from the fiid used by
     * other beans.
     */
    @Element(name = "fiId", required = false)
    private String fiId;

    @Element(name = "type", required = false)
    private String type;

    @Element(name = "value", required = false)
    private String value;

    public AuthTokenAlternateInfoObj() {
        super(BaseRequestCreator.REQUEST_GET_AUTH_TOKEN_ALTERNATE);
    }

    public String getFiId() {
        return fiId;
    }

    public void setFiId(String fiId) {
        this.fiId = fiId;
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
}
