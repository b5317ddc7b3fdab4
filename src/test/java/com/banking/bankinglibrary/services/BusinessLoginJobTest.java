package com.banking.bankinglibrary.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.session.AppSession;

import com.banking.AppHost;
import com.banking.BusinessBuild;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

/**
 * Job 3.17: on the FI's one login page a business user logs in; the bank names it a business login,
 * the app goes on in business (TIN) mode and home shows the company's first tax id (of two, to choose
 * from) with its accounts, and the count of payments waiting for her approval.
 */
@RunWith(BusinessBuild.class)
public class BusinessLoginJobTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void businessUserReachesHome() throws Exception {
        Activity home = logInAsBusiness(host);
        List<String> texts = host.visibleTexts(home);
        for (int i = 0; i < 100 && !texts.contains("Payroll x4521"); i++) {
            host.nextScreenIntent(100);
            texts = host.visibleTexts(home);
        }
        assertTrue(AppSession.getInstance().isTinModeEnabled());
        assertTrue(texts.toString(), texts.contains("Acme Corp (TIN x4521)") && texts.contains("1 of 2"));
        assertTrue(texts.toString(), texts.contains("Operating x4521") && texts.contains("Payroll x4521"));
        assertTrue(texts.toString(), !texts.contains("Research Checking x7730"));
        assertEquals(List.of(), AppHost.dialogsShowing());
        assertEquals("2", AppSession.getInstance().getBusinessApprovalCount().getApprovalsTotalCount());
        // Turned while the tax id sheet shows: the screen is built again, the sheet closes, and she opens it again.
        assertTrue(AppHost.tap(home.getWindow().getDecorView(), "Acme Corp (TIN x4521)"));
        shadowOf(Looper.getMainLooper()).idle();
        home = host.current.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppHost.dialogsShowing().stream().noneMatch(d -> d instanceof BottomSheetDialog));
        for (int i = 0; i < 100 && !AppHost.tap(home.getWindow().getDecorView(), "Acme Corp (TIN x4521)"); i++) {
            host.nextScreenIntent(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppHost.dialogsShowing().stream().anyMatch(d -> d instanceof BottomSheetDialog));
    }

    /** From the app's start to home as Acme Corp's administrator, at an FI whose one login page serves business users. */
    public static Activity logInAsBusiness(AppHost host) throws Exception {
        host.server.bank.configs.loginConfig = true;
        Activity home = host.logIn("acme", "Acme#2024");
        assertEquals("AccountDetailActivity", home.getClass().getSimpleName());
        return home;
    }
}
