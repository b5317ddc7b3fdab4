/*
 * Shows the add-item and submit buttons for a deposit list and sends their clicks to the view
 * model and the host. It also enables or dims both buttons from the observed deposit batch.
 * Styling comes from the shared ThemeManager singleton. A DepositModel flag can hide the add-item
 * button entirely, separately from the enabled state set later.
 */
package deposit.ui.holders;

import android.view.View;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.alvetec.rdcframework.R;
import com.alvetec.rdcframework.model.DepositBatch;
import com.alvetec.rdcframework.model.DepositModel;

import deposit.ui.InstructionHost;
import deposit.viewmodel.DepositViewModel;

/**
 * ActionButtonsViewHolder implements a List view holder to display the add item and submit buttons.
 */
public class ActionButtonsViewHolder extends RecyclerView.ViewHolder {

    public final MaterialButton addItemButton;
    public final MaterialButton submitButton;

    public ActionButtonsViewHolder(InstructionHost host, DepositViewModel viewModel, View view) {
        super(view);

        DepositModel model = DepositModel.getInstance();
        ThemeManager colorProvider = ThemeManager.getInstance();

        // Add item button
        addItemButton = view.findViewById(R.id.buttonAddItem);
        // The last argument to styleButton is true here and false for the submit button, so the
        // two buttons get different ThemeManager styling.
        colorProvider.styleButton(view.getContext(), addItemButton, true);
        addItemButton.setOnClickListener(new View.OnClickListener() {
            @Override // View.OnClickListener
            public void onClick(View v) {
                viewModel.addItem();
            }
        });
        // GONE removes the button from layout, but updateButtons still sets its enabled state and
        // alpha while it is hidden.
        if (model.isAddItemHidden) {
            addItemButton.setVisibility(View.GONE);
        }

        // Submit button
        submitButton = view.findViewById(R.id.buttonSubmit);
        colorProvider.styleButton(view.getContext(), submitButton, false);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override // View.OnClickListener
            public void onClick(View v) {
                host.submitDeposit();
            }
        });

        // The observer is bound to the host's lifecycle, so each new batch value updates the
        // buttons without a manual refresh.
        viewModel.getDepositBatch().observe(
                host,
                new Observer<DepositBatch>() {
                    @Override // Observer
                    public void onChanged(DepositBatch batch) {
                        ActionButtonsViewHolder.this.updateButtons(batch);
                    }
                }
        );
    }

    /**
     * A null batch disables both buttons at half opacity. Otherwise both follow the same
     * canSubmit() flag, so when submitting is not allowed, adding an item is blocked as well.
     */
    public void updateButtons(DepositBatch batch) {
        if (batch == null) {
            addItemButton.setEnabled(false);
            submitButton.setEnabled(false);
            addItemButton.setAlpha(0.5F);
            submitButton.setAlpha(0.5F);
        }
        else {
            ThemeManager colorProvider = ThemeManager.getInstance();
            boolean canSubmit = batch.canSubmit();
            addItemButton.setEnabled(canSubmit);
            submitButton.setEnabled(canSubmit);
            addItemButton.setAlpha(canSubmit ? (float)1.0 : .5f);
            submitButton.setAlpha(canSubmit ? (float)1.0 : .5f);
        }
    }
}
