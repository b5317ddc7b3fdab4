/*
 * Lists push-notification subscription links grouped under sticky headers, one section per
 * account. The constructor collects the distinct account identifiers in first-seen order; that
 * index serves as the header id, the section number for fast scrolling and the key of the header
 * label. Each cell is bound as editable or read-only, depending on whether the link's condition
 * can be edited. A SwitchClickListener, reused per link through channelListeners, turns a switch
 * change into a saved update and a refresh, and a tap on the condition into a request to open the
 * editor. updateLink, updateLinkById and clearSubscriptionId change the first matching link in
 * place and refresh only when one matched.
 */
package com.banking.bankinglibrary.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.Switch;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.datacontainer.subscription.SubscriptionLink;
import com.banking.bankinglibrary.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import formatters.EventTypeFormatter;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import subscriptions.SubscriptionActions;
import theme.ThemeColors;

public class SubscriptionLinkAdapter extends ArrayAdapter<SubscriptionLink> implements StickyListHeadersAdapter, SectionIndexer {

    /**
     * Handles both the switch and the tap on the condition; it holds the link and adapter only
     * through weak references, and each callback does nothing once either has been cleared.
     */
    public static class SwitchClickListener implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
        public WeakReference<SubscriptionLink> linkRef;
        public WeakReference<SubscriptionLinkAdapter> adapterRef;

        public SwitchClickListener(SubscriptionLinkAdapter adapter, SubscriptionLink link) {
            adapterRef = new WeakReference<>(adapter);
            linkRef = new WeakReference<>(link);
        }

        /**
         * Uses SubscriptionLink.equals, so two equal links share one listener.
         */
        public boolean matches(SubscriptionLink link) {
            SubscriptionLink link2 = linkRef.get();
            return link2 != null && link2.equals(link);
        }

        @Override
        public void onCheckedChanged(CompoundButton view, boolean isChecked) {
            SubscriptionLink link = linkRef.get();
            SubscriptionLinkAdapter adapter = adapterRef.get();
            if (adapter != null && link != null) {
                // Only a real change is saved and redrawn; a callback that reports the value
                // already stored does nothing.
                if (link.isPushOn() != isChecked) {
                    link.setPushOn(isChecked);
                    adapter.saveLink(link);
                    adapter.notifyChanged();
                }
            }
        }

