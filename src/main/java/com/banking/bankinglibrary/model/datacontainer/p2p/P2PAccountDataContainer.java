/*
 * Maps one P2PAccount XML element to a bean with the account id, nickname, display numbers and
 * available balance. P2PAccountsDataContainer holds a list of these.
 */
package com.banking.bankinglibrary.model.datacontainer.p2p;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * An account Pay People payments can be made from.
 */
@Root(name = "P2PAccount", strict = false)
public class P2PAccountDataContainer extends BaseDataContainer {

    /**
     * The only identifier of the account here. The display fields below are kept as the text that
     * was read.
     */
    @Element(name = "id", required = false)
    private String id;

    @Element(name = "nickname", required = false)
    private String nickname;

    @Element(name = "displayAccountNumber", required = false)
    private String displayAccountNumber;

    /**
     * Kept apart from the account number, and either may be null after parsing.
     */
    @Element(name = "displayPrimaryMemberNumber", required = false)
    private String displayPrimaryMemberNumber;

    /**
     * A nested availableBalance element read as a P2PMoney bean. It stays null when the element is
     * absent, so check it before reading the amount.
     */
    @Element(name = "availableBalance", required = false)
    private P2PMoney availableBalance;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getDisplayAccountNumber() {
        return displayAccountNumber;
    }

    public void setDisplayAccountNumber(String displayAccountNumber) {
        this.displayAccountNumber = displayAccountNumber;
    }

    public String getDisplayPrimaryMemberNumber() {
        return displayPrimaryMemberNumber;
    }

    public void setDisplayPrimaryMemberNumber(String displayPrimaryMemberNumber) {
        this.displayPrimaryMemberNumber = displayPrimaryMemberNumber;
    }

    public P2PMoney getAvailableBalance() {
        return availableBalance;
    }

    public void setAvailableBalance(P2PMoney availableBalance) {
        this.availableBalance = availableBalance;
    }
}
