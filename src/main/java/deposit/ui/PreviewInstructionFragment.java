/*
 * Shows one preview instruction sentence and two flipper copies of it, each colouring one phrase
 * in red, paired with a FrontCheckView in the matching preview state. onCreateView sets settings,
 * colours and both flippers. setupInstructions then fills the flippers, and configureAnimations
 * gives both the same fades and a 3000 ms interval. When the check flipper's fade-in starts on the
 * first preview state's drawing, the flipper pulses slightly larger. onResume starts both flippers
 * and onPause stops them.
 */
package deposit.ui;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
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
import deposit.ui.holders.ThemeManager;

public class PreviewInstructionFragment extends Fragment {
	/**
	 * Holds one FrontCheckView per preview state, in step with instructionsFlipper's text copies.
	 */
	public ViewFlipper checkViewFlipper;
	public int normalColor;
	public int highlightColor;
	public AppCompatActivity activity;
	public ThemeManager settings;
	public ViewFlipper instructionsFlipper;

	/**
	 * Copies baseString and colours the first phrase for BW_PREVIEW_1 or the second for
	 * BW_PREVIEW_2; any other state returns the text unchanged. The phrase used must occur in
	 * baseString, because indexOf gives -1 otherwise and setSpan rejects a negative start.
	 */
	@SuppressLint("StringFormatInvalid")
	public SpannableStringBuilder buildHighlightedText(String baseString,CameraInstructionStates state){
		int animate1Start = baseString.indexOf(getString(R.string.rdc_preview_instruction_step1_animate1));
		// The end is start plus phrase length, e.g. a 5-letter phrase at index 10 spans 10 to 15,
		// end exclusive.
		int animate1End = animate1Start + getString(R.string.rdc_preview_instruction_step1_animate1).length();

		int animate2Start = baseString.indexOf(getString(R.string.rdc_preview_instruction_step1_animate2));
		int animate2End = animate2Start + getString(R.string.rdc_preview_instruction_step1_animate2).length();
		SpannableStringBuilder instructionText = new SpannableStringBuilder(baseString);

		switch (state){
			case INSTRUCTION_STATE_BW_PREVIEW_1:
				// With INCLUSIVE_EXCLUSIVE, text inserted at the phrase start takes the colour,
				// while text inserted at its end does not.
				instructionText.setSpan(new ForegroundColorSpan(highlightColor), animate1Start, animate1End, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				break;
			case INSTRUCTION_STATE_BW_PREVIEW_2:
				instructionText.setSpan(new ForegroundColorSpan(highlightColor), animate2Start, animate2End, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				break;
			default:
				break;
		}

		return instructionText;
	}

	public void setupInstructions(ConstraintLayout instructionsLayout) {

		String instructionString = getString(R.string.rdc_preview_instruction_step1);
		AppCompatTextView instructions = instructionsLayout.findViewById(R.id.instructions);
		// The fixed view shows the sentence with no highlight, and its check view shows the
		// BW_NORMAL state.
		instructions.setText(instructionString);

		ViewGroup.LayoutParams layoutParams = instructions.getLayoutParams();
		// Text size in sp, rounded up; copies use it as their size and auto-size maximum, and may
		// shrink to 1 sp.
		final double minSize = Math.ceil(instructions.getTextSize() / this.getResources().getDisplayMetrics().scaledDensity);
		final ColorStateList textColors = instructions.getTextColors();

		FrontCheckView checkView = instructionsLayout.findViewById(R.id.checkView);
		checkView.setAnimationState(CameraInstructionStates.INSTRUCTION_STATE_BW_NORMAL);
		ViewGroup.LayoutParams checkViewLayoutParams = checkView.getLayoutParams();

		// Adds one child per state id from BW_PREVIEW_1 to BW_PREVIEW_2 inclusive to both flippers
		// at once, so each text copy sits at the same index as its check drawing.
		for (int i =  CameraInstructionStates.INSTRUCTION_STATE_BW_PREVIEW_1.getId(); i <=  CameraInstructionStates.INSTRUCTION_STATE_BW_PREVIEW_2.getId();i++) {

			final AppCompatTextView tempInstructions = new AppCompatTextView(activity);
			final FrontCheckView checkViewTemp = new FrontCheckView(activity, true);
			CameraInstructionStates currentState = CameraInstructionStates.fromId(i);
			tempInstructions.setText(buildHighlightedText(instructionString,currentState));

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

	public void configureAnimations(final int inDuration, final int outDuration) {
		final Animation inAnim = AnimationUtils.loadAnimation(activity, android.R.anim.fade_in);
		final Animation outAnim = AnimationUtils.loadAnimation(activity, android.R.anim.fade_out);

		inAnim.setDuration(inDuration);
		outAnim.setDuration(outDuration);

		instructionsFlipper.setInAnimation(inAnim);
		checkViewFlipper.setInAnimation(inAnim);

		instructionsFlipper.setOutAnimation(outAnim);
		checkViewFlipper.setOutAnimation(outAnim);

		instructionsFlipper.setFlipInterval(3000);
		// Matching 3000 ms intervals keep text and drawing flipping together.
		checkViewFlipper.setFlipInterval(3000);

		/* pulse the check when the first preview state comes in */
		checkViewFlipper.getInAnimation().setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

				// Reads the flipper's current view when the fade-in starts, after the flipper has
				// already switched to the incoming child.
				if(((FrontCheckView)getCheckViewFlipper(PreviewInstructionFragment.this).getCurrentView()).getAnimationState() == CameraInstructionStates.INSTRUCTION_STATE_BW_PREVIEW_1) {
					// Scales to 102.5% about the centre over 600 ms with no fill-after, so the
					// flipper snaps back to full size when the animation ends.
					Animation growAndShrink = new ScaleAnimation(
							1.f, 1.025f,
							1.f, 1.025f,
							Animation.RELATIVE_TO_SELF, .5f,
							Animation.RELATIVE_TO_SELF, .5f);
					growAndShrink.setInterpolator(new AccelerateDecelerateInterpolator());
					growAndShrink.setDuration(600);

					getCheckViewFlipper(PreviewInstructionFragment.this).startAnimation(growAndShrink);
				}
			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = (AppCompatActivity) getActivity();
		settings = ThemeManager.getInstance();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		ConstraintLayout view = (ConstraintLayout) inflater.inflate(R.layout.rdc_fragment_camera_instruction_preview, container, false);
		settings = ThemeManager.getInstance();

		normalColor = settings.getThemeColor(activity);
		highlightColor = Color.RED;
		instructionsFlipper = view.findViewById(R.id.instructionsFlipper);

		AppCompatTextView instructionText = view.findViewById(R.id.instructions);
		final double minSize = Math.ceil(instructionText.getTextSize() / this.getResources().getDisplayMetrics().scaledDensity);
		// The fixed instructions may shrink to 8 sp; the flipper copies go down to 1 sp.
		TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(instructionText,8, (int)minSize, 1, TypedValue.COMPLEX_UNIT_SP);

		checkViewFlipper = view.findViewById(R.id.checkViewFlipper);
		checkViewFlipper.setBackgroundColor(Color.WHITE);
		// Must follow the flipper lookups and colour setup, since it adds children to both
		// flippers and builds highlights in highlightColor.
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
		instructionsFlipper.startFlipping();
		checkViewFlipper.startFlipping();
	}

	/**
	 * Static accessor that the fade-in listener uses to reach this fragment's check flipper.
	 */
	public static ViewFlipper getCheckViewFlipper(final PreviewInstructionFragment previewInstructionFragment){
		return previewInstructionFragment.checkViewFlipper;
	}

	@Override
	public void onPause() {
		// Both flippers stop before super.onPause, mirroring their start in onResume.
		instructionsFlipper.stopFlipping();
		checkViewFlipper.stopFlipping();
		super.onPause();
	}
}
