/*
 * Binds the deposit screen's account picker, deposit limit label and registration status row to
 * the shared DepositModel singleton. The constructor builds the spinner adapter and writes spinner
 * selections back into the model. It also observes the account list, rebuilding the adapter and
 * restoring the model's selection. A second observer watches the view model's selected item
 * position and locks the picker away from item 0. When noSelectionDisabled is false, a placeholder
 * row sits at spinner index 0, so every conversion between spinner position and account index
 * shifts by one. bindState applies status and limit texts separately.
 */
package deposit.ui.holders;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import app.deposit.DepositAccount;
import app.deposit.DropdownAccountAdapter;
import app.deposit.NoSelectionAdapter;
import deposit.ui.InstructionHost;
import deposit.viewmodel.DepositViewModel;

import com.alvetec.rdcframework.R;
import com.alvetec.rdcframework.activities.RegistrationActivity;
import com.alvetec.rdcframework.model.DepositModel;
import com.alvetec.rdcframework.network.NetworkQueue;
import com.alvetec.rdcframework.utility.EventManager;

import java.lang.reflect.Constructor;
import java.util.ArrayList;

/**
 * DepositAccountViewHolder is a view holder for the account picker and indicators displayed during the deposit process
 */
public class DepositAccountViewHolder extends RecyclerView.ViewHolder {

    public final DepositViewModel viewModel;
    public final AppCompatSpinner accountSpinner;
    public final AppCompatTextView depositLimitLabel;
    public final AppCompatTextView registrationStatusLabel;
    public final Activity activity;
    public ImageView warningIcon;
    public ImageView infoIcon;
    /**
     * Holds the status label and its icons; bindState shows or hides this group as a whole for
     * each registration status.
     */
    public final LinearLayoutCompat registrationStatusGroup;

