package com.banking.bankinglibrary.activities.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.components.EditTextWithEventListener;
import com.banking.bankinglibrary.controller.AbstractTabFragment;
import com.banking.bankinglibrary.model.datacontainer.subscription.SubscriptionLink;
import com.banking.bankinglibrary.model.datacontainer.subscription.SubscriptionThreshold;
import com.banking.bankinglibrary.utils.Utils;

import listeners.ConditionEditorListener;
import subscriptions.SubscriptionActions;

import java.lang.ref.WeakReference;
import java.util.regex.Pattern;

import formatters.EventTypeFormatter;

/**
 * The fragment for the push notification editor.
 */
public class PushNotificationConditionEditorFragment extends AbstractTabFragment implements
        ConditionEditorListener {
    /**
     * Key for any pending editor text.
     */
    private static final String LOCAL_EDITOR_VALUE_KEY = "LOCAL_EDITOR_VALUE_KEY";
    /**
     * A weak reference to the SubscriptionActions listener.
     */
    public WeakReference<SubscriptionActions> listener;
    /**
     * The associated context.
     */
    public Context context;
    /**
     * The layout for the editor.
     */
    public View editorLayout;
    /**
     * The event type text view.
     */
    public TextView eventTypeText;
    /**
     * The label for the condition.
     */
    public TextView conditionLabel;
    /**
     * The condition editor.
     */
    public EditTextWithEventListener conditionEditor;

    /**
     * The current constraint to edit.
     */
    public SubscriptionLink subscriptionLink;

    /**
     * Stores the pending editor value.
     */
    public String pendingValue;

    /**
     * Flag to track if this fragment should
     * accept actions or not.
     */
    public boolean active;

    /**
     * Reverts the view of the editor back to the default view.
     * The editor will not be shown and the editing value will
     * be lost.
     */
    public final void resetEditor() {
        // Clearing the link first makes onPause and saveEditorValue skip their commit. The
        // listeners are removed before the view is hidden so a focus loss from hiding cannot call
        // commitEditorText, which needs a non-null link.
        subscriptionLink = null;
        eventTypeText.setText("");
        conditionLabel.setText("");
        conditionEditor.setText("");
        conditionEditor.setEnabled(false);
        conditionEditor.setOnFocusChangeListener(null);
        conditionEditor.setOnEditorActionListener(null);
        conditionEditor.setEventListener(null);
        editorLayout.setVisibility(View.GONE);
    }

    /**
     * Notifies the listener that the condition was not changed.
     *
     * @param selectedSubscriptionLink the subscription link that was selected for editing
     */
    public final void notifyUnchanged(SubscriptionLink selectedSubscriptionLink) {
        // Get the listener (if it is not null)
        if (null != listener) {
            // Get the actual SubscriptionActions
            final SubscriptionActions subscriptionActions = listener.get();

            if (null != subscriptionActions) {
                // The listener is weakly held and may be gone; the editor is reset either way.
                subscriptionActions.onConditionEditorClosed(selectedSubscriptionLink);
            }
        }

        // Reset the editor
        resetEditor();
    }

    /**
     * Notifies the listener that the condition has changed.
     *
     * @param selectedSubscriptionLink the subscription link that was edited
     */
    public final void notifyChanged(SubscriptionLink selectedSubscriptionLink) {
        // Get the listener (if it is not null)
        if (null != listener) {
            // Get the actual SubscriptionActions
            SubscriptionActions subscriptionActions = listener.get();

            if (null != subscriptionActions) {
                subscriptionActions.onConditionSaved(selectedSubscriptionLink);
            }
        }

        // Reset the editor
        resetEditor();
    }

    /**
     * Set the active status of this fragment.  Pass "true" to allow the editor
     * to interact with the user, false to block interaction
     *
     * @param activeStatus true = set the editor active.
     */
    public void setActive(boolean activeStatus) {
        if (active != activeStatus) {
            active = activeStatus;
        }
    }

    /**
     * Set the listener that will receive notifications as users
     * enter/change/clear conditions from the editor
     * <p/>
     * NOTE: This method will make a weak reference of the listener argument.
     * <p/>
     * It is the responsibility of caller to ensure that the listener
     * is not released until after this class has been destroyed.
     */
    public void setListener(SubscriptionActions listener) {
        // Only a weak reference is kept, so the caller must hold the listener for as long as it
        // should be notified.
        this.listener = new WeakReference<>(listener);
    }

    /**
     * Show the editor using the specified editor for the link.  A
     * subscription editor will be selected based on the type of event.
     *
     * @param subscriptionLink link to edit
     */
    public final void showEditor(SubscriptionLink subscriptionLink) {
        // If we are inactive, ignore any additions.
        if (active) {
            // store the link
            this.subscriptionLink = subscriptionLink;

            // display the layout
            editorLayout.setVisibility(View.VISIBLE);

            // set the type name and symbol if available
            eventTypeText.setText(EventTypeFormatter.getEventTypeName(subscriptionLink.getEventType(), context));
            String conditionLabelText = EventTypeFormatter.getConditionLabel(subscriptionLink.getEventType(), context);

            if (!TextUtils.isEmpty(conditionLabelText)) {
                conditionLabel.setVisibility(View.VISIBLE);
                conditionLabel.setText(conditionLabelText);
            } else {
                conditionLabel.setVisibility(View.GONE);
            }

            // Define an event handler for changes to the editor (focus loss or entry)
            EditorEventListener editorEventListener = new EditorEventListener(this);

            // Threshold conditions take digits with their filters. Any other condition takes plain
            // text, so the limits set for an earlier link don't carry over.
            if (subscriptionLink.getSubscriptionCondition() instanceof SubscriptionThreshold) {
                if (((SubscriptionThreshold) subscriptionLink.getSubscriptionCondition()).allowsDecimal()) {
                    conditionEditor.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    // Up to 8 integer and 2 decimal digits: "12345678.99" and "5." pass, "1.234"
                    // and ".5" are rejected.
                    conditionEditor.setFilters(new InputFilter[]{new DecimalInputFilter(8, 2)});
                } else {
                    conditionEditor.setInputType(InputType.TYPE_CLASS_NUMBER);
                    // Whole numbers of 1 to 4 digits: "9999" passes, "10000" is rejected, and a
                    // dot always fails.
                    final int maxDigits = 4;
                    conditionEditor.setFilters(new InputFilter[]{new MaxDigitsInputFilter(maxDigits)});
                }
            } else {
                conditionEditor.setInputType(InputType.TYPE_CLASS_TEXT);
                conditionEditor.setFilters(new InputFilter[0]);
            }

            // Set associated editor text value
            String subscriptionConditionValue = subscriptionLink.getSubscriptionCondition().getEditorValue().replace(",", "");
            // A pending value from onPause or saved state wins over the stored value of the next
            // link shown, the one it was typed for, which the settings screen opens again. It is
            // used once, so a link selected later shows its own value.
            if (!TextUtils.isEmpty(pendingValue) && !pendingValue.equals(subscriptionConditionValue)) {
                subscriptionConditionValue = pendingValue;
            }
            pendingValue = null;

            // Set condition value on the EditText
            conditionEditor.setText(subscriptionConditionValue);

            // Enable the editor and attach the listeners
            conditionEditor.setEnabled(true);
            conditionEditor.setFocusable(true);
            // Listeners are attached after the text is set and before focus is requested, so only
            // later focus loss or actions commit.
            conditionEditor.setOnFocusChangeListener(editorEventListener);
            conditionEditor.setOnEditorActionListener(editorEventListener);
            conditionEditor.setEventListener(editorEventListener);

            // Since we are selecting editor display and focus the editor
            conditionEditor.requestFocus();

            // Display keyboard when item appears.
            final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // This toggles rather than shows, and onPause hides the keyboard again.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

            // Set cursor to end of editor entry.
            conditionEditor.setSelection(conditionEditor.getText().toString().length());

            // Built after the text is set so it includes the current value.
            String accessibilityText = Utils.getFormattedString(R.string.notifications_accessibility_editor,
                    eventTypeText.getText(), conditionLabel.getText(), conditionEditor.getText());

            // Set the accessibility content description.
            editorLayout.setContentDescription(accessibilityText);
            eventTypeText.setContentDescription(accessibilityText);
            conditionLabel.setContentDescription(accessibilityText);
        }
    }

    /**
     * Called to update the editor value for the
     * subscription constraint being edited.
     *
     * @param editorValue the current text in the editor
     */
    public final void commitEditorText(String editorValue) {
        // Clear local values
        pendingValue = null;

        // Empty text counts as unchanged, so a condition cannot be cleared here. The comparison
        // uses the stored editor value with any commas, so for a stored "1,000" the shown "1000"
        // counts as a change.
        if (TextUtils.isEmpty(editorValue) || subscriptionLink.getSubscriptionCondition().getEditorValue().equals(editorValue)) {
            // Both notify methods reset the editor, which also detaches the listener that called
            // here.
            notifyUnchanged(subscriptionLink);
        } else {
            // The new text is written into the link before the listener is told, so the listener
            // sees the changed value.
            subscriptionLink.getSubscriptionCondition().setEditorValue(editorValue);
            notifyChanged(subscriptionLink);
        }
    }

    /**
     * (non-Javadoc)
     *
     * @see ConditionEditorListener#onLinkSelected(SubscriptionLink)
     */
    @Override
    public void onLinkSelected(SubscriptionLink subscriptionLink) {
        // Ignored while the fragment is inactive.
        showEditor(subscriptionLink);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The editor stays hidden until a link is selected.
        editorLayout.setVisibility(View.GONE);

        // A restored value only takes effect when the next link is shown.
        if (null != savedInstanceState) {
            pendingValue = savedInstanceState.getString(LOCAL_EDITOR_VALUE_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        context = inflater.getContext();

        // Inflate the view
        rootView = inflater.inflate(R.layout.push_notification_condition_editor_layout, container, false);

        // Find the Editor
        editorLayout = findView(R.id.condition_editor_layout);
        eventTypeText = findView(R.id.event_type_text);
        conditionLabel = findView(R.id.condition_label);
        conditionEditor = findView(R.id.condition_editor);

        // Initialize local storage
        pendingValue = null;

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Hide the IME
        final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(conditionEditor.getWindowToken(), 0);

        // Is the editor visible?
        if ((null != conditionEditor) && (null != subscriptionLink)) {
            // Store the current editor value in case we do not lose our selection
            final String editorText = conditionEditor.getText().toString();
            // Empty or unchanged text leaves nothing pending. Otherwise the text is kept and shown
            // in place of the stored value on the next showEditor.
            if (TextUtils.isEmpty(editorText) || subscriptionLink.getSubscriptionCondition().getEditorValue().equals(editorText)) {
                pendingValue = null;
            } else {
                pendingValue = editorText;
            }
        }

        // Clear the editor on pause
        resetEditor();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Note, we do nothing onResume().  We wait to populate
        // the editor until we receive a new Subscription
        // link notification to edit.
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // An empty value is not saved, so the restore in onActivityCreated gets null.
        if (!TextUtils.isEmpty(pendingValue)) {
            outState.putString(LOCAL_EDITOR_VALUE_KEY, pendingValue);
        }
    }

    @Override
    public boolean handleBackPress() {
        return false;
    }

    @Override
    public Dialog onCreateDialog(int id) {
        return null;
    }

    /**
     * Changes the subscription link that is being edited,
     * if it is specified, and then collapses the editor.
     */
    @Override
    public void saveEditorValue() {
        // Change the value of the edited link (if needed)
        if (null != subscriptionLink) {
            final String editorText = conditionEditor.getText().toString();
            if (TextUtils.isEmpty(editorText) || subscriptionLink.getSubscriptionCondition().getEditorValue().equals(editorText)) {
                // The notify methods already reset the editor; the final reset covers having no
                // link.
                notifyUnchanged(subscriptionLink);
            } else {
                subscriptionLink.getSubscriptionCondition().setEditorValue(editorText);
                notifyChanged(subscriptionLink);
            }
        }

        // Finally, reset the editor.
        resetEditor();
    }

    public static class MaxDigitsInputFilter implements InputFilter {

        // Input must be between 1 and x digits.
        public Pattern pattern;

        /**
         * Constructor.
         *
         * @param maxDigits maximum number of digits to be used
         */
        public MaxDigitsInputFilter(int maxDigits) {
            // matches() needs the whole text to fit, so this accepts only 1 to maxDigits digits
            // and nothing else.
            pattern = Pattern.compile("^\\d{1," + maxDigits + "}");
        }

        /**
         * Checks the pattern and returns an empty string if it doesn't match.
         */
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String result = TextUtils.concat(dest.subSequence(0, dstart), source.subSequence(start, end), dest.subSequence(dend, dest.length())).toString();
            // Only digits and dots are kept for the check, so a pasted "1,000" is tested as
            // "1000". Returning null then inserts the source unchanged, commas included.
            result = result.replaceAll("[^0-9.]", "");

            if (!pattern.matcher(result).matches()) {

                // Returning "" drops the inserted text but cannot undo a deletion, so the field
                // can still be emptied.
                return "";
            } else {
                return null;
            }
        }
    }

    public static class DecimalInputFilter implements InputFilter {

        // Input must be between 1 and x integer digits and between 0 and x decimal digits.
        public Pattern pattern;

        /**
         * Constructor.
         *
         * @param maxIntegerDigits maximum number of integer digits
         * @param maxDecimalDigits maximum number of decimal digits.
         */
        public DecimalInputFilter(int maxIntegerDigits, int maxDecimalDigits) {
            // An optional fraction of 0 to maxDecimalDigits follows 1 to maxIntegerDigits whole
            // digits.
            pattern = Pattern.compile("^\\d{1," + maxIntegerDigits + "}(\\.\\d{0," + maxDecimalDigits + "})?$");
        }

        /**
         * Checks the pattern and returns an empty string if it doesn't match.
         */
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String result = TextUtils.concat(dest.subSequence(0, dstart), source.subSequence(start, end), dest.subSequence(dend, dest.length())).toString();
            result = result.replaceAll("[^0-9.]", "");

            if (!pattern.matcher(result).matches()) {

                return "";
            } else {
                return null;
            }
        }
    }

    /**
     * Commits the editor text when the editor loses focus, finishes an editor
     * action or receives the back key.
     */
    public static class EditorEventListener implements View.OnFocusChangeListener, TextView.OnEditorActionListener,
            EditTextWithEventListener.KeyEventListener {
        /**
         * A weak reference to the fragment instance.
         */
        public final WeakReference<PushNotificationConditionEditorFragment> fragmentRef;

        /**
         * Constructor.
         *
         * @param fragment the instance to reference
         */
        public EditorEventListener(PushNotificationConditionEditorFragment fragment) {
            // The view holds this listener, so a weak reference keeps it from holding the
            // fragment.
            this.fragmentRef = new WeakReference<>(fragment);
        }

        /*
         * (non-Javadoc)
         *
         * @see com.banking.bankinglibrary.components.EditTextWithEventListener.KeyEventListener#onKeyEvent(android.widget.EditText, int, android.view.KeyEvent)
         */
        @Override
        public boolean onKeyEvent(EditText editText, int keyCode, KeyEvent event) {
            // Only the release of the back key commits; returning false lets the key still act.
            if ((null != editText) && (null != event) && (event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
                // Get the fragment
                final PushNotificationConditionEditorFragment fragment = fragmentRef.get();
                // Is there a fragment?
                if (null != fragment) {
                    fragment.commitEditorText(editText.getText().toString());
                }
            }

            // Return false to allow the event to propagate.
            return false;
        }

        /**
         * (non-Javadoc)
         *
         * @see android.widget.TextView.OnEditorActionListener#onEditorAction(android.widget.TextView, int, KeyEvent)
         */
        @Override
        public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
            if (null != view) {
                // Get the fragment
                final PushNotificationConditionEditorFragment fragment = fragmentRef.get();
                // Is there a fragment?
                if (null != fragment) {
                    // Any action id commits, not just Done.
                    fragment.commitEditorText(view.getText().toString());
                }
            }

            // Return false to allow default processing.
            return false;
        }

        /**
         * (non-Javadoc)
         *
         * @see android.view.View.OnFocusChangeListener#onFocusChange(android.view.View, boolean)
         */
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            // Only focus loss commits. The cast holds because this listener is attached only to
            // conditionEditor.
            if (!hasFocus) {
                // Get the fragment
                final PushNotificationConditionEditorFragment fragment = fragmentRef.get();
                // Is there a fragment?
                if (null != fragment) {
                    // Get the event view and commit its text
                    fragment.commitEditorText(((TextView) view).getText().toString());
                }
            }
        }
    }
}
