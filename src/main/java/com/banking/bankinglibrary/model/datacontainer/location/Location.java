/*
 * Maps one location XML element to a bean for a branch or ATM. It carries the address,
 * coordinates, distance, contacts, offered services and per-day hours. Every field is optional and
 * unknown elements are ignored. Nested weekDay elements become WeekDay beans, which carry the day
 * enum and its hours text.
 */
package com.banking.bankinglibrary.model.datacontainer.location;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * A branch or ATM: place, distance, contact, services and opening hours.
 */
@Root(name = "location", strict = false)
public class Location {

    @Element(name = "locationName", required = false)
    private String locationName;

    /**
     * Kept as the raw text from the server; no value is checked or converted here.
     */
    @Element(name = "locationType", required = false)
    private String locationType;

    /**
     * The address comes in four separate parts, and any of them may be null, so callers that join
     * them must skip missing parts.
     */
    @Element(name = "addressLine", required = false)
    private String addressLine;

    @Element(name = "cityName", required = false)
    private String cityName;

    @Element(name = "stateCode", required = false)
    private String stateCode;

    @Element(name = "postalCode", required = false)
    private String postalCode;

    /**
     * Latitude and longitude are strings, not numbers. A caller placing the location on a map has
     * to parse them and handle null or malformed text.
     */
    @Element(name = "latitude", required = false)
    private String latitude;

    @Element(name = "longitude", required = false)
    private String longitude;

    /**
     * Distance and its unit arrive apart, so a shown distance needs both fields, and the number
     * stays as the text that was sent.
     */
    @Element(name = "distance", required = false)
    private String distance;

    @Element(name = "distanceUnit", required = false)
    private String distanceUnit;

    @Element(name = "phone", required = false)
    private String phone;

    @Element(name = "mobileValue", required = false)
    private String mobileValue;

    /**
     * inline = true reads each service element directly under location as one string. With none
     * present, the initial empty list is kept.
     */
    @ElementList(entry = "service", inline = true, required = false)
    private List<String> services = new ArrayList<>();

    /**
     * Each weekDay element becomes one WeekDay in document order. Nothing here sorts by day or
     * checks that all seven days are present.
     */
    @ElementList(entry = "weekDay", inline = true, required = false)
    private List<WeekDay> weekTimings = new ArrayList<>();

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public String getLocationType() {
        return locationType;
    }

    public void setLocationType(String locationType) {
        this.locationType = locationType;
    }

    public String getAddressLine() {
        return addressLine;
    }

    public void setAddressLine(String addressLine) {
        this.addressLine = addressLine;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getStateCode() {
        return stateCode;
    }

    public void setStateCode(String stateCode) {
        this.stateCode = stateCode;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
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

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getDistanceUnit() {
        return distanceUnit;
    }

    public void setDistanceUnit(String distanceUnit) {
        this.distanceUnit = distanceUnit;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMobileValue() {
        return mobileValue;
    }

    public void setMobileValue(String mobileValue) {
        this.mobileValue = mobileValue;
    }

    public List<String> getServices() {
        return services;
    }

    /**
     * Stores the given list itself, so a null argument makes getServices return null.
     */
    public void setServices(List<String> services) {
        this.services = services;
    }

    public List<WeekDay> getWeekTimings() {
        return weekTimings;
    }

    public void setWeekTimings(List<WeekDay> weekTimings) {
        this.weekTimings = weekTimings;
    }
}
