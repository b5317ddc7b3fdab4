/*
 * Runs a check-capture screen around a MiSnap camera fragment as a state machine, where
 * transitionTo sets uxState and then acts on it, often by moving on to a further state. MiSnap
 * reports back over EventBus: started, per-frame analyzer results, autofocus results, captured
 * frames, torch state and shutdown. Those events drive the ghost image, hint bubble, spoken hints
 * and state changes. Every shutdown request first stores a code in pendingShutdownCode, and the
 * OnShutdownEvent handler reads that code to choose the next state. Two Handler subclasses hold
 * weak references to the fragment and clear hints or report an auto-capture timeout after a delay.
 * onCreate reads the job settings and asks for the camera permission, onActivityCreated binds the
 * views and starts initialization, and events arrive only between onStart and onStop.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaActionSound;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.fragment.dialogFragments.BackOfCheckDialogFragment;
import com.banking.bankinglibrary.components.BorderOverlayImageView;
import com.banking.bankinglibrary.controller.BankingBaseFragment;
import com.banking.bankinglibrary.utils.Utils;
import com.miteksystems.misnap.analyzer.MiSnapAnalyzerResult;
import com.miteksystems.misnap.events.AutoFocusOnceEvent;
import com.miteksystems.misnap.events.CaptureCurrentFrameEvent;
import com.miteksystems.misnap.events.OnAutoFocusedOnceEvent;
import com.miteksystems.misnap.events.OnCapturedFrameEvent;
import com.miteksystems.misnap.events.OnShutdownEvent;
import com.miteksystems.misnap.events.OnStartedEvent;
import com.miteksystems.misnap.events.OnTorchStateEvent;
import com.miteksystems.misnap.events.ShutdownEvent;
import com.miteksystems.misnap.events.TextToSpeechEvent;
import com.miteksystems.misnap.events.TorchStateEvent;
import com.miteksystems.misnap.params.DocType;
import com.miteksystems.misnapcontroller.MiSnapFragment;

import events.TutorialCompleteEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import androidx.core.content.res.ResourcesCompat;

import accounts.notifications.AccessibilityUtils;
import support.MiSnapUtils;
import accounts.notifications.PermissionUtils;
import accounts.notifications.PlatformUtils;
import accounts.notifications.SessionTimeoutManager;

/**
 * Performs the basic steps necessary to run through the MiSnap workflow.
 */
public class MiSnapWorkflowFragment extends BankingBaseFragment {

    // *********************************************************************************************
    //
    // Members
    //
    // *********************************************************************************************

    private static final String TAG = "MiSnapWorkflowFragment";

    /**
     * Message code sent to timeoutHandler when auto-capture starts; shutdownWithReason removes it
     * so a timeout cannot fire once a shutdown has been requested.
     */
    private static final int MISNAP_TIMEOUT_ENCOUNTERED = 90;
    /**
     * Message code sent to hintHandler; when it is handled, the visible hints are cleared and the
     * pending flag drops.
     */
    private static final int MISNAP_STOP_ENCOUNTERED = 99999;

    /**
     * Dialog ids passed to showDialog and matched again in onCreateDialog to build the tutorial
     * for auto or manual capture.
     */
    private static final int DIALOG_AUTO_TUTORIAL = 91;
    private static final int DIALOG_MANUAL_TUTORIAL = 92;

    /**
     * Request code for the camera permission request, matched in onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_CAMERA = 4;

    // Codes passed along with a shutdown request; they decide the next state once MiSnap has shut down.
    private static final int SHUTDOWN_SUCCESS = 0;
    /**
     * HELP leads to a tutorial, TIMEOUT to the retry layout, RESTART back to initialization, and
     * SUCCESS and CANCEL both to the finish state.
     */
    private static final int SHUTDOWN_HELP = 1;
    private static final int SHUTDOWN_TIMEOUT = 2;
    private static final int SHUTDOWN_RESTART = 3;
    private static final int SHUTDOWN_CANCEL = 4;

    /**
     * How long the auto and manual capture hints stay up before hintHandler clears them.
     */
    private static final int HINT_TIMEOUT_MS = 5000;
    /**
     * Used as hintDelayMs, which is how long a frame-check hint stays visible; while it is
     * visible, analyzer results are ignored, so this also sets how often the feedback can change.
     */
    private static final int HINT_DELAY_MS = 2000;
    /**
     * The hint duration chosen in onActivityCreated when an accessibility service is running;
     * speech is also set up only in that case.
     */
    private static final int HINT_DELAY_WITH_ACCESSIBILITY_MS = 3000;

    /**
     * Keys for the saved instance state; the tutorial and flash flags are stored in
     * onSaveInstanceState and read back in onActivityCreated.
     */
    private static final String KEY_MISNAP_AUTO_TUTORIAL = "KEY_MISNAP_AUTO_TUTORIAL";
    private static final String KEY_MISNAP_MANUAL_TUTORIAL = "KEY_MISNAP_MANUAL_TUTORIAL";
    private static final String KEY_MISNAP_CHECK_BACK_TUTORIAL = "KEY_MISNAP_CHECK_BACK_TUTORIAL";
    private static final String KEY_MISNAP_SUPPORTS_FLASH = "KEY_MISNAP_SUPPORTS_FLASH";
    /**
     * Extra read from captureIntent, not from the saved state; when it is empty,
     * getEndorsementMessage builds a default text.
     */
    private static final String KEY_ENDORSEMENT_MESSAGE = "KEY_ENDORSEMENT_MESSAGE";

    /**
     * Current workflow state. transitionTo sets it before acting, and hints, the ghost image, the
     * flash button and captured frames all check it for UX_MISNAP_IS_ACTIVE.
     */
    public UXStateEnum uxState;

    /**
     * Tutorial flags taken from the launch intent or saved state. Each is cleared when its
     * tutorial is acknowledged, and all three are passed into the result or cancel intent.
     */
    public boolean autoTutorialEnabled;
    public boolean manualTutorialEnabled;
    public boolean checkBackTutorialEnabled;

    /**
     * Set when a frame is accepted and reset when the capture controls are shown; while set, the
     * help button and the auto-capture timeout do nothing.
     */
    public boolean frameCaptured;
    /**
     * Set the first time the endorsement hint is shown and reset only in onCreate, so the hint
     * appears at most once per fragment creation.
     */
    public boolean checkBackHintShown;
    /**
     * Shutdown code waiting for OnShutdownEvent; -1 means no shutdown was requested, so a stray
     * shutdown event changes nothing.
     */
    public int pendingShutdownCode;
    /**
     * flashOn follows the torch as reported by OnTorchStateEvent and is also flipped locally by
     * toggleTorch; flashSupported hides the flash button when false.
     */
    public boolean flashOn;
    public boolean flashSupported;

    public ImageView ghostImage;
    public ImageView flashImage;

    public View noAutoCaptureLayout;
    public TextView docTypeText;
    public TextView hintBubble;

    public View closeImage;
    public View infoImage;

    public View autoCaptureSwitchLayout;
    public TextView autoCaptureSwitchText;
    public SwitchCompat autoCaptureSwitch;

    public View checkBackHint;
    public View timeoutButtonLayout;

