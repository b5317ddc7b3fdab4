/*
 * Drives a business administrator through approving a listed payment that the bank answers with an
 * out-of-band check. approvalsOf logs in and taps Approve; the test then opens the check screen
 * and its security-code screen in turn, tries a wrong code, then the member's own. Robolectric
 * hands no finished screen's result back by itself, so the test passes each result on: code screen
 * to OOB screen, then OOB screen to approvals. waitForView and waitForText poll in 100 ms steps of
 * host.nextScreenIntent and fail with the visible texts when the wait runs out.
 */
package com.banking.bankinglibrary.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import bankserver.BusinessRoutes;

import com.banking.AppHost;
import com.banking.BusinessBuild;
import com.banking.bankinglibrary.services.BusinessLoginJobTest;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * Job 23.2: the business administrator approves a payment whose approval needs a check; she enters
 * the security code her token shows, and the approved payment leaves her list. A wrong code is refused.
 */
@RunWith(BusinessBuild.class)
public class ApprovalCheckJobTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void approvalWithSecurityCodeLeavesTheList() throws Exception {
        // The approvals screen stays open and started the check, so it is the screen that later
        // receives the OOB screen's result.
        Activity approvals = approvalsOf("Payroll December");
        BusinessRoutes.Company acme = BusinessRoutes.company(host.server, "acme");
        // The member keyed "acme" supplies the security code her token would show.
        BusinessRoutes.Member admin = acme.members.get("acme");

        // The bank asks for a check: the approval screen offers her token's security code.
        Intent check = host.nextScreenIntent(5000);
        assertEquals(ApprovalOOBActivity.class.getName(), check.getComponent().getClassName());
        Activity oob = host.open(check);
        View enter = waitForView(oob, "Enter Security Code");
        // No decision is recorded while only the check screen is open.
        assertTrue(acme.decisions.isEmpty());
        enter.performClick();
        Intent codeIntent = host.nextScreenIntent(3000);
        Activity code = host.open(codeIntent);

        // A wrong code is refused and the screen stays.
        String wrong = admin.securityCode.equals("000000") ? "111111" : "000000";
        // wrong is whichever of 000000 and 111111 differs from the member's code, so it can never
        // match by chance.
        enterCode(code, wrong);
        waitForText(code, "(dialog) The security code is not correct");
        assertTrue(acme.decisions.isEmpty());
        // The error dialog is closed so the next code is entered on the code screen itself.
        ShadowDialog.getLatestDialog().dismiss();

        enterCode(code, admin.securityCode);
        // Up to 50 rounds of 100 ms for the code screen to finish once the bank accepts the code.
        for (int i = 0; i < 50 && !code.isFinishing(); i++) {
            host.nextScreenIntent(100);
        }
        assertTrue(code.isFinishing());
        // The code screen's result reaches the OOB screen under the intent that started it, which
        // makes the OOB screen finish; only then is the OOB screen's result passed to approvals
        // under check.
        shadowOf(oob).receiveResult(codeIntent, shadowOf(code).getResultCode(), shadowOf(code).getResultIntent());
        assertTrue(oob.isFinishing());
        shadowOf(approvals).receiveResult(check, shadowOf(oob).getResultCode(), shadowOf(oob).getResultIntent());

        // The decision is recorded asynchronously; up to 100 rounds wait for it.
        for (int i = 0; i < 100 && acme.decisions.isEmpty(); i++) {
            host.nextScreenIntent(100);
        }
        assertEquals(List.of("APPROVED"), List.copyOf(acme.decisions.values()));
        ListView list = (ListView) AppHost.view(approvals, "approval_list");
        // The list refreshes after the decision, so the test waits until Payroll December drops
        // out.
        for (int i = 0; i < 100 && DeclineApprovalJobTest.listed(list).contains("Payroll December"); i++) {
            host.nextScreenIntent(100);
        }
        assertEquals(List.of("Supplier Globex"), DeclineApprovalJobTest.listed(list));
    }

    /** Logs in as the administrator, opens Approvals and approves the named payment there. */
    private Activity approvalsOf(String name) throws Exception {
        // Tab id 1 of the business bottom navigation starts the approvals screen opened next.
        Activity home = BusinessLoginJobTest.logInAsBusiness(host);
        ((BottomNavigationView) AppHost.view(home, "bottom_nav_include")).findViewById(1).performClick();
        Activity approvals = host.open(host.nextScreenIntent(3000));
        waitForText(approvals, name);
        DeclineApprovalJobTest.decide((ListView) AppHost.view(approvals, "approval_list"), name, "Approve");
        return approvals;
    }

    /**
     * Types the code and presses the token screen's continue button.
     */
    private void enterCode(Activity screen, String code) {
        ((EditText) AppHost.view(screen, "enter_security_code")).setText(code);
        AppHost.view(screen, "btn_vip_token_continue").performClick();
    }

    /**
     * Finds the view showing the text in the screen's decor view, polling up to 50 rounds; the
     * failure message lists the visible texts.
     */
    private View waitForView(Activity screen, String text) throws Exception {
        for (int i = 0; i < 50 && AppHost.find(screen.getWindow().getDecorView(), text) == null; i++) {
            host.nextScreenIntent(100);
        }
        View v = AppHost.find(screen.getWindow().getDecorView(), text);
        assertNotNull(host.visibleTexts(screen).toString(), v);
        return v;
    }

    /**
     * Polls up to 100 rounds of 100 ms until the screen's visible texts include the text.
     */
    private void waitForText(Activity screen, String text) throws Exception {
        for (int i = 0; i < 100 && !host.visibleTexts(screen).contains(text); i++) {
            host.nextScreenIntent(100);
        }
        assertTrue(host.visibleTexts(screen).toString(), host.visibleTexts(screen).contains(text));
    }
}
