/*
 * A plain holder for the id and email text of an EmailToken XML element. It does not extend
 * BaseDataContainer and has no logic.
 */
package com.banking.bankinglibrary.model.datacontainer.p2p;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * An email address money can be sent to.
 */
@Root(name = "EmailToken", strict = false)
public class P2PEmailToken {

    /**
     * Both elements are optional, so either field can be null after parsing.
     */
    @Element(name = "id", required = false)
    private String id;

    @Element(name = "email", required = false)
    private String email;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
