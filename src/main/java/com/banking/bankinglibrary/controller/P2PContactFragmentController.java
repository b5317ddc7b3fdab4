/*
 * Checks a P2P contact being added or edited against the stored contact list and reports conflicts
 * through a merge/rename dialog. classifyContactToken and createContactEntry build a
 * P2PContactEntry from input, and validateContact checks its fields. findConflict walks the stored
 * contacts, first for a duplicate token via checkDuplicateToken and, only if none turns up, for a
 * duplicate name via checkDuplicateName. showConflictDialog presents the resulting ConflictError
 * and keeps the dialog and error in fields that the button hooks, onPause and onDestroyView clear.
 */
package com.banking.bankinglibrary.controller;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.P2PActivity;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PAccountToken;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PContactCategoryEnum;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PContactDataContainer;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PContactEntry;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PContactTokenTypeEnum;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PContactsDataContainer;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PEmailToken;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PPhoneToken;
import com.banking.bankinglibrary.p2p.P2PEditableToken;
import com.banking.bankinglibrary.p2p.P2PInvalidContactErrorEnum;
import com.banking.bankinglibrary.utils.Utils;

import fonts.FontLoader;

import helpers.ContactTextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class P2PContactFragmentController extends BaseErrorFragment {

    public P2PActivity activity;
    /**
     * Set by showConflictDialog; each base button hook and onDestroyView reset it to null.
     */
    public Dialog conflictDialog;
    /**
     * The conflict behind conflictDialog; it survives onPause only while that dialog is showing.
     */
    public ConflictError conflictError;

    /**
     * Any id starting with "-" maps to null: "-1" and "-7" give null, "42" stays "42", and null
     * stays null.
     */
    public static String nullIfNegative(String keyFromContact) {
        String contactTokenId = keyFromContact;

        if (contactTokenId != null) {
            if (contactTokenId.startsWith("-")) {
                contactTokenId = null;
            }
        }
        return contactTokenId;
    }

    /**
     * The token id passes through nullIfNegative, so a token with id "-1" leaves contactTokenId
     * null.
     */
    public static P2PContactEntry createContactEntry(P2PEditableToken token, String contactId, String firstName, String lastName, P2PContactCategoryEnum contactCategory, String lookup, String uri) {
        P2PContactEntry newContactEntry = new P2PContactEntry();
        newContactEntry.setId(contactId);
        newContactEntry.setFirstName(firstName);
        newContactEntry.setLastName(lastName);
        newContactEntry.setContactTokenId(nullIfNegative(token.getTokenId()));
        newContactEntry.setContactTokenInfo(token.getTokenInfo());
        newContactEntry.setType(token.getType());
        newContactEntry.setCategory(contactCategory);
        newContactEntry.setLocalLookup(lookup);
        newContactEntry.setImageUri(uri);
        // Reads the already converted id back from the entry, so it must follow setContactTokenId;
        // buildTokenReference receives null, not "-1", for such a token.
        newContactEntry.setTokenReference(ContactTextUtils.buildTokenReference(contactId, newContactEntry.getContactTokenId()));
        newContactEntry.setEdited(token.isEdited());

        return newContactEntry;
    }

    /**
     * The raw token is stored unchanged in every case and only the type is decided. Null or empty
     * falls back to EMAIL_TOKEN. Text matching Patterns.PHONE or parsing as a long becomes
     * PHONE_TOKEN, and anything else becomes EMAIL_TOKEN. The same entry is mutated and returned.
     */
    public static P2PContactEntry classifyContactToken(P2PContactEntry contactEntry, String token) {

        boolean matchingType = false;
        if (token == null || token.isEmpty()) {
            contactEntry.setContactTokenInfo(token);
            contactEntry.setType(P2PContactTokenTypeEnum.EMAIL_TOKEN);
        } else {
            matchingType = Patterns.PHONE.matcher(token).matches();

            // Plain digit strings count as phone numbers too
            if (!matchingType) {
                try {
                    // Only whether the parse succeeds matters; "-12" parses and counts as a phone,
                    // while digits beyond the long range throw and leave the result to the pattern
                    // check.
                    Long.valueOf(token);
                    matchingType = true;
                } catch (NumberFormatException nfe) {
                }
            }
            if (matchingType) {
                contactEntry.setContactTokenInfo(token);
                contactEntry.setType(P2PContactTokenTypeEnum.PHONE_TOKEN);
            } else {
                contactEntry.setContactTokenInfo(token);
                contactEntry.setType(P2PContactTokenTypeEnum.EMAIL_TOKEN);
            }
        }
        return contactEntry;

    }

    public ConflictError findConflict(P2PContactEntry newContactEntry, P2PContactsDataContainer contactsDataContainer) {
        P2PInvalidContactErrorEnum checkResult = P2PInvalidContactErrorEnum.VALID;
        // These defaults, VALID with "-1" for both ids, are returned unchanged for a null argument
        // or an empty contact list.
        ConflictError result = new P2PContactFragmentController.ConflictError(P2PInvalidContactErrorEnum.VALID, newContactEntry, "-1", "-1");
        if ((newContactEntry != null) && (contactsDataContainer != null)) {
            P2PContactDataContainer contactDataContainer = null;
            Iterator<P2PContactDataContainer> containerIterator = contactsDataContainer.getContacts().iterator();
            // Stops at the first contact giving a non-VALID result, so the loop variable is left
            // pointing at that contact.
            while (containerIterator.hasNext() && P2PInvalidContactErrorEnum.VALID == checkResult) {
                contactDataContainer = containerIterator.next();
                checkResult = checkDuplicateToken(result, newContactEntry, contactDataContainer);
            }

            // Name duplicates are only looked for when no token conflicts
            if (P2PInvalidContactErrorEnum.VALID == checkResult) {
                containerIterator = contactsDataContainer.getContacts().iterator();
                while (containerIterator.hasNext() && P2PInvalidContactErrorEnum.VALID == checkResult) {
                    contactDataContainer = containerIterator.next();
                    checkResult = checkDuplicateName(newContactEntry, contactDataContainer);
                }
            }

            // After the loops this holds the contact that caused the conflict, or the last one
            // examined when none did; it is null only for an empty list.
            if (contactDataContainer != null) {
                // A mergeable result becomes CONFLICTING_CONTACT_ID when the new entry already has
                // a saved id ("-1" marks none) that differs from the matched contact's, e.g. entry
                // "5" against contact "9".
                if ((P2PInvalidContactErrorEnum.isMergeable(checkResult)) && (!"-1".equals(newContactEntry.getId())) && (!contactDataContainer.getId().equals(newContactEntry.getId()))) {
                    result.error = P2PInvalidContactErrorEnum.CONFLICTING_CONTACT_ID;
                } else {
                    result.error = checkResult;
                }

                // Set whenever at least one contact was examined, including when the error stays
                // VALID.
                result.contactId = contactDataContainer.getId();
            }
        }

        return result;
    }

    /**
     * Records the id of the first matching token in result.conflictTokenId and stops scanning
     * there. An entry not marked edited is never checked and returns VALID. Tokens whose id equals
     * the entry's own contactTokenId are skipped, so an entry does not collide with the token it
     * is editing; a null contactTokenId skips none.
     */
    public static P2PInvalidContactErrorEnum checkDuplicateToken(ConflictError result, P2PContactEntry newContactEntry, P2PContactDataContainer contactDataContainer) {
        P2PInvalidContactErrorEnum pLocal = P2PInvalidContactErrorEnum.VALID;
        if ((newContactEntry != null) && (newContactEntry.isEdited()) && (contactDataContainer != null)) {
            String contactTokenId = newContactEntry.getContactTokenId();

            switch (newContactEntry.getType()) {
                case ACCOUNT_TOKEN:

                    Iterator<P2PAccountToken> iterator = contactDataContainer.getAccountTokens().iterator();
                    while (iterator.hasNext() && P2PInvalidContactErrorEnum.VALID == pLocal) {
                        P2PAccountToken token = iterator.next();
                        // An account counts as a duplicate only when both the account number and
                        // the routing number (the extended token info) match.
                        if (!token.getId().equals(contactTokenId) && ContactTextUtils.areEqual(newContactEntry.getContactTokenInfo(), token.getAccountNumber()) && ContactTextUtils.areEqual(newContactEntry.getExtendedContactTokenInfo(), token.getRoutingNumber())) {

                            result.conflictTokenId = token.getId();
                            pLocal = P2PInvalidContactErrorEnum.DUPLICATE_ACCOUNT;
                        }
                    }
                    break;
                case PHONE_TOKEN:
                    Iterator<P2PPhoneToken> phoneIeretor = contactDataContainer.getPhoneTokens().iterator();
                    // Only the new number is normalized; stored phone numbers are compared as they
                    // are.
                    String contactTokenInfo = ContactTextUtils.normalizePhoneNumber(newContactEntry.getContactTokenInfo());
                    while (phoneIeretor.hasNext() && P2PInvalidContactErrorEnum.VALID == pLocal) {
                        P2PPhoneToken token = phoneIeretor.next();
                        if (!token.getId().equals(contactTokenId) && ContactTextUtils.areEqual(contactTokenInfo, token.getPhoneNumber())) {
                            result.conflictTokenId = token.getId();
                            pLocal = P2PInvalidContactErrorEnum.DUPLICATE_PHONE;
                        }
                    }
                    break;
                case EMAIL_TOKEN:
                    Iterator<P2PEmailToken> emailTokenIterator = contactDataContainer.getEmailTokens().iterator();
                    while (emailTokenIterator.hasNext() && P2PInvalidContactErrorEnum.VALID == pLocal) {
                        P2PEmailToken token = emailTokenIterator.next();
                        if (!token.getId().equals(contactTokenId) && ContactTextUtils.areEqual(newContactEntry.getContactTokenInfo(), token.getEmail())) {
                            result.conflictTokenId = token.getId();
                            pLocal = P2PInvalidContactErrorEnum.DUPLICATE_EMAIL;
                        }
                    }
                    break;
            }

            // A token conflict on another contact with the same name becomes a combined error
            if ((P2PInvalidContactErrorEnum.VALID != pLocal) && !TextUtils.equals(newContactEntry.getId(), contactDataContainer.getId()) && ContactTextUtils.areEqual(newContactEntry.getFirstName(), contactDataContainer.getFirstName()) && ContactTextUtils.areEqual(newContactEntry.getLastName(), contactDataContainer.getLastName())) {

                if (P2PInvalidContactErrorEnum.DUPLICATE_PHONE == pLocal) {
                    pLocal = P2PInvalidContactErrorEnum.DUPLICATE_NAME_AND_PHONE;
                } else if (P2PInvalidContactErrorEnum.DUPLICATE_EMAIL == pLocal) {
                    pLocal = P2PInvalidContactErrorEnum.DUPLICATE_NAME_AND_EMAIL;
                } else {
                    // An account duplicate has no combined value, so it is reported as plain
                    // DUPLICATE_NAME.
                    pLocal = P2PInvalidContactErrorEnum.DUPLICATE_NAME;
                }

            }
        }
        return pLocal;
    }

    /**
     * Returns DUPLICATE_NAME for a different contact id with equal first and last names, as judged
     * by ContactTextUtils.areEqual. A null argument gives VALID.
     */
    public static P2PInvalidContactErrorEnum checkDuplicateName(P2PContactEntry newContactEntry, P2PContactDataContainer contactDataContainer) {
        if (newContactEntry != null && contactDataContainer != null && !contactDataContainer.getId().equals(newContactEntry.getId()) && ContactTextUtils.areEqual(newContactEntry.getFirstName(), contactDataContainer.getFirstName()) && ContactTextUtils.areEqual(newContactEntry.getLastName(), contactDataContainer.getLastName())) {
            return P2PInvalidContactErrorEnum.DUPLICATE_NAME;
        }

        return P2PInvalidContactErrorEnum.VALID;
    }

    /**
     * One listener serves all three buttons: it dismisses the dialog first, then the clicked
     * view's id picks the hook. Any other id only dismisses.
     */
    public final View.OnClickListener createConflictClickListener(final Dialog dialog, final ConflictError conflict) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                dialog.dismiss();
                if (id == R.id.p2p_merge_pos_btn) {
                    onMergeConfirmed(conflict);
                } else if (id == R.id.p2p_rename_neu_btn) {
                    onRenameRequested(conflict);
                } else if (id == R.id.p2p_merge_neg_btn) {
                    onMergeCancelled(conflict);
                }
            }
        };
    }

    /**
     * Each base hook forgets the dialog and the conflict; a subclass override keeps that clearing
     * only by calling super.
     */
    public void onRenameRequested(ConflictError conflict) {
        conflictError = null;
        conflictDialog = null;
    }

    public void onMergeCancelled(ConflictError conflict) {
        conflictError = null;
        conflictDialog = null;
    }

    public void onMergeConfirmed(ConflictError conflict) {
        conflictError = null;
        conflictDialog = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        conflictError = null;
        conflictDialog = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // A showing dialog is dismissed but both fields are kept; with no dialog showing, the
        // stale conflict is dropped.
        if (conflictDialog != null && conflictDialog.isShowing()) {
            conflictDialog.dismiss();
        } else {
            conflictError = null;
        }
    }

    public void showConflictDialog(ConflictError conflict) {
        Typeface typeface = FontLoader.getTypeface(context, 13);
        int style = R.style.p2p_signon_alert_popup;
        Dialog dialog = new Dialog(getActivity(), style);
        dialog.setCancelable(true);
        // Window features must be requested before setContentView, which is why this call precedes
        // the layout.
        dialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
        dialog.setTitle(R.string.p2p_merge_title);
        dialog.setContentView(R.layout.p2p_merge_rename_alert_dialog_layout);
        // 3 is the value of Window.FEATURE_LEFT_ICON, requested above, so the alert icon fills
        // that slot.
        dialog.setFeatureDrawableResource(3, R.drawable.icon_dialog_alert_holo_light);
        P2PInvalidContactErrorEnum type = conflict.error;
        TextView message = dialog.findViewById(R.id.p2p_merge_message);
        message.setTypeface(typeface);

        // Email and phone duplicates get fixed texts. Every other kind gets the name message,
        // formatted with the new entry's first and last names, or with fallback strings when there
        // is no entry.
        if (P2PInvalidContactErrorEnum.isDuplicateEmail(type)) {
            message.setText(R.string.p2p_merge_email_msg);
        } else if (P2PInvalidContactErrorEnum.isDuplicatePhone(type)) {
            message.setText(R.string.p2p_merge_phone_msg);
        } else {
            String name[] = {"", ""};
            if (conflict.contactEntry != null) {
                name[0] = conflict.contactEntry.getFirstName();
                name[1] = conflict.contactEntry.getLastName();
            } else {
                name[0] = Utils.getStringResource(R.string.p2p_merge_fallback_formatarg_0);
                name[1] = Utils.getStringResource(R.string.p2p_merge_fallback_formatarg_1);
            }
            message.setText(Utils.getFormattedString(R.string.p2p_merge_name_msg, name));

        }

        TextView mergeButton = dialog.findViewById(R.id.p2p_merge_pos_btn);

        // When the error is not mergeable, the merge button is hidden with GONE, leaving the
        // rename/view and cancel buttons.
        if (P2PInvalidContactErrorEnum.isMergeable(type)) {
            mergeButton.setTypeface(typeface);
            mergeButton.setText(R.string.p2p_merge_btn);
            mergeButton.setOnClickListener(createConflictClickListener(dialog, conflict));
        } else {
            mergeButton.setVisibility(View.GONE);
        }

        TextView renameButton = dialog.findViewById(R.id.p2p_rename_neu_btn);
        renameButton.setTypeface(typeface);

        // The neutral button reads rename for mergeable and CONFLICTING_CONTACT_ID errors and view
        // otherwise, but it always leads to onRenameRequested.
        if (P2PInvalidContactErrorEnum.isMergeable(type) || P2PInvalidContactErrorEnum.CONFLICTING_CONTACT_ID == type) {
            renameButton.setText(R.string.p2p_rename_btn);
        } else {
            renameButton.setText(R.string.p2p_view_btn);
        }
        renameButton.setOnClickListener(createConflictClickListener(dialog, conflict));

        TextView cancelButton = dialog.findViewById(R.id.p2p_merge_neg_btn);
        cancelButton.setTypeface(typeface);
        cancelButton.setText(R.string.p2p_merge_cancel_btn);
        cancelButton.setOnClickListener(createConflictClickListener(dialog, conflict));


        // Copies the window's current attributes and changes only the size, so the other themed
        // values are kept.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.show();
        // Recorded so that onPause and onDestroyView can dismiss or forget this dialog.
        conflictDialog = dialog;
        conflictError = conflict;
    }

    /**
     * Reports only the first failing rule, checked in this order: first name, last name, token
     * text, then the type-specific check. A null entry counts as a missing first name, and both
     * ids stay "-1".
     */
    public ConflictError validateContact(P2PContactEntry contactEntry) {
        ConflictError error = new P2PContactFragmentController.ConflictError(P2PInvalidContactErrorEnum.VALID, contactEntry, "-1", "-1");
        if (contactEntry != null) {
            if (TextUtils.isEmpty(contactEntry.getFirstName())) {
                error.error = P2PInvalidContactErrorEnum.FIRST_NAME;
            } else if (TextUtils.isEmpty(contactEntry.getLastName())) {
                error.error = P2PInvalidContactErrorEnum.LAST_NAME;
            } else if (TextUtils.isEmpty(contactEntry.getContactTokenInfo())) {
                error.error = P2PInvalidContactErrorEnum.TOKEN_REQUIRED;
            } else {
                switch (contactEntry.getType()) {
                    case ACCOUNT_TOKEN:
                        if (TextUtils.isEmpty(contactEntry.getExtendedContactTokenInfo())) {
                            error.error = P2PInvalidContactErrorEnum.INVALID_TOKEN;
                        }
                        break;

                    case EMAIL_TOKEN:
                        if (!isValidEmail(contactEntry.getContactTokenInfo())) {
                            error.error = P2PInvalidContactErrorEnum.INVALID_TOKEN;
                        }
                        break;

                    case PHONE_TOKEN:
                        String contactTokenInfo = ContactTextUtils.normalizePhoneNumber(contactEntry.getContactTokenInfo());
                        // The number must be exactly ten characters after normalizePhoneNumber; a
                        // nine- or eleven-character result fails.
                        if (10 != contactTokenInfo.length()) {
                            error.error = P2PInvalidContactErrorEnum.INVALID_TOKEN;
                        }
                        break;

                    // Any type without its own case is rejected.
                    default:
                        error.error = P2PInvalidContactErrorEnum.INVALID_TOKEN;
                        break;
                }
            }
        } else {
            error.error = P2PInvalidContactErrorEnum.FIRST_NAME;
        }
        return error;
    }

    /**
     * Null gives false; otherwise Patterns.EMAIL_ADDRESS must match the whole text.
     */
    public static final boolean isValidEmail(CharSequence target) {
        return target != null && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Result of validateContact and findConflict: the error kind, the entry checked, and the
     * conflicting contact and token ids, where "-1" means none was found.
     */
    public static class ConflictError implements Parcelable {
        /**
         * Parcelable needs this CREATOR so the framework can rebuild instances through the Parcel
         * constructor.
         */
        public static final Creator<ConflictError> CREATOR = new Creator<ConflictError>() {
            @Override
            public P2PContactFragmentController.ConflictError createFromParcel(Parcel source) {
                return new P2PContactFragmentController.ConflictError(source);
            }

            @Override
            public P2PContactFragmentController.ConflictError[] newArray(int size) {
                return new P2PContactFragmentController.ConflictError[size];
            }
        };
        public P2PInvalidContactErrorEnum error;
        public P2PContactEntry contactEntry;
        public String conflictTokenId;
        public String contactId;
        /**
         * Only the Parcel constructor fills this list.
         */
        public List<P2PContactEntry> contacts;

        public ConflictError() {
        }

        public ConflictError(P2PInvalidContactErrorEnum error, P2PContactEntry newEntry, String conflictingId, String conflictTokenId) {
            this.error = error;
            this.contactEntry = newEntry;
            this.contactId = conflictingId;
            this.conflictTokenId = conflictTokenId;
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them; changing one side without
         * the other misreads every later field.
         */
        public ConflictError(Parcel src) {
            String tmpName = src.readString();

            // An empty or null name gives a null error instead of a failing valueOf call.
            if (!TextUtils.isEmpty(tmpName)) {
                this.error = P2PInvalidContactErrorEnum.valueOf(tmpName);
            } else {
                this.error = null;
            }

            this.contactEntry = ((P2PContactEntry) src.readParcelable(getClass().getClassLoader()));
            this.contactId = src.readString();
            this.conflictTokenId = src.readString();

            Parcelable[] tmpContacts = src.readParcelableArray(getClass().getClassLoader());
            // An empty array becomes null, so an empty list and a null list both come back as
            // null.
            if (tmpContacts.length > 0) {
                this.contacts = new ArrayList<>(tmpContacts.length);
                for (Parcelable parcelable : tmpContacts) {
                    this.contacts.add((P2PContactEntry) parcelable);
                }
            } else {
                this.contacts = null;
            }
        }

        /**
         * Delegates to the enum's own ranking; both errors must be non-null.
         */
        public boolean isWorseThan(P2PContactFragmentController.ConflictError another) {
            return this.error.isWorseThan(another.error);
        }

        public boolean isValid() {
            return P2PInvalidContactErrorEnum.VALID == error;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.error.name());
            dest.writeParcelable(this.contactEntry, 0);
            dest.writeString(this.contactId);
            dest.writeString(this.conflictTokenId);

            // A null list is written as a zero-length array, so the reader always finds an array.
            P2PContactEntry[] tmpArray = new P2PContactEntry[contacts != null ? this.contacts.size() : 0];

            if (contacts != null) {
                this.contacts.toArray(tmpArray);
            }

            dest.writeParcelableArray(tmpArray, 0);
        }
    }
}