        @Override
        public void onClick(View view) {
            SubscriptionLink link = linkRef.get();
            SubscriptionLinkAdapter adapter = adapterRef.get();
            if (link != null && adapter != null) {
                adapter.dispatchLinkClick(link);
            }
        }

    }

    /**
     * Distinct account identifiers in the order first seen; the index in this list is the section
     * number.
     */
    public final List<String> accountIds;
    public final Context context;
    public final LayoutInflater inflater;
    /**
     * Maps each identifier to its index in accountIds, giving O(1) lookup for getHeaderId.
     */
    public final Map<String, Integer> accountPositions;
    public final List<SubscriptionLink> subscriptionLinks;
    /**
     * One listener per distinct link, added by findOrCreateListener; no method here removes
     * entries.
     */
    public final List<SwitchClickListener> channelListeners;
    public final SubscriptionActions actionListener;
    /**
     * Account identifier to display name, used for headers and accessibility text; an unknown
     * identifier yields null.
     */
    public final HashMap<String, String> accountNames;

    public SubscriptionLinkAdapter(Context context, SubscriptionActions actionListener, int resource,
            List<SubscriptionLink> objects, HashMap<String, String> lookup) {
        super(context, resource, objects);
        this.actionListener = actionListener;
        this.subscriptionLinks = objects;
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.accountIds = new ArrayList<>();
        this.accountPositions = new HashMap<>();
        this.channelListeners = new ArrayList<>();
        this.accountNames = lookup;
        // For links with accounts A, A, B, A this gives accountIds [A, B] and positions A→0, B→1,
        // so the last A row shares header 0 with the first two.
        int ii = 0;
        for (SubscriptionLink link : objects) {
            if (!accountIds.contains(link.getAccountIdentifier())) {
                accountIds.add(link.getAccountIdentifier());
                accountPositions.put(link.getAccountIdentifier(), ii);
                ii++;
            }
        }
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        TextView header;
        SubscriptionLink link = getItem(position);

        if (view == null) {
            view = inflater.inflate(R.layout.push_notification_list_header, parent, false);
        }
        header = view.findViewById(R.id.account_name_header);
        String content = "";
        if (link != null) {
            String identifier = link.getAccountIdentifier();
            // The header text is the account's display name looked up by identifier; it stays
            // empty only when the link is null.
            content = accountNames.get(identifier);
        }
        header.setText(content);
        header.setContentDescription(content);
        header.setBackgroundColor(ThemeColors.getHeaderBackgroundColor());
        return view;
    }

    @Override
    public long getHeaderId(int position) {
        long retLong = 0L;
        SubscriptionLink link = getItem(position);
        if (link != null) {
            Integer integer = accountPositions.get(link.getAccountIdentifier());
            if (integer != null) {
                retLong = integer.longValue();
            }
        }
        return retLong;
    }

    @Override
    public SubscriptionLink getItem(int position) {
        return subscriptionLinks.get(position);
    }

    public List<SubscriptionLink> getLinks() {
        return subscriptionLinks;
    }

    //region Implementation of SectionIndexer
    @Override
    public int getPositionForSection(int sectionIndex) {
        int position = 0;

        // Clamps the section into range, for example 5 becomes 1 with two accounts and -3 becomes
        // 0.
        if (sectionIndex >= accountIds.size()) {
            sectionIndex = accountIds.size() - 1;
        } else if (sectionIndex < 0) {
            sectionIndex = Math.max(sectionIndex, 0);
        }

        // Returns the first row whose account matches ignoring case, or 0 if none matches.
        for (int ii = 0; ii < subscriptionLinks.size(); ii++) {
            SubscriptionLink link = subscriptionLinks.get(ii);
            if (accountIds.get(sectionIndex).equalsIgnoreCase(link.getAccountIdentifier())) {
                position = ii;
                break;
            }
        }
        return position;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Clamps the position to the last row or 0 before looking up its account.
        if (position >= subscriptionLinks.size()) {
            position = subscriptionLinks.size() - 1;
        } else if (position < 0) {
            position = Math.max(position, 0);
        }

        SubscriptionLink link = getItem(position);
        // indexOf gives the account's section number, or -1 when the identifier is not in
        // accountIds.
        return (link != null) ? accountIds.indexOf(link.getAccountIdentifier()) : 0;
    }

    @Override
    public Object[] getSections() {
        // The section objects are the raw account identifiers, in section order.
        return accountIds.toArray(new String[0]);
    }

    //endregion

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        if (view == null) {
            view = inflater.inflate(R.layout.push_notification_list_cell, parent, false);
        }

        SubscriptionLink link = getItem(position);
        if (link != null) {
            // Links whose condition is not editable show the condition only as text, with no tap
            // target.
            if (!link.getSubscriptionCondition().isEditable()) {
                bindReadOnlyCell(view, link);
            } else {
                bindEditableCell(view, link);
            }
        }
        return view;
    }

    /**
     * Searches by matches (link equality) and adds a new listener only if none exists, so
     * rebinding a recycled cell reuses the same listener for the same link.
     */
    public final SwitchClickListener findOrCreateListener(SubscriptionLink link) {
        Iterator<SwitchClickListener> iterator = channelListeners.iterator();
        SwitchClickListener listener = null;
        while (listener == null && iterator.hasNext()) {
            listener = iterator.next();
            if (!listener.matches(link)) {
                listener = null;
            }
        }
       if (listener == null) {
           listener = new SwitchClickListener(this, link);
           channelListeners.add(listener);
       }
       return listener;
    }

    public final void bindEditableCell(View view, SubscriptionLink link) {
        boolean isChecked = link.isPushOn();
        // A condition row is shown only when push is on and the condition has a value.
        boolean hasValue = !link.getSubscriptionCondition().hasNoCondition();
        String label = EventTypeFormatter.getConditionLabel(link.getEventType(), context);

        final TextView eventTypeText = view.findViewById(R.id.event_type_text);
        eventTypeText
                .setText(EventTypeFormatter.getEventTypeName(link.getEventType(), context));

        final SwitchClickListener listener = findOrCreateListener(link);
        Switch switchButton = view.findViewById(R.id.channel_switch);
        // The listener is removed before setChecked so that setting a recycled switch to this
        // link's state cannot fire a listener and save a change.
        switchButton.setOnCheckedChangeListener(null);
        switchButton.setChecked(isChecked);
        switchButton.setOnCheckedChangeListener(listener);

        TextView conditionTarget = view.findViewById(R.id.condition_target);
        // Cleared here and set again only in the branch that shows the condition, so a hidden
        // target carries no listener from an earlier row.
        conditionTarget.setOnClickListener(null);

        String checkedState;
        String accountId = link.getAccountIdentifier();
        String accountName = accountNames.get(accountId);
        switchButton.setContentDescription(accountName);
        LinearLayout conditionLayout = view.findViewById(R.id.condition_layout);
        // With push on and a value, the label (if any) and the editable value are shown, and the
        // value becomes tappable to open the editor.
        if (isChecked && hasValue) {
            int resource = switchButton.isChecked() ? R.string.notifications_accessibility_edit_switch_on :
                    R.string.notifications_accessibility_edit_switch_off;
            TextView conditionLabel = view.findViewById(R.id.condition_label);
            if (!TextUtils.isEmpty(label)) {
                conditionLabel.setVisibility(View.VISIBLE);
                conditionLabel.setText(label);
            } else {
                conditionLabel.setText("");
                conditionLabel.setVisibility(View.GONE);
            }

            conditionTarget.setText(link.getSubscriptionCondition().getEditorValue());
            conditionTarget.setOnClickListener(listener);
            conditionTarget.setVisibility(View.VISIBLE);
            conditionTarget.setEnabled(true);
            conditionLayout.setVisibility(View.VISIBLE);

            // The row's spoken text is formatted from the account name, event type name, condition
            // label and condition value.
            checkedState = Utils.getFormattedString(resource, accountName, eventTypeText.getText(),
                    conditionLabel.getText(), conditionTarget.getText());
            view.setContentDescription(checkedState);
            String editDescription = Utils.getFormattedString(R.string.notifications_accessibility_edit, accountName, eventTypeText.getText(),
                    conditionLabel.getText(), conditionTarget.getText());
            conditionTarget.setContentDescription(editDescription);
        } else {
            int resource = switchButton.isChecked() ? R.string.notifications_accessibility_switch_on :
                    R.string.notifications_accessibility_switch_off;

            // Push off or no value: the target is disabled, hidden and emptied, and the spoken
            // text has only the account and event type.
            conditionTarget.setEnabled(false);
            conditionTarget.setVisibility(View.GONE);
            conditionTarget.setText("");
            conditionLayout.setVisibility(View.GONE);
            checkedState = Utils.getFormattedString(resource, accountName, eventTypeText.getText());
            view.setContentDescription(checkedState);
        }
    }

    public final void bindReadOnlyCell(View view, SubscriptionLink link) {
        boolean isChecked = link.isPushOn();
        boolean hasValue = !link.getSubscriptionCondition().hasNoCondition();
        String label = EventTypeFormatter.getConditionLabel(link.getEventType(), context);

        final TextView eventTypeText = view.findViewById(R.id.event_type_text);
        eventTypeText
                .setText(EventTypeFormatter.getEventTypeName(link.getEventType(), context));

        final SwitchClickListener listener = findOrCreateListener(link);
        Switch switchButton = view.findViewById(R.id.channel_switch);
        switchButton.setOnCheckedChangeListener(null);
        switchButton.setChecked(isChecked);
        switchButton.setOnCheckedChangeListener(listener);

        TextView conditionTarget = view.findViewById(R.id.condition_target);
        conditionTarget.setOnClickListener(null);
        // Read-only cells never show the tap target; the condition appears in the label text
        // instead.
        conditionTarget.setText("");
        conditionTarget.setVisibility(View.GONE);

        String checkedState;
        String accountId = link.getAccountIdentifier();
        String accountName = accountNames.get(accountId);
        switchButton.setContentDescription(accountName);
        LinearLayout conditionLayout = view.findViewById(R.id.condition_layout);

        if (isChecked && hasValue) {
            int resource = switchButton.isChecked() ? R.string.notifications_accessibility_visible_switch_on :
                    R.string.notifications_accessibility_visible_switch_off;

            TextView conditionLabel = view.findViewById(R.id.condition_label);
            if (!TextUtils.isEmpty(label)) {
                conditionLabel.setVisibility(View.VISIBLE);
                // For example a label "Balance below" with editor value "100" shows "Balance below
                // 100"; with no label only the value is shown.
                String value = label + " " + link.getSubscriptionCondition().getEditorValue();
                conditionLabel.setText(value);
            } else {
                conditionLabel.setText(link.getSubscriptionCondition().getEditorValue());
                conditionLabel.setVisibility(View.VISIBLE);
            }

            checkedState = Utils.getFormattedString(resource, accountName,
                    eventTypeText.getText(), conditionLabel.getText());
            view.setContentDescription(checkedState);
            conditionLayout.setVisibility(View.VISIBLE);
        } else {
            int resource = switchButton.isChecked() ? R.string.notifications_accessibility_switch_on :
                    R.string.notifications_accessibility_switch_off;
            // Push off or no value hides the whole condition layout.
            conditionLayout.setVisibility(View.GONE);
            checkedState = Utils.getFormattedString(resource, accountName, eventTypeText.getText());
            view.setContentDescription(checkedState);
        }
    }

    public final void notifyChanged() {
        // Called by SwitchClickListener after a switch change has been saved.
        notifyDataSetChanged();
    }

    public final void dispatchLinkClick(SubscriptionLink link) {
        // Does nothing when no action listener was given.
        if (actionListener != null) {
            actionListener.showConditionEditor(link);
        }
    }

    /**
     * Finds the first link with the same account and event type and copies the new values into it
     * in place; the list is redrawn only when one was found.
     */
    public void updateLink(SubscriptionLink link) {
        boolean found = false;
        Iterator<SubscriptionLink> iterator = subscriptionLinks.iterator();
        while (!found && iterator.hasNext()) {
            SubscriptionLink existing = iterator.next();
            if (existing.isMatchingAccountAndType(link)) {
                existing.reset(link);
                found = true;
            }
        }

        if (found) {
            notifyDataSetChanged();
        }
    }

    /**
     * Clears the id on the first link whose id equals the given one; links without an id are
     * skipped, and a null argument matches nothing.
     */
    public void clearSubscriptionId(String subscriptionId) {
        boolean found = false;
        Iterator<SubscriptionLink> iterator = subscriptionLinks.iterator();
        while (!found && iterator.hasNext()) {
            SubscriptionLink existing = iterator.next();
            if (existing.getSubscriptionId() != null && existing.getSubscriptionId().equals(subscriptionId)) {
                existing.clearSubscriptionID();
                found = true;
            }
        }

        if (found) {
            notifyDataSetChanged();
        }
    }

    public final void saveLink(SubscriptionLink link) {
        // Passes the changed link to the action listener's update queue; the adapter's own copy
        // has already been changed by the caller.
        actionListener.queueUpdate(link);
    }

    /**
     * Same as updateLink but matches by subscription id; links without an id never match.
     */
    public void updateLinkById(SubscriptionLink link) {
        boolean found = false;
        Iterator<SubscriptionLink> iterator = subscriptionLinks.iterator();
        while (!found && iterator.hasNext()) {
            SubscriptionLink existing = iterator.next();
            String subscriptionId = existing.getSubscriptionId();
            if (subscriptionId != null && subscriptionId.equals(link.getSubscriptionId())) {
                existing.reset(link);
                found = true;
            }
        }

        if (found) {
            notifyDataSetChanged();
        }
    }
}
