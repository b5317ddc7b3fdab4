/*
 * Saves a value under a vault name and reopens it through new instances. Checks that only the
 * right password opens it and that repeated wrong guesses lock it until unlock is called.
 */
package vault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SecureVaultTest {

    @Test
    public void savedValuesReopenOnlyWithTheirAliasAndPasswordAndFailuresLockTheVault() {
        Application app = RuntimeEnvironment.getApplication();
        SecureVault vault = new SecureVault(app, "test_vault");
        // The second and third arguments are the alias and password that verify later checks.
        assertTrue(vault.create("", "session-key", "uuid-1"));
        vault.put("consumer_key", "k-123");
        assertTrue(vault.save());

        SecureVault reopened = new SecureVault(app, "test_vault");
        // A wrong password leaves the vault closed, and read then returns an empty string rather
        // than the saved value.
        assertFalse(reopened.verify("session-key", "wrong"));
        assertFalse(reopened.isOpen());
        assertEquals("", reopened.read("consumer_key"));
        assertTrue(reopened.verify("session-key", "uuid-1"));
        // A new instance with the same name sees the saved value, so save persists it beyond the
        // instance that wrote it.
        assertEquals("k-123", reopened.getValue("consumer_key"));

        SecureVault guessed = new SecureVault(app, "test_vault");
        // MAX_FAILURES wrong guesses lock the vault; while locked even the right password fails,
        // and unlock lets it through again.
        for (int i = 0; i < SecureVault.MAX_FAILURES; i++) {
            assertFalse(guessed.verify("session-key", "guess" + i));
        }
        assertTrue(guessed.isLocked());
        assertFalse(guessed.verify("session-key", "uuid-1"));
        guessed.unlock();
        assertTrue(guessed.verify("session-key", "uuid-1"));
    }
}
