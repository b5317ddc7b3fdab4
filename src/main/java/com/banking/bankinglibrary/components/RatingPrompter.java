package com.banking.bankinglibrary.components;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.banking.bankinglibrary.R;

import accounts.notifications.RemindLaterUtils;

/**
 * Asks the user to rate the app once enough logins and banking events are counted (thresholds of
 * RemindLaterUtils). Counts and the pending prompt live in shared preferences: promptIfEligible,
 * run after a login, counts it and marks the prompt due; show puts a due prompt on screen.
 */
public final class RatingPrompter {

    private static final String PREFS = "rating_prompter";
    private static final String LOGIN_EVENT = "LOGIN_EVENT";
    private static final String PENDING = "prompt_pending";
    private static final String DONE = "prompt_done";

    private final Context context;
    private final SharedPreferences prefs;

    private RatingPrompter(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The state is shared through preferences; the context given is the one a prompt shows on. */
    public static RatingPrompter getInstance(Context context) {
        return new RatingPrompter(context);
    }

    public int getEventCount(String event) {
        return prefs.getInt(event, 0);
    }

    /**
     * Counts a login. With remind-later set the remind-later thresholds apply (type 2), else those
     * of a new user (type 0); the prompt is due once a login or event threshold is reached.
     */
    public void promptIfEligible() {
        if (prefs.getBoolean(DONE, false)) {
            return;
        }
        prefs.edit().putInt(LOGIN_EVENT, getEventCount(LOGIN_EVENT) + 1).apply();
        int type = RemindLaterUtils.getRemindLaterEnabled() ? 2 : 0;
        RemindLaterUtils.loadThresholds(type);
        boolean due = getEventCount(LOGIN_EVENT) >= RemindLaterUtils.loginEventThreshold
                || RemindLaterUtils.shouldRemind(this, type, "EVENT_TRANSFER")
                || RemindLaterUtils.shouldRemind(this, type, "EVENT_BILLPAY")
                || RemindLaterUtils.shouldRemind(this, type, "EVENT_RDC");
        if (due) {
            prefs.edit().putBoolean(PENDING, true).apply();
        }
    }

    /** Shows the due prompt, if any, on an activity that is still running. */
    public void show() {
        if (!prefs.getBoolean(PENDING, false) || !(context instanceof Activity)
                || ((Activity) context).isFinishing()) {
            return;
        }
        prefs.edit().putBoolean(PENDING, false).apply();
        new AlertDialog.Builder(context)
                .setTitle(R.string.rating_prompt_title)
                .setMessage(R.string.rating_prompt_message)
                .setPositiveButton(R.string.rating_prompt_rate, (d, w) -> {
                    prefs.edit().putBoolean(DONE, true).apply();
                    openStore();
                })
                .setNeutralButton(R.string.rating_prompt_later, (d, w) -> {
                    // Counting starts over, against the remind-later thresholds.
                    prefs.edit().clear().apply();
                    RemindLaterUtils.setRemindLaterEnabled(true);
                })
                .setNegativeButton(R.string.rating_prompt_never,
                        (d, w) -> prefs.edit().putBoolean(DONE, true).apply())
                .show();
    }

    private void openStore() {
        String pkg = context.getPackageName();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(context.getString(R.string.google_market_place_url, pkg))));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(context.getString(R.string.google_play_store_external_app_link, pkg))));
        }
    }
}
