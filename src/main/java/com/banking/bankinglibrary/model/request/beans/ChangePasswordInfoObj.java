/*
 * Simple XML serializes this bean as a changePassword element carrying the user name, the new
 * password and the old one. The constructor sets all three. Every child is optional, so a null
 * value is left out of the XML.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.model.request.BaseRequestCreator;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Changes the user's password.
 */
@Root(name = "changePassword", strict = false)
public class ChangePasswordInfoObj extends BaseInfoObj {

    @Element(name = "userName", required = false)
    private String userName;

    /**
     * password holds the new password; the current one goes in oldPassword.
     */
    @Element(name = "password", required = false)
    private String password;

    @Element(name = "oldPassword", required = false)
    private String oldPassword;

    /**
     * The arguments take the new password before the old one, so swapping them would send each
     * value under the wrong element.
     */
    public ChangePasswordInfoObj(String userName, String password, String oldPassword) {
        super(BaseRequestCreator.REQUEST_CHANGE_PASSWORD);
        this.userName = userName;
        this.password = password;
        this.oldPassword = oldPassword;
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

    public String getOldPassword() {
        return oldPassword;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }
}
