/*
 * Maps the generic error element and is the base that BillPayErrorDataContainer and
 * ClientCredentialDataContainer extend, so their responses share these four text fields and the
 * HTTP status.
 */
package com.banking.bankinglibrary.model.datacontainer;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A service error: the code, type (USER_ERROR / APP_ERROR ...) and message the server sends,
 * with the HTTP status the parsers add.
 */
@Root(name = "error", strict = false)
public class ErrorDataContainer extends BaseDataContainer {

    /**
     * Kept as text, so codes compare as strings, not as numbers.
     */
    @Element(name = "errorCode", required = false)
    private String errorCode;

    @Element(name = "errorType", required = false)
    private String errorType;

    @Element(name = "errorMessage", required = false)
    private String errorMessage;

    /**
     * Separate from errorMessage; each getter returns only what the response sent for that
     * element, with no fallback between the two.
     */
    @Element(name = "statusMessage", required = false)
    private String statusMessage;

    /**
     * Has no XML annotation, so parsing never sets it; it stays 0 until setHttpStatusCode is
     * called.
     */
    private int httpStatusCode;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorType() {
        return errorType;
    }

    public void setErrorType(String errorType) {
        this.errorType = errorType;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public int getHttpStatusCode() {
        return httpStatusCode;
    }

    public void setHttpStatusCode(int httpStatusCode) {
        this.httpStatusCode = httpStatusCode;
    }
}
