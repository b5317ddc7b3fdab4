/*
 * Drives the login screen's sign-up link under Robolectric against AppHost's server, then checks
 * the enrolment screen that the link starts. The registration URL is set first. The test then
 * presses the link, catches the intent the click starts and opens it as an activity. Last, it
 * reads the URL that the activity's WebView was asked to load.
 */
package com.banking.bankinglibrary.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.banking.AppHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 3.12: on the login screen the user presses "Sign up"; the FI's enrolment page opens, told
 * it runs in the Android app and in which language.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationJobTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void signUpOpensEnrolmentPage() throws Exception {
        // Set before the login screen is reached. The expected URL at the end is this value with
        // the query appended.
        host.server.bank.configs.registrationUrl = "https://bank.invalid/enrol";
        Activity login = ForgotPasswordJobTest.loginScreen(host);

        Button signUp = login.findViewById(ForgotPasswordJobTest.id(login, "sign_up_link"));
        assertEquals(View.VISIBLE, signUp.getVisibility());
        assertEquals("Sign Up", signUp.getText().toString());
        // The click starts the next screen; nextScreenIntent then waits up to 2000 for the intent
        // to appear.
        signUp.performClick();

        Intent next = host.nextScreenIntent(2000);
        assertEquals(RegistrationActivity.class.getName(), next.getComponent().getClassName());
        Activity enrol = host.open(next);
        WebView page = enrol.findViewById(ForgotPasswordJobTest.id(enrol, "registration_view"));
        // The configured URL gains source=android and locale=en. The shadow records what was
        // passed to the WebView, so no real page load is needed.
        assertEquals("https://bank.invalid/enrol?source=android&locale=en", shadowOf(page).getLastLoadedUrl());
    }
}
