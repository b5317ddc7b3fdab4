/*
 * Maps one AccountToken XML element to a bean holding the bank account and routing numbers plus an
 * email and phone. P2PContactDataContainer keeps a list of these per contact.
 */
package com.banking.bankinglibrary.model.datacontainer.p2p;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A bank account money can be sent to.
 */
@Root(name = "AccountToken", strict = false)
public class P2PAccountToken {

    @Element(name = "id", required = false)
    private String id;

    /**
     * Account and routing numbers are kept as strings, so leading zeros survive, and they are
     * stored as read, without checks.
     */
    @Element(name = "accountNumber", required = false)
    private String accountNumber;

    @Element(name = "routingNumber", required = false)
    private String routingNumber;

    /**
     * Every field is optional, so any of them may be null after parsing.
     */
    @Element(name = "email", required = false)
    private String email;

    @Element(name = "phoneNumber", required = false)
    private String phoneNumber;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getRoutingNumber() {
        return routingNumber;
    }

    public void setRoutingNumber(String routingNumber) {
        this.routingNumber = routingNumber;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
