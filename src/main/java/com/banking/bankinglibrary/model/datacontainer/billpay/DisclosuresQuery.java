/*
 * Maps the DisclosuresQuery XML request for the bill pay disclosures in a chosen language. Both
 * values are optional text. A null value is left out when the XML is written, and the format of
 * each code is not checked here.
 */
package com.banking.bankinglibrary.model.datacontainer.billpay;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Asks for the bill pay disclosures in a language.
 */
@Root(name = "DisclosuresQuery", strict = false)
public class DisclosuresQuery extends BaseDataContainer {

    @Element(name = "languageCode", required = false)
    private String languageCode;

    @Element(name = "languageLocation", required = false)
    private String languageLocation;

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public String getLanguageLocation() {
        return languageLocation;
    }

    public void setLanguageLocation(String languageLocation) {
        this.languageLocation = languageLocation;
    }
}
