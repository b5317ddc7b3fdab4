/*
 * Shows a full-screen instruction screen for the front, back or preview step of a camera deposit.
 * The step is chosen by a string extra in the launching intent. onCreate reads that kind, applies
 * the ThemeManager theme before inflating the layout, and adds the matching fragment only on a
 * fresh start. It then colors the footer, checkbox and button, and ties the "do not show" checkbox
 * to a stored preference. For front and back, toggling the checkbox broadcasts an EventManager
 * user event and writes the opposite boolean to the "RDCSettings" preferences. The continue button
 * and the home menu item both finish the activity.
 */
package com.alvetec.rdcframework.activities;

import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.CompoundButtonCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alvetec.rdcframework.R;
import com.alvetec.rdcframework.model.DepositModel;
import com.alvetec.rdcframework.utility.EventManager;

import deposit.ui.BackInstructionFragment;
import deposit.ui.FrontInstructionFragment;
import deposit.ui.PreviewInstructionFragment;
import deposit.ui.holders.ThemeManager;

public class CameraInstructionActivity extends AppCompatActivity {

    /**
     * Set once in onCreate and read through the static getter from the checkbox listener.
     */
    public RDCInstructionKind instructionKind;

    public static RDCInstructionKind getInstructionKind(CameraInstructionActivity activity) {
        return activity.instructionKind;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);

        // Enum.valueOf needs an exact constant name such as "FRONT". A missing extra or bundle
        // throws a NullPointerException, and an unknown name throws an IllegalArgumentException.
        this.instructionKind = RDCInstructionKind.valueOf(this.getIntent().getExtras().getString("com.alvetec.deposit.instructionKind"));

        ThemeManager themeManager = ThemeManager.getInstance();
        //Set the activity theme.
        if (themeManager.themeResId > 0) {
            // Must run before setContentView so the inflated views pick up this theme. A zero or
            // negative id keeps the theme the activity already has.
            this.setTheme(themeManager.themeResId);
        }
        setContentView(R.layout.rdc_activity_camera_instruction);

        ConstraintLayout instructionsLayout = findViewById(R.id.cameraInstructions);

        LinearLayout footer = instructionsLayout.findViewById(R.id.footer);
        footer.setBackgroundColor(themeManager.getFooterBackgroundColor(this));

        CheckBox doNotShowAgainCheckBox = instructionsLayout.findViewById(R.id.checkDoNotShow);
        doNotShowAgainCheckBox.setTextColor(themeManager.getCheckBoxTextColor(this));

        // After recreation the fragment manager restores the earlier fragment itself, so adding
        // again here would stack a second copy in the container.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            switch (this.instructionKind) {
                case FRONT:
                    FrontInstructionFragment frontInstructionFragment = new FrontInstructionFragment();
                    fragmentTransaction.add(R.id.fragmentContainer, frontInstructionFragment);
                    break;
                case BACK:
                    BackInstructionFragment backInstructionFragment = new BackInstructionFragment();
                    fragmentTransaction.add(R.id.fragmentContainer, backInstructionFragment);
                    break;
                case PREVIEW:
                    PreviewInstructionFragment previewInstructionFragment = new PreviewInstructionFragment();
                    fragmentTransaction.add(R.id.fragmentContainer, previewInstructionFragment);
                    break;
            }

            fragmentTransaction.commit();
        }

        //Set the theme color
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_checked},
                new int[]{}
        };
        int[] colors = new int[]{
                themeManager.getCheckBoxCheckedColor(this),
                themeManager.getCheckBoxTextColor(this)
        };
        // ColorStateList uses the first state set that matches, so a checked box gets the checked
        // color. The empty set matches everything else and must stay last. States and colors pair
        // by index.
        CompoundButtonCompat.setButtonTintList(doNotShowAgainCheckBox, new ColorStateList(states, colors));

        //Set the visibility of the checkbox based on the instructionKind
        switch (this.instructionKind) {
            case FRONT:
            case BACK:
                SharedPreferences sharedPreferences = this.getSharedPreferences("RDCSettings", MODE_PRIVATE);
                String settingName = this.instructionKind == RDCInstructionKind.FRONT ? "settings.deposit.showFrontInstruction" : "settings.deposit.showBackInstruction";
                // The preference stores "show", defaulting to true, so the checkbox shows its
                // inverse. An unset key leaves the box unchecked.
                boolean doNotShow = !sharedPreferences.getBoolean(settingName, true);
                // Called before the listener is attached, so restoring the initial state neither
                // broadcasts an event nor rewrites the preference.
                doNotShowAgainCheckBox.setChecked(doNotShow);

                doNotShowAgainCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            EventManager.broadcastUserEvent(getInstructionKind(CameraInstructionActivity.this) == RDCInstructionKind.FRONT
                                    ? EventManager.RDCUserEvents.setFrontInstructionDoNotShowOn
                                    : EventManager.RDCUserEvents.setBackInstructionDoNotShowOn);
                        } else {
                            EventManager.broadcastUserEvent(getInstructionKind(CameraInstructionActivity.this) == RDCInstructionKind.FRONT
                                    ? EventManager.RDCUserEvents.setFrontInstructionDoNotShowOff
                                    : EventManager.RDCUserEvents.setBackInstructionDoNotShowOff);
                        }

                        SharedPreferences.Editor settingsEditor = sharedPreferences.edit();
                        // Stores the inverse of isChecked to keep the "show" meaning. For example,
                        // checking the box writes false, so the instruction is skipped next time.
                        settingsEditor.putBoolean(getInstructionKind(CameraInstructionActivity.this) == RDCInstructionKind.FRONT ? "settings.deposit.showFrontInstruction" : "settings.deposit.showBackInstruction", !isChecked);
                        // apply saves in the background without blocking the UI thread.
                        settingsEditor.apply();
                    }
                });
                break;
            case PREVIEW:
                // The preview step has no stored setting, so the checkbox is hidden. INVISIBLE
                // rather than GONE keeps its space in the footer.
                doNotShowAgainCheckBox.setVisibility(View.INVISIBLE);
                break;
        }

        // Runs after the switch, so this global flag hides the checkbox for any kind. For front
        // and back the listener stays attached.
        if (DepositModel.getInstance().hideCameraInstructions) {
            doNotShowAgainCheckBox.setVisibility(View.INVISIBLE);
        }


        Button continueButton = instructionsLayout.findViewById(R.id.buttonContinue);
        continueButton.setTextColor(themeManager.getButtonTextColor(this));
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the options menu has no items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        // Other items fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
