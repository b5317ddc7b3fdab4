package com.banking.bankinglibrary.model.datacontainer.RDC;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * An account remote deposits can go to: number, name, type, deposit profile and the MAC that signs
 * the deposit session for it.
 */
@Root(name = "account", strict = false)
public class RDCAccountDetails {

    @Element(name = "number", required = false)
    private String number;

    @Element(name = "name", required = false)
    private String name;

    @Element(name = "type", required = false)
    private String type;

    @Element(name = "balance", required = false)
    private Double balance;

    @Element(name = "profile", required = false)
    private String profile;

    @Element(name = "mac", required = false)
    private String mac;

    public String getNumber() { return number; }
    public String getName() { return name; }
    public String getType() { return type; }
    public Double getBalance() { return balance; }
    public String getProfile() { return profile; }
    public String getMac() { return mac; }
}
