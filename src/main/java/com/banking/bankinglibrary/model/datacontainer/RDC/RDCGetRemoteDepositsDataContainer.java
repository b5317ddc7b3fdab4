/*
 * Maps a remoteDeposits element onto the user's name, member number and email, a list of deposit
 * accounts and an additionalInfo block of key/value entries. The nested Entry and AdditionalInfo
 * types exist so Simple XML can read those pairs. No map is built from them, so a value is found
 * by scanning getEntryList for its key. RDCTransactionDataContainer uses the same root name, so
 * the class handed to the parser decides which shape is read.
 */
package com.banking.bankinglibrary.model.datacontainer.RDC;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * The remote deposit user and accounts (Alvetec flow).
 */
@Root(name = "remoteDeposits", strict = false)
public class RDCGetRemoteDepositsDataContainer extends BaseDataContainer {

    @Element(name = "fullName", required = false)
    private String fullName;

    @Element(name = "memberNumber", required = false)
    private String memberNumber;

    @Element(name = "userEmail", required = false)
    private String userEmail;

    /** A key/value pair of the deposit session data (requestor, routing number, session, server ...). */
    @Root(name = "entry", strict = false)
    public static class Entry {
        @Element(name = "key", required = false)
        private String key;

        @Element(name = "value", required = false)
        private String value;

        /**
         * Entries keep document order, and duplicate keys are all kept side by side, so which
         * value a lookup finds depends on how the reader scans.
         */
        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }

    @Root(name = "additionalInfo", strict = false)
    public static class AdditionalInfo {
        @ElementList(entry = "entry", inline = true, required = false)
        private List<Entry> entryList = new ArrayList<>();

        public List<Entry> getEntryList() {
            return entryList;
        }
    }

    /**
     * Starts as an empty AdditionalInfo, so a response without the element still gives a usable
     * object with an empty entry list. There is no setter for it.
     */
    @Element(name = "additionalInfo", required = false)
    private AdditionalInfo additionalInfo = new AdditionalInfo();

    /**
     * Each inline account element becomes one RDCAccountDetails, in document order. The list stays
     * empty when none appear.
     */
    @ElementList(entry = "account", inline = true, required = false)
    private List<RDCAccountDetails> accounts = new ArrayList<>();

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getMemberNumber() {
        return memberNumber;
    }

    public void setMemberNumber(String memberNumber) {
        this.memberNumber = memberNumber;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public AdditionalInfo getAdditionalInfo() {
        return additionalInfo;
    }

    public List<RDCAccountDetails> getAccounts() {
        return accounts;
    }

    public void setAccounts(List<RDCAccountDetails> accounts) {
        this.accounts = accounts;
    }
}
