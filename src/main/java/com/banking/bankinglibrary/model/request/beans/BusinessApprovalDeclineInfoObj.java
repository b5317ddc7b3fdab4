/*
 * Simple XML serializes this bean as an approvalDecision element describing one decision on a
 * business payment. The constructor fills who decides (fiid, authId) and what is decided (title,
 * action, account name, channel, delivery date). The remaining fields carry the out-of-band flag,
 * alternate credentials, consumer key, state handle, transaction id and token; they start null or
 * false and are set afterwards through setters. Every element is optional, so any string left null
 * is omitted from the XML.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.model.request.BaseRequestCreator;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Approves or declines a business payment (with the out-of-band proof).
 */
@Root(name = "approvalDecision", strict = false)
public class BusinessApprovalDeclineInfoObj extends BaseInfoObj {

    /**
     * Lower-case fiid here, unlike AuthTokenAlternateInfoObj's fiId; XML names are case-sensitive,
     * so the two are different elements.
     */
    @Element(name = "fiid", required = false)
    private String fiid;

    @Element(name = "authId", required = false)
    private String authId;

    @Element(name = "title", required = false)
    private String title;

    @Element(name = "action", required = false)
    private String action;

    @Element(name = "accountName", required = false)
    private String accountName;

    @Element(name = "channel", required = false)
    private String channel;

    @Element(name = "deliveryDate", required = false)
    private String deliveryDate;

    /**
     * A primitive boolean is never null, so this element is always written, as false when unset.
     */
    @Element(name = "OOBCached", required = false)
    private boolean OOBCached;

    @Element(name = "alternateCredentials", required = false)
    private String alternateCredentials;

    /**
     * The same consumerKey element name is also used in AuthTokenInfoObj's body.
     */
    @Element(name = "consumerKey", required = false)
    private String consumerKey;

    @Element(name = "stateHandle", required = false)
    private String stateHandle;

    @Element(name = "transactionID", required = false)
    private String transactionID;

    /**
     * The element names OOBCached and VIPToken keep their exact upper-case letters, because XML
     * names are case-sensitive.
     */
    @Element(name = "VIPToken", required = false)
    private String VIPToken;

    /**
     * Takes the seven descriptive values in field order. Passing null for any of them omits that
     * element from the body.
     */
    public BusinessApprovalDeclineInfoObj(String fiid, String authId, String title, String action, String accountName, String channel, String deliveryDate) {
        super(BaseRequestCreator.REQUEST_BIZ_APPROVAL_DECLINE);
        this.fiid = fiid;
        this.authId = authId;
        this.title = title;
        this.action = action;
        this.accountName = accountName;
        this.channel = channel;
        this.deliveryDate = deliveryDate;
    }

    public String getFIID() {
        return fiid;
    }

    public void setFIID(String fiid) {
        this.fiid = fiid;
    }

    public String getAuthId() {
        return authId;
    }

    public void setAuthId(String authId) {
        this.authId = authId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getDeliveryDate() {
        return deliveryDate;
    }

    public void setDeliveryDate(String deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public boolean isOOBCached() {
        return OOBCached;
    }

    /**
     * The parameter shares the field's name, so this. is needed to write the field and not the
     * parameter.
     */
    public void setOOBCached(boolean OOBCached) {
        this.OOBCached = OOBCached;
    }

    public String getAlternateCredentials() {
        return alternateCredentials;
    }

    public void setAlternateCredentials(String alternateCredentials) {
        this.alternateCredentials = alternateCredentials;
    }

    public String getConsumerKey() {
        return consumerKey;
    }

    public void setConsumerKey(String consumerKey) {
        this.consumerKey = consumerKey;
    }

    public String getStateHandle() {
        return stateHandle;
    }

    public void setStateHandle(String stateHandle) {
        this.stateHandle = stateHandle;
    }

    public String getTransactionID() {
        return transactionID;
    }

    public void setTransactionID(String transactionID) {
        this.transactionID = transactionID;
    }

    public String getVIPToken() {
        return VIPToken;
    }

    public void setVIPToken(String VIPToken) {
        this.VIPToken = VIPToken;
    }
}
