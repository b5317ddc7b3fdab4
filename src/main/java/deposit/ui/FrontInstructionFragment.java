/*
 * Shows the steps from the rdcCheckFrontInstructions array as a numbered list and, in two
 * ViewFlippers, pairs a copy of the list highlighting each step with a FrontCheckView in that
 * step's state. onCreateView sets the colours and settings that buildInstructionText reads and
 * finds both flippers. setupInstructions then fills them, and configureAnimations gives them
 * shared fades and a 3000 ms interval. Both flippers get the same number of children in the same
 * order and flip on the same interval, so text and drawing stay paired; onResume starts them and
 * onPause stops them.
 */
package deposit.ui;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.TextViewCompat;
import androidx.fragment.app.Fragment;

import com.alvetec.rdcframework.R;
import com.alvetec.rdcframework.model.CameraInstructionStates;
import com.alvetec.rdcframework.views.FrontCheckView;

import deposit.ui.holders.DrawableUtils;
import deposit.ui.holders.NumberedListSpan;
import deposit.ui.holders.ThemeManager;

public class FrontInstructionFragment extends Fragment {
	/**
	 * Holds one FrontCheckView per step, in the same order as instructionsFlipper's text views.
	 */
	public ViewFlipper checkViewFlipper;
	public int normalColor;
	public int highlightColor;
	public AppCompatActivity activity;
	public ThemeManager settings;
	public ViewFlipper instructionsFlipper;

	/**
	 * Works like the back fragment's builder without placeholder substitution. Each step gets one
	 * NumberedListSpan covering the step and its first newline, with a second newline outside the
	 * span; step i is marked current when currentState has id i+1.
	 */
	public SpannableStringBuilder buildInstructionText(String[] instructionStepStrings, CameraInstructionStates currentState) {
		SpannableStringBuilder instructionText = new SpannableStringBuilder();

		final float density = settings.getDensity(activity);
		for(int i = 0; i < instructionStepStrings.length; i++) {
			boolean currentInstruction = CameraInstructionStates.fromId(i+1) == currentState;

			int start = instructionText.length();
			instructionText.append(Html.fromHtml(instructionStepStrings[i]));
			if(i < instructionStepStrings.length-1)
				instructionText.append("\n");

			// The indent is 22 dp in pixels, e.g. 33 px at density 1.5.
			instructionText.setSpan(new NumberedListSpan((int) (22f * density),i, ".", currentInstruction ,normalColor,highlightColor), start, instructionText.length(), 0);

			if(i < instructionStepStrings.length-1)
				instructionText.append("\n");

		}

		return instructionText;
	}

	/**
	 * Cycle through the instruction states following INSTRUCTION_STATE_NORMAL,
	 * creating an AppCompatTextView (using buildInstructionText) and a FrontCheckView
	 * with the drawn state set for each of them
	 *
	 * this also keeps the text size, layout and colours of the original instructions
	 *
	 * @param instructionsLayout the root layout for this fragment
	 */
	public void setupInstructions(ConstraintLayout instructionsLayout) {

		String[] instructionStepStrings = getResources().getStringArray(R.array.rdcCheckFrontInstructions);
		AppCompatTextView instructions = instructionsLayout.findViewById(R.id.instructions);
		instructions.setText(buildInstructionText(instructionStepStrings, CameraInstructionStates.INSTRUCTION_STATE_NORMAL));

		ViewGroup.LayoutParams layoutParams = instructions.getLayoutParams();
		// Text size in sp, rounded up: e.g. 40 px at scaled density 3 is 13.33 and becomes 14.
		// Copies may auto-shrink to 1 sp but not exceed it.
		final double minSize = Math.ceil(instructions.getTextSize() / this.getResources().getDisplayMetrics().scaledDensity);
		final ColorStateList textColors = instructions.getTextColors();

		FrontCheckView checkView = instructionsLayout.findViewById(R.id.checkView);
		// The fixed check view shows the normal state, while each flipper copy shows one step's
		// state.
		checkView.setAnimationState(CameraInstructionStates.INSTRUCTION_STATE_NORMAL);
		// Shared by every check view copy, so each takes the fixed view's size and constraints.
		ViewGroup.LayoutParams checkViewLayoutParams = checkView.getLayoutParams();

		// Adds child i to both flippers in one pass, so index i in each flipper belongs to the
		// state with id i+1.
		for (int i = 0; i < instructionStepStrings.length;i++) {

			final AppCompatTextView tempInstructions = new AppCompatTextView(activity);
			final FrontCheckView checkViewTemp = new FrontCheckView(activity, false);
			CameraInstructionStates currentState = CameraInstructionStates.fromId(i+1);
			tempInstructions.setText(buildInstructionText(instructionStepStrings,currentState));

			tempInstructions.setTextSize(TypedValue.COMPLEX_UNIT_SP, (int)minSize);

			tempInstructions.setLayoutParams(layoutParams);
			tempInstructions.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
			TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(tempInstructions,1, (int)minSize, 1, TypedValue.COMPLEX_UNIT_SP);
			tempInstructions.setTextColor(textColors);
			instructionsFlipper.addView(tempInstructions);
			//check view

			checkViewTemp.setAnimationState(currentState);
			checkViewTemp.setLayoutParams(checkViewLayoutParams);
			checkViewFlipper.addView(checkViewTemp);
		}
	}

