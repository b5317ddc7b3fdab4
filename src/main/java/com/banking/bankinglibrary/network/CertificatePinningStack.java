/*
 * Builds a Volley HTTP stack whose TLS socket factory wraps the platform's default X509 trust
 * manager in PinningTrustManager. The factory is built once per constructor call. Each server
 * handshake then goes through checkServerTrusted, which first lets the platform validate the chain
 * and then requires a public-key hash match. Client checks and accepted issuers are handed
 * straight to the platform manager.
 */
package com.banking.bankinglibrary.network;

import android.util.Base64;

import com.android.volley.toolbox.HurlStack;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashSet;
import java.util.Set;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Volley stack that pins https connections: the server chain must pass the system trust check and one
 * of its certificates must carry a public key whose SHA-256 (base64, optionally written "sha256/...")
 * is among the pins. HurlStack applies the socket factory to https URLs only.
 */
public class CertificatePinningStack extends HurlStack {

    public CertificatePinningStack(String[] pins) {
        // The null first argument gives HurlStack no URL rewriter; a setup failure reaches the
        // caller here as IllegalStateException.
        super(null, createSocketFactory(pins));
    }

    private static SSLSocketFactory createSocketFactory(String[] pins) {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trusted CA store.
            factory.init((KeyStore) null);
            X509TrustManager system = null;
            // The loop keeps the last X509TrustManager the factory returns.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    system = (X509TrustManager) manager;
                }
            }
            SSLContext context = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered; a null SecureRandom takes
            // the default source.
            context.init(null, new TrustManager[]{new PinningTrustManager(system, pins)}, null);
            return context.getSocketFactory();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    static final class PinningTrustManager implements X509TrustManager {
        private final X509TrustManager system;
        private final Set<String> pins = new HashSet<>();

        PinningTrustManager(X509TrustManager system, String[] pins) {
            this.system = system;
            for (String pin : pins) {
                // The 7-character prefix is dropped, so "sha256/AbC=" and "AbC=" become the same
                // set entry, and repeated pins collapse into one.
                this.pins.add(pin.startsWith("sha256/") ? pin.substring(7) : pin);
            }
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            system.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            // The platform check runs first, so an untrusted chain is refused with the platform's
            // own exception before any pin is compared.
            system.checkServerTrusted(chain, authType);
            // Any certificate in the chain may match, whether leaf or issuer, and the first hit
            // accepts the whole chain.
            for (X509Certificate certificate : chain) {
                if (pins.contains(spkiHash(certificate))) {
                    return;
                }
            }
            throw new CertificateException("Certificate pin does not match");
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return system.getAcceptedIssuers();
        }

        private static String spkiHash(X509Certificate certificate) throws CertificateException {
            try {
                // The hash covers only the encoded public key, not the whole certificate, so a
                // reissued certificate with the same key still matches; NO_WRAP keeps the base64
                // on one line so it can equal a pin string.
                byte[] digest = MessageDigest.getInstance("SHA-256").digest(certificate.getPublicKey().getEncoded());
                return Base64.encodeToString(digest, Base64.NO_WRAP);
            } catch (GeneralSecurityException e) {
                throw new CertificateException(e);
            }
        }
    }
}
