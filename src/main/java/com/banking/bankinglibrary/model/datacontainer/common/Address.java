/*
 * Holds a postal address as Simple XML binds it from an address element, with unknown child
 * elements ignored. Every element is optional, so any part, including the second and third street
 * lines, may be null. Nothing checks the city, state, postal code or country values. The class is
 * Serializable, so an Address can travel inside any serialized object that holds it.
 */
package com.banking.bankinglibrary.model.datacontainer.common;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import java.io.Serializable;

/**
 * A postal address.
 */
@Root(name = "address", strict = false)
public class Address implements Serializable {

    @Element(name = "address1", required = false)
    private String address1;

    @Element(name = "address2", required = false)
    private String address2;

    @Element(name = "address3", required = false)
    private String address3;

    @Element(name = "city", required = false)
    private String city;

    /**
     * Stored as sent; no format or length is enforced for state or postalCode.
     */
    @Element(name = "state", required = false)
    private String state;

    @Element(name = "postalCode", required = false)
    private String postalCode;

    @Element(name = "country", required = false)
    private String country;

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public String getAddress3() {
        return address3;
    }

    public void setAddress3(String address3) {
        this.address3 = address3;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
