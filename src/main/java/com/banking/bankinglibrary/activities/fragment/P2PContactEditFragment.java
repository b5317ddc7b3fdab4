package com.banking.bankinglibrary.activities.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.P2PActivity;
import com.banking.bankinglibrary.controller.P2PContactFragmentController;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PContactCategoryEnum;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PContactDataContainer;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PContactEntry;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PContactsDataContainer;
import com.banking.bankinglibrary.model.request.BaseRequestCreator;
import com.banking.bankinglibrary.p2p.P2PEditableToken;
import com.banking.bankinglibrary.p2p.P2PInvalidContactErrorEnum;

import app.session.AppSession;

/**
 * The Pay tab's contact page: adds a Pay People contact, or edits the one in the argument
 * p2p_contact_entry. Save checks the entry (validateContact) and compares it with the other contacts
 * (findConflict): a duplicate can be merged into the contact it duplicates, or renamed. 1039 adds the
 * contact, 1040 changes the contact with its id; the tab then lists the contacts with the one saved.
 */
public class P2PContactEditFragment extends P2PContactFragmentController {

    public EditText firstName;
    public EditText lastName;
    public EditText token;
    public TextView error;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflaterWithFactory(inflater).inflate(R.layout.p2p_contact_edit_layout, container, false);
        firstName = rootView.findViewById(R.id.p2p_contact_first_name);
        lastName = rootView.findViewById(R.id.p2p_contact_last_name);
        token = rootView.findViewById(R.id.p2p_contact_token);
        error = rootView.findViewById(R.id.p2p_contact_error);
        P2PContactEntry entry = getArguments() != null ? getArguments().getParcelable("p2p_contact_entry") : null;
        if (entry != null && savedInstanceState == null) {
            firstName.setText(entry.getFirstName());
            lastName.setText(entry.getLastName());
            token.setText(entry.getContactTokenInfo());
        }
        rootView.findViewById(R.id.p2p_contact_save).setOnClickListener(v -> save());
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (P2PActivity) getActivity();
    }

    /** The contact as entered, under the edited contact's id and token id ("-1": none yet). */
    public P2PContactEntry entered() {
        P2PContactEntry original = getArguments() != null ? getArguments().getParcelable("p2p_contact_entry") : null;
        String text = token.getText().toString().trim();
        P2PContactEntry typed = classifyContactToken(new P2PContactEntry(), text);
        boolean edited = original == null || !text.equals(original.getContactTokenInfo());
        P2PEditableToken editable = new P2PEditableToken(original != null && !edited ? original.getContactTokenId() : "-1", text,
                typed.getType(), edited);
        return createContactEntry(editable, original != null ? original.getId() : "-1", firstName.getText().toString().trim(),
                lastName.getText().toString().trim(), P2PContactCategoryEnum.POPMONEY_CONTACT, null, null);
    }

    public void save() {
        P2PContactEntry entry = entered();
        ConflictError invalid = validateContact(entry);
        if (!invalid.isValid()) {
            error.setText(P2PInvalidContactErrorEnum.FIRST_NAME == invalid.error ? R.string.p2p_contact_first_name_required
                    : P2PInvalidContactErrorEnum.LAST_NAME == invalid.error ? R.string.p2p_contact_last_name_required
                    : P2PInvalidContactErrorEnum.TOKEN_REQUIRED == invalid.error ? R.string.p2p_contact_token_required
                    : R.string.p2p_contact_token_invalid);
            error.setVisibility(View.VISIBLE);
            return;
        }
        error.setVisibility(View.GONE);
        ConflictError conflict = findConflict(entry, AppSession.getInstance().getDataContainer(P2PContactsDataContainer.class.getName()));
        if (!conflict.isValid()) {
            showConflictDialog(conflict);
            return;
        }
        post(entry);
    }

    /** 1039 adds a contact without an id; 1040 changes the contact with the entry's id. */
    public void post(P2PContactEntry entry) {
        Bundle data = new Bundle();
        data.putParcelable("p2p_key_contact", entry);
        activity.updateFragment("-1".equals(entry.getId()) ? BaseRequestCreator.REQUEST_P2P_POST_CONTACT : BaseRequestCreator.REQUEST_P2P_PUT_CONTACT, data, false);
    }

    /** The entry goes into the contact it duplicates: that contact takes its name and token. */
    @Override
    public void onMergeConfirmed(ConflictError conflict) {
        super.onMergeConfirmed(conflict);
        conflict.contactEntry.setId(conflict.contactId);
        post(conflict.contactEntry);
    }

    @Override
    public void onRenameRequested(ConflictError conflict) {
        super.onRenameRequested(conflict);
        firstName.requestFocus();
    }

    @Override
    public void onDialogResult(int requestId, Bundle data, boolean success) {
        if (requestId == BaseRequestCreator.REQUEST_P2P_POST_CONTACT || requestId == BaseRequestCreator.REQUEST_P2P_PUT_CONTACT) {
            activity.processItems(new int[0]);
            if (!success) {
                activity.showError(AppSession.getInstance().getError(requestId));
                return;
            }
            // The saved contact takes its place among the contacts; the Pay tab lists them again.
            P2PContactDataContainer saved = AppSession.getInstance().getDataContainer(P2PContactDataContainer.class.getName());
            P2PContactsDataContainer contacts = AppSession.getInstance().getDataContainer(P2PContactsDataContainer.class.getName());
            if (saved != null && contacts != null) {
                contacts.getContacts().removeIf(contact -> saved.getId().equals(contact.getId()));
                contacts.getContacts().add(saved);
            }
            activity.hasPendingChanges();
        }
    }
}
