package com.banking.bankinglibrary.components;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.banking.bankinglibrary.R;

/**
 * Counts the events that lead to an app-rating prompt (logins, transfers, bill payments, deposits;
 * RemindLaterUtils holds the thresholds) and asks the user to rate the app once a login made a
 * prompt due. The counts live in the app's preferences, so they outlast the session.
 */
public final class RatingPrompter {

    private static final String PREFS = "rating_prompter";
    private static final String KEY_DUE = "PROMPT_DUE";
    private static RatingPrompter instance;

    private Context context;
    private final SharedPreferences prefs;

    private RatingPrompter(Context context) {
        this.context = context;
        this.prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The one prompter; a later call hands in the screen that shows the prompt. With no context
     * and no prompter yet, null.
     */
    public static synchronized RatingPrompter getInstance(Context context) {
        if (instance == null && context == null) {
            return null;
        } else if (instance == null) {
            instance = new RatingPrompter(context);
        } else if (context != null) {
            instance.context = context;
        }
        return instance;
    }

    /** How many times the named event ("LOGIN_EVENT", "EVENT_TRANSFER" ...) happened. */
    public int getEventCount(String event) {
        return prefs.getInt(event, 0);
    }

    /** Counts a login and marks the prompt due, to be shown when the screen stops (show()). */
    public void promptIfEligible() {
        prefs.edit().putInt("LOGIN_EVENT", getEventCount("LOGIN_EVENT") + 1)
                .putBoolean(KEY_DUE, true).apply();
    }

    /** Whether a login made a prompt due that has not been shown yet. */
    public boolean isPromptDue() {
        return prefs.getBoolean(KEY_DUE, false);
    }

    /** Shows the rating prompt if one is due and the screen is still alive; a prompt shows once. */
    public void show() {
        if (!isPromptDue() || !(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        if (activity.isFinishing()) {
            return;
        }
        prefs.edit().putBoolean(KEY_DUE, false).apply();
        new AlertDialog.Builder(activity)
                .setTitle(R.string.rating_prompt_title)
                .setMessage(R.string.rating_prompt_message)
                .setPositiveButton(R.string.rating_prompt_rate, (d, w) -> openStore(activity))
                .setNegativeButton(R.string.rating_prompt_later, null)
                .show();
    }

    private static void openStore(Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            // No store on this device: nothing to open.
        }
    }
}
