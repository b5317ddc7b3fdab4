/*
 * Reads the entitlements reply. Each entitlement element directly under the root becomes one
 * string, in document order. The strings are not interpreted here, and a reply without any
 * entitlement keeps the initial empty list.
 */
package com.banking.bankinglibrary.model.datacontainer.tinaccounts;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * What the user may do per business profile.
 */
@Root(name = "tinAccountEntitlements", strict = false)
public class TINAccountEntitlementsDataContainer extends BaseDataContainer {

    @ElementList(entry = "entitlement", inline = true, required = false)
    private List<String> entitlements = new ArrayList<>();

    public List<String> getEntitlements() {
        return entitlements;
    }

    public void setEntitlements(List<String> entitlements) {
        this.entitlements = entitlements;
    }
}
