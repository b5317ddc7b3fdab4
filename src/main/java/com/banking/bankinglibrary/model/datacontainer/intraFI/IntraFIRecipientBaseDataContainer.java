/*
 * Maps one recipient XML element to a bean. It serves both as a list entry of
 * IntraFIRecipientsDataContainer and as the single recipient of IntraFIRecipientDataContainer.
 * IntraFIRecipientsUtils keeps these beans in memory and looks them up by id to name a recipient.
 */
package com.banking.bankinglibrary.model.datacontainer.intraFI;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A member of the same FI the user can send money to.
 */
@Root(name = "recipient", strict = false)
public class IntraFIRecipientBaseDataContainer extends BaseDataContainer {

    /**
     * IntraFIRecipientsUtils matches on this value, so a recipient whose id is null is never
     * found.
     */
    @Element(name = "id", required = false)
    private String id;

    @Element(name = "intraFIRecipientName", required = false)
    private String intraFIRecipientName;

    @Element(name = "accountType", required = false)
    private String accountType;

    /**
     * When the utils name a recipient, this is preferred over intraFIRecipientName. The name is
     * used only when this is null.
     */
    @Element(name = "nickName", required = false)
    private String nickName;

    @Element(name = "accountId", required = false)
    private String accountId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIntraFIRecipientName() {
        return intraFIRecipientName;
    }

    public void setIntraFIRecipientName(String intraFIRecipientName) {
        this.intraFIRecipientName = intraFIRecipientName;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }
}
