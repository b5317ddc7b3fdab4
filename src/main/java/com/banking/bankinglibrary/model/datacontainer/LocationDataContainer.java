/*
 * Reads a locations response: the start point as latitude and longitude text and each location
 * element into one list.
 */
package com.banking.bankinglibrary.model.datacontainer;

import com.banking.bankinglibrary.model.datacontainer.location.Location;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * Branches and ATMs found around a start point.
 */
@Root(name = "locations", strict = false)
public class LocationDataContainer extends BaseDataContainer {

    /**
     * Coordinates stay as strings; callers parse them to numbers themselves.
     */
    @Element(name = "startLatitude", required = false)
    private String startLatitude;

    @Element(name = "startLongitude", required = false)
    private String startLongitude;

    /**
     * Inline location entries with no wrapper element; the list starts empty.
     */
    @ElementList(entry = "location", inline = true, required = false)
    private List<Location> list = new ArrayList<>();

    /**
     * Replaces the same field as setList, so the two setters are interchangeable.
     */
    public void setListLocationList(List<Location> locations) {
        this.list = locations;
    }

    public String getStartLatitude() {
        return startLatitude;
    }

    public void setStartLatitude(String startLatitude) {
        this.startLatitude = startLatitude;
    }

    public String getStartLongitude() {
        return startLongitude;
    }

    public void setStartLongitude(String startLongitude) {
        this.startLongitude = startLongitude;
    }

    /**
     * Returns the field itself, so changes the caller makes to the list show in this container.
     */
    public List<Location> getList() {
        return list;
    }

    public void setList(List<Location> list) {
        this.list = list;
    }
}
