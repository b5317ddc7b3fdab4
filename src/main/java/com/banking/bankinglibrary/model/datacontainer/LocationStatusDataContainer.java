/*
 * Holds the outcome of a device location lookup in four plain fields that are filled only through
 * the setters, with no XML mapping of its own.
 */
package com.banking.bankinglibrary.model.datacontainer;

/**
 * Result of finding the device location: status (1001 unavailable, 1002 error, 1003 none found), message and position.
 */
public class LocationStatusDataContainer extends BaseDataContainer {

    /**
     * Stays 0 until set, which is none of the three codes listed above. Latitude and longitude
     * likewise stay 0.0, so an unset container reads as the point 0.0, 0.0, and only the status
     * tells it apart from a real position.
     */
    private int locationRetrivalStatus;

    private String locationErrorMessage;

    private double latitude;

    private double longitude;

    public int getLocationRetrivalStatus() {
        return locationRetrivalStatus;
    }

    public void setLocationRetrivalStatus(int locationRetrivalStatus) {
        this.locationRetrivalStatus = locationRetrivalStatus;
    }

    public String getLocationErrorMessage() {
        return locationErrorMessage;
    }

    public void setLocationErrorMessage(String locationErrorMessage) {
        this.locationErrorMessage = locationErrorMessage;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
