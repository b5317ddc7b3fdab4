package security;

import android.content.Context;

import vault.SecureVault;

/**
 * The vault that keeps the credentials for biometric login, opened with the enrolment's
 * session key and biometric id.
 */
public class FingerprintVault extends SecureVault {

    public FingerprintVault(Context context) {
        super(context, "fingerprint_vault");
    }
}
