/*
 * Fakes the device parts of biometric login so app code runs unchanged under Robolectric.
 * enrollFinger must run before the app looks up the AndroidKeyStore keystore or asks whether it
 * can authenticate. The app's BiometricPrompt.authenticate call lands in the Prompt shadow, which
 * records it as the one current prompt. touchSensor then takes that prompt and reports success to
 * the app's callback. Generator and Store share one static key map, so a key generated under an
 * alias is later found by the keystore under the same alias.
 */
package credentials.keys;

import android.hardware.biometrics.BiometricManager;
import android.hardware.biometrics.BiometricPrompt;
import android.os.CancellationSignal;
import android.security.keystore.KeyGenParameterSpec;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import javax.crypto.KeyGenerator;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;

/**
 * The phone's side of biometric login in the tests: an enrolled fingerprint (Robolectric's
 * ShadowBiometricManager), the AndroidKeyStore provider the JVM lacks (AES keys kept by alias in
 * memory) and the system prompt, which hands back the CryptoObject it was given once the finger
 * is recognised, as the device does (Robolectric's own prompt shadow hands back none).
 */
public final class BiometricDevice {

    /**
     * Keyed by the KeyGenParameterSpec alias. Generator puts keys in, Store reads and removes
     * them, and both lock on the map itself.
     */
    private static final Map<String, SecretKey> KEYS = new HashMap<>();

    private BiometricDevice() {
    }

    /** A fingerprint is enrolled and the keystore is there. */
    public static void enrollFinger() {
        // The provider is added only when none of that name is installed, so calling this from
        // every test leaves a single provider.
        if (Security.getProvider("AndroidKeyStore") == null) {
            Security.addProvider(new KeyStoreProvider());
        }
        // The shadow behind the application's BiometricManager service is what canAuthenticate
        // queries consult, so enabling it here makes the app see an enrolled, usable sensor.
        ShadowBiometricManager device = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(BiometricManager.class));
        device.setCanAuthenticate(true);
    }

    /** The user lays the enrolled finger on the sensor of the prompt shown. */
    public static void touchSensor() {
        // The current prompt is cleared before the check, so each prompt can be touched once;
        // touching again without a new authenticate call throws.
        Prompt p = Prompt.current;
        Prompt.current = null;
        if (p == null) {
            throw new IllegalStateException("no biometric prompt is shown");
        }
        // AuthenticationResult is built by reflection with the CryptoObject the prompt received.
        // That object is null for the overload without one, so the app gets back exactly what it
        // passed in.
        BiometricPrompt.AuthenticationResult result = ReflectionHelpers.callConstructor(BiometricPrompt.AuthenticationResult.class,
                ClassParameter.from(BiometricPrompt.CryptoObject.class, p.crypto), ClassParameter.from(int.class, 2));
        // Success goes through the executor the app gave authenticate, so the callback runs on
        // whatever thread that executor chooses.
        p.executor.execute(() -> p.callback.onAuthenticationSucceeded(result));
    }

    /**
     * True from an authenticate call until the prompt is touched or cancelled.
     */
    public static boolean promptShown() {
        return Prompt.current != null;
    }

    /** The system prompt: remembers what it was asked to authenticate. */
    @Implements(BiometricPrompt.class)
    public static class Prompt {
        /**
         * Only one prompt is tracked; a later authenticate call replaces an earlier prompt that
         * was never touched.
         */
        static Prompt current;
        BiometricPrompt.CryptoObject crypto;
        Executor executor;
        BiometricPrompt.AuthenticationCallback callback;

        @Implementation
        protected void authenticate(BiometricPrompt.CryptoObject crypto, CancellationSignal cancel, Executor executor,
                BiometricPrompt.AuthenticationCallback callback) {
            this.crypto = crypto;
            this.executor = executor;
            this.callback = callback;
            current = this;
            // Cancelling clears current only if this prompt is still the current one, so
            // cancelling an old prompt leaves a newer one showing. The signal must be non-null.
            cancel.setOnCancelListener(() -> current = current == this ? null : current);
        }

        @Implementation
        protected void authenticate(CancellationSignal cancel, Executor executor, BiometricPrompt.AuthenticationCallback callback) {
            // Delegates with a null CryptoObject, so the result later handed back carries none.
            authenticate(null, cancel, executor, callback);
        }
    }

    /** The AndroidKeyStore provider: a KeyStore of AES keys and their KeyGenerator. */
    static final class KeyStoreProvider extends Provider {
        KeyStoreProvider() {
            // JCA instantiates the registered class names reflectively, which is why Store and
            // Generator are public with no-argument constructors. The provider name must equal the
            // one the app passes to getInstance.
            super("AndroidKeyStore", "1.0", "test device keystore");
            put("KeyStore.AndroidKeyStore", Store.class.getName());
            put("KeyGenerator.AES", Generator.class.getName());
        }
    }

    /**
     * Makes AES keys for the AndroidKeyStore provider, storing each under the alias from its spec
     * so Store can return it.
     */
    public static final class Generator extends KeyGeneratorSpi {
        private String alias;

        @Override
        protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
            // Only the alias is taken from the spec; any other spec type fails the cast with
            // ClassCastException.
            alias = ((KeyGenParameterSpec) params).getKeystoreAlias();
        }

        @Override
        protected void engineInit(SecureRandom random) {
            // Initialising without a spec is refused, because without an alias the key could not
            // be stored.
            throw new IllegalStateException("AndroidKeyStore needs a KeyGenParameterSpec");
        }

        @Override
        protected void engineInit(int keysize, SecureRandom random) {
            // The key-size path is refused the same way.
            engineInit(random);
        }

        @Override
        protected SecretKey engineGenerateKey() {
            try {
                // The actual key comes from the SunJCE AES generator at its default size. Storing
                // it replaces any earlier key under the same alias.
                SecretKey key = KeyGenerator.getInstance("AES", "SunJCE").generateKey();
                synchronized (KEYS) {
                    KEYS.put(alias, key);
                }
                return key;
            } catch (Exception e) {
                // Checked JCA failures are rethrown unchecked, since engineGenerateKey declares
                // none.
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Exposes the shared key map as a KeyStore. Keys enter only through Generator, certificates
     * are never held, and writes or stores through the KeyStore API throw
     * UnsupportedOperationException.
     */
    public static final class Store extends KeyStoreSpi {
        @Override
        public Key engineGetKey(String alias, char[] password) {
            synchronized (KEYS) {
                return KEYS.get(alias);
            }
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            // An alias counts as present only while a key is mapped to it.
            return engineGetKey(alias, null) != null;
        }

        @Override
        public void engineDeleteEntry(String alias) {
            synchronized (KEYS) {
                KEYS.remove(alias);
            }
        }

        @Override
        public Enumeration<String> engineAliases() {
            synchronized (KEYS) {
                return Collections.enumeration(KEYS.keySet());
            }
        }

        @Override
        public int engineSize() {
            return KEYS.size();
        }

        /**
         * Every entry is a secret key, so being present is the same as being a key entry.
         */
        @Override
        public boolean engineIsKeyEntry(String alias) {
            return engineContainsAlias(alias);
        }

        /**
         * Ignores the stream and password, so the usual KeyStore.load(null) simply marks the store
         * loaded, with already generated keys visible.
         */
        @Override
        public void engineLoad(InputStream stream, char[] password) {
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            return null;
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            return null;
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            return null;
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            return null;
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
            throw new UnsupportedOperationException();
        }
    }
}
