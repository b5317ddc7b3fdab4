/*
 * Reads each fundingAccount element of the response into one list of funding accounts.
 */
package com.banking.bankinglibrary.model.datacontainer;

import com.banking.bankinglibrary.model.datacontainer.fundingaccount.FundingAccount;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * The bill pay funding accounts.
 */
@Root(name = "fundingAccounts", strict = false)
public class FundingAccountDataContainer extends BaseDataContainer {

    /**
     * Inline entries with no wrapper element; starts empty, so a container not yet parsed gives an
     * empty list.
     */
    @ElementList(entry = "fundingAccount", inline = true, required = false)
    private List<FundingAccount> list = new ArrayList<>();

    public List<FundingAccount> getList() {
        return list;
    }

    public void setList(List<FundingAccount> list) {
        this.list = list;
    }
}