    public DepositAccountViewHolder(Activity ctx, InstructionHost lifecycleOwner, DepositViewModel viewModel, View view) {
        super(view);

        DepositModel model = DepositModel.getInstance();
        ThemeManager colorProvider = ThemeManager.getInstance();

        this.viewModel = viewModel;
        this.activity = ctx;

        accountSpinner = view.findViewById(R.id.pickerAccount);
        depositLimitLabel = view.findViewById(R.id.labelDepositLimit);
        registrationStatusLabel = view.findViewById(R.id.labelRegistrationStatus);
        warningIcon = view.findViewById(R.id.iconRegistrationWarning);
        infoIcon = view.findViewById(R.id.iconRegistrationInfo);
        registrationStatusGroup = view.findViewById(R.id.groupRegistrationStatus);

        // The adapter is built once here, before any listener is attached, and rebuilt by the
        // account observer each time the list changes.
        populateAccountAdapter(ctx);

        accountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override // AdapterView.OnItemSelectedListener
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                // If we're not ignoring the placeholder option, then selecting the option at position 0 (the placeholder) means actually having nothing
                // selected, so we do not alter the account selection.
                if (model.noSelectionDisabled || position != 0) {
                    // User has selected an account.
                    EventManager.broadcastUserEvent(EventManager.RDCUserEvents.selectAccount);
                    if (model.debug) {
                        String.format("ViewHolderDepositAccount: pickerAccount.onItemSelected=%d", position);
                    }
                    // Converts spinner position to model account index: with the placeholder row
                    // present, position 3 becomes account 2; without it the position is used
                    // unchanged.
                    model.setSelectedAccountIndex(position - (model.noSelectionDisabled ? 0 : 1));
                }
            }
            @Override // AdapterView.OnItemSelectedListener
            public void onNothingSelected(AdapterView<?> parentView) {}
        });

        // Launches the registration activity
        View.OnClickListener registrationClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Registration is started from the Activity passed to the constructor rather than
                // from the clicked view's context.
                Intent registrationIntent = new Intent(activity, RegistrationActivity.class);
                activity.startActivity(registrationIntent);
            }
        };

        // The status label and the info icon open registration; the warning icon gets no click
        // listener.
        registrationStatusLabel.setOnClickListener(registrationClickListener);
        infoIcon.setOnClickListener(registrationClickListener);

        // update theme info
        depositLimitLabel.setTextColor(colorProvider.getPrimaryTextColor(ctx));
        registrationStatusLabel.setTextColor(colorProvider.getPrimaryTextColor(ctx));
        warningIcon.setColorFilter(colorProvider.getNeutralColor(ctx));
        infoIcon.setColorFilter(colorProvider.getInfoColor(ctx));

        // The observed value is the selected deposit item, not the account. At item 0 the picker
        // is enabled and its shown text is tinted with the info color. Any other position disables
        // it and uses the disabled text color, so the account can only be changed while the first
        // item is selected.
        viewModel.getSelectedPosition().observe(
                lifecycleOwner,
                new Observer<Integer>() {
                    @Override // Observer
                    public void onChanged(Integer pos) {
                        if (pos != 0) {
                            accountSpinner.setEnabled(false);
                            // getChildAt(0) is the spinner's currently displayed row; the
                            // instanceof check skips tinting when that row is absent or not a
                            // TextView.
                            if (accountSpinner.getChildAt(0) instanceof TextView) {
                                ((TextView)accountSpinner.getChildAt(0)).setTextColor(colorProvider.getDisabledTextColor(accountSpinner.getContext()));
                            }
                        } else {
                            accountSpinner.setEnabled(true);
                            if (accountSpinner.getChildAt(0) instanceof TextView) {
                                ((TextView)accountSpinner.getChildAt(0)).setTextColor(colorProvider.getInfoColor(accountSpinner.getContext()));
                            }
                        }
                    }
                }
        );

        model.getAccounts().observe(
                lifecycleOwner,
                new Observer<ArrayList<DepositAccount>>() {
                    @Override // Observer
                    public void onChanged(ArrayList<DepositAccount> accounts) {
                        if (model.debug) {
                            String.format("ViewHolderDepositAccount: mModel.getAccounts().observe onChanged -> %d", accounts.size());
                        }
                        // Replacing the adapter discards the spinner's selection, so the model's
                        // index is reapplied below, shifted by one when the placeholder row is
                        // present.
                        populateAccountAdapter(ctx);
                        // force UI to selected index from the model
                        int selectedIndex = model.getSelectedAccountIndex().getValue();
                        // An index of -1, or one past the end of the new list, leaves the spinner
                        // wherever the new adapter put it.
                        if (selectedIndex >= 0 && selectedIndex < accounts.size()) {
                            accountSpinner.setSelection(selectedIndex + (model.noSelectionDisabled ? 0 : 1));
                        }
                    }
                }
        );
    }

    public AppCompatSpinner getAccountSpinner() { return accountSpinner; }
    /**
     * Picks the account adapter. If the model names an adapterClass, the first public constructor
     * taking (Context, ArrayList) is called reflectively with the current accounts. Otherwise a
     * DropdownAccountAdapter with the dropdown row layout is used. The result is wrapped in a
     * NoSelectionAdapter unless noSelectionDisabled is set.
     */
    public final void populateAccountAdapter(Context ctx) {
        DepositModel mModel = DepositModel.getInstance();
        ArrayAdapter<DepositAccount> accountAdapter = null;

        if(mModel.adapterClass != null) {
            try {
                Constructor<?>[] constructors = mModel.adapterClass.getConstructors();
                for (Constructor<?> constructor : constructors) {
                    Class<?>[] paramTypes = constructor.getParameterTypes();
                    // Looking for a constructor with 2 params: first is type Context, and second is type ArrayList<DepositAccount>
                    if (paramTypes.length == 2 && paramTypes[0] == Context.class && paramTypes[1] == ArrayList.class) {
                        // The unchecked cast requires adapterClass to extend ArrayAdapter; a
                        // mismatch throws ClassCastException, which the catch below handles by
                        // returning without touching the spinner.
                        accountAdapter = (ArrayAdapter<DepositAccount>) constructor.newInstance(ctx, mModel.getAccounts().getValue());
                        break;
                    }

                }
                if (accountAdapter == null) {
                    // No matching constructor was found, so the spinner's adapter is left unchanged.
                    return;
                }
            }
            catch (Exception e) {
                // Any reflection failure is printed, and the spinner keeps the adapter it had
                // before.
                e.printStackTrace();
                return;
            }
        }
        else {
            accountAdapter = new DropdownAccountAdapter(ctx, mModel.getAccounts().getValue());
            ((DropdownAccountAdapter)accountAdapter).setDropDownViewResource(R.layout.rdc_picker_accounts_dropdown);
        }
        // If noSelectionDisabled is true, then we will make an adapter where only real accounts are listed.
        // If false, then the spinner will have a "no account selected" option at the top.
        if(!mModel.noSelectionDisabled) {
            // Create and attach a NoSelectionAdapter to the spinner to give us a "no account" option at the top.
            NoSelectionAdapter noSelectionAdapter = new NoSelectionAdapter(accountAdapter, R.layout.rdc_picker_accounts_nosel, ctx);
            accountSpinner.setAdapter(noSelectionAdapter);
        }
        else {
            accountSpinner.setAdapter(accountAdapter);
        }
    }

    /**
     * Applies the current model state to the views and is called separately from construction. It
     * restores the picker selection and fills the deposit limit text. It then sets the status row,
     * warning icon and picker visibility from registrationStatus.
     */
    public void bindState() {

        DepositModel model = DepositModel.getInstance();
        ThemeManager colorProvider = ThemeManager.getInstance();

        // set deposit account picker selection
        if (model.getSelectedAccountIndex().getValue() >= 0) {
            this.accountSpinner.setSelection(model.getSelectedAccountIndex().getValue() + (model.noSelectionDisabled ? 0 : 1)); // Adjust for NoSelectionAdapter
        }

        // Shown by default here; only the UNKNOWN branch below can hide it again.
        this.accountSpinner.setVisibility(View.VISIBLE);

        // Set up the deposit limit label
        this.depositLimitLabel.setText(String.format("%s %s", this.activity.getResources().getString(R.string.rdc_deposit_limit), colorProvider.currencyFormat.format(model.registrationLimit)));

        switch (model.registrationStatus) {
            case REGISTERED:
                this.registrationStatusLabel.setText(this.activity.getResources().getString(R.string.rdc_deposit_registration));
                this.registrationStatusGroup.setVisibility(View.GONE);
                // Show or hide depositLimitLabel based on internal visibility properties from model
                if (model.showDepositLimitAlways || !model.isRegistrationLimitHidden) {
                    this.depositLimitLabel.setVisibility(View.VISIBLE);
                } else {
                    this.depositLimitLabel.setVisibility(View.GONE);
                }

                break;

            // UNREGISTERED, DISABLED and PENDING differ only in their text; each one shows the
            // status row with the warning icon.
            case UNREGISTERED:
                this.registrationStatusGroup.setVisibility(View.VISIBLE);
                this.warningIcon.setVisibility(View.VISIBLE);
                this.registrationStatusLabel.setText(this.activity.getResources().getString(R.string.rdc_deposit_unregistered));
                break;

            case DISABLED:
                this.registrationStatusGroup.setVisibility(View.VISIBLE);
                this.warningIcon.setVisibility(View.VISIBLE);
                this.registrationStatusLabel.setText(this.activity.getResources().getString(R.string.rdc_deposit_reg_disabled));
                break;

            case PENDING:
                this.registrationStatusGroup.setVisibility(View.VISIBLE);
                this.warningIcon.setVisibility(View.VISIBLE);
                this.registrationStatusLabel.setText(this.activity.getResources().getString(R.string.rdc_deposit_reg_pending));
                break;

            case UNKNOWN:
                // Once no network requests are pending, show the status based on the loaded accounts

                if (viewModel.getDepositBatch() != null && NetworkQueue.getInstance().getPendingCount() <= 0) {
                    // With no loaded accounts, the picker is hidden and the unknown-registration
                    // message is shown. With one or more accounts, the picker is shown and the
                    // status row hidden.
                    if (model.getAccounts().getValue().size() == 0) {
                        this.registrationStatusGroup.setVisibility(View.VISIBLE);
                        this.warningIcon.setVisibility(View.VISIBLE);
                        this.registrationStatusLabel.setText(this.activity.getResources().getString(R.string.rdc_deposit_reg_unknown));
                        this.accountSpinner.setVisibility(View.GONE);
                    }
                    else {
                        this.accountSpinner.setVisibility(View.VISIBLE);
                        this.registrationStatusGroup.setVisibility(View.GONE);
                    }
                } else {
                    // We haven't gotten known status update yet, so just show "Loading..."
                    this.registrationStatusGroup.setVisibility(View.VISIBLE);
                    // The warning icon is hidden during loading so the row shows only the loading
                    // text.
                    this.warningIcon.setVisibility(View.GONE);
                    this.registrationStatusLabel.setText(this.activity.getResources().getString(R.string.rdc_loading));
                    this.accountSpinner.setVisibility(View.GONE);
                }
                break;
        }

        // The deposit limit is only shown when registered
        if (model.registrationStatus != DepositModel.RDCRegistrationStatus.REGISTERED) {
            this.depositLimitLabel.setVisibility(View.GONE);
        }
    }
}
