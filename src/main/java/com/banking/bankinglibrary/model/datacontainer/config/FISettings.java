/*
 * Holds FI-level app settings as Simple XML binds them from an fiSettings element. These cover
 * check imaging options, whether transfers verify the source of funds, and a list of deposit slip
 * image entries. The flags and the day count are kept as raw strings, so callers must parse them
 * and handle null when an element is missing. Deposit slip entries sit directly under fiSettings,
 * with no wrapper element.
 */
package com.banking.bankinglibrary.model.datacontainer.config;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * FI settings of the app: check imaging, transfer source check, deposit slip images.
 */
@Root(name = "fiSettings", strict = false)
public class FISettings {

    /**
     * A string, not a boolean, so a missing element gives null rather than false.
     */
    @Element(name = "checkImagingEnabled", required = false)
    private String checkImagingEnabled;

    @Element(name = "checkImagingFormat", required = false)
    private String checkImagingFormat;

    /**
     * The number of days is held as text; there is no parsing or range check here.
     */
    @Element(name = "checkImagingDaysToExpire", required = false)
    private String checkImagingDaysToExpire;

    @Element(name = "transferVerifySourceFund", required = false)
    private String transferVerifySourceFund;

    /**
     * Starts as an empty list, so a new FISettings returns an empty list until binding or a setter
     * replaces it.
     */
    @ElementList(entry = "depositSlipImageInfo", inline = true, required = false)
    private List<DepositSlipImageInfo> depositSlipImageInfo = new ArrayList<>();

    public String getCheckImagingEnabled() {
        return checkImagingEnabled;
    }

    public void setCheckImagingEnabled(String checkImagingEnabled) {
        this.checkImagingEnabled = checkImagingEnabled;
    }

    public String getCheckImagingFormat() {
        return checkImagingFormat;
    }

    public void setCheckImagingFormat(String checkImagingFormat) {
        this.checkImagingFormat = checkImagingFormat;
    }

    public String getCheckImagingDaysToExpire() {
        return checkImagingDaysToExpire;
    }

    public void setCheckImagingDaysToExpire(String checkImagingDaysToExpire) {
        this.checkImagingDaysToExpire = checkImagingDaysToExpire;
    }

    public String getTransferVerifySourceFund() {
        return transferVerifySourceFund;
    }

    public void setTransferVerifySourceFund(String transferVerifySourceFund) {
        this.transferVerifySourceFund = transferVerifySourceFund;
    }

    /**
     * Returns the live list, so changes made by the caller change these settings.
     */
    public List<DepositSlipImageInfo> getDepositSlipImageInfo() {
        return depositSlipImageInfo;
    }

    public void setDepositSlipImageInfo(List<DepositSlipImageInfo> depositSlipImageInfo) {
        this.depositSlipImageInfo = depositSlipImageInfo;
    }
}
