/*
 * Adds two flags to the inherited check image fields, under the depositCheck root and the deposit
 * process request code. The inherited elements are written in the same body.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.model.request.BaseRequestCreator;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Deposits a processed check.
 */
@Root(name = "depositCheck", strict = false)
public class RDCDepositCheckInfoObj extends RDCCheckInfoObj {

    /**
     * Both flags are primitives that default to false and are always written, so a caller that
     * wants evaluation or upload must set them to true.
     */
    @Element(name = "doEvaluation", required = false)
    private boolean doEvaluation;

    @Element(name = "doUpload", required = false)
    private boolean doUpload;

    public RDCDepositCheckInfoObj() {
        super(BaseRequestCreator.REQUEST_RDC_DEPOSIT_CHECK_PROCESS);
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
