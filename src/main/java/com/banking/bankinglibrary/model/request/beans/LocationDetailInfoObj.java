/*
 * Holds the search inputs of a REQUEST_LOCATION_DETAILS request: the FI id, a latitude and
 * longitude, and an address line. Each is set through its own setter.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.model.request.BaseRequestCreator;

/**
 * Finds branches and ATMs near a place.
 */
public class LocationDetailInfoObj extends BaseInfoObj {

    private String fiid;

    /**
     * The coordinates are strings, not numbers, so nothing here checks their range or format.
     */
    private String latitude;

    private String longitude;

    private String addressLine;

    public LocationDetailInfoObj() {
        super(BaseRequestCreator.REQUEST_LOCATION_DETAILS);
    }

    public String getFiid() {
        return fiid;
    }

    public void setFiid(String fiid) {
        this.fiid = fiid;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getAddressLine() {
        return addressLine;
    }

    public void setAddressLine(String addressLine) {
        this.addressLine = addressLine;
    }
}
