package com.banking.bankinglibrary.activities.fragment;

import static com.banking.AppHost.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.Checkable;
import android.widget.EditText;

import com.banking.AppHost;
import com.banking.bankinglibrary.components.EditTextMasking;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Jobs on the login screen around the login itself: a wrong password refused by the bank's server
 * (3.1's error path) and the "Save User ID" switch that fills the user in next time (3.2).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginScreenJobTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void wrongPasswordIsRefusedThenSavedUserIdIsFilledInNextTime() throws Exception {
        Activity login = loginScreen();
        logIn(login, "jdoe", "not-her-password", true);

        // 3.1's error path: the server refuses the password, the login screen stays and says so.
        assertNull(host.nextScreenIntent(5000));
        List<String> texts = host.visibleTexts(login);
        assertTrue(texts.toString(), texts.contains("(dialog) " + host.server.bank.configs.wrongPasswordMessage));
        assertEquals(1, host.server.bank.user("jdoe").failedLogins);

        // 3.2: the right password with "Save User ID" on; the server lets her on to her second factor.
        logIn(login, "jdoe", "Passw0rd!", true);
        Intent next = host.nextScreenIntent(15000);
        assertTrue(String.valueOf(next), next != null && next.getComponent().getClassName().endsWith("MFAConfirmIdActivity"));
        assertEquals(0, host.server.bank.user("jdoe").failedLogins);

        // The app starts again: the login screen shows her user ID, the switch on, the password empty.
        login = loginScreen();
        EditTextMasking userId = (EditTextMasking) view(login, "Edt_UserId");
        assertEquals("jd**", userId.getText().toString());
        assertEquals("jdoe", userId.getUnmaskedText());
        assertTrue(((Checkable) view(login, "login_save_userid_switch")).isChecked());
        assertEquals("", ((EditText) view(login, "Edt_Password")).getText().toString());
    }

    /** Launches the app as the launcher does and follows the splash screen to the login screen. */
    private Activity loginScreen() throws Exception {
        host.launch();
        Activity login = host.runUntilNextScreen(15000);
        assertTrue(String.valueOf(login), login != null && login.getClass().getSimpleName().equals("LoginActivity"));
        // Nothing covers the user ID and password ("Please wait…" stayed over them).
        assertEquals(List.of(), AppHost.dialogsShowing());
        return login;
    }

    /** She fills in the login screen (through AppHost), with "Save User ID" on or off. */
    private void logIn(Activity login, String user, String password, boolean saveUserId) {
        if (((Checkable) view(login, "login_save_userid_switch")).isChecked() != saveUserId) {
            view(login, "login_save_userid_switch").performClick();
        }
        host.act(login, user, password);
    }
}
