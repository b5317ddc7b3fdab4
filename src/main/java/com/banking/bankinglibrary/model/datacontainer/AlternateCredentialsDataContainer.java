/*
 * Maps the alternate credentials response onto a list the session can hold, with each
 * alternateCredential element becoming one list entry.
 */
package com.banking.bankinglibrary.model.datacontainer;

import com.banking.bankinglibrary.model.datacontainer.account.AlternateCredential;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * The alternate (biometric) credentials registered for the user.
 */
@Root(name = "alternateCredentials", strict = false)
public class AlternateCredentialsDataContainer extends BaseDataContainer {

    /**
     * Inline means the entries sit directly under the root with no wrapping list element; the
     * field starts as an empty list rather than null.
     */
    @ElementList(entry = "alternateCredential", inline = true, required = false)
    private List<AlternateCredential> list = new ArrayList<>();

    public List<AlternateCredential> getList() {
        return list;
    }

    public void setList(List<AlternateCredential> list) {
        this.list = list;
    }
}
