/*
 * Describes a check image submission as a checkImage XML element. It holds the session, account,
 * amount, image data, image generator and version, a verify flag and an account value, each as an
 * optional element. The public constructor uses the front image process request code. The
 * protected constructor lets a subclass such as RDCDepositCheckInfoObj reuse every element under
 * its own code. Callers fill the fields through setters before the body is written, and String
 * fields left null are dropped from the XML.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.model.request.BaseRequestCreator;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Sends the front of a check for processing.
 */
@Root(name = "checkImage", strict = false)
public class RDCCheckInfoObj extends BaseInfoObj {

    @Element(name = "rdcSessionId", required = false)
    private String rdcSessionId;

    @Element(name = "accountId", required = false)
    private String accountId;

    /**
     * The amount is kept as a String, and no parsing or format check happens here.
     */
    @Element(name = "amount", required = false)
    private String amount;

    /**
     * The image is held as text and this class does no encoding, so the caller must supply it
     * already as a string.
     */
    @Element(name = "imageData", required = false)
    private String imageData;

    @Element(name = "additionalImageData", required = false)
    private String additionalImageData;

    @Element(name = "imageGenerator", required = false)
    private String imageGenerator;

    @Element(name = "imageGeneratorVersion", required = false)
    private String imageGeneratorVersion;

    /**
     * Unlike the String elements, this is a primitive boolean, so it is never null. It is written
     * even when never set, as false.
     */
    @Element(name = "isVertify", required = false)
    private boolean isVertify;

    @Element(name = "rdcAccountValue", required = false)
    private String rdcAccountValue;

    public RDCCheckInfoObj() {
        super(BaseRequestCreator.REQUEST_RDC_FRONT_IMAGE_PROCESS);
    }

    /**
     * Lets a subclass pass its own request code while keeping all of these elements.
     */
    protected RDCCheckInfoObj(int requestType) {
        super(requestType);
    }

    public String getRDCSessionId() {
        return rdcSessionId;
    }

    public void setRDCSessionId(String rdcSessionId) {
        this.rdcSessionId = rdcSessionId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getImageData() {
        return imageData;
    }

    public void setImageData(String imageData) {
        this.imageData = imageData;
    }

    public String getAdditionalImageData() {
        return additionalImageData;
    }

    public void setAdditionalImageData(String additionalImageData) {
        this.additionalImageData = additionalImageData;
    }

    public String getImageGenerator() {
        return imageGenerator;
    }

    public void setImageGenerator(String imageGenerator) {
        this.imageGenerator = imageGenerator;
    }

    public String getImageGeneratorVersion() {
        return imageGeneratorVersion;
    }

    public void setImageGeneratorVersion(String imageGeneratorVersion) {
        this.imageGeneratorVersion = imageGeneratorVersion;
    }

    public boolean getIsVertify() {
        return isVertify;
    }

    public void setIsVertify(boolean isVertify) {
        this.isVertify = isVertify;
    }

    public String getRDCAccountValue() {
        return rdcAccountValue;
    }

    public void setRDCAccountValue(String rdcAccountValue) {
        this.rdcAccountValue = rdcAccountValue;
    }
}
