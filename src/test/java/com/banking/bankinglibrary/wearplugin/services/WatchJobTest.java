package com.banking.bankinglibrary.wearplugin.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.work.Configuration;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.banking.AppHost;
import com.banking.apigeeconnectionmodule.api.ApigeeConnection;
import com.banking.bankinglibrary.activities.QuickBalanceSettingsJobTest;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.Executors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 14.5: Jane's watch, paired with her phone, pings the bank's app, asks for permission, then for
 * her balances and the latest transactions of her checking account; the phone answers each message
 * on the watch.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchJobTest {

    @Rule
    public final AppHost host = new AppHost();

    private WearMessageListenerService listener;

    @Test
    public void watchGetsBalancesAndTransactions() throws Exception {
        // The phone's job scheduler runs the work the app enqueues (its messages to the watch).
        WorkManagerTestInitHelper.initializeTestWorkManager(host.app,
                new Configuration.Builder().setExecutor(Executors.newSingleThreadExecutor()).build(),
                WorkManagerTestInitHelper.ExecutorsMode.PRESERVE_EXECUTORS);
        host.server.bank.configs.quickBalanceEnabled = true;
        host.server.bank.configs.quickBalanceTransactionsEnabled = true;
        Activity home = host.logIn("jdoe", "Passw0rd!");
        QuickBalanceSettingsJobTest.turnOn(host, home);
        Wearable.Watch watch = Wearable.pair("watch-1", "ncr_banking_wear_capability");
        listener = Robolectric.buildService(WearMessageListenerService.class).create().get();

        assertEquals(String.valueOf(ApigeeConnection.ErrorType.SUCCESS.ordinal()), answer(watch, "/ping", ""));

        String balances = answer(watch, "/setPermission", "", "/getBalance");
        assertTrue(balances, balances.contains("Everyday Checking") && balances.contains("Rainy Day Savings"));

        String checking = host.server.bank.user("jdoe").accounts.get(0).id;
        String transactions = answer(watch, "/getTransaction", checking);
        assertTrue(transactions, transactions.startsWith("["));
    }

    /** The watch sends a message on the path; the text of the phone's answer (on the same path, or the one given). */
    private String answer(Wearable.Watch watch, String path, String text, String... answerPath) throws Exception {
        String expected = answerPath.length > 0 ? answerPath[0] : path;
        int before = watch.received(expected).size();
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        listener.onMessageReceived(new MessageEvent() {
            @Override
            public String getPath() {
                return path;
            }

            @Override
            public byte[] getData() {
                return data;
            }

            @Override
            public String getSourceNodeId() {
                return watch.getId();
            }
        });
        for (int i = 0; i < 100 && watch.received(expected).size() == before; i++) {
            host.nextScreenIntent(100);
        }
        List<MessageEvent> got = watch.received(expected);
        assertTrue("no answer on " + expected, got.size() > before);
        return new String(got.get(got.size() - 1).getData(), StandardCharsets.UTF_8);
    }
}
