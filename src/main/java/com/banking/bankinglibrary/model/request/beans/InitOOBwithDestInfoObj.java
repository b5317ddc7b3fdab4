/*
 * Describes where an out-of-band verification is sent: a channel type, a single contact string, an
 * id type and a list of ContactInfo entries, all optional in the Simple XML mapping under the root
 * initOOB. The public constructor types the request as REQUEST_INIT_OOB, while subclasses choose
 * their own type through the protected one.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.model.datacontainer.common.ContactInfo;
import com.banking.bankinglibrary.model.request.BaseRequestCreator;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Starts out-of-band verification to a chosen destination.
 */
@Root(name = "initOOB", strict = false)
public class InitOOBwithDestInfoObj extends BaseInfoObj {

    @Element(name = "channelType", required = false)
    private String channelType;

    @Element(name = "contactInfo", required = false)
    private String contactInfo;

    @Element(name = "idType", required = false)
    private String idType;

    /**
     * Starts as an empty ArrayList rather than null, so addContactInfo can append without any
     * setup step.
     */
    @ElementList(name = "contactInfoList", required = false)
    private List<ContactInfo> contactInfoList = new ArrayList<>();

    /**
     * Lets subclasses reuse every field here under a different request type.
     */
    protected InitOOBwithDestInfoObj(int requestType) {
        super(requestType);
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller alter what this request
     * carries.
     */
    public List<ContactInfo> getContactInfoList() {
        return contactInfoList;
    }

    /**
     * Appends with no check for null or duplicate entries; adding the same ContactInfo twice lists
     * it twice.
     */
    public void addContactInfo(ContactInfo info) {
        contactInfoList.add(info);
    }

    public InitOOBwithDestInfoObj() {
        super(BaseRequestCreator.REQUEST_INIT_OOB);
    }

    public String getChannelType() {
        return channelType;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public String getContactInfo() {
        return contactInfo;
    }

    public void setContactInfo(String contactInfo) {
        this.contactInfo = contactInfo;
    }

    public String getIdType() {
        return idType;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }
}
