/*
 * Lists the bank's messages held in the session as rows of rendered HTML, with an empty notice
 * when no row is drawn. A static weak reference points at the instance between its onResume and
 * onPause, so the static refreshMessages can redraw that one screen without keeping it alive.
 * showMessages does the drawing both on resume and on refresh, and it rebuilds the whole list each
 * time.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.BankingBaseFragment;
import com.banking.bankinglibrary.model.datacontainer.MessageDataContainer;
import com.banking.bankinglibrary.model.datacontainer.MessagesDataContainer;

import java.lang.ref.WeakReference;

import app.session.AppSession;

/**
 * The user's messages from the bank (those loaded into the session), newest as the server lists
 * them, each rendered from its HTML; "no messages" when there are none. refreshMessages redraws
 * the messages screen that is showing, when new messages arrive.
 */
public class MessagesFragment extends BankingBaseFragment {

    /**
     * The instance that is resumed now, held weakly so that a static field cannot keep a destroyed
     * fragment and its views in memory. An empty reference means no messages screen is showing.
     */
    private static WeakReference<MessagesFragment> shown = new WeakReference<>(null);

    /** Redraws the messages screen that is showing, if any. */
    public static void refreshMessages() {
        MessagesFragment fragment = shown.get();
        // isAdded skips a fragment that is still referenced but no longer attached to its
        // activity.
        if (fragment != null && fragment.isAdded()) {
            fragment.showMessages();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflaterWithFactory(inflater).inflate(R.layout.messages_fragment, container, false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        shown = new WeakReference<>(this);
        showMessages();
    }

    @Override
    public void onPause() {
        // Cleared only if the field still points here, so a newer instance that has already
        // resumed keeps its place.
        if (shown.get() == this) {
            shown = new WeakReference<>(null);
        }
        super.onPause();
    }

    public final void showMessages() {
        LinearLayout list = findView(R.id.messages_list);
        View empty = findView(R.id.messages_empty);
        // Without either view there is nowhere to draw, so nothing changes.
        if (list == null || empty == null) {
            return;
        }
        // Old rows go first, so repeated calls replace the list instead of appending duplicates.
        list.removeAllViews();
        MessagesDataContainer messages = (MessagesDataContainer) AppSession.getInstance()
                .getDataContainer(MessagesDataContainer.class.getName());
        if (messages != null && messages.getMessages() != null) {
            for (MessageDataContainer message : messages.getMessages()) {
                TextView row = (TextView) LayoutInflater.from(list.getContext())
                        .inflate(R.layout.messages_row, list, false);
                // A null body becomes an empty row rather than being passed to Html.fromHtml.
                String html = message.getHtmlMessage() != null ? message.getHtmlMessage() : "";
                row.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
                list.addView(row);
            }
        }
        // The notice follows the rows actually added, so a container with an empty list also shows
        // it.
        empty.setVisibility(list.getChildCount() == 0 ? View.VISIBLE : View.GONE);
    }
}
