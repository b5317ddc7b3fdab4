package credentials.keys;

import com.banking.bankinglibrary.fingerprint.FingerPrintState;

/**
 * The result of one biometric operation: its state, the error code and message of a failure, and
 * what the keystore gave back (the encrypted session key and its iv after a registration, the
 * decrypted value after a verification).
 */
public class FingerPrintEvent {

    private String decrypted;
    private String encryptedKey;
    private String iv;
    private FingerPrintState state;
    private String message;
    private int errorCode;
    private String statusMessage;
    private String alias;

    public FingerPrintEvent() {
    }

    public FingerPrintEvent(String decrypted, String encryptedKey, String iv, FingerPrintState state, String message,
                            int errorCode) {
        this.decrypted = decrypted;
        this.encryptedKey = encryptedKey;
        this.iv = iv;
        this.state = state;
        this.message = message;
        this.errorCode = errorCode;
    }

    public String getDecrypted() {
        return decrypted;
    }

    /** The value read back from the biometric vault. */
    public String getValue() {
        return decrypted;
    }

    public String getEncryptedKey() {
        return encryptedKey;
    }

    public String getIv() {
        return iv;
    }

    public FingerPrintState getState() {
        return state;
    }

    public FingerPrintState getEvent() {
        return state;
    }

    public void setState(FingerPrintState state) {
        this.state = state;
    }

    public void setStatus(FingerPrintState state) {
        this.state = state;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }
}
