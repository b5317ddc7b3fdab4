package com.banking.bankinglibrary.model.request.beans;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Deposits a processed check.
 */
@Root(name = "depositCheck", strict = false)
public class RDCDepositCheckInfoObj extends BaseInfoObj {

    @Element(name = "rdcSessionId", required = false)
    private String rdcSessionId;

    @Element(name = "accountId", required = false)
    private String accountId;

    @Element(name = "amount", required = false)
    private String amount;

    @Element(name = "imageGenerator", required = false)
    private String imageGenerator;

    @Element(name = "imageGeneratorVersion", required = false)
    private String imageGeneratorVersion;

    @Element(name = "rdcAccountValue", required = false)
    private String rdcAccountValue;

    @Element(name = "doEvaluation", required = false)
    private boolean doEvaluation;

    @Element(name = "doUpload", required = false)
    private boolean doUpload;

    public RDCDepositCheckInfoObj() {
        super(1017);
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

    public String getRDCAccountValue() {
        return rdcAccountValue;
    }

    public void setRDCAccountValue(String rdcAccountValue) {
        this.rdcAccountValue = rdcAccountValue;
    }

    public boolean isDoEvaluation() {
        return doEvaluation;
    }

    public void setDoEvaluation(boolean doEvaluation) {
        this.doEvaluation = doEvaluation;
    }

    public boolean isDoUpload() {
        return doUpload;
    }

    public void setDoUpload(boolean doUpload) {
        this.doUpload = doUpload;
    }
}
