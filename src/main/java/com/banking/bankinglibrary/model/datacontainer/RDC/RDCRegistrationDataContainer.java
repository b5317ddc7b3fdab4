/*
 * Extends the accept-registration mapping for an rdcRegistration element with a session id, image
 * capture settings, a capture library name and nested account details. Because it inherits the
 * registrationStatus, maxDepositAmount and XHTML mappings, code that needs only those three can
 * hold either answer as RDCAcceptRegistrationDataContainer.
 */
package com.banking.bankinglibrary.model.datacontainer.RDC;

import com.banking.bankinglibrary.model.datacontainer.AccountDetailsDataContainer;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The remote deposit registration of the user (an accept-registration answer with more): status, image rules (format, width, quality), capture library and accounts.
 */
@Root(name = "rdcRegistration", strict = false)
public class RDCRegistrationDataContainer extends RDCAcceptRegistrationDataContainer {

    @Element(name = "sessionId", required = false)
    private String sessionId;

    @Element(name = "imageFormat", required = false)
    private String imageFormat;

    /**
     * Kept as text, so a caller that scales images by it must parse it and handle null.
     */
    @Element(name = "imageMaxPixelWidth", required = false)
    private String imageMaxPixelWidth;

    /**
     * An int that falls back to 0 when the element is missing. The class does no range check.
     */
    @Element(name = "compressionQuality", required = false)
    private int compressionQuality;

    @Element(name = "library", required = false)
    private String library;

    /**
     * Parsed by AccountDetailsDataContainer's own mapping, and null when the element is absent.
     */
    @Element(name = "accountDetailsDataContainer", required = false)
    private AccountDetailsDataContainer accountDetailsDataContainer;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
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
