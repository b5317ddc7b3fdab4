/*
 * Edits account preferences in the screen's edit mode, then opens the screen anew to check that
 * the server kept every change. openInEditMode opens the controller by intent, waits for its
 * accounts, taps Edit and lays the list out so each row's view holder exists; descriptions and id
 * then read rows by resource name. The test renames the second row, renames the third and hides it
 * while its field still has focus, and moves the second row to the top. It then taps the button
 * again to finish, and the button's label returns to Edit.
 */
package com.banking.settings.accountpreferences.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.banking.AppHost;
import com.banking.settings.accountpreferences.views.AccountPreferencesView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Jobs 5.1-5.4: after login the user opens account preferences, taps Edit, gives an account a
 * nickname, hides another, drags one to the top and taps Done; each change goes to the server, so
 * the screen opened again shows them.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountPreferencesJobTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void nicknameVisibilityAndOrderAreSaved() throws Exception {
        Activity home = host.logIn("jdoe", "Passw0rd!");
        Activity prefs = openInEditMode(home);
        assertEquals(List.of("Everyday Checking", "Rainy Day Savings", "Rewards Card"), descriptions(prefs));

        RecyclerView list = (RecyclerView) AppHost.view(prefs, "accounts_list");
        // In edit mode each row shows its drag handle, so she can drag it.
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(id(prefs, "drag_handle")).getVisibility());
        EditText nickname = list.findViewHolderForAdapterPosition(1).itemView.findViewById(id(prefs, "nickname_edit_text"));
        // Focus, text, then clearFocus: the nickname is sent when the field loses focus, and the
        // 1.5 s wait gives that request time.
        nickname.requestFocus();
        nickname.setText("Vacation fund");
        nickname.clearFocus();
        host.nextScreenIntent(1500);
        // She names the card and, the field still open, hides it: the visibility is saved first,
        // the nickname when she leaves the field.
        EditText cardName = list.findViewHolderForAdapterPosition(2).itemView.findViewById(id(prefs, "nickname_edit_text"));
        cardName.requestFocus();
        cardName.setText("Travel card");
        // The toggle is clicked while the name field still has focus, so the visibility save goes
        // out before the nickname's.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(id(prefs, "visibility_toggle")).performClick();
        host.nextScreenIntent(1500);
        // Leaving the field only now sends the card's nickname.
        cardName.clearFocus();
        host.nextScreenIntent(1500);
        ((AccountPreferencesView) AppHost.view(prefs, "preferences_view")).adapter.onItemMove(1, 0);
        // In edit mode this button ends editing; the label going back to Edit shows that the
        // screen left edit mode.
        AppHost.view(prefs, "edit_button").performClick();
        host.nextScreenIntent(1500);
        assertTrue(host.visibleTexts(prefs).toString(), host.visibleTexts(prefs).contains("Edit"));

        // A new screen instance loads from the server, so what it shows is what was saved.
        Activity again = openInEditMode(home);
        assertEquals(List.of("Rainy Day Savings", "Everyday Checking", "Rewards Card"), descriptions(again));
        RecyclerView rows = (RecyclerView) AppHost.view(again, "accounts_list");
        // The nickname moved with its account: Rainy Day Savings, now row 0, keeps Vacation fund.
        assertEquals("Vacation fund", ((TextView) rows.findViewHolderForAdapterPosition(0).itemView
                .findViewById(id(again, "nickname_edit_text"))).getText().toString());
        // The untouched account's toggle stays selected and the hidden card's is not, so selected
        // marks a shown account.
        assertTrue(rows.findViewHolderForAdapterPosition(1).itemView.findViewById(id(again, "visibility_toggle")).isSelected());
        assertFalse(rows.findViewHolderForAdapterPosition(2).itemView.findViewById(id(again, "visibility_toggle")).isSelected());
        assertEquals("Travel card", ((TextView) rows.findViewHolderForAdapterPosition(2).itemView
                .findViewById(id(again, "nickname_edit_text"))).getText().toString());
    }

    /** Opens the preferences screen from home, waits for its accounts and taps Edit. */
    private Activity openInEditMode(Activity home) throws Exception {
        Activity prefs = host.open(new Intent(home, AccountPreferencesController.class));
        // Waits up to 2 seconds for the accounts to load; the returned intent is ignored.
        host.nextScreenIntent(2000);
        AppHost.view(prefs, "edit_button").performClick();
        host.nextScreenIntent(500);
        layOut((RecyclerView) AppHost.view(prefs, "accounts_list"));
        return prefs;
    }

    /**
     * Reads each row's account description in adapter order; a row without a bound view holder
     * makes the call chain throw.
     */
    private static List<String> descriptions(Activity prefs) {
        RecyclerView list = (RecyclerView) AppHost.view(prefs, "accounts_list");
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView
                    .findViewById(id(prefs, "account_description_text"))).getText().toString());
        }
        return texts;
    }

    private static void layOut(RecyclerView list) {
        // Exactly 480 px wide and at most 3000 px high; layout binds view holders only for rows
        // that fit in that height.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, list.getMeasuredHeight());
    }

    private static int id(Activity screen, String name) {
        // Resolves a view id by name at runtime; getIdentifier returns 0 when no such id exists.
        return screen.getResources().getIdentifier(name, "id", screen.getPackageName());
    }
}