    /**
     * focusAttempts counts failed manual-mode autofocus attempts since the last tap; retryCount
     * counts auto-capture timeouts and picks the longer timeout after the first one.
     */
    public int focusAttempts;
    public int retryCount;
    /**
     * Hint duration chosen in onActivityCreated from HINT_DELAY_MS or
     * HINT_DELAY_WITH_ACCESSIBILITY_MS.
     */
    public int hintDelayMs;
    /**
     * Frame-check rules built for the current docType; the first failing rule in the map's
     * iteration order decides which hint is shown.
     */
    public Map<MiSnapAnalyzerResult.FrameChecks, MiSnapUtils.FrameCheckRule> resultChecks;

    public DocType docType;
    public TimeoutHandler timeoutHandler;
    public HintHandler hintHandler;
    public SpeechController speechController;
    /**
     * The MiSnap fragment while it is attached, null after removeCameraFragment; the back key and
     * the timeout path both test it.
     */
    public MiSnapFragment cameraFragment;
    public MediaPlayer shutterPlayer;
    /**
     * Created and preloaded in UX_UNINITIALIZED so the click plays without load delay; released in
     * onStop.
     */
    public MediaActionSound shutterSound;
    /**
     * Result intent built from a captured frame; it is cleared on UX_INITIALIZING, and if it is
     * null at finish the activity returns a cancel result instead.
     */
    public Intent finishIntent;
    /**
     * Starts as the launch intent and is rebuilt by the capture-mode listeners; it supplies the
     * job settings, the endorsement extra and the base for the result and cancel intents.
     */
    public Intent captureIntent;

    /**
     * Shared session timer; onActivityCreated records the capture start time in it.
     */
    public final SessionTimeoutManager sessionTimer = SessionTimeoutManager.getInstance();

    /**
     * This is called by the button layout that pops up when the sdk is unable to auto-capture a check.
     */
    public View.OnClickListener retryAutoListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Hides the timeout layout and detaches its button listeners before a new MiSnap
            // session starts.
            hideNoAutoCaptureLayout();

