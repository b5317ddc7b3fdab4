package com.banking.bankinglibrary.model.datacontainer.RDC;

import com.banking.bankinglibrary.model.datacontainer.AccountDetailsDataContainer;
import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The remote deposit registration of the user: status, image rules (format, width, quality), capture library and accounts.
 */
@Root(name = "rdcRegistration", strict = false)
public class RDCRegistrationDataContainer extends BaseDataContainer {

    @Element(name = "sessionId", required = false)
    private String sessionId;

    @Element(name = "registrationStatus", required = false)
    private String registrationStatus;

    @Element(name = "imageFormat", required = false)
    private String imageFormat;

    @Element(name = "imageMaxPixelWidth", required = false)
    private String imageMaxPixelWidth;

    @Element(name = "compressionQuality", required = false)
    private int compressionQuality;

    @Element(name = "library", required = false)
    private String library;

    @Element(name = "accountDetailsDataContainer", required = false)
    private AccountDetailsDataContainer accountDetailsDataContainer;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getRegistrationStatus() {
        return registrationStatus;
    }

    public void setRegistrationStatus(String registrationStatus) {
        this.registrationStatus = registrationStatus;
    }

    public String getImageFormat() {
        return imageFormat;
    }

    public void setImageFormat(String imageFormat) {
        this.imageFormat = imageFormat;
    }

    public String getImageMaxPixelWidth() {
        return imageMaxPixelWidth;
    }

    public void setImageMaxPixelWidth(String imageMaxPixelWidth) {
        this.imageMaxPixelWidth = imageMaxPixelWidth;
    }

    public int getCompressionQuality() {
        return compressionQuality;
    }

    public void setCompressionQuality(int compressionQuality) {
        this.compressionQuality = compressionQuality;
    }

    public String getLibrary() {
        return library;
    }

    public void setLibrary(String library) {
        this.library = library;
    }

    public AccountDetailsDataContainer getAccountDetailsDataContainer() {
        return accountDetailsDataContainer;
    }

    public void setAccountDetailsDataContainer(AccountDetailsDataContainer accountDetailsDataContainer) {
        this.accountDetailsDataContainer = accountDetailsDataContainer;
    }
}
