package com.banking.bankinglibrary.services;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.banking.AppHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** A business user whose company gave no mobile access stays on the login screen with its dialog. */
@RunWith(RobolectricTestRunner.class)
public class BusinessMobileAccessTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void userWithoutMobileAccessGetsTheDialog() throws Exception {
        host.server.bank.configs.loginConfig = true;
        assertNull(host.logIn("acmeclerk", "Clerk#2024"));
        Activity login = host.current.get();
        List<String> texts = host.visibleTexts(login);
        assertTrue(texts.toString(), login.getClass().getSimpleName().equals("LoginActivity")
                && texts.contains("(dialog) Mobile access required"));
    }
}
