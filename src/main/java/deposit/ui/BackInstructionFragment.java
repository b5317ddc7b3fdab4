/*
 * Shows the steps from the rdcCheckBackInstructions array as a numbered list and cycles through
 * copies of it that each highlight one step, while an animated RearCheckView rotates, grows and
 * fades in over a static one. onCreateView stores the colours and theme settings that
 * buildInstructionText reads. It then calls setupInstructions to fill the ViewFlipper and
 * setupFlipper to set its fades and interval, and posts animateCheckViews so it runs once layout
 * has sized the views. Each time an outgoing step finishes fading, the animated check view cycles
 * its state, keeping drawing and text in step. onResume starts flipping after a short delay and
 * onPause cancels and stops it.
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
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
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
import com.alvetec.rdcframework.model.DepositModel;
import com.alvetec.rdcframework.views.RearCheckView;

import deposit.ui.holders.DrawableUtils;
import deposit.ui.holders.NumberedListSpan;
import deposit.ui.holders.ThemeManager;

public class BackInstructionFragment extends Fragment {
	/**
	 * Colour for steps that are not current, read from the theme in onCreateView; highlightColor
	 * (red) marks the current one.
	 */
	public int normalColor;
	public int highlightColor;
	public AppCompatActivity activity;
	public ThemeManager settings;
	/**
	 * Holds one text view per step; filled by setupInstructions and started and stopped by the
	 * lifecycle methods.
	 */
	public ViewFlipper instructionsFlipper;
	/**
	 * Posted from onResume so flipping begins 50 ms later; onPause removes it if it has not yet
	 * run.
	 */
	private final Runnable startFlippingRunnable = new Runnable() {
		@Override
		public void run() {
			getInstructionsFlipper(BackInstructionFragment.this).startFlipping();
		}
	};

	/**
	 * Joins every step into one spannable, each step under its own NumberedListSpan given its
	 * index and whether it is the step for currentState. Steps are separated by a blank line and
	 * the last step has no trailing newline. Requires settings and activity to be set first.
	 */
	public SpannableStringBuilder buildInstructionText(String[] instructionStepStrings, CameraInstructionStates currentState) {
		SpannableStringBuilder instructionText = new SpannableStringBuilder();
		DepositModel model = DepositModel.getInstance();
		final float density = settings.getDensity(activity);
		for (int i = 0; i < instructionStepStrings.length; i++) {

			// State ids are compared one-based, so step 0 is current when currentState has id 1.
			boolean currentInstruction = CameraInstructionStates.fromId(i + 1) == currentState;

			// Writes the substituted text back into the caller's array, so later calls on the same
			// array find no placeholder and keep this first substitution. The first endorsement
			// instruction is used, or the default string when that list is empty.
			if(instructionStepStrings[i].contains("{ENDORSEMENT}")) {
				instructionStepStrings[i] = instructionStepStrings[i].replace("{ENDORSEMENT}", String.format("<b>\"%s\"</b>", model.endorsementInstructions.size() > 0 ? model.endorsementInstructions.get(0) : activity.getResources().getString(R.string.rdc_endorsement_instruction_default)));
			}
			
			// Worked example for steps A and B: A plus its newline fills 0 to 2 under span 0, a
			// second newline follows at 2, and B fills 3 to 4 under span 1.
			int start = instructionText.length();
			instructionText.append(Html.fromHtml(instructionStepStrings[i]));
			if(i < instructionStepStrings.length-1)
				instructionText.append("\n");

			// The indent is 22 dp converted to pixels, e.g. 44 px at density 2.
			instructionText.setSpan(new NumberedListSpan((int) (22f * density),i, ".", currentInstruction,normalColor,highlightColor), start, instructionText.length(), 0);

			// Appended after setSpan so the blank separator line sits outside the step's span.
			if(i < instructionStepStrings.length-1)
				instructionText.append("\n");

		}

		return instructionText;

	}

	/** see {@link FrontInstructionFragment#setupInstructions(ConstraintLayout)}
	 */
	public void setupInstructions(ConstraintLayout instructionsLayout) {

		String[] instructionStepStrings = getResources().getStringArray(R.array.rdcCheckBackInstructions);
		AppCompatTextView instructions = instructionsLayout.findViewById(R.id.instructions);
		// The fixed instructions view shows the list in the normal state; the flipper copies below
		// differ only in which step is current.
		instructions.setText(buildInstructionText(instructionStepStrings, CameraInstructionStates.INSTRUCTION_STATE_NORMAL));

		ViewGroup.LayoutParams layoutParams = instructions.getLayoutParams();
		// Converts the current text size from pixels to sp and rounds up, e.g. 42 px at scaled
		// density 3 gives 14 sp; copies use it as both their size and their auto-size maximum.
		final double minSize = Math.ceil(instructions.getTextSize() / this.getResources().getDisplayMetrics().scaledDensity);
		final ColorStateList textColors = instructions.getTextColors();

		//alternate RDCCheckView setup
        RearCheckView staticCheckView = instructionsLayout.findViewById(R.id.staticCheckView);
        RearCheckView animatedCheckView = instructionsLayout.findViewById(R.id.animatedCheckView);
        // Both check views start in the normal state; the animated one is later moved on by
        // cycleState in setupFlipper.
        staticCheckView.setAnimationState(CameraInstructionStates.INSTRUCTION_STATE_NORMAL);
        animatedCheckView.setAnimationState(CameraInstructionStates.INSTRUCTION_STATE_NORMAL);

		// Child i is built with the state of id i+1, which buildInstructionText treats as step i,
		// so the flipper's child index equals the highlighted step.
		for (int i = 0; i < instructionStepStrings.length;i++) {

			final AppCompatTextView tempInstructions = new AppCompatTextView(activity);
			CameraInstructionStates currentState = CameraInstructionStates.fromId(i+1);

			tempInstructions.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);

			tempInstructions.setTextSize(TypedValue.COMPLEX_UNIT_SP, (int)minSize);

			// Lets each copy shrink to as little as 1 sp to fit its bounds but never grow past the
			// original size.
			TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(tempInstructions,1, (int)minSize, 1, TypedValue.COMPLEX_UNIT_SP);
			tempInstructions.setText(buildInstructionText(instructionStepStrings,currentState));

			tempInstructions.setTextColor(textColors);
			// The same LayoutParams object as the fixed instructions view is set on every copy.
			tempInstructions.setLayoutParams(layoutParams);

			tempInstructions.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);

			instructionsFlipper.addView(tempInstructions);

		}

	}

	/** see {@link FrontInstructionFragment#configureAnimations(int, int)}
	 */
	public void setupFlipper(final int inDuration, final int outDuration, final ConstraintLayout instructionsLayout) {

		// Fade durations come from the caller; onCreateView passes 500 ms for both.
		Animation inAnim = AnimationUtils.loadAnimation(activity, android.R.anim.fade_in);
		final Animation outAnim = AnimationUtils.loadAnimation(activity, android.R.anim.fade_out);

		inAnim.setDuration(inDuration);
		outAnim.setDuration(outDuration);

		instructionsFlipper.setInAnimation(inAnim);
		instructionsFlipper.setOutAnimation(outAnim);

		final RearCheckView animatedCheckView = instructionsLayout.findViewById(R.id.animatedCheckView);

		//flip no faster than the check view animation, and at least every 2.4 seconds
		instructionsFlipper.setFlipInterval(Math.max(animatedCheckView.getAnimationTime(),2400));

		// The flipper uses this out-animation on every flip, so the check view advances once per
		// step, after the old step has faded out.
		instructionsFlipper.getOutAnimation().setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				animatedCheckView.cycleState();

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});


	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cached here because onCreateView and the builders read activity as context and for
		// density and theme colour.
		activity = (AppCompatActivity) getActivity();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		ConstraintLayout view = (ConstraintLayout) inflater.inflate(R.layout.rdc_fragment_camera_instruction_back, container, false);

		settings = ThemeManager.getInstance();
		normalColor = settings.getThemeColor(activity);
		highlightColor = Color.RED;
		instructionsFlipper = view.findViewById(R.id.instructionsFlipper);

		AppCompatTextView instructionText = view.findViewById(R.id.instructions);
		final double minSize = Math.ceil(instructionText.getTextSize() / this.getResources().getDisplayMetrics().scaledDensity);
		// The fixed instructions may auto-shrink down to 8 sp, while the flipper copies go down to
		// 1 sp.
		TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(instructionText,8, (int)minSize, 1, TypedValue.COMPLEX_UNIT_SP);
		setupInstructions(view);
		final int transitionDuration = 500;
		// Uses the same 500 ms for fading in the new step and fading out the old one.
		setupFlipper(transitionDuration, transitionDuration,view);

		ImageView check = view.findViewById(R.id.info);
		check.setImageDrawable(DrawableUtils.getTintedDrawable(activity, R.drawable.rdc_endorse, settings.getThemeColor(activity)));

		final RearCheckView animatedCheckView = view.findViewById(R.id.animatedCheckView);
		final RearCheckView staticCheckView = view.findViewById(R.id.staticCheckView);
		// Passed as the length of each check view animation, in milliseconds.
		final int flipDelay = 1000;

		//Once the view has a measured width we can animate it
		animatedCheckView.post(new Runnable() {
			@Override
			public void run() {
				animateCheckViews(animatedCheckView,staticCheckView,flipDelay);
			}
		});
		return view;
	}

	/**
	 * Fades the static check view to half opacity while the animated one fades in, rotates a
	 * quarter turn and doubles in size, all starting after 1 s and lasting flipDelay ms. fillAfter
	 * keeps the end state on screen. Needs a measured width and height, hence the post from
	 * onCreateView.
	 */
	public void animateCheckViews(RearCheckView animatedCheckView, RearCheckView staticCheckView,int flipDelay){

		//how long each animation runs
		long animLength = flipDelay;

		//Animations to Check Views start after 1 second
		long startOffSet = 1000;
		//Fade out static check view
		Animation fadeOut = new AlphaAnimation(1f, 0.5f);
		fadeOut.setFillAfter(true);
		fadeOut.setDuration(animLength);
		fadeOut.setStartOffset(startOffSet);

		//Adding X anchor to rotate to
		int checkWidth = animatedCheckView.getWidth();
		int checkHeight = animatedCheckView.getHeight();

		// Anchors are in the parent's coordinates: the first is the view's top-right corner and
		// the second lies twice the height below it; the view's own x and y are passed last so the
		// pivot can be made local.
		float rotateXAnchor = animatedCheckView.getX() + checkWidth;
		float rotateYAnchor = animatedCheckView.getY();
		float checkImageHeight = checkHeight;

		//Rotate Animated Check Around X anchor
		AnimationSet rotateAnimSet = new AnimationSet(true);
		// The offset on the set delays all three children together, matching the static fade's 1 s
		// offset.
		rotateAnimSet.setStartOffset(startOffSet);
		rotateAnimSet.setFillAfter(true);

		//Fade animated Check view from invisible to visible
		Animation fadeIn = new AlphaAnimation(0f,1f);
		fadeIn.setDuration(animLength);
		fadeIn.setFillAfter(true);

		//Animated Check View rotation
		RotateAnimation rotateAnimation = createCheckAnimation(checkImageHeight, rotateXAnchor, rotateYAnchor, rotateXAnchor, rotateYAnchor + checkImageHeight * 2, animatedCheckView.getX(), animatedCheckView.getY());
		rotateAnimation.setDuration(animLength);
		rotateAnimation.setFillAfter(true);

		//Animated Check View resize
		ScaleAnimation resizeAnim = new ScaleAnimation(1f, 2f, 1f, 2f);
		resizeAnim.setDuration(animLength);
		resizeAnim.setFillAfter(true);

		//set interpolation type of combining animations
		rotateAnimSet.setInterpolator(new DecelerateInterpolator(4));
		rotateAnimSet.addAnimation(fadeIn);
		rotateAnimSet.addAnimation(rotateAnimation);
		rotateAnimSet.addAnimation(resizeAnim);

		//starts animations

		animatedCheckView.startAnimation(rotateAnimSet);
		staticCheckView.startAnimation(fadeOut);
	}

	/**
	 * Finds the pivot for a -90 degree rotation that carries the first corner to a target at half
	 * the screen width and the second corner to a target two heights further right, both 2% of the
	 * height below the first corner's y. The pivot lies where the perpendicular bisectors of each
	 * corner-to-target segment meet, and is returned relative to the view origin given by the last
	 * two arguments.
	 */
	public RotateAnimation createCheckAnimation(float checkImageHeight, float xCenterTL, float yCenterTL ,float xCenterTR, float yCenterTR ,float xCenterBL ,float yCenterBL) {
		//target corners after rotation
		float rotatedLeftX = DrawableUtils.getScreenWidth(getActivity()) * 0.5f;
		float rotatedY = checkImageHeight * 0.02f + yCenterTL;
		float rotatedRightX = checkImageHeight * 2 + rotatedLeftX;

		//perpendicular bisector between the first corner and its target
		float firstSlope = (yCenterTL - rotatedY) / (xCenterTL - rotatedLeftX);
		float centerX = (rotatedLeftX + xCenterTL) / 2;
		float firstMidY = (yCenterTL + rotatedY) / 2;

		boolean vertical;
		// A horizontal first segment has a vertical bisector, so centerX stays at its midpoint and
		// only the second bisector gives y.
		if (firstSlope == 0) {
			vertical = true;
		} else {
			firstSlope = -1 / firstSlope;
			vertical = false;
		}

		float firstIntercept = firstMidY - firstSlope * centerX;

		//perpendicular bisector between the second corner and its target
		float secondSlope = -1 / ((yCenterTR - rotatedY) / (xCenterTR - rotatedRightX));
		float secondIntercept = (rotatedY + yCenterTR) / 2 - (rotatedRightX + xCenterTR) / 2 * secondSlope;

		//the rotation center is where both bisectors meet
		if (!vertical) {
			// This is the x where y = firstSlope x + firstIntercept meets y = secondSlope x +
			// secondIntercept.
			centerX = (secondIntercept - firstIntercept) / (firstSlope - secondSlope);
		}

		final float fromDegrees = 0f;
		final float toDegrees = -90f;

		float pivotXValue = centerX - xCenterBL;
		int pivotXType = Animation.ABSOLUTE;

		// The centre's y comes from the second bisector, which is defined in both branches.
		float pivotYValue = secondSlope * centerX + secondIntercept - yCenterBL;
		int pivotYType = Animation.ABSOLUTE;

		RotateAnimation rotate = new RotateAnimation(fromDegrees, toDegrees,
				pivotXType, pivotXValue, pivotYType, pivotYValue);
		return rotate;


	}

	@Override
	public void onResume() {
		super.onResume();

		// The delayed start is cancelled in onPause if the fragment pauses within 50 ms.
		instructionsFlipper.postDelayed(startFlippingRunnable,50);
	}

	/**
	 * Static accessor that the start runnable uses to reach this fragment's flipper.
	 */
	public static ViewFlipper getInstructionsFlipper(final BackInstructionFragment defaultInstructionFragment) {
		return defaultInstructionFragment.instructionsFlipper;
	}

	@Override
	public void onPause() {
		super.onPause();

		// Removing the pending start first keeps a queued runnable from restarting flipping after
		// the stop.
		instructionsFlipper.removeCallbacks(startFlippingRunnable);
		instructionsFlipper.stopFlipping();
	}

}
