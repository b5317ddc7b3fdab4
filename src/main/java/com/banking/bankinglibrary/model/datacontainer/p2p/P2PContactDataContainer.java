/*
 * Maps one P2PContact XML element to a bean with the contact's id, name and three lists of tokens.
 * Each list is read from repeated child elements with no wrapper. A contact can carry any number
 * of email, phone and account tokens, including none.
 */
package com.banking.bankinglibrary.model.datacontainer.p2p;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * A Pay People contact with its email, phone and account tokens.
 */
@Root(name = "P2PContact", strict = false)
public class P2PContactDataContainer extends BaseDataContainer {

    /**
     * The contact's id from the server; nothing here checks that it is unique.
     */
    @Element(name = "id", required = false)
    private String id;

    /**
     * firstName and lastName arrive apart, and either may be null, so callers building a full name
     * must handle a missing part.
     */
    @Element(name = "firstName", required = false)
    private String firstName;

    @Element(name = "lastName", required = false)
    private String lastName;

    /**
     * Each EmailToken element becomes one P2PEmailToken; the list keeps document order and starts
     * empty.
     */
    @ElementList(entry = "EmailToken", inline = true, required = false)
    private List<P2PEmailToken> emailTokens = new ArrayList<>();

    @ElementList(entry = "PhoneToken", inline = true, required = false)
    private List<P2PPhoneToken> phoneTokens = new ArrayList<>();

    /**
     * AccountToken entries use P2PAccountToken, the same class that maps a standalone AccountToken
     * root element.
     */
    @ElementList(entry = "AccountToken", inline = true, required = false)
    private List<P2PAccountToken> accountTokens = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public List<P2PEmailToken> getEmailTokens() {
        return emailTokens;
    }

    public void setEmailTokens(List<P2PEmailToken> emailTokens) {
        this.emailTokens = emailTokens;
    }

    public List<P2PPhoneToken> getPhoneTokens() {
        return phoneTokens;
    }

    public void setPhoneTokens(List<P2PPhoneToken> phoneTokens) {
        this.phoneTokens = phoneTokens;
    }

    public List<P2PAccountToken> getAccountTokens() {
        return accountTokens;
    }

    /**
     * Stores the given list itself, so later changes through either reference show in both.
     */
    public void setAccountTokens(List<P2PAccountToken> accountTokens) {
        this.accountTokens = accountTokens;
    }
}