            // Jump directly to Auto-Capture if the button is clicked.
            captureIntent = MiSnapUtils.buildAutoCaptureIntent(captureIntent, flashOn);
            // UX_INITIALIZING syncs the switch, then runs the tutorial checks and starts a new
            // MiSnap fragment once no tutorial is due.
            transitionTo(UXStateEnum.UX_INITIALIZING);
        }
    };

    /**
     * This is called by the button layout that pops up when the sdk is unable to auto-capture a check.
     */
    public View.OnClickListener gotoManualListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideNoAutoCaptureLayout();

            // Jump directly to Manual-Capture if the button is clicked.
            MiSnapUtils.setCaptureMode(1);
            // setCaptureMode(1) is the value the switch listener uses for its unchecked state, so
            // syncAutoCaptureSwitch in UX_INITIALIZING will show manual capture.
            captureIntent = MiSnapUtils.buildManualCaptureIntent(captureIntent, flashOn);
            transitionTo(UXStateEnum.UX_INITIALIZING);
        }
    };

    /**
     * Set as the root view's click listener in manual mode: a tap shows the hold-steady hint and
     * asks MiSnap to focus once, and the OnAutoFocusedOnceEvent handler takes it from there.
     */
    public View.OnClickListener resumeAutoListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showHoldSteadyHint();
            EventBus.getDefault().post(new AutoFocusOnceEvent());
        }
    };

    public View.OnClickListener flashToggleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Flips the local flag and asks MiSnap to set the torch; the OnTorchStateEvent that
            // follows redraws the button.
            toggleTorch();
        }
    };

    public View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With no finishIntent set, the shutdown ends in UX_FINISH_MISNAP_WORKFLOW returning
            // RESULT_CANCELED.
            shutdownWithCode(SHUTDOWN_CANCEL);
        }
    };

    /**
     * Shuts MiSnap down so that the help for the current capture mode can be shown.
     * The reason is reported along with the shutdown.
     */
    public View.OnClickListener helpListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Once a frame is captured, a SUCCESS shutdown is already pending; asking for help now
            // would overwrite pendingShutdownCode and lose the result.
            if(frameCaptured)
                return;

            // The reason string travels with the ShutdownEvent; the code decides what
            // OnShutdownEvent does next.
            shutdownWithReason(SHUTDOWN_HELP, "help_button");
        }
    };

    /**
     * This controls the toggling of auto vs. manual mode in a running session.
     * It customizes the MiSnap result intent and then reboots MiSnap with the new settings.
     */
    public CompoundButton.OnCheckedChangeListener autoCaptureSwitchListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Checked means auto capture (2) and unchecked manual (1), the same values the timeout
            // buttons use.
            MiSnapUtils.setCaptureMode(isChecked ? 2 : 1);

            // Restart MiSnap so that the new capture mode takes effect.
            shutdownWithCode(SHUTDOWN_RESTART);
            // Only the label changes here; the switch's checked state comes from the user's tap,
            // and UX_INITIALIZING syncs it again after the restart.
            updateCaptureModeLabel(isChecked);

            if(isChecked) {
                // The rebuilt intent carries the current flash state so the restarted session
                // starts with it.
                captureIntent = MiSnapUtils.buildAutoCaptureIntent(captureIntent, flashOn);
            } else {
                captureIntent = MiSnapUtils.buildManualCaptureIntent(captureIntent, flashOn);
            }
        }
    };

    // *********************************************************************************************
    //
    // Types
    //
    // *********************************************************************************************

    public enum UXStateEnum {
        /**
         * Pass-through states (UX_INITIALIZING, UX_TUTORIAL, UX_VIDEO_HELP, UX_MANUAL_HELP) move
         * straight on to another state in transitionTo. UX_REQUEST_PERMISSIONS and the tutorial
         * states wait for user action, and UX_START_MISNAP_CAPTURE waits for MiSnap's
         * OnStartedEvent.
         */
        UX_UNINITIALIZED,
        UX_REQUEST_PERMISSIONS,
        UX_INITIALIZING,
        UX_TUTORIAL,
        UX_FIRST_TIME_VIDEO_TUTORIAL,
        UX_FIRST_TIME_MANUAL_TUTORIAL,
        UX_FIRST_TIME_CHECK_BACK_TUTORIAL,
        UX_START_MISNAP_CAPTURE,
        UX_MISNAP_IS_ACTIVE,
        UX_VIDEO_TIMEOUT,
        UX_VIDEO_HELP,
        UX_MANUAL_HELP,
        UX_FINISH_MISNAP_WORKFLOW,
    }


    // *********************************************************************************************
    //
    // Methods
    //
    // *********************************************************************************************

    /**
     * This takes some automatic actions based on the content of the MiSnap result.
     * @param result Information about the current frame.
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MiSnapAnalyzerResult result) {
        // We only change the UX dynamically if we're in continuous capture mode.
        if(!MiSnapUtils.isVideoCaptureEnabled()){
            // In manual mode the frame results drive neither the ghost image nor the hints.
            return;
        }

        // Update the ghost image based on the edge detection success/failure.
        boolean hasEdges = result.getCheckPassed(MiSnapAnalyzerResult.FrameChecks.FOUR_CORNER_CONFIDENCE);
        @SuppressWarnings("UnusedAssignment") boolean hasCandidateEdges = result.getCheckPassed(MiSnapAnalyzerResult.FrameChecks.HORIZONTAL_MINFILL);
        boolean hasCandidateMinPadding = result.getCheckPassed(MiSnapAnalyzerResult.FrameChecks.MIN_PADDING);

        // When the corners are found and the padding passes, the blank ghost is shown; otherwise
        // the side-specific outline is shown again to guide framing.
        if(hasEdges && hasCandidateMinPadding) {
            resetGhostImage(false);
        } else {
            showGhostImage();
        }

        // Runs on every frame but acts only once, on the back side while active.
        showCheckBackHint();

        // Ignore the result if we're in the middle of showing a hint.
        if(hintHandler.isPending()) return;

        // No rules for this document type means no feedback bubble at all.
        if(resultChecks.isEmpty()){
            hintBubble.setVisibility(View.GONE);
        } else {

            // Step through each frame check providing feedback about each. Provide the feedback for
            // the first check that is out of tolerance according to the rules for that check.
            for (Map.Entry<MiSnapAnalyzerResult.FrameChecks, MiSnapUtils.FrameCheckRule> entry : resultChecks.entrySet()) {

                // The glare check only applies once the document edges have been found.
                if ((MiSnapAnalyzerResult.FrameChecks.GLARE == entry.getValue().getCheck()) && !hasEdges){
                    // Glare is checked only once the four corners pass, so a glare hint never
                    // appears before the check is found.
                    continue;
                }

                // The check may be skipped if we have "four corners" and "min padding".
                if(entry.getValue().isSkippedWhenEdgesPass() && (hasEdges && hasCandidateMinPadding)){
                    // Rules marked this way are assumed met when both edge checks pass; for
                    // example, a fill rule would not nag once the check is framed.
                    continue;
                }

                // If the result of a check is not passed then update the UI accordingly.
                if (!result.getCheckPassed(entry.getValue().getCheck())) {
                    // Example: if rules A and B both fail, only A's hint shows; showHint arms
                    // hintHandler for hintDelayMs (2000 ms without accessibility), and later
                    // frames return early until that hint clears.
                    showHintWithDefaultDelay(entry.getValue().getHintResId(), entry.getValue().getSpeechResId());
                    break; // Display the first problem encountered.
                }
            }
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OnTorchStateEvent event) {
        // 1 and 0 report the torch on and off; -1 also marks flash as unsupported, which makes
        // updateFlashButton hide the button; other values leave the flags unchanged.
        switch(event.currentTorchState) {
            case 1:
                flashOn = true;
                break;
            case 0:
                flashOn = false;
                break;
            case -1:
                flashOn = false;
                flashSupported = false;
                break;
            default:
                break;
        }

        // The flash button is shown only while MiSnap is active; in other states
        // removeCameraFragment has hidden it, and redrawing would show it again.
        if(UXStateEnum.UX_MISNAP_IS_ACTIVE == uxState){
            updateFlashButton();
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TextToSpeechEvent event) {
        // speechController exists only when an accessibility service was found, so without one
        // these events are dropped.
        if(null != speechController) {
            // Check to see if the resource id is set to something else (via the TextToSpeechEvent(int) constructor).
            if (event.spokenTextId == -1) {
                // -1 means the event was built from a string, not a resource id.
                speechController.speakDelayed(event.spokenTextString, event.delayMs);
            } else {
                speechController.speakResource(event.spokenTextId, event.delayMs);
            }
        }
    }

    /**
     * Called once MiSnap has shut down. The MiSnap fragment is removed and the workflow moves on
     * to the state that belongs to the code passed with the shutdown request.
     * @param event The MiSnap shutdown event.
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OnShutdownEvent event) {
        // Any code not listed, including -1 when no shutdown was requested, falls through without
        // a transition and is reset below.
        switch(pendingShutdownCode) {
            case SHUTDOWN_SUCCESS:
            case SHUTDOWN_CANCEL:
                // Each branch removes the camera fragment first, which also hides the capture
                // controls, before the next state shows its own UI.
                removeCameraFragment();
                transitionTo(UXStateEnum.UX_FINISH_MISNAP_WORKFLOW);
                break;
            case SHUTDOWN_RESTART:
                removeCameraFragment();
                transitionTo(UXStateEnum.UX_INITIALIZING);
                break;

            case SHUTDOWN_TIMEOUT:
                removeCameraFragment();
                transitionTo(UXStateEnum.UX_VIDEO_TIMEOUT);
                break;

            case SHUTDOWN_HELP:
                removeCameraFragment();
                // Help on the front side replays the tutorial for the current capture mode; on the
                // back side it shows the endorsement tutorial instead.
                if("CheckFront".equals(docType.toString())) {
                    transitionTo(MiSnapUtils.isVideoCaptureEnabled() ? UXStateEnum.UX_VIDEO_HELP : UXStateEnum.UX_MANUAL_HELP);
                } else {
                    transitionTo(UXStateEnum.UX_FIRST_TIME_CHECK_BACK_TUTORIAL);
                }

                break;
        }
        // Consumed, so a later shutdown event without a new request changes nothing.
        pendingShutdownCode = -1;
    }

    /**
     * Turn the flash on or off.
     */
    public final void toggleTorch() {
        // The local flag changes before MiSnap confirms; the following OnTorchStateEvent sets it
        // to the real state.
        flashOn = !flashOn;
        EventBus.getDefault().post(new TorchStateEvent("SET", flashOn));
    }

    // plays a shutter sound
    public final void playCaptureFeedback() {
        Utils.logDebug(TAG,"snapShotSoundAndVibrate");

        // Releases any player left from an earlier capture before giving feedback.
        if (shutterPlayer != null) {
            shutterPlayer.release();
            shutterPlayer = null;
        }

        // Sound the shutter.
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // Sounds the shutter only if the ringer is in normal mode.
        if (shutterSound != null && audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            shutterSound.play(MediaActionSound.SHUTTER_CLICK);
        }

        // Vibrates the device.
        // Get instance of Vibrator from current Context.
        Vibrator vibrate = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);

        if (vibrate != null) {
            // Vibration pattern: wait 0 ms, vibrate 100, pause 100, vibrate 200; -1 means play it
            // once.
            vibrate.vibrate(new long[]{0, 100, 100, 200}, -1);
        }

        // Announce the capture to accessibility services.
        AccessibilityUtils.announceResource(getActivity(), R.string.image_captured_accessible);
    }

    // Builds the result intent from the captured picture.
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final OnCapturedFrameEvent event) {
        // Check to see if we're still on the same screen when the frame happens to be captured.
        if(UXStateEnum.UX_MISNAP_IS_ACTIVE != uxState) {
            // A frame that arrives after the state has moved on, for example after a cancel, is
            // dropped so it cannot build a result.
            Utils.logDebug(TAG, "Frame arrived too late, and we're already on a new screen. Ignore it.");
            return;
        }

        // frameCaptured set here blocks the help button and the timeout while the success shutdown
        // is under way.
        clearHints();
        frameCaptured = true;

        // The captured image bytes are read from the returned intent under MiSnap's picture key.
        byte[] imageBytes = event.returnIntent.getByteArrayExtra("com.miteksystems.misnap.PICTURE");
        playCaptureFeedback();

        // The result carries the image, the document side, the tutorial flags and the flash state
        // taken from this session.
        finishIntent = MiSnapUtils.buildResultIntent(getActivity(), imageBytes, docType.toString(), captureIntent, autoTutorialEnabled, manualTutorialEnabled, checkBackTutorialEnabled, flashOn);
        // SUCCESS leads to UX_FINISH_MISNAP_WORKFLOW, which starts finishIntent.
        shutdownWithCode(SHUTDOWN_SUCCESS);
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final CaptureCurrentFrameEvent event) {
        // The same event this fragment posts after a successful autofocus; here it only switches
        // the hint to the manual-capture confirmation.
        captureManually();
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final OnStartedEvent event) {
        // Transition to is-active indirect state
        transitionTo(UXStateEnum.UX_MISNAP_IS_ACTIVE);

        // Comes after the transition because showGhostImage acts only in UX_MISNAP_IS_ACTIVE.
        showGhostImage();
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final OnAutoFocusedOnceEvent event) {
        // When the autofocus succeeds, we immediately grab a frame.
        // If we fail to auto-focus twice, the manual hint is shown instead.
        ++focusAttempts;

        // Example: the first failed focus gives focusAttempts = 1 and retries; the second gives 2
        // and falls back to the manual hint; showHoldSteadyHint resets the count on the next tap.
        if(event.isFocused){
            EventBus.getDefault().post(new CaptureCurrentFrameEvent());
        } else if(2 > focusAttempts){
            EventBus.getDefault().post(new AutoFocusOnceEvent());
        } else {
            showManualHint();
        }
    }

    /**
     * Called when the check-back tutorial has been completed.
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TutorialCompleteEvent event){
        // With the check-back flag cleared, the tutorial checks go on to start capture unless a
        // mode tutorial is still due.
        checkBackTutorialEnabled = false;
        transitionTo(UXStateEnum.UX_TUTORIAL);
    }

    /**
     * Must run before syncAutoCaptureSwitch, which uses these views.
     */
    public final void findAutoCaptureSwitchViews() {
        autoCaptureSwitchLayout = findViewById(R.id.auto_capture_switch_layout);
        autoCaptureSwitchText = findViewById(R.id.auto_capture_switch_text);
        autoCaptureSwitch = findViewById(R.id.auto_capture_switch);
    }

    public final void syncAutoCaptureSwitch() {
        // The listener is detached while the state is set from code, so the change does not
        // trigger a restart shutdown.
        autoCaptureSwitch.setOnCheckedChangeListener(null);
        boolean desiredState = MiSnapUtils.isVideoCaptureEnabled();
        autoCaptureSwitch.setChecked(desiredState);
        updateCaptureModeLabel(desiredState);
        autoCaptureSwitch.setOnCheckedChangeListener(autoCaptureSwitchListener);
    }

    /**
     * Sets the label text and spoken description for the mode; each view is skipped if it was not
     * found.
     */
    public final void updateCaptureModeLabel(boolean isChecked) {
        if(null != autoCaptureSwitchText) {
            autoCaptureSwitchText.setText(Utils.getStringResource(isChecked ? R.string.auto_capture : R.string.manual_capture));
            autoCaptureSwitchText.setContentDescription(Utils.getStringResource(isChecked ? R.string.auto_capture_accessible : R.string.manual_capture_accessible));
        }

        if(null != autoCaptureSwitch) {
            autoCaptureSwitch.setContentDescription(Utils.getStringResource(R.string.auto_capture_accessible));
        }
    }

    public final void showCheckBackHint() {
        // Shows the endorsement hint once while the back of the check is being captured.
        if ("CheckBack".equals(docType.toString()) && !checkBackHintShown && (UXStateEnum.UX_MISNAP_IS_ACTIVE == uxState) ) {
            // The flag is set first, so later analyzer frames do not show the hint again.
            checkBackHintShown = true;
            clearHints();

            checkBackHint.setVisibility(View.VISIBLE);
            // The spoken message joins the reminder text and the endorsement wording with a line
            // break.
            String hintMessage = Utils.getStringResource(R.string.remember_to_endorse) +"\n"+ getEndorsementMessage();
            EventBus.getDefault().post(new TextToSpeechEvent(hintMessage));

            Animation hintAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_in);
            checkBackHint.setAnimation(hintAnimation);

            // Zoom in hint then disappear.
            hintHandler.arm();
            // The endorsement hint stays 8000 ms; arming hintHandler makes analyzer results skip
            // the frame-check feedback until it clears.
            Message message = new Message();
            message.what = MISNAP_STOP_ENCOUNTERED;
            hintHandler.sendMessageDelayed(message, 8000L);
        }
    }

    public final void updateFlashButton() {
        // Without flash, the button is hidden and made unclickable, so toggleTorch cannot be
        // reached.
        if(!flashSupported){
            flashImage.setVisibility(View.GONE);
            flashImage.setClickable(false);
            flashImage.setOnClickListener(null);

            return;
        }

        flashImage.setVisibility(View.VISIBLE);
        flashImage.setClickable(true);
        flashImage.setOnClickListener(flashToggleListener);

        if (flashOn) {
            flashImage.setImageResource(R.drawable.icon_flash_on);
            flashImage.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            flashImage.setContentDescription(Utils.getStringResource(R.string.misnap_accessibility_camera_flash_enabled));
        } else {
            flashImage.setImageResource(R.drawable.icon_flash_off);
            flashImage.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            flashImage.setContentDescription(Utils.getStringResource(R.string.misnap_accessibility_camera_flash_disabled));
        }

        // Redraws the icon after its image and tint have changed.
        flashImage.postInvalidate();
    }

    public final void clearHints(){
        // Cancelling the timeout also clears the pending flag, so frame-check feedback can start
        // again.
        hintHandler.cancelTimeout();
        if(hintBubble.getVisibility() == View.VISIBLE){
            hintBubble.clearAnimation();
            hintBubble.setVisibility(View.GONE);
        }

        if(checkBackHint.getVisibility() == View.VISIBLE) {
            checkBackHint.clearAnimation();
            checkBackHint.setVisibility(View.GONE);
        }
    }

    public final void removeCameraFragment(){
        if(null != cameraFragment) {
            // Removing the fragment is what lets MiSnap's view go; cameraFragment becomes null,
            // and the back key and the timeout use that to see that no session is running.
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.remove(cameraFragment);
            transaction.commit();
            cameraFragment = null;
        }

        // The ghost image is hidden while no session is running.
        resetGhostImage(true);
        clearHints();

        // Capture controls are hidden and their listeners detached until showCaptureControls sets
        // them up again.
        flashImage.setVisibility(View.GONE);
        docTypeText.setVisibility(View.GONE);
        closeImage.setVisibility(View.GONE);
        closeImage.setClickable(false);
        closeImage.setOnClickListener(null);
        infoImage.setVisibility(View.GONE);
        infoImage.setClickable(false);
        infoImage.setOnClickListener(null);
        autoCaptureSwitchLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the layout that lets the user retry auto-capture or switch to manual capture
     * after auto-capture has timed out.
     */
    public final void showTimeoutLayout() {
        // Counting timeouts here makes the next auto session use the longer 30000 ms timeout.
        ++retryCount;

        noAutoCaptureLayout.setVisibility(View.VISIBLE);

        // The buttons are wired and focused only if the layout has the button container; the
        // spoken notice is sent only then too.
        if(null != timeoutButtonLayout) {
            timeoutButtonLayout.setVisibility(View.VISIBLE);
            Button retryAutoButton = timeoutButtonLayout.findViewById(R.id.Btn_retryAuto);

            retryAutoButton.setOnClickListener(retryAutoListener);
            retryAutoButton.requestFocus();

            Button manualButton = timeoutButtonLayout.findViewById(R.id.Btn_gotoManual);
            manualButton.setOnClickListener(gotoManualListener);

            EventBus.getDefault().post(new TextToSpeechEvent(R.string.misnap_unable_to_auto_capture));
        }
    }

    /**
     * Sets up the capture screen once MiSnap has started.
     */
    public final void showCaptureControls() {
        // A new session starts with no captured frame, so help and timeout work again.
        frameCaptured = false;

        if(MiSnapUtils.isVideoCaptureEnabled()) {
            // Give auto-capture more time after it has already timed out once.
            int timeoutMs = retryCount == 0 ? 20000 : 30000;
            Message message = new Message();
            message.what = MISNAP_TIMEOUT_ENCOUNTERED;
            // TimeoutHandler calls onAutoCaptureTimeout when this message arrives.
            timeoutHandler.sendMessageDelayed(message, timeoutMs);
            showAutoHint();
        } else {
            if(null != rootView) {
                // In manual mode a tap anywhere on the root starts a focus-and-capture attempt.
                rootView.setOnClickListener(resumeAutoListener);
                showManualHint();
            }
        }

        // The blank ghost shows until a hint or frame result replaces it.
        resetGhostImage(false);
        docTypeText.setVisibility(View.VISIBLE);
        updateFlashButton();

        closeImage.setVisibility(View.VISIBLE);
        closeImage.setClickable(true);
        closeImage.setOnClickListener(closeListener);
        infoImage.setVisibility(View.VISIBLE);
        infoImage.setClickable(true);
        infoImage.setOnClickListener(helpListener);
        autoCaptureSwitchLayout.setVisibility(View.VISIBLE);
    }

    public final void showHintWithDefaultDelay(int hintResId, int speechResId) {
        // Uses the delay chosen for accessibility in onActivityCreated.
        showHint(hintResId, speechResId, hintDelayMs);
    }

    public final void showHoldSteadyHint() {
        clearHints();
        // Resets the count so each tap gets two focus attempts.
        focusAttempts = 0;
        // Taps are blocked while focusing; showManualHint enables them again after two failures.
        rootView.setClickable(false);
        resetGhostImage(false);

        // Signals that the user should hold the camera steady while it focuses.
        showHintWithDefaultDelay(R.string.misnap_hold_steady, R.string.misnap_failure_reason_sharpness);
    }

    public final void captureManually() {
        clearHints();
        // The root stops accepting taps once a capture is under way.
        rootView.setClickable(false);
        resetGhostImage(false);

        // Having captured the image manually, this displays a confirmation message
        showHint(R.string.misnap_manual_capture, R.string.misnap_manual_capture, 0);
    }

    public final void showAutoHint() {
        clearHints();

        // The auto hint lasts HINT_TIMEOUT_MS.
        showHint(R.string.misnap_auto_hint, R.string.misnap_auto_hint_accessible, HINT_TIMEOUT_MS);
    }

    public final void showManualHint() {
        clearHints();
        // Taps are enabled again so the user can retry the focus and capture.
        rootView.setClickable(true);
        showGhostImage();

        // Front: manual hint for HINT_TIMEOUT_MS; back: the endorsement hint, which appears only
        // the first time.
        if("CheckFront".equals(docType.toString())){
            showHint(R.string.misnap_manual_hint, R.string.misnap_manual_hint_accessible, HINT_TIMEOUT_MS);
        } else {
            showCheckBackHint();
        }
    }

    /**
     * This renders the text using in the MiSnap layout and speaks text for the speech engine.
     * It also handles briefly displaying the hint before making it disappear.
     * @param hintResId Resource to tell the user what to do.
     * @param speechResId Resource to tell the user what to do verbally.
     * @param timeoutInMs The integer amount of time to remove the hint, measured in milliseconds.
     */
    public final void showHint(final int hintResId, final int speechResId, final int timeoutInMs) {
        // Hints are dropped outside an active session.
        if(UXStateEnum.UX_MISNAP_IS_ACTIVE != uxState){
            return;
        }
        // Cancel the removal of any hint that is currently showing.
        hintHandler.cancelTimeout();

        hintBubble.setText(hintResId);
        hintBubble.setVisibility(View.VISIBLE);

        // The spoken text is sent as an event and played only if speechController exists.
        EventBus.getDefault().post(new TextToSpeechEvent(speechResId));

        // Zoom in hint then disappear.
        Animation hintAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_in);
        hintBubble.setAnimation(hintAnimation);

        // A timeout of 0 leaves the hint without a scheduled removal and leaves hintHandler
        // unarmed, so frame-check feedback is not blocked.
        if(timeoutInMs > 0){
            hintHandler.arm();

            Message message = new Message();
            message.what = MISNAP_STOP_ENCOUNTERED;
            hintHandler.sendMessageDelayed(message, timeoutInMs);
        }
    }

    public final String getEndorsementMessage() {
        // The endorsement text from the launch intent wins; when it is empty, a default message is
        // built around the app's header text.
        String endorsement = captureIntent.getStringExtra(KEY_ENDORSEMENT_MESSAGE);
        if(TextUtils.isEmpty(endorsement)){
            String appName = Utils.getStringResource(R.string.IFF_Header_Text);
            endorsement = Utils.getFormattedString(R.string.print_mobile_deposit_only, appName);
        }
        return endorsement;
    }

    /**
     * Shows the ghost image that matches the side of the check being captured.
     */
    public final void showGhostImage() {
        // Outside the active state the ghost image is left as it is.
        if(UXStateEnum.UX_MISNAP_IS_ACTIVE == uxState) {
            if("CheckFront".equals(docType.toString())) {
                ghostImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.misnap_ghost_check_front, null));
            } else {
                ghostImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.misnap_ghost_check_back, null));
            }
            ghostImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces the ghost image with the blank one, which is shown only while MiSnap is active
     * and hide is false.
     */
    public final void resetGhostImage(boolean hide) {
        // The blank drawable is set even when hiding, so the next show starts from the blank
        // image.
        ghostImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.misnap_ghost_check_blank, null));
        if(!hide && UXStateEnum.UX_MISNAP_IS_ACTIVE == uxState) {
            ghostImage.setVisibility(View.VISIBLE);
        } else {
            ghostImage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * State machine entry. uxState is set before the switch, so nested calls leave the last state
     * in place; for example, UX_INITIALIZING goes through UX_TUTORIAL and ends in
     * UX_START_MISNAP_CAPTURE when no tutorial is due, and OnStartedEvent later moves it to
     * UX_MISNAP_IS_ACTIVE.
     */
    public final void transitionTo(UXStateEnum newState) {
        uxState = newState;
        switch(newState) {
            case UX_UNINITIALIZED:
                // Reached from onCreate when the permission is already granted, or after it is
                // granted; it only builds the rules and loads the sound, and onActivityCreated or
                // the permission result then moves on.
                resultChecks = MiSnapUtils.buildFrameCheckRules(docType);
                shutterSound = new MediaActionSound();
                shutterSound.load(MediaActionSound.SHUTTER_CLICK);
                break;
            case UX_INITIALIZING:
                finishIntent = null;
                // Asks MiSnap for the current torch state; the reply updates flashOn through
                // OnTorchStateEvent.
                EventBus.getDefault().post(new TorchStateEvent("GET"));
                syncAutoCaptureSwitch();
                transitionTo(UXStateEnum.UX_TUTORIAL);
                break;
            case UX_TUTORIAL:
                // Order of precedence: the mode tutorial for the current capture mode, then the
                // check-back tutorial on the back side, then capture; each tutorial clears its
                // flag when acknowledged and returns here.
                if(MiSnapUtils.isVideoCaptureEnabled() && autoTutorialEnabled) {
                    transitionTo(UXStateEnum.UX_FIRST_TIME_VIDEO_TUTORIAL);
                    break;
                }
                if(!MiSnapUtils.isVideoCaptureEnabled() && manualTutorialEnabled) {
                    transitionTo(UXStateEnum.UX_FIRST_TIME_MANUAL_TUTORIAL);
                    break;
                }
                if("CheckBack".equals(docType.toString()) && checkBackTutorialEnabled) {
                    transitionTo(UXStateEnum.UX_FIRST_TIME_CHECK_BACK_TUTORIAL);
                    break;
                }
                transitionTo(UXStateEnum.UX_START_MISNAP_CAPTURE);
                break;
            case UX_FIRST_TIME_VIDEO_TUTORIAL:
                resetGhostImage(true);
                // The dialog's OK button clears the tutorial flag and calls UX_TUTORIAL again.
                showDialog(DIALOG_AUTO_TUTORIAL);
                break;
            case UX_FIRST_TIME_MANUAL_TUTORIAL:
                resetGhostImage(true);
                showDialog(DIALOG_MANUAL_TUTORIAL);
                break;
            case UX_FIRST_TIME_CHECK_BACK_TUTORIAL:
                resetGhostImage(true);
                // When this dialog completes, TutorialCompleteEvent clears the check-back flag and
                // resumes the tutorial checks.
                BackOfCheckDialogFragment.newInstance(getEndorsementMessage())
                        .show(getActivity().getSupportFragmentManager());
                break;
            case UX_START_MISNAP_CAPTURE:
                // MiSnap starts asynchronously; OnStartedEvent moves on to the active state.
                startMiSnapFragment();
                break;
            case UX_MISNAP_IS_ACTIVE:
                // Sets the timeout or tap handling for the mode and shows the controls.
                showCaptureControls();
                break;
            case UX_VIDEO_TIMEOUT:
                showTimeoutLayout();
                break;
            case UX_VIDEO_HELP:
                transitionTo(UXStateEnum.UX_FIRST_TIME_VIDEO_TUTORIAL);
                break;
            case UX_MANUAL_HELP:
                transitionTo(UXStateEnum.UX_FIRST_TIME_MANUAL_TUTORIAL);
                break;
            case UX_FINISH_MISNAP_WORKFLOW: {
                // A captured frame starts the result activity; otherwise the caller receives
                // RESULT_CANCELED with the settings it should keep.
                if(null != finishIntent) {
                    startActivity(finishIntent);
                } else {
                    Intent intent = MiSnapUtils.buildCancelIntent(captureIntent, autoTutorialEnabled, manualTutorialEnabled, checkBackTutorialEnabled, flashOn);
                    getActivity().setResult(Activity.RESULT_CANCELED, intent);
                }
                finish();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Called when auto-capture has not captured a frame in time.
     */
    public final void onAutoCaptureTimeout() {
        // Ignored if a frame was already accepted or no MiSnap fragment is running.
        if(!frameCaptured && null != cameraFragment) {
            shutdownWithCode(SHUTDOWN_TIMEOUT);
        }
    }

    public final void shutdownWithCode(int code) {
        // Same as shutdownWithReason with an empty reason.
        shutdownWithReason(code, "");
    }

    public final void shutdownWithReason(int code, String reason) {
        // Cancels the auto-capture timeout so it cannot request a second shutdown.
        timeoutHandler.removeMessages(MISNAP_TIMEOUT_ENCOUNTERED);
        // Stored before the event is posted so it is in place when OnShutdownEvent arrives.
        pendingShutdownCode = code;
        EventBus.getDefault().post(new ShutdownEvent(code, reason));
    }

    public final void startMiSnapFragment() {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Kept in cameraFragment so removeCameraFragment, the back key and the timeout can find
        // the running session.
        MiSnapFragment fragment = cameraFragment = new MiSnapFragment();
        // Replaces whatever is in the camera container, tagged by class name.
        transaction.replace(R.id.misnapCameraFragmentContainer, fragment, MiSnapFragment.class.getSimpleName());
        transaction.commit();
    }

    // *********************************************************************************************
    //
    // Callbacks
    //
    // *********************************************************************************************

    //
    // Called when the fragment's activity has been created and this
    // fragment's view hierarchy instantiated.  It can be used to do final
    // initialization once these pieces are in place, such as retrieving
    // views or restoring state.
    //
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Marks a banking session as active while capture runs.
        BankingBaseFragment.setSessionFlag(true);

        // First launch reads the flags from the capture intent; after recreation the saved values
        // win, defaulting to true when missing.
        if(null == savedInstanceState) {
            autoTutorialEnabled = MiSnapUtils.isAutoTutorialEnabled(captureIntent);
            manualTutorialEnabled = MiSnapUtils.isManualTutorialEnabled(captureIntent);
            checkBackTutorialEnabled = MiSnapUtils.isCheckBackTutorialEnabled(captureIntent);
            flashSupported = MiSnapUtils.isFlashSupported(captureIntent);
        } else {
            autoTutorialEnabled = savedInstanceState.getBoolean(KEY_MISNAP_AUTO_TUTORIAL, true);
            manualTutorialEnabled = savedInstanceState.getBoolean(KEY_MISNAP_MANUAL_TUTORIAL, true);
            checkBackTutorialEnabled = savedInstanceState.getBoolean(KEY_MISNAP_CHECK_BACK_TUTORIAL, true);
            flashSupported = savedInstanceState.getBoolean(KEY_MISNAP_SUPPORTS_FLASH, true);
        }

        FragmentActivity parentActivity = getActivity();
        // With an accessibility service, hints stay longer and speech is set up; without one, any
        // earlier speech engine is released.
        if(null != parentActivity && AccessibilityUtils.hasAccessibilityServices(parentActivity)){
            hintDelayMs = HINT_DELAY_WITH_ACCESSIBILITY_MS;

            if(null == speechController) {
                speechController = new SpeechController(Utils.getSupportedLocale());
            }
        } else {
            hintDelayMs = HINT_DELAY_MS;

            if(null != speechController) {
                speechController.release();
                speechController = null;
            }
        }
        // Record the start time of the capture session.
        sessionTimer.setStartTime(System.currentTimeMillis());

        ghostImage = findViewById(R.id.camera_ghost_image);
        // One-shot listener that places the border overlay once the ghost image has been laid out.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new OverlayLayoutListener(rootView));

        noAutoCaptureLayout = findViewById(R.id.no_auto_capture_layout);
        docTypeText = findViewById(R.id.doc_type_text);
        // The title depends on the side stored in docType by onCreate.
        docTypeText.setText("CheckFront".equals(docType.toString()) ? R.string.capture_title_front_check : R.string.capture_title_back_check);
        hintBubble = findViewById(R.id.hint_bubble);

        flashImage = findViewById(R.id.camera_flash_image);
        closeImage = findViewById(R.id.camera_close_image);
        infoImage = findViewById(R.id.camera_info_image);
        findAutoCaptureSwitchViews();

        checkBackHint = findViewById(R.id.check_back_hint);
        TextView checkBackMessage = findViewById(R.id.check_back_deposit_text);
        // The endorsement hint view gets its text once here; the spoken version is built when the
        // hint is shown.
        checkBackMessage.setText(getEndorsementMessage());
        timeoutButtonLayout = findViewById(R.id.timeout_button_layout);

        // Existing handlers are reused, and setFragment points their weak references at this
        // instance.
        if(null == hintHandler) {
            hintHandler = new HintHandler();
        }

        hintHandler.setFragment(this);

        if(null == timeoutHandler) {
            timeoutHandler = new TimeoutHandler();
        }

        timeoutHandler.setFragment(this);

        // Starts only when onCreate found the permission granted; in UX_REQUEST_PERMISSIONS the
        // start waits for onRequestPermissionsResult.
        if(UXStateEnum.UX_UNINITIALIZED == uxState)
            transitionTo(UXStateEnum.UX_INITIALIZING);
    }

    //
    // Called to do initial creation of a fragment.  This is called after
    // onAttach(Activity) and before onCreateView(LayoutInflater, ViewGroup, Bundle)
    //
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resets per-creation state; -1 means no shutdown is pending.
        checkBackHintShown = false;
        pendingShutdownCode = -1;

        // The launch intent is the base for all later capture intents.
        captureIntent = getLaunchIntent();

        String jobSettings = MiSnapUtils.getJobSettingsJson(captureIntent, "misnap.miteksystems.com.JobSettings");
        String docSide = "";

        // If the settings fail to parse, docSide stays empty, so docType becomes CheckBack and the
        // capture mode is left unchanged.
        try {
            docSide = new JSONObject(jobSettings).getString("MiSnapDocumentType");
            MiSnapUtils.setCaptureMode(new JSONObject(jobSettings).getInt("MiSnapCaptureMode"));
        } catch (JSONException e) {
            Utils.logDebug(TAG, e.getMessage());
            e.printStackTrace();
        }

        // Store this so we don't have to re-create it repeatedly later.
        docType = new DocType(docSide.equals("CheckFront") ? "CheckFront" : "CheckBack");

        // If the permission is already granted, initialization starts now; otherwise the fragment
        // waits in UX_REQUEST_PERMISSIONS for the result callback.
        if(PermissionUtils.requestPermissionFromFragment(this, Manifest.permission.CAMERA, PERMISSION_REQUEST_CAMERA)) {
            transitionTo(UXStateEnum.UX_UNINITIALIZED);
        } else {
            transitionTo(UXStateEnum.UX_REQUEST_PERMISSIONS);
        }
    }

    //
    // Inflates the workflow layout and keeps it as the root view.
    //
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in rootView because the manual-capture tap handling and the layout listener use it.
        rootView = inflaterWithFactory(inflater).inflate(R.layout.misnap_workflow_layout, container, false);
        return rootView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        switch (requestCode) {
            case PERMISSION_REQUEST_CAMERA: {
                // onActivityCreated ran while waiting and did not start, so both steps run here:
                // prepare, then initialize.
                if(PermissionUtils.allGranted(grantResults)) {
                    transitionTo(UXStateEnum.UX_UNINITIALIZED);
                    transitionTo(UXStateEnum.UX_INITIALIZING);
                } else {
                    // On denial the workflow stays in UX_REQUEST_PERMISSIONS and shows the
                    // explanation dialog.
                    PermissionUtils.showPermissionDeniedDialog(getActivity(),R.string.camera_permission_explanation_title, R.string.error_camera_permission_denied);
                }
                break;
            }
            default: super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    //
    // Called to retrieve per-instance state from an fragment's activity before
    // being killed so that the state can be restored in onCreate(Bundle),
    // onActivityCreated(Bundle) or onViewStateRestored(Bundle).
    //
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves the flags so acknowledged tutorials stay off after recreation.
        outState.putBoolean(KEY_MISNAP_AUTO_TUTORIAL, autoTutorialEnabled);
        outState.putBoolean(KEY_MISNAP_MANUAL_TUTORIAL, manualTutorialEnabled);
        outState.putBoolean(KEY_MISNAP_CHECK_BACK_TUTORIAL, checkBackTutorialEnabled);
        outState.putBoolean(KEY_MISNAP_SUPPORTS_FLASH, flashSupported);
    }

    //
    // Called when the Fragment is visible to the user.
    //
    @Override
    public void onStart() {
        // Registered before super.onStart, so every event handler here runs only between onStart
        // and onStop.
        EventBus.getDefault().register(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        // Stops receiving MiSnap events and frees the speech engine and shutter sound; they are
        // created again only on reinitialization or in onActivityCreated.
        EventBus.getDefault().unregister(this);

        if(null != speechController) {
            speechController.release();
            speechController = null;
        }

        if(shutterSound != null) {
            shutterSound.release();
            shutterSound = null;
        }

        super.onStop();
    }

    @Override
    public Dialog onCreateDialog(int id) {
        // Any dialog already showing is dismissed before a new one is built.
        dismissCurrentDialog();
        Dialog dialog;
        switch (id) {
            case DIALOG_AUTO_TUTORIAL: {
                Context context = PlatformUtils.identityContext(getActivity());
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                View view = LayoutInflater.from(PlatformUtils.identityContext(getActivity()))
                        .inflate(R.layout.misnap_tutorial_dialog, (ViewGroup) getView(), false);
                TextView tutorialText = view.findViewById(R.id.misnap_tutorial_text);
                int tipsResId = R.string.misnap_auto_tips;
                tutorialText.setText(tipsResId);
                Button okButton = view.findViewById(R.id.misnap_tutorial_ok_btn);
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissCurrentDialog();
                        // Clears the flag so UX_TUTORIAL moves past this tutorial.
                        autoTutorialEnabled = false;
                        transitionTo(UXStateEnum.UX_TUTORIAL);
                    }
                });
                builder.setTitle(null);
                builder.setView(view);
                // Not cancelable, so the only way forward is the OK button.
                builder.setCancelable(false);
                dialog = builder.create();
                // The tips are also announced to accessibility services.
                AccessibilityUtils.announceResource(context, tipsResId);
                break;
            }
            case DIALOG_MANUAL_TUTORIAL: {
                Context context = PlatformUtils.identityContext(getActivity());
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                View view = LayoutInflater.from(PlatformUtils.identityContext(getActivity()))
                        .inflate(R.layout.misnap_tutorial_dialog, (ViewGroup) getView(), false);
                TextView tutorialText = view.findViewById(R.id.misnap_tutorial_text);
                int tipsResId = R.string.misnap_manual_tips;
                tutorialText.setText(tipsResId);
                Button okButton = view.findViewById(R.id.misnap_tutorial_ok_btn);
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissCurrentDialog();
                        manualTutorialEnabled = false;
                        transitionTo(UXStateEnum.UX_TUTORIAL);
                    }
                });
                builder.setTitle(null);
                builder.setView(view);
                builder.setCancelable(false);
                dialog = builder.create();
                AccessibilityUtils.announceResource(context, tipsResId);
                break;
            }
            default:
                dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        // The back key shuts MiSnap down and leaves the workflow.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // With a running session, back requests a cancel shutdown and finishes once MiSnap
            // stops; otherwise it finishes right away with a cancel result.
            if(null != cameraFragment) {
                shutdownWithCode(SHUTDOWN_CANCEL);
            } else {
                transitionTo(UXStateEnum.UX_FINISH_MISNAP_WORKFLOW);
            }
            return true;
        }
        return super.handleKeyDown(keyCode, event);
    }

    /**
     * This adjusts the overlay that shows a border around the ghost image.
     */
    public final void updateBorderOverlay(){
        // Matches the overlay border to the ghost image bounds.
        BorderOverlayImageView borderView = findViewById(R.id.border_overlay);

        final int left = (int) ghostImage.getX();
        final int top = (int) ghostImage.getY();
        final int wide = ghostImage.getWidth();
        final int high = ghostImage.getHeight();

        // Example: ghost at x=40, y=100, size 600x300 gives Rect(40, 100, 640, 400).
        Rect border = new Rect(left, top, left+wide, top+high);
        borderView.setRect(border);
    }

    public final void hideNoAutoCaptureLayout() {
        // Hides the retry layout and detaches its buttons so stale clicks do nothing.
        noAutoCaptureLayout.setVisibility(View.GONE);

        if(null != timeoutButtonLayout) {
            timeoutButtonLayout.setVisibility(View.GONE);

            Button btnAuto = timeoutButtonLayout.findViewById(R.id.Btn_retryAuto);
            btnAuto.setOnClickListener(null);

            Button btnManual = timeoutButtonLayout.findViewById(R.id.Btn_gotoManual);
            btnManual.setOnClickListener(null);
        }
    }

    // *********************************************************************************************
    //
    // Classes
    //
    // *********************************************************************************************

    public static class HintHandler extends Handler {

        /**
         * Weak reference so a pending message does not keep the fragment alive.
         */
        public WeakReference<MiSnapWorkflowFragment> fragmentRef;
        /**
         * True while a timed hint is showing; the analyzer handler skips feedback while it is set.
         */
        public boolean pending = false;

        public void cancelTimeout() {
            // Removes the scheduled clear and drops the pending flag together.
            removeMessages(MISNAP_STOP_ENCOUNTERED);
            pending = false;
        }

        public boolean isPending() { return pending; }

        public void setFragment(MiSnapWorkflowFragment fragment) {
            // Create a weak reference to the fragment that this handler should work for.
            fragmentRef = new WeakReference<MiSnapWorkflowFragment>(fragment);
        }

        /**
         * Called just before a timed clear message is sent.
         */
        public void arm() {
            pending = true;
        }

        @Override
        public void handleMessage(Message msg) {
            // If the fragment is gone, the message is ignored.
            MiSnapWorkflowFragment fragment = fragmentRef.get();
            if(null != fragment) {
                switch(msg.what){
                    case MISNAP_STOP_ENCOUNTERED:
                        fragment.clearHints();
                        pending = false;
                        break;
                }
            }
        }
    }

    public static class TimeoutHandler extends Handler {

        /**
         * Weak reference to the fragment, refreshed in onActivityCreated.
         */
        public WeakReference<MiSnapWorkflowFragment> fragmentRef;

        public void setFragment(MiSnapWorkflowFragment fragment) {
            // Create a weak reference to the fragment that this handler should work for.
            fragmentRef = new WeakReference<MiSnapWorkflowFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            MiSnapWorkflowFragment fragment = fragmentRef.get();
            if (null != fragment) {
                // Every message reaching this handler counts as an auto-capture timeout.
                fragment.onAutoCaptureTimeout();
            }
        }
    }

    /**
     * Implements a view-tree observer that updates the border overlay once the layout is done.
     */
    public class OverlayLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        /**
         * The view whose tree observer this listener is registered on.
         */
        public final View view;

        public OverlayLayoutListener(View view){
            super();
            this.view = view;
        }

        /**
         * Callback method to be invoked when the global layout state or the visibility of views within
         * the view tree changes.
         */
        @Override
        public void onGlobalLayout() {
            // Remove the (this) view observer and run update code.
            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            // Removed before the update, so the overlay is placed once, after the first layout
            // pass.
            updateBorderOverlay();
        }
    }

    /**
     * Speaks hint text through the TextToSpeech engine after a delay.
     */
    public class SpeechController {
        /**
         * Counter that makes each utterance id distinct.
         */
        public int spokenCount = 0;
        /**
         * Holds the delayed speech runnables; release sets it to null.
         */
        public Handler handler = new Handler();
        public TextToSpeech tts;

        public SpeechController(final Locale locale) {
            super();

            // The engine starts asynchronously; the language is set only once onInit runs, and
            // only when a locale was given.
            tts = new TextToSpeech(getHostContext(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if (null != locale) {
                        tts.setLanguage(locale);
                    }
                }
            });
        }

        public void release(){
            if(null != handler) {
                // Pending speech is dropped before the engine shuts down.
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }

            if(null != tts) {
                // Stops any current speech and frees the engine.
                tts.stop();
                tts.shutdown();
                tts = null;
            }
        }

        public void speakResource(int resId, int delayMs){
            // Resolves the resource text and hands it on with the same delay.
            speakDelayed(getHostContext().getResources().getString(resId), delayMs);
        }

        public void speakDelayed(final String spokenText, int delay){
            if(null != handler) {
                // Cancels speech that is still waiting, so only the latest request is spoken.
                handler.removeCallbacksAndMessages(null);
            }

            // Nothing is scheduled if the engine was released or the text is null.
            if((null != tts) && (null != spokenText)) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Stops the current utterance and flushes the queue, so the new hint
                        // replaces any speech still playing.
                        tts.stop();
                        // The utterance id is TAG plus the count in hex; for example, count 10
                        // gives "MiSnapWorkflowFragmenta".
                        tts.speak(spokenText, TextToSpeech.QUEUE_FLUSH, null, TAG + Integer.toHexString(spokenCount));
                        ++spokenCount;
                    }
                }, delay);
            }
        }
    }
}
