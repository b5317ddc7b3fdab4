package com.banking.bankinglibrary.activities.fragment;

import static com.banking.AppHost.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.banking.AppHost;

import bankserver.LoginRoutes;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * 3.6: at the second factor jdoe enters the code her authenticator app shows instead of waiting for
 * her phone (MFAVerifyCodeFragment on the MFA screen); a wrong code is refused and she may try again.
 */
@RunWith(RobolectricTestRunner.class)
public class MfaCodeJobTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void authenticatorCodeSignsHerInAfterAWrongOne() throws Exception {
        host.launch();
        Activity login = host.runUntilNextScreen(15000);
        host.act(login, "jdoe", "Passw0rd!");
        Activity mfa = host.runUntilNextScreen(15000);
        assertEquals("MFAConfirmIdActivity", mfa.getClass().getSimpleName());

        String right = LoginRoutes.authenticatorCode(host.server, "jdoe");
        enterCode(mfa, right.equals("123456") ? "654321" : "123456");
        assertNull(host.nextScreenIntent(5000));
        List<String> texts = host.visibleTexts(mfa);
        assertTrue(texts.toString(), texts.contains("(dialog) The code is not right. Please check it and try again."));

        enterCode(mfa, LoginRoutes.authenticatorCode(host.server, "jdoe"));
        // On to home: past the post-login prompt ("not now").
        Activity screen = mfa;
        Intent next;
        while ((next = host.nextScreenIntent(15000)) != null) {
            screen = host.open(next);
            if (!host.act(screen, null, null)) {
                break;
            }
        }
        assertEquals("AccountDetailActivity", screen.getClass().getSimpleName());
    }

    private static void enterCode(Activity mfa, String code) {
        ((EditText) view(mfa, "edit_code")).setText(code);
        view(mfa, "btn_verify_code").performClick();
    }
}
