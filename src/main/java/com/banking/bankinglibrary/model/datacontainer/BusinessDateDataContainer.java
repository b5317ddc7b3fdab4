/*
 * Reads each businessDate element of the response into a BusinessDate, all held in one list.
 */
package com.banking.bankinglibrary.model.datacontainer;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * The days a payee can receive a payment in a range.
 */
@Root(name = "businessDates", strict = false)
public class BusinessDateDataContainer extends BaseDataContainer {

    /**
     * Inline entries with no wrapper element; the list starts empty and setBusinessDates replaces
     * it wholesale.
     */
    @ElementList(entry = "businessDate", inline = true, required = false)
    private List<BusinessDate> businessDates = new ArrayList<>();

    public List<BusinessDate> getBusinessDates() {
        return businessDates;
    }

    public void setBusinessDates(List<BusinessDate> businessDates) {
        this.businessDates = businessDates;
    }
}
