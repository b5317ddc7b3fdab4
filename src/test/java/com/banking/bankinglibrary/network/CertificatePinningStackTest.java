/*
 * Checks the pinning trust manager, which wraps the platform's default trust manager. A single
 * self-signed certificate is made the only trust anchor, so the inner manager accepts a chain of
 * just that certificate and only the pin list decides the outcome. Two wrappers are tried on the
 * same chain: one whose list includes the certificate's pin, which must pass, and one without it,
 * which must throw.
 */
package com.banking.bankinglibrary.network;

import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/** The pin check of https connections: a trusted chain passes only when its key is pinned. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CertificatePinningStackTest {

    /** A self-signed EC certificate for CN=localhost; its key's pin is PIN. */
    private static final String CERT = "-----BEGIN CERTIFICATE-----\n"
            + "MIIBPzCB56ADAgECAghvR1uh4Hs1gzAKBggqhkjOPQQDAjAUMRIwEAYDVQQDEwls\n"
            + "b2NhbGhvc3QwIBcNMjYxMjE1MTk1NjM0WhgPMjEyNjExMjExOTU2MzRaMBQxEjAQ\n"
            + "BgNVBAMTCWxvY2FsaG9zdDBZMBMGByqGSM49AgEGCCqGSM49AwEHA0IABNfuDhUm\n"
            + "POOTmGOOjOoyTBr1ENoKcjHZCBnttTZ61+dCZYPaCa2xgAeWc9FbjBl7z2+CR4qO\n"
            + "9xwq6jABl3f5HeOjITAfMB0GA1UdDgQWBBTKYi7rejj6HjwuKOLVO0iwYZRsxDAK\n"
            + "BggqhkjOPQQDAgNHADBEAiBfhxn9VHlAZn75bbTt8L5My/q4w8bYaZ9jdfKg4Bui\n"
            + "EAIgHIJWWaFRDawdHszg7eUbUxshxSX7xPjG60h6RWyuwT4=\n"
            + "-----END CERTIFICATE-----\n";
    private static final String PIN = "sha256/2rpKSp32/wsRW6xJ5vr+Blp+XP6s58KygxEypFz72GI=";

    @Test
    public void trustedChainPassesOnlyWithAMatchingPin() throws Exception {
        X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(CERT.getBytes(StandardCharsets.US_ASCII)));
        // Creates an empty keystore of the default type; loading it with nulls initializes it
        // without a file, and the one entry added becomes the factory's only trust source.
        KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
        store.load(null, null);
        store.setCertificateEntry("server", cert);
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init(store);
        // The first trust manager from the default algorithm is cast to X509TrustManager and
        // passed into both wrappers.
        X509TrustManager trusting = (X509TrustManager) factory.getTrustManagers()[0];
        X509Certificate[] chain = {cert};

        // The matching pin is second in the list, so a match anywhere in the list is enough;
        // ECDHE_ECDSA fits the certificate's EC key.
        new CertificatePinningStack.PinningTrustManager(trusting, new String[]{"sha256/other", PIN})
                .checkServerTrusted(chain, "ECDHE_ECDSA");

        CertificatePinningStack.PinningTrustManager wrongPin = new CertificatePinningStack.PinningTrustManager(
                trusting, new String[]{"sha256/AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA="});
        // Without the certificate's pin the check must throw CertificateException, even though the
        // inner manager trusts the chain.
        assertThrows(CertificateException.class, () -> wrongPin.checkServerTrusted(chain, "ECDHE_ECDSA"));
    }
}