	/**
	 * animate the check and the instructions
	 */
	public void configureAnimations(final int inDuration, final int outDuration) {
		// The same two Animation objects are set on both flippers, so their fades run with
		// identical durations.
		final Animation inAnim = AnimationUtils.loadAnimation(activity, android.R.anim.fade_in);
		final Animation outAnim = AnimationUtils.loadAnimation(activity, android.R.anim.fade_out);

		inAnim.setDuration(inDuration);
		outAnim.setDuration(outDuration);

		instructionsFlipper.setInAnimation(inAnim);
		checkViewFlipper.setInAnimation(inAnim);

		instructionsFlipper.setOutAnimation(outAnim);
		checkViewFlipper.setOutAnimation(outAnim);

		// Equal 3000 ms intervals keep the two flippers advancing together once both are started.
		instructionsFlipper.setFlipInterval(3000);
		checkViewFlipper.setFlipInterval(3000);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needed before onCreateView, which uses it as context and for theme colour and density.
		activity = (AppCompatActivity) getActivity();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		ConstraintLayout view = (ConstraintLayout) inflater.inflate(R.layout.rdc_fragment_camera_instruction_front, container, false);

		settings = ThemeManager.getInstance();
		normalColor = settings.getThemeColor(activity);
		highlightColor = Color.RED;
		instructionsFlipper = view.findViewById(R.id.instructionsFlipper);

		AppCompatTextView instructionText = view.findViewById(R.id.instructions);
		final double minSize = Math.ceil(instructionText.getTextSize() / this.getResources().getDisplayMetrics().scaledDensity);
		// The fixed instructions may shrink to 8 sp; copies in the flipper go down to 1 sp.
		TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(instructionText,8, (int)minSize, 1, TypedValue.COMPLEX_UNIT_SP);

		checkViewFlipper = view.findViewById(R.id.checkViewFlipper);
		checkViewFlipper.setBackgroundColor(getResources().getColor(R.color.rdcColorCheckBackground));
        // Runs after settings, colours and both flippers are set, since building the copies reads
        // all of them.
        setupInstructions(view);
		final int transitionDuration = 500;
        configureAnimations(transitionDuration, transitionDuration);
		ImageView check = view.findViewById(R.id.info);
		check.setImageDrawable(DrawableUtils.getTintedDrawable(activity, R.drawable.rdc_info, settings.getThemeColor(activity)));

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Started back to back so their equal intervals keep text and drawing flips paired.
		instructionsFlipper.startFlipping();
		checkViewFlipper.startFlipping();
	}

	@Override
	public void onPause() {
		// Flipping stops before the fragment's own super.onPause runs.
		instructionsFlipper.stopFlipping();
		checkViewFlipper.stopFlipping();
		super.onPause();
	}

}
