/*
 * Holds the contacts parsed from the P2PContacts XML element, each taken from an inline P2PContact
 * child, alongside a total count that the response reports separately.
 */
package com.banking.bankinglibrary.model.datacontainer.p2p;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * The Pay People contacts of the user.
 */
@Root(name = "P2PContacts", strict = false)
public class P2PContactsDataContainer extends BaseDataContainer {

    @Element(name = "totalContactCount", required = false)
    private int totalContactCount;

    /**
     * Inline means the P2PContact elements sit directly under the root with no wrapper element.
     * The initializer gives a new instance an empty list, though setContacts accepts null.
     */
    @ElementList(entry = "P2PContact", inline = true, required = false)
    private List<P2PContactDataContainer> contacts = new ArrayList<>();

    /**
     * Counts the entries loaded here; nothing ties this number to totalContactCount.
     */
    public int size() {
        return contacts.size();
    }

    public int getTotalContactCount() {
        return totalContactCount;
    }

    public void setTotalContactCount(int totalContactCount) {
        this.totalContactCount = totalContactCount;
    }

    public List<P2PContactDataContainer> getContacts() {
        return contacts;
    }

    public void setContacts(List<P2PContactDataContainer> contacts) {
        this.contacts = contacts;
    }
}
