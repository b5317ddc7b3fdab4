/*
 * Maps an rdcImageProcess element onto a session id, registration and deposit status strings, a
 * confirmation number, a back-image flag and two warning lists, all optional. The two lists are
 * filled independently from inline warningCode and warningMessage entries. Nothing ties the nth
 * code to the nth message except document order, and the lists may differ in length.
 */
package com.banking.bankinglibrary.model.datacontainer.RDC;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * Result of sending a check image: session, statuses, confirmation and warnings.
 */
@Root(name = "rdcImageProcess", strict = false)
public class RDCImageProcessDataContainer extends BaseDataContainer {

    @Element(name = "sessionId", required = false)
    private String sessionId;

    @Element(name = "registerStatus", required = false)
    private String registerStatus;

    @Element(name = "depositStatus", required = false)
    private String depositStatus;

    @Element(name = "confirmationNumber", required = false)
    private String confirmationNumber;

    /**
     * Falls back to false when the element is absent, which reads the same as an explicit false.
     */
    @Element(name = "showBackImage", required = false)
    private boolean showBackImage;

    /**
     * Both lists start empty, so an answer without warnings gives empty lists, not null, unless a
     * setter later passes null.
     */
    @ElementList(entry = "warningCode", inline = true, required = false)
    private List<String> warningCodes = new ArrayList<>();

    @ElementList(entry = "warningMessage", inline = true, required = false)
    private List<String> warningMessage = new ArrayList<>();

    /** Whether the back of the check must be captured next. */
    public boolean shouldShowBackImage() {
        return showBackImage;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getRegisterStatus() {
        return registerStatus;
    }

    public void setRegisterStatus(String registerStatus) {
        this.registerStatus = registerStatus;
    }

    public String getDepositStatus() {
        return depositStatus;
    }

    public void setDepositStatus(String depositStatus) {
        this.depositStatus = depositStatus;
    }

    public String getConfirmationNumber() {
        return confirmationNumber;
    }

    public void setConfirmationNumber(String confirmationNumber) {
        this.confirmationNumber = confirmationNumber;
    }

    /**
     * Reads the same field as shouldShowBackImage, and setShowBackImage changes what both return.
     */
    public boolean isShowBackImage() {
        return showBackImage;
    }

    public void setShowBackImage(boolean showBackImage) {
        this.showBackImage = showBackImage;
    }

    public List<String> getWarningCodes() {
        return warningCodes;
    }

    public void setWarningCodes(List<String> warningCodes) {
        this.warningCodes = warningCodes;
    }

    public List<String> getWarningMessage() {
        return warningMessage;
    }

    public void setWarningMessage(List<String> warningMessage) {
        this.warningMessage = warningMessage;
    }
}
