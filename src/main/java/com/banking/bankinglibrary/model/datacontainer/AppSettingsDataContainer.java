/*
 * Holds the app settings response as plain fields read by Simple XML, plus one shared instance
 * created when the class loads.
 */
package com.banking.bankinglibrary.model.datacontainer;

import com.banking.bankinglibrary.model.datacontainer.config.FISettings;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The app settings of the FI: its FI settings and the Reg D disclosure. The last settings read are also kept in getInstance().
 */
@Root(name = "appSettings", strict = false)
public class AppSettingsDataContainer extends BaseDataContainer {

    @Element(name = "fiSettings", required = false)
    private FISettings fiSettings;

    /**
     * Kept as text, so callers compare the string themselves rather than reading a boolean.
     */
    @Element(name = "displayRegDD", required = false)
    private String displayRegDD;

    @Element(name = "regDDText", required = false)
    private String regDDText;

    /**
     * Built once with the default constructor, so its fields stay null until some caller uses the
     * setters on it; each parsed response is a separate object from this one.
     */
    private static final AppSettingsDataContainer INSTANCE = new AppSettingsDataContainer();

    public static AppSettingsDataContainer getInstance() {
        return INSTANCE;
    }

    public FISettings getFiSettings() {
        return fiSettings;
    }

    public void setFiSettings(FISettings fiSettings) {
        this.fiSettings = fiSettings;
    }

    public String getDisplayRegDD() {
        return displayRegDD;
    }

    public void setDisplayRegDD(String displayRegDD) {
        this.displayRegDD = displayRegDD;
    }

    public String getRegDDText() {
        return regDDText;
    }

    public void setRegDDText(String regDDText) {
        this.regDDText = regDDText;
    }
}
