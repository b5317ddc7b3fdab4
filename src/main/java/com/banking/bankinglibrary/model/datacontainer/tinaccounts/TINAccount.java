/*
 * Simple XML bean for one business profile and the accounts that belong to it.
 * TINAccountsDataContainer reads its flags to filter and choose profiles: active, default
 * location, retail and retail transfers. The container finds a profile by productUserGuid and by
 * the identifiers of its accounts. A boolean flag that is missing from the XML stays false, so an
 * absent active element hides the profile from every active list.
 */
package com.banking.bankinglibrary.model.datacontainer.tinaccounts;

import com.banking.bankinglibrary.model.datacontainer.common.Account;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * A business profile (tax id location) of the user with its accounts.
 */
@Root(name = "tinAccount", strict = false)
public class TINAccount {

    /**
     * getTINAccountByGuid matches this with a case-sensitive equals.
     */
    @Element(name = "productUserGuid", required = false)
    private String productUserGuid;

    @Element(name = "locationName", required = false)
    private String locationName;

    /**
     * Together with enableRetailTinTransfers this decides SRT eligibility. A business profile
     * always qualifies, while a retail profile qualifies only when retail transfers are enabled.
     */
    @Element(name = "retailTin", required = false)
    private boolean retailTin;

    /**
     * When several active profiles carry this flag, the first one in list order becomes the
     * fallback selection.
     */
    @Element(name = "defaultLocation", required = false)
    private boolean defaultLocation;

    /**
     * Inactive profiles are left out of the active lists and out of the default choice, but the
     * guid and owner lookups still find them.
     */
    @Element(name = "active", required = false)
    private boolean active;

    @Element(name = "enableRetailTinTransfers", required = false)
    private boolean enableRetailTinTransfers;

    /**
     * Inline entries in document order; findOwnerTIN scans these by account identifier.
     */
    @ElementList(entry = "account", inline = true, required = false)
    private List<Account> accounts = new ArrayList<>();

    public String getProductUserGuid() {
        return productUserGuid;
    }

    public void setProductUserGuid(String productUserGuid) {
        this.productUserGuid = productUserGuid;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public boolean isRetailTin() {
        return retailTin;
    }

    public void setRetailTin(boolean retailTin) {
        this.retailTin = retailTin;
    }

    public boolean isDefaultLocation() {
        return defaultLocation;
    }

    public void setDefaultLocation(boolean defaultLocation) {
        this.defaultLocation = defaultLocation;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isEnableRetailTinTransfers() {
        return enableRetailTinTransfers;
    }

    public void setEnableRetailTinTransfers(boolean enableRetailTinTransfers) {
        this.enableRetailTinTransfers = enableRetailTinTransfers;
    }

    public List<Account> getAccounts() {
        return accounts;
    }

    public void setAccounts(List<Account> accounts) {
        this.accounts = accounts;
    }
}
