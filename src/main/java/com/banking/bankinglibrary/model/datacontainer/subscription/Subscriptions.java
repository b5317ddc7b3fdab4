/*
 * Collects the recurring transfers of a reply. Each subscription element directly under the root
 * is parsed into one Subscription and kept in document order. A reply without any such element
 * keeps the initial empty list.
 */
package com.banking.bankinglibrary.model.datacontainer.subscription;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * The recurring transfers of the user.
 */
@Root(name = "subscriptions", strict = false)
public class Subscriptions extends BaseDataContainer {

    @ElementList(entry = "subscription", inline = true, required = false)
    private List<Subscription> subscriptions = new ArrayList<>();

    public List<Subscription> getSubscriptions() {
        return subscriptions;
    }

    public void setSubscriptions(List<Subscription> subscriptions) {
        this.subscriptions = subscriptions;
    }
}
