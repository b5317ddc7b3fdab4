/*
 * Simple XML serializes this bean as an authToken element carrying the consumer key, user name and
 * password for an auth-token request. Each child is optional, so unset fields are left out of the
 * body.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.model.request.BaseRequestCreator;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Auth token request.
 */
@Root(name = "authToken", strict = false)
public class AuthTokenInfoObj extends BaseInfoObj {

    @Element(name = "consumerKey", required = false)
    private String consumerKey;

    @Element(name = "userName", required = false)
    private String userName;

    @Element(name = "password", required = false)
    private String password;

    /**
     * The fields start null, and callers fill them through the setters before the bean is
     * serialized.
     */
    public AuthTokenInfoObj() {
        super(BaseRequestCreator.REQUEST_GET_AUTH_TOKEN);
    }

    public String getConsumerKey() {
        return consumerKey;
    }

    public void setConsumerKey(String consumerKey) {
        this.consumerKey = consumerKey;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
