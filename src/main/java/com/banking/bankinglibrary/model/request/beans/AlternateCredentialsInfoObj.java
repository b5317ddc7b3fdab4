/*
 * Simple XML serializes this bean as an alternateCredentials element holding fiid, fiCustomerId
 * and a nested alternateCredential, for registering an alternate credential. Every element is
 * optional, so a null field is left out of the output rather than failing serialization. strict =
 * false lets reading ignore unknown elements.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.model.datacontainer.account.AlternateCredential;
import com.banking.bankinglibrary.model.request.BaseRequestCreator;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Registers an alternate (biometric) credential.
 */
@Root(name = "alternateCredentials", strict = false)
public class AlternateCredentialsInfoObj extends BaseInfoObj {

    @Element(name = "fiid", required = false)
    private String fiid;

    @Element(name = "fiCustomerId", required = false)
    private String fiCustomerId;

    @Element(name = "alternateCredential", required = false)
    private AlternateCredential alternateCredential;

    public AlternateCredentialsInfoObj() {
        super(BaseRequestCreator.REQUEST_ALTERNATE_CREDENTIALS);
    }

    /**
     * Subclasses reuse the same XML shape under another request type.
     */
    protected AlternateCredentialsInfoObj(int requestType) {
        super(requestType);
    }

    public String getFIID() {
        return fiid;
    }

    public void setFIID(String fiid) {
        this.fiid = fiid;
    }

    public String getFICustomerId() {
        return fiCustomerId;
    }

    public void setFICustomerId(String fiCustomerId) {
        this.fiCustomerId = fiCustomerId;
    }

    public AlternateCredential getAlternateCredential() {
        return alternateCredential;
    }

    public void setAlternateCredential(AlternateCredential alternateCredential) {
        this.alternateCredential = alternateCredential;
    }
}
