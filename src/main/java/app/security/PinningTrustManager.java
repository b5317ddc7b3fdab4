/*
 * Checks TLS server chains in two stages. First the platform's default X509 trust manager, taken
 * from a TrustManagerFactory initialised with the system key store, validates the chain. Then at
 * least one certificate in the chain must carry a public key whose SHA-256 digest equals one of
 * the pins, which are Base64-decoded once in the constructor. Client checks and accepted issuers
 * are passed straight to the default manager.
 */
package app.security;

import android.util.Base64;

import analytics.AnalyticsTracker;
import com.banking.bankinglibrary.analytics.IfsAppState;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.HashSet;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class PinningTrustManager implements X509TrustManager {
  public X509TrustManager defaultTrustManager;
  public HashSet<byte[]> pins;

  public final synchronized boolean isPinned(X509Certificate certificate) throws CertificateException {
    // The digest covers the encoded public key, not the whole certificate, so each pin must be the
    // 32-byte SHA-256 of that key encoding.
    byte[] key = sha256(certificate.getPublicKey().getEncoded());
    for (byte[] pin : pins) {
      // Arrays.equals compares contents; the set holds arrays by identity, so a contains lookup
      // would not match a freshly computed digest.
      if (Arrays.equals(pin, key)) {
        return true;
      }
    }
    return false;
  }

  public final HashSet<byte[]> decodePins(String[] pinsArray) {
    final HashSet<byte[]> pins = new HashSet<>();
    // A null array yields an empty set, and with no pins checkServerTrusted accepts any chain the
    // default manager accepts.
    if (pinsArray != null) {
      for (String pin : pinsArray) {
        pins.add(Base64.decode(pin, Base64.DEFAULT));
      }
    }
    return pins;
  }

  public final byte[] sha256(byte[] input) {
    byte[] output = null;

    try {
      MessageDigest digest = MessageDigest.getInstance("SHA-256");
      digest.update(input);
      output = digest.digest();
    } catch (NoSuchAlgorithmException e) {
      e.getMessage();
    }
    return output;
  }

  public final boolean checkDefaultTrustManager() {

    if (defaultTrustManager == null) {
      // The method never returns false: it either throws or returns true, so the callers' branches
      // always run when a default manager exists.
      throw new IllegalStateException("Default X509TrustManager not found");
    }
    return true;
  }

  public PinningTrustManager(String[] pins)
      throws NoSuchAlgorithmException, KeyStoreException {
    this.pins = decodePins(pins);

    var defaultTrustManagerFactory =
        TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());

    // A null KeyStore makes the factory use the system's default trusted certificates; if it
    // offers no X509TrustManager, the field stays null and every check throws.
    defaultTrustManagerFactory.init((KeyStore) null);

    for (var trustManager : defaultTrustManagerFactory.getTrustManagers()) {
      if (trustManager instanceof X509TrustManager) {
        defaultTrustManager = (X509TrustManager) trustManager;
        break;
      }
    }
  }

  @Override
  public void checkClientTrusted(X509Certificate[] chain, String authType)
      throws CertificateException {
    if (checkDefaultTrustManager()) {
      defaultTrustManager.checkClientTrusted(chain, authType);
    }
  }

  @Override
  public void checkServerTrusted(X509Certificate[] chain, String authType)
      throws CertificateException {
    // Standard validation runs first and its CertificateException propagates, so the pin check
    // only sees chains that have already passed.
    if (checkDefaultTrustManager()) {
      defaultTrustManager.checkServerTrusted(chain, authType);
    }
    boolean isTrustedConnection = false;
    // For a chain of leaf, intermediate and root, a pin on the intermediate key matches on the
    // second pass and stops the loop.
    for (X509Certificate cert : chain) {
      if (isPinned(cert)) {
        isTrustedConnection = true;
        break;
      }
    }
    // A pin mismatch is reported, and the connection is rejected when pins are configured.
    if (!isTrustedConnection) {
      String message = new StringBuilder()
          .append("checkServerTrusted Failed ")
          .append(Base64.encodeToString(chain[0].getPublicKey().getEncoded(), Base64.NO_WRAP))
          .toString();
      AnalyticsTracker.trackState(IfsAppState.TRACK_HTTPS_PINNING_FAILURE);
      if (!pins.isEmpty()) {
        throw new CertificateException(message);
      }
    }
  }

  @Override
  public X509Certificate[] getAcceptedIssuers() {
    return checkDefaultTrustManager() ? defaultTrustManager.getAcceptedIssuers() : null;
  }
}
