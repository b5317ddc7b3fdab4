/*
 * Drives the capture of one side of a deposit item. It waits for the first non-null deposit batch
 * from the view model and picks the item at the index passed in the intent. It then opens either
 * the instruction screen or the animated alignment guide. Screen taps become focus areas in the
 * camera's [-1000, 1000] space. When the listener's onStep fires, the bitmap decoded by
 * setPreviewBytes is run through VIPLibrary.processDocument on the computation executor, and the
 * result returns to the main thread as a preview or an error dialog. Accepting saves the images,
 * queues a network update on the disk executor, and then either moves on to the back side (auto
 * mode) or finishes.
 */
package com.alvetec.rdcframework.activities;

import android.app.ActivityOptions;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.slider.Slider;
import com.alvetec.rdcframework.R;
import com.alvetec.rdcframework.model.DepositBatch;
import com.alvetec.rdcframework.model.DepositItem;
import com.alvetec.rdcframework.model.DepositModel;
import com.alvetec.rdcframework.model.DepositModel.RDCImageSide;
import com.alvetec.rdcframework.network.DepositItemUpdateOperation;
import com.alvetec.rdcframework.network.NetworkQueue;
import com.alvetec.rdcframework.utility.EventManager;
import com.alvetec.rdcframework.views.CameraOverlay;
import com.alvetec.rdcframework.views.CameraPreview;
import com.alvetec.rdcframework.views.FocusRectView;
import com.alvetec.rdcframework.views.FrontCheckView;
import com.alvetec.rdcframework.views.RearCheckView;
import com.alvetec.viplibrary.RearEndorsementTest;
import com.alvetec.viplibrary.VIPLibrary;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import deposit.ui.InstructionListener;
import dialogs.LoadingDialog;
import tooltips.TooltipHelper;
import app.deposit.ErrorMessageFormatter;
import executor.AppExecutors;
import deposit.ui.holders.DrawableUtils;
import deposit.ui.holders.ThemeManager;
import deposit.viewmodel.DepositViewModel;

/**
 * The camera activity for capturing a deposit item's front and back.
 */
public class CameraActivity extends AppCompatActivity implements InstructionListener {

    /**
     * Supplies the batch LiveData. It is observed once in onCreate, and completeCapture reads its
     * current value again on the disk thread when it queues the upload.
     */
    public DepositViewModel depositViewModel;
    /**
     * Process-wide model singleton. It holds the debug flag, the instruction and endorsement
     * settings, and the endorsement result, and it persists the captured images.
     */
    public DepositModel depositModel;

    // Shared instance of source deposit item
    public DepositItem depositItem;

    /**
     * Read from the intent, default false. When true, accepting the front switches imageSide to
     * BACK and reopens the camera instead of finishing. It is then cleared, so the back side ends
     * the activity.
     */
    public boolean autoMode = false;
    /**
     * Chosen by the "isFront" extra, default true. It selects the label, the preference keys, the
     * guide view, the error message table, the bounds passed to processing and the save method.
     * completeCapture can change it from FRONT to BACK.
     */
    public RDCImageSide imageSide;
    /**
     * Set only by showTooltip. It is dismissed in dismissTooltip and onDestroy, and dismissTooltip
     * also nulls it.
     */
    public TooltipHelper tooltipHelper;
    /**
     * Theme singleton. Its colors are read each time a view is tinted, so icons keep the current
     * theme.
     */
    public ThemeManager themeManager;

    /**
     * Processing library instance used by both checkImageQuality and processCapturedImage.
     * onDestroy nulls it, so any background run that starts after destruction throws inside its
     * try block and only prints the error.
     */
    public VIPLibrary vipLibrary;
    /**
     * The "RDCSettings" store. It holds the camera mode (0 automatic, 1 manual) and the per-side
     * "show instruction" and "show tooltip" flags.
     */
    public SharedPreferences preferences;

    /**
     * Encodes the current flash state as 0 off, 1 auto, 2 on; toggleFlashMode writes it back in
     * this encoding. The start value 0 matches the flash-off icon set in onCreate.
     */
    public int flashMode = 0;

    /**
     * Full frame decoded by setPreviewBytes and used as input to every processDocument call.
     * completeCapture recycles and nulls it, after which processing returns early.
     */
    public Bitmap previewBitmap;
    /**
     * Filled by storeResultImages only when processing reports no errors. The fields are written
     * on the computation thread and read on the main thread. clearBitmaps drops them, both on a
     * failed capture and after saving.
     */
    public Bitmap bwBitmap;
    public Bitmap colorBitmap;

    /**
     * Encoded image bytes from the processing result. saveDepositItem passes them to the model,
     * then clears them.
     */
    public byte[] bwImageData;
    public byte[] colorImageData;

    public RelativeLayout rootLayout;
    public CameraPreview cameraPreview;
    public CameraOverlay cameraOverlay;
    public FocusRectView focusRect;

    public RelativeLayout topToolbar;
    public RelativeLayout cameraToolbar;
    public RelativeLayout previewToolbar;

    public TextView labelText;
    public ImageButton flashButton;
    public ToggleButton cameraModeToggle;
    public ConstraintLayout alignmentLayout;
    public ImageButton infoButton;

    public ImageView zoomImage;
    public Button acceptButton;
    public ImageButton deleteButton;
    public ImageButton infoPreviewButton;
    public Slider contrastSlider;

    /**
     * showAlignmentGuide multiplies frameRect's width and height by normalizedFrame's edges to get
     * the guide size in pixels. Both must be non-null before the guide is first shown, because
     * that method reads them without a check.
     */
    public RectF normalizedFrame;
    public Rect frameRect;
    /**
     * targetBounds is passed to every processDocument call as its target region. cropRect is only
     * stored and returned through its setter and getter.
     */
    public RectF targetBounds;
    public Rect cropRect;

    /**
     * Registered in onCreate, because registration must happen before the activity starts.
     * Whatever the instruction screen returns, the callback then shows the alignment guide.
     */
    public ActivityResultLauncher<Intent> instructionLauncher;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Any failure during setup only shows a toast. The activity stays open but may be only
        // partly wired, so later callbacks can meet null views.
        try
        {
            // The window feature must be requested before any content is set, so these calls come
            // ahead of super.onCreate and setContentView. FLAG_KEEP_SCREEN_ON stops the display
            // from sleeping while the camera is framed.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            super.onCreate(savedInstanceState);

            depositModel = DepositModel.getInstance();

            // Apply theme using singleton
            themeManager = ThemeManager.getInstance();
            // A resource id of 0 or less means no custom theme was configured, so the layout's
            // default theme stays in place.
            if (themeManager.themeResId > 0)
            {
                setTheme(themeManager.themeResId);
            }

            setContentView(R.layout.rdc_activity_camera); // must follow setTheme
            depositViewModel = new ViewModelProvider(this).get(DepositViewModel.class);
            // This callback runs later than onCreate and outside its try block. An exception here,
            // such as a bad index or a missing extras bundle, is not caught by that handler.
            // LiveData only dispatches once the activity is started, so instructionLauncher is
            // already registered when setUpCameraMode runs.
            depositViewModel.getDepositBatch().observe(this, new Observer<DepositBatch>()
            {
                @Override
                public void onChanged(DepositBatch depositBatch)
                {
                    // LiveData can deliver null before a batch is loaded. Returning here keeps the
                    // observer attached until real data arrives.
                    if (depositBatch == null)
                    {
                        return;
                    }

                    // Only process first event
                    depositViewModel.getDepositBatch().removeObserver(this);

                    // getInt returns 0 when the key is absent, so a missing index selects the
                    // first item. An index past the end of items throws from get.
                    int index = getIntent().getExtras().getInt("com.alvetec.deposit.selectedItemIndex");
                    depositItem = depositBatch.items.get(index);

                    if (depositModel.debug)
                    {
                        String.format("CameraActivity: selected=%d depositItem=%d hasFront=%s"
                                , getIntent().getExtras().getInt("com.alvetec.deposit.selectedItemIndex")
                                , depositItem.getTimestamp()
                                , (depositItem.hasDimensions() ? "YES" : "NO"));
                    }

                    // First entry into capture for this item. Passing false lets the per-side
                    // instruction preference decide whether the instruction screen opens first.
                    setUpCameraMode(false);

                }
            });

            autoMode = getIntent().getBooleanExtra("com.alvetec.deposit.autoMode", false);

            imageSide = getIntent().getExtras().getBoolean("com.alvetec.deposit.isFront", true)
                    ? RDCImageSide.FRONT
                    : RDCImageSide.BACK;

            // Initialize library
            vipLibrary = new VIPLibrary();
            // Mode 0 is Context.MODE_PRIVATE. The same store is read later in setUpCameraMode and
            // showAlignmentGuide.
            preferences = getSharedPreferences("RDCSettings", 0);

            rootLayout = findViewById(R.id.layoutView);
            alignmentLayout = rootLayout.findViewById(R.id.layoutAlignment);
            topToolbar = findViewById(R.id.layoutToolbarTop);
            cameraToolbar = findViewById(R.id.layoutToolbarCamera);
            previewToolbar = findViewById(R.id.layoutToolbarPreview);
            labelText = findViewById(R.id.textLabel);
            flashButton = findViewById(R.id.buttonFlash);
            cameraModeToggle = findViewById(R.id.switchCameraMode);
            infoButton = findViewById(R.id.buttonInfo);
            cameraPreview = findViewById(R.id.cameraPreview);
            zoomImage = findViewById(R.id.imageZoom);
            acceptButton = findViewById(R.id.buttonAcceptPreview);
            deleteButton = findViewById(R.id.buttonDeletePreview);
            infoPreviewButton = findViewById(R.id.buttonInfoPreview);
            contrastSlider = findViewById(R.id.contrastSlider);

            ImageView sliderLeftImage = findViewById(R.id.sliderLeftImage);
            ImageView sliderRightImage = findViewById(R.id.sliderRightImage);

            topToolbar.setBackgroundColor(themeManager.getToolbarColor(this));
            cameraToolbar.setBackgroundColor(themeManager.getToolbarColor(this));
            previewToolbar.setBackgroundColor(themeManager.getToolbarColor(this));

            cameraModeToggle.setTextColor(themeManager.getToolbarTintColor(this));
            labelText.setTextColor(themeManager.getToolbarTextColor(this));

            TextView infoLabel = findViewById(R.id.textLabelInfo);
            infoLabel.setTextColor(themeManager.getToolbarTextColor(this));

            flashButton.setImageDrawable(DrawableUtils.getTintedDrawable(this, R.drawable.rdc_flash_off, themeManager.getToolbarTintColor(this)));
            infoButton.setImageDrawable(DrawableUtils.getTintedDrawable(this, R.drawable.rdc_info, themeManager.getToolbarTintColor(this)));

            infoPreviewButton.setImageDrawable(DrawableUtils.getTintedDrawable(this, R.drawable.rdc_info, themeManager.getToolbarTintColor(this)));
            deleteButton.setImageDrawable(DrawableUtils.getTintedDrawable(this, R.drawable.rdc_delete, themeManager.getToolbarTintColor(this)));
            acceptButton.setTextColor(themeManager.getToolbarTintColor(this));

            sliderLeftImage.setImageDrawable(DrawableUtils.getTintedDrawable(this, R.drawable.rdc_darkness, themeManager.getToolbarTextColor(this)));
            sliderRightImage.setImageDrawable(DrawableUtils.getTintedDrawable(this, R.drawable.rdc_brightness, themeManager.getToolbarTextColor(this)));

            // Each list has one empty state set, which matches every view state. Each slider part
            // therefore gets the same single color whether enabled, pressed or focused.
            ColorStateList thumbTintList = new ColorStateList(new int[][] { new int[]{} }, new int[] { themeManager.getToolbarTintColor(this) });
            ColorStateList trackTintList = new ColorStateList(new int[][] { new int[]{} }, new int[] { themeManager.getAccentColor(this) });
            ColorStateList trackUnwantedList = new ColorStateList(new int[][] { new int[]{} }, new int[] { ContextCompat.getColor(this, R.color.rdcSliderTrackInactive) });

            contrastSlider.setThumbTintList(thumbTintList);
            contrastSlider.setTrackActiveTintList(trackTintList);
            contrastSlider.setTrackInactiveTintList(trackUnwantedList);
            contrastSlider.addOnChangeListener(new Slider.OnChangeListener() {
                @Override
                public void onValueChange(Slider slider, float value, boolean fromUser) {
                    // Only user drags reprocess. The programmatic reset to 0.5 in showPreview
                    // arrives with fromUser false, so it does not start a second processing run.
                    if (fromUser) {
                        checkImageQuality(value);
                    }
                }

            });

            flashButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleFlashMode();
                }
            });

            // Default 1 means manual. The toggle is checked only for 0, so "checked" means
            // automatic everywhere in this class.
            int cameraMode = preferences.getInt("settings.deposit.cameraMode", 1);

            cameraModeToggle.setChecked(cameraMode == 0);
            cameraModeToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                    SharedPreferences.Editor editor = preferences.edit();

                    if (isChecked) {
                        EventManager.broadcastUserEvent(EventManager.RDCUserEvents.setCameraModeAutomatic);
                        editor.putInt("settings.deposit.cameraMode", 0);

                        // The overlay is created lazily in setUpCameraMode, so early toggles only
                        // save the preference. The overlay receives the mode once it exists and
                        // the guide finishes.
                        if (cameraOverlay != null) {
                            cameraOverlay.setCameraMode(0);
                        }

                    } else {
                        EventManager.broadcastUserEvent(EventManager.RDCUserEvents.setCameraModeManual);
                        editor.putInt("settings.deposit.cameraMode", 1);

                        if (cameraOverlay != null) {
                            cameraOverlay.setCameraMode(1);
                        }
                    }

                    editor.apply();
                }
            });

            cameraMode = preferences.getInt("settings.deposit.cameraMode", 1);

            // Create new focus rectangle
            focusRect = new FocusRectView(this);

            // The 72 by 72 size is in raw pixels, not dp. The zero margins are placeholders that
            // showFocusRect recomputes for each focus point.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(72, 72);
            params.leftMargin = 0;
            params.topMargin = 0;

            focusRect.setLayoutParams(params);
            // INVISIBLE rather than GONE keeps the view measured and laid out. showFocusRect needs
            // its real width and height to center it on a touch point.
            focusRect.setVisibility(View.INVISIBLE);

            rootLayout.addView(focusRect);

            infoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping info counts as having seen the tooltip for this side.
                    // showAlignmentGuide checks that flag and will not pop the tooltip again after
                    // the instructions close.
                    TooltipHelper.markSeen(CameraActivity.this, (imageSide == RDCImageSide.FRONT) ? "settings.deposit.showFrontTooltip" : "settings.deposit.showBackTooltip");
                    showInstructions((imageSide == RDCImageSide.FRONT) ? RDCInstructionKind.FRONT : RDCInstructionKind.BACK);
                }
            });

            instructionLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        showAlignmentGuide();
                    }
                }
            );
        }
        catch (Exception ex)
        {
            Toast.makeText(this, "Error Loading Camera Window: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows either the instruction screen or the alignment guide, then restores the label and
     * controls above the overlay. Passing reTake as true always skips the instructions. The retake
     * paths after a delete or an error dialog use this, so only the first attempt can trigger the
     * instruction screen.
     */
    public final void setUpCameraMode(boolean reTake)
    {
        // Lazily create the overlay on first call, sized like the camera preview
        if (cameraOverlay == null)
        {
            // The overlay reuses the preview's LayoutParams object, so it covers the same area.
            // Adding it to the root last puts it above the preview in drawing order.
            cameraOverlay = new CameraOverlay(this);
            ViewGroup.LayoutParams layoutParams = cameraPreview.getLayoutParams();
            cameraOverlay.setLayoutParams(layoutParams);
            rootLayout.addView(cameraOverlay);
        }

        // alwaysShowCameraInstructions overrides the preference. Otherwise the side's "show
        // instruction" key decides, and it defaults to true, so a fresh install sees the
        // instructions.
        boolean showInstructions = depositModel.alwaysShowCameraInstructions || preferences.getBoolean((imageSide == RDCImageSide.FRONT) ? "settings.deposit.showFrontInstruction" : "settings.deposit.showBackInstruction", true);

        if (reTake || !showInstructions) {
            showAlignmentGuide();
        } else {
            showInstructions((imageSide == RDCImageSide.FRONT) ? RDCInstructionKind.FRONT : RDCInstructionKind.BACK);
        }

        // The overlay was added after these views, so they are raised again to stay tappable above
        // it.
        labelText.setText(getResources().getString((imageSide == RDCImageSide.FRONT) ? R.string.rdc_front_label : R.string.rdc_back_label));
        labelText.bringToFront();
        flashButton.bringToFront();
        cameraModeToggle.bringToFront();
    }

    /**
     * Each case lists the three modes, starting with the one after the current mode in the cycle
     * off, auto, on. The loop keeps the first mode the preview accepts. For example, starting from
     * off (0), auto is tried first. If the camera rejects "auto" but accepts "on", the on icon is
     * shown and flashMode becomes 2. If no mode is accepted, the icon and flashMode stay
     * unchanged.
     */
    public final void toggleFlashMode()
    {
        EventManager.RDCUserEvents[] flashEvents = null;
        String[] flashModes = null;
        int[] flashButtons = null;
        String[] flashLabels = null;

        switch (flashMode)
        {
            case 0:
                flashEvents = new EventManager.RDCUserEvents[] {
                        EventManager.RDCUserEvents.setCameraFlashAuto,
                        EventManager.RDCUserEvents.setCameraFlashOn,
                        EventManager.RDCUserEvents.setCameraFlashOff,
                };
                flashModes = new String[] {"auto", "on", "off"};
                flashButtons = new int[] {
                    R.drawable.rdc_flash_auto,
                    R.drawable.rdc_flash_on,
                    R.drawable.rdc_flash_off,
                };
                flashLabels = new String[] {
                    getResources().getString(R.string.rdc_flash_mode_auto),
                    getResources().getString(R.string.rdc_flash_mode_on),
                    getResources().getString(R.string.rdc_flash_mode_off),
                };

                break;

            case 1:
                flashEvents = new EventManager.RDCUserEvents[] {
                        EventManager.RDCUserEvents.setCameraFlashOn,
                        EventManager.RDCUserEvents.setCameraFlashOff,
                        EventManager.RDCUserEvents.setCameraFlashAuto,
                };
                flashModes = new String[] {"on", "off", "auto"};
                flashButtons = new int[] {
                    R.drawable.rdc_flash_on,
                    R.drawable.rdc_flash_off,
                    R.drawable.rdc_flash_auto,
                };
                flashLabels = new String[] {
                        getResources().getString(R.string.rdc_flash_mode_on),
                        getResources().getString(R.string.rdc_flash_mode_off),
                        getResources().getString(R.string.rdc_flash_mode_auto),
                };

                break;

            case 2:
                flashEvents = new EventManager.RDCUserEvents[] {
                        EventManager.RDCUserEvents.setCameraFlashOff,
                        EventManager.RDCUserEvents.setCameraFlashAuto,
                        EventManager.RDCUserEvents.setCameraFlashOn,
                };
                flashModes = new String[] {"off", "auto", "on"};
                flashButtons = new int[] {
                    R.drawable.rdc_flash_off,
                    R.drawable.rdc_flash_auto,
                    R.drawable.rdc_flash_on,
                };
                flashLabels = new String[] {
                        getResources().getString(R.string.rdc_flash_mode_off),
                        getResources().getString(R.string.rdc_flash_mode_auto),
                        getResources().getString(R.string.rdc_flash_mode_on),
                };

                break;
        }

        // A flashMode outside 0 to 2 matches no case and leaves the arrays null, so the call does
        // nothing.
        if (flashLabels == null)
        {
            return;
        }

        // Try the modes in order and keep the first one the camera accepts
        for (int index = 0; index < flashModes.length; index++)
        {
            if (cameraPreview.setFlashMode(flashModes[index]))
            {
                EventManager.broadcastUserEvent(flashEvents[index]);
                flashButton.setImageDrawable(DrawableUtils.getTintedDrawable(this, flashButtons[index], themeManager.getIconColor(this)));
                flashButton.setContentDescription(flashLabels[index]);

                // Maps the accepted mode name back to the 0 off, 1 auto, 2 on encoding, which
                // selects the case used on the next tap.
                flashMode = (flashModes[index].equals("off")) ? 0 : (flashModes[index].equals("auto") ? 1 : 2);
                return;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Decodes an encoded image buffer into previewBitmap. decodeByteArray returns null for data it
     * cannot decode, and a null bitmap makes both processing methods return early without results.
     * A null array throws here.
     */
    public void setPreviewBytes(byte[] previewData)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inInputShareable = true;

        previewBitmap = BitmapFactory.decodeByteArray(previewData, 0, previewData.length, options);
    }

    public void setCropRect(Rect cropRect)
    {
        this.cropRect = cropRect;
    }

    public Rect getCropRect()
    {
        return cropRect;
    }

    /**
     * Forwards detected document corners and tilt values to the overlay and redraws it. The
     * overlay receives the corners in the order top-left, top-right, bottom-left, bottom-right. If
     * the overlay has not been created yet, the exception is caught and printed.
     */
    public void updateDetectedCorners(Point topLeft, Point topRight, Point bottomRight, Point bottomLeft, float tiltTopToBottom, float tiltLeftToRight)
    {
        try
        {
            cameraOverlay.updateCorners(topLeft, topRight, bottomLeft, bottomRight, tiltTopToBottom, tiltLeftToRight);
            cameraOverlay.invalidate();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }


    @Override
    public void onBackPressed()
    {
        // The cancel event is broadcast before the default back handling finishes the activity.
        EventManager.broadcastUserEvent(EventManager.RDCUserEvents.takePhotosCancel);
        super.onBackPressed();
    }

    @Override
    public void onDestroy()
    {
        // The tooltip is tied to this window, so it is closed before the activity is torn down.
        if (tooltipHelper != null)
        {
            tooltipHelper.dismiss();
        }

        vipLibrary = null;

        super.onDestroy();
    }

    /**
     * Stopping the preview and releasing the overlay here pairs with ensureAnalyzer in onResume.
     * The camera preview itself is restarted by showCameraView, not by onResume.
     */
    @Override
    public void onPause()
    {
        super.onPause();

        if (cameraPreview != null)
        {
            cameraPreview.stopPreview();
        }

        if (cameraOverlay != null) {
            cameraOverlay.release();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (cameraOverlay != null) {
            cameraOverlay.ensureAnalyzer();
        }
    }

    /**
     * Drops references to the processed images and their bytes without recycling the bitmaps. A
     * bitmap already on screen in zoomImage therefore stays valid.
     */
    public final void clearBitmaps()
    {
        bwBitmap = null;
        colorBitmap = null;
        bwImageData = null;
        colorImageData = null;
    }

    /**
     * Copies the processed images out of the result. The JSONObject holds Bitmap and byte[] values
     * directly, so each is cast. All four fields are cleared first, so a key missing from the
     * result leaves its field null rather than stale. A failed cast is caught and printed, leaving
     * the fields set before it in place.
     */
    public final void storeResultImages(JSONObject result)
    {
        try
        {
            clearBitmaps();

            if (result.has("imageColor"))
            {
                colorBitmap = (Bitmap)result.get("imageColor");
            }

            if (result.has("imageBW"))
            {
                bwBitmap = (Bitmap)result.get("imageBW");
            }

            if (result.has("imageColorData"))
            {
                colorImageData = (byte[])result.get("imageColorData");
            }

            if (result.has("imageBWData"))
            {
                bwImageData = (byte[])result.get("imageBWData");
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Re-runs processing on the preview with the slider value as threshold. If the result has
     * errors, the stored images keep their previous values. The main-thread step then shows the
     * same black-and-white image again instead of blanking the preview.
     */
    public final void checkImageQuality(float threshold)
    {
        ArrayList<String> errors = new ArrayList<String>();

        AppExecutors.getInstance().computation().execute(new Runnable() {
            @Override
            public void run() {
                try
                {
                    if (previewBitmap == null) {
                        return;
                    }

                    errors.clear();

                    // The front passes null bounds. The back passes the item's stored bounds, so
                    // depositItem must already be set.
                    JSONObject result = vipLibrary.processDocument(previewBitmap, (imageSide == RDCImageSide.FRONT) ? null : depositItem.getBounds(), targetBounds, threshold);
                    JSONArray jsonErrors = null;

                    if (result.has("errors")) {
                        jsonErrors = result.getJSONArray("errors");
                    }

                    // A result without an "errors" key counts as success. Each entry is read as a
                    // string.
                    if (jsonErrors != null) {
                        for (int i = 0; i < jsonErrors.length(); i++) {
                            errors.add(jsonErrors.getString(i));
                        }
                    }

                    if (errors.size() == 0) {
                        storeResultImages(result);
                    }

                    AppExecutors.getInstance().mainThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            if (bwBitmap != null)
                            {
                                try
                                {
                                    zoomImage.setImageBitmap(bwBitmap);
                                }
                                catch (Exception ex)
                                {
                                    ex.printStackTrace();
                                }
                            }
                        }
                    });
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Processes the frame captured at onStep with a fixed threshold of 0.5, the same value
     * showPreview resets the slider to. Every exit path dismisses the loading dialog: the early
     * return, the main-thread step and the catch block.
     */
    public final void processCapturedImage()
    {
        ArrayList<String> errors = new ArrayList<String>();

        // The dialog is created and shown on the calling thread, before the background work
        // starts.
        final LoadingDialog loadingDialog = new LoadingDialog(CameraActivity.this, null, getResources().getString(R.string.rdc_processing), 0);
        loadingDialog.show();

        AppExecutors.getInstance().computation().execute(new Runnable() {
            @Override
            public void run() {
                try
                {
                    if (previewBitmap == null) {
                        dismissLoadingDialog(loadingDialog);
                        return;
                    }

                    // Clear previous errors
                    errors.clear();

                    JSONObject result = vipLibrary.processDocument(previewBitmap, (imageSide == RDCImageSide.FRONT) ? null : depositItem.getBounds(), targetBounds, 0.5f);
                    JSONArray jsonErrors = null;

                    if (result.has("errors")) {
                        jsonErrors = result.getJSONArray("errors");
                    }

                    if (jsonErrors != null) {
                        for (int i = 0; i < jsonErrors.length(); i++) {
                            errors.add(jsonErrors.getString(i));
                        }
                    }

                    if (errors.size() == 0) {
                        storeResultImages(result);
                    } else {
                        // A failed attempt clears earlier results, so images from a previous
                        // attempt cannot be saved by a later accept.
                        clearBitmaps();
                    }

                    // Use color image if it exists as it comes directly from the camera, otherwise use preview image
                    Bitmap image = (colorBitmap != null) ? colorBitmap : previewBitmap;

                    AppExecutors.getInstance().mainThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.dismiss();

                            // The front always gets a preview, and so does any side with errors. A
                            // clean back capture skips the preview and is completed directly
                            // below.
                            if ((imageSide == RDCImageSide.FRONT) || (errors.size() > 0)) {
                                try
                                {
                                    if (bwBitmap != null)
                                    {
                                        showPreview(bwBitmap);
                                    }
                                    else
                                    {
                                        // The preview is sized to a ratio of the screen width and
                                        // never enlarged. For example, a ratio of 0.8 on a
                                        // 1080-pixel screen gives 864. A 2000-pixel-wide image
                                        // then scales by 0.432, while a 600-pixel image would
                                        // clamp to scale 1.0.
                                        float aspectWidth = themeManager.getPreviewWidthRatio(CameraActivity.this) * DrawableUtils.getScreenWidth(CameraActivity.this);
                                        float scale = aspectWidth / image.getWidth();

                                        if (scale > 1.0f)
                                        {
                                            scale = 1.0f;
                                        }

                                        Bitmap scaledBitmap = Bitmap.createScaledBitmap(image, (int)(image.getWidth() * scale), (int)(image.getHeight() * scale), false);
                                        showPreview(scaledBitmap);
                                    }

                                    // The button listeners are rebound on every capture, so each
                                    // one acts on the current imageSide and images.
                                    infoPreviewButton.setOnClickListener(new View.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(View view)
                                        {
                                            showInstructions(RDCInstructionKind.PREVIEW);
                                        }
                                    });

                                    // Delete returns to the live camera with reTake true, which
                                    // goes straight to the alignment guide.
                                    deleteButton.setOnClickListener(new View.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(View view)
                                        {
                                            EventManager.broadcastUserEvent(EventManager.RDCUserEvents.takePhotosDelete);
                                            showCameraView(true);
                                        }
                                    });

                                    acceptButton.setOnClickListener(new View.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(View view)
                                        {
                                            EventManager.broadcastUserEvent(EventManager.RDCUserEvents.takePhotosAccept);
                                            completeCapture();
                                        }
                                    });
                                }
                                catch (Exception ex)
                                {
                                }
                            }

                            // Each error key is looked up in the current side's message table. A
                            // key with no entry falls back to the resource name "SystemError".
                            // getIdentifier returns 0 when no such string exists, and that error
                            // is then left out. For example, two known errors produce two lines
                            // joined by "<br />", then a blank line, then the "take a new photo"
                            // text.
                            if (errors.size() > 0) {
                                String packageName = getPackageName();

                                StringBuilder errorText = new StringBuilder();

                                for (String error : errors) {
                                    String frontErrorResource = ErrorMessageFormatter.frontKeys.get(error);
                                    String backErrorResource = ErrorMessageFormatter.backKeys.get(error);

                                    int stringResource = (imageSide == RDCImageSide.FRONT)
                                            ? getResources().getIdentifier((frontErrorResource == null) ? "SystemError" : frontErrorResource, "string", packageName)
                                            : getResources().getIdentifier((backErrorResource == null) ? "SystemError" : backErrorResource, "string", packageName);

                                    if (stringResource > 0) {
                                        errorText.append(String.format("%s<br />", getResources().getString(stringResource)));
                                    }
                                }

                                errorText.append("<br />");
                                errorText.append(getResources().getString(R.string.rdc_take_new_photo));

                                // Html.FROM_HTML_MODE_LEGACY turns the "<br />" separators into
                                // line breaks. This two-argument form of fromHtml requires API
                                // level 24.
                                Spanned message = Html.fromHtml(errorText.toString(), Html.FROM_HTML_MODE_LEGACY);

                                AlertDialog.Builder builder = new AlertDialog.Builder(CameraActivity.this);
                                // The dialog cannot be dismissed by back or an outside tap. The
                                // only way out is OK, which retakes through showCameraView(true).
                                builder.setTitle(getResources().getString(R.string.rdc_error)).setMessage(message).setIcon(DrawableUtils.getTintedDrawable(CameraActivity.this, R.drawable.rdc_caution, themeManager.getWarningColor(CameraActivity.this))).setCancelable(false).setPositiveButton(getResources().getString(R.string.rdc_ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dlg, int which) {
                                        dlg.cancel();
                                        showCameraView(true);
                                    }
                                });

                                AlertDialog alert = builder.create();
                                alert.show();
                            } else if (imageSide == RDCImageSide.BACK) {
                                completeCapture();
                            }
                        }
                    });
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                    // Covers failures before the main-thread step was posted, such as a processing
                    // exception, so the dialog is not left on screen.
                    dismissLoadingDialog(loadingDialog);
                }
            }
        });
    }

    /**
     * Called from the computation thread. The dialog is a UI object, so its dismissal is posted to
     * the main thread.
     */
    private void dismissLoadingDialog(final LoadingDialog loadingDialog)
    {
        AppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Leaves the preview for the live camera. It fades out the zoomed image if shown, restarts the
     * preview, fades the toolbar and preview in, and reruns setUpCameraMode after the overlay fade
     * ends. Passing reTake as true goes straight to the guide. Passing false, as the auto advance
     * does, lets the back side show its instructions.
     */
    public final void showCameraView(boolean reTake)
    {
        if (zoomImage.getVisibility() != View.INVISIBLE)
        {
            Animation zoomAnimation = new AlphaAnimation(1.0f, 0.f);
            zoomAnimation.setDuration(400);

            zoomAnimation.setAnimationListener(new Animation.AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation animation) {}

                @Override
                public void onAnimationEnd(Animation animation)
                {
                    // The bitmap is released only after the fade, so the image stays visible while
                    // it fades out.
                    zoomImage.setImageBitmap(null);
                    zoomImage.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {}
            });

            zoomImage.startAnimation(zoomAnimation);
        }

        // Resume camera preview
        cameraPreview.startPreview(true);

        // Fade in the live camera view
        Animation cameraImageAnimation = new AlphaAnimation(0.f, 1.0f);
        cameraImageAnimation.setDuration(600);
        // One animation object drives both views, so they fade in together.
        topToolbar.startAnimation(cameraImageAnimation);
        cameraPreview.startAnimation(cameraImageAnimation);

        Animation fadeInOutAnimation = new AlphaAnimation(0.f, 1.0f);
        fadeInOutAnimation.setDuration(800);

        fadeInOutAnimation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
                // The views are made visible when the fade starts, not when it ends, so the
                // fade-in can be seen. Restoring touch here lets the user interact again right
                // away.
                cameraOverlay.setVisibility(View.VISIBLE);
                topToolbar.setVisibility(View.VISIBLE);
                cameraOverlay.setEnableTouch();
                cameraToolbar.setVisibility(View.VISIBLE);
                previewToolbar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                setUpCameraMode(reTake);
            }

            @Override
            public void onAnimationRepeat(final Animation animation) {}
        });

        cameraOverlay.startAnimation(fadeInOutAnimation);
    }

    /**
     * Swaps the live view for a still image, fading the camera toolbars and overlay out and the
     * image in. The same fade-out animation drives the two toolbars and the overlay. Its end
     * callback hides them and shows the preview toolbar.
     */
    public void showPreview(Bitmap previewImage)
    {
        EventManager.broadcastUserEvent(EventManager.RDCUserEvents.viewCameraPreview);

        try
        {
            // Resets the slider to the threshold processCapturedImage used. The change is not from
            // the user, so its listener does not reprocess.
            contrastSlider.setValue((float)0.5f);
            // Fade in zoomed image
            Animation cameraImageAnimation = new AlphaAnimation(0.f, 1.0f);
            cameraImageAnimation.setDuration(400);

            // Fade out camera toolbars
            Animation zoomImageAnimation = new AlphaAnimation(1.f, 0.f);
            zoomImageAnimation.setDuration(400);

            topToolbar.startAnimation(zoomImageAnimation);
            cameraToolbar.startAnimation(zoomImageAnimation);

            zoomImageAnimation.setAnimationListener(new Animation.AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation animation) { }

                @Override
                public void onAnimationEnd(Animation animation)
                {
                    cameraOverlay.setVisibility(View.INVISIBLE);
                    topToolbar.setVisibility(View.INVISIBLE);
                    cameraToolbar.setVisibility(View.INVISIBLE);
                    previewToolbar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {}
            });

            zoomImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            zoomImage.setImageBitmap(previewImage);
            zoomImage.startAnimation(cameraImageAnimation);

            // Visibility is set along with the fade-in, and bringToFront keeps the image above the
            // overlay, which is still fading out.
            zoomImage.setVisibility(View.VISIBLE);
            zoomImage.bringToFront();

            // Hide the live display
            cameraOverlay.startAnimation(zoomImageAnimation);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Clears the side's stored errors, then hands the image bytes to the model. The front goes
     * through saveItemImages and the back through saveDepositImages. The bitmaps and bytes are
     * cleared afterwards, so a caller that still needs colorBitmap must read it before this call.
     */
    public final void saveDepositItem()
    {
        try
        {
            if (imageSide == RDCImageSide.FRONT)
            {
                depositItem.clearFrontErrors();
                depositModel.saveItemImages(depositItem, bwImageData, colorImageData);
            }
            else
            {
                depositItem.clearBackErrors();
                depositModel.saveDepositImages(depositItem, bwImageData, colorImageData);
            }

            clearBitmaps();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Runs the static endorsement test on the back image with the model's instructions, score and
     * front and back endorsement settings. Any exception yields VIP_ENDORSEMENT_TEST_NOT_TESTED
     * instead of failing the capture.
     */
    public final RearEndorsementTest.IURearEndorsement testRearEndorsement(Bitmap rearImage)
    {
        try
        {
            RearEndorsementTest.IURearEndorsement rear = VIPLibrary.testRearEndorsement(rearImage, depositModel.endorsementInstructions, depositModel.score, depositModel.frontEndorsement, depositModel.backEndorsement);

            if (depositModel.debug)
            {
                String.format("CameraActivity: testRearEndorsement %s", rear);
            }

            return rear;
        }
        catch (Exception ignored)
        {
            ignored.printStackTrace();
            return RearEndorsementTest.IURearEndorsement.VIP_ENDORSEMENT_TEST_NOT_TESTED;
        }
    }

    /**
     * Finishes one side. It releases the preview, saves the images and queues the upload on the
     * disk executor. Then it either restarts capture for the back side (auto mode) or returns
     * RESULT_FIRST_USER and finishes. The activity can finish while the queued disk work is still
     * running.
     */
    public final void completeCapture()
    {
        try
        {
            // The image view is cleared before the preview bitmap is recycled. With scale 1.0,
            // createScaledBitmap can return the source bitmap itself, so the view may be holding
            // the same object.
            zoomImage.setImageBitmap(null);

            if (previewBitmap != null) {
                previewBitmap.recycle();
                previewBitmap = null;
                System.gc();
            }

            // The color bitmap is taken before saveDepositItem clears the field. The back-side
            // endorsement check needs it.
            Bitmap bitmapPreference = (imageSide == RDCImageSide.BACK) ? colorBitmap : null;

            saveDepositItem();

            // The upload reads the side's images from the store, so it is queued behind their save on
            // the (single) disk thread.
            if (imageSide == RDCImageSide.FRONT)
            {
                AppExecutors.getInstance().diskIO().execute(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        NetworkQueue.getInstance().updateDepositItem(depositViewModel.getDepositBatch().getValue(), depositItem, DepositItemUpdateOperation.RDCDepositItemUpdateOperationType.FRONTIMAGEONLY, null);
                    }
                });

                // Advance to back image if auto mode is enabled
                if (autoMode)
                {
                    // Switches this same activity to the back side. Clearing autoMode makes the
                    // back side's accept finish normally, and the return skips setResult and
                    // finish.
                    imageSide = RDCImageSide.BACK;
                    autoMode = false;

                    showCameraView(false);
                    return;
                }
            }
            else
            {
                // Runs the endorsement test off the main thread, ahead of the upload that uses its
                // result.
                Bitmap endorsementBitmap = bitmapPreference;

                AppExecutors.getInstance().diskIO().execute(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The test runs only when a color image exists and a non-empty back
                        // endorsement is configured. In every other case the result is recorded as
                        // passed, so the upload never waits on an unset value.
                        if ((endorsementBitmap != null) && (depositModel.backEndorsement != null) && (depositModel.backEndorsement.length() > 0))
                        {
                            depositModel.endorsementResult = testRearEndorsement(endorsementBitmap);
                        }
                        else
                        {
                            depositModel.endorsementResult = RearEndorsementTest.IURearEndorsement.VIP_ENDORSEMENT_TEST_PASSED;
                        }

                        NetworkQueue.getInstance().updateDepositItem(depositViewModel.getDepositBatch().getValue(), depositItem, DepositItemUpdateOperation.RDCDepositItemUpdateOperationType.BACKIMAGEONLY, null);
                    }
                });
            }

            // RESULT_FIRST_USER, together with the "com.alvetec.deposit.image" action, is how this
            // activity reports a saved side to its caller.
            setResult(RESULT_FIRST_USER, new Intent("com.alvetec.deposit.image"));
            finish();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Builds and shows the per-side tooltip anchored to the info button. The front uses 0.9 of the
     * width and the back 0.92. Any failure is ignored, so a missing tooltip never interrupts
     * capture.
     */
    public void showTooltip()
    {
        try
        {
            tooltipHelper = new TooltipHelper.TooltipBuilder(this)
                .setPreferenceKey((imageSide == RDCImageSide.FRONT) ? "settings.deposit.showFrontTooltip" : "settings.deposit.showBackTooltip")
                .setIcon(R.drawable.rdc_info).setMessage(getString((imageSide == RDCImageSide.FRONT) ? R.string.rdc_front_instructions_tooltip_message : R.string.rdc_back_instructions_tooltip_message))
                .setWidthRatio((imageSide == RDCImageSide.FRONT) ? 0.9f : 0.92f).setAnchor(infoButton).show();
        }
        catch (Exception ignored)
        {
        }
    }

    /**
     * Plays the alignment intro. Camera mode 2 is set while the guide runs and replaced at its end
     * by 0 (automatic) or 1 (manual) from the toggle. It returns early if the overlay does not
     * exist yet, because every later step drives the overlay.
     */
    public final void showAlignmentGuide() {
        if (cameraOverlay == null)
        {
            return;
        }

        cameraOverlay.setCameraMode(2);

        // In manual mode, touch is enabled right away so the user can tap to focus during the
        // guide.
        if (!cameraModeToggle.isChecked())
        {
            cameraOverlay.setEnableTouch();
        }

        // Converts the normalized frame edges into pixels within frameRect. For example, a 1000 by
        // 600 frame with left 0.1, right 0.9, top 0.2 and bottom 0.8 gives an 800 by 360 guide.
        int guideLeftMargin = (int)(frameRect.width() * normalizedFrame.left);
        int guideRightMargin = (int)(frameRect.width() * normalizedFrame.right);

        int guideTopMargin = (int)(frameRect.height() * normalizedFrame.top);
        int guideBottomMargin = (int)(frameRect.height() * normalizedFrame.bottom);

        int guideWidth = guideRightMargin - guideLeftMargin;
        int guideHeight = guideBottomMargin - guideTopMargin;

        TextView guideLabel = rootLayout.findViewById(R.id.textAlign);

        if (imageSide == RDCImageSide.FRONT)
        {
            guideLabel.setText(R.string.rdc_align_fit);

            FrameLayout overlay = rootLayout.findViewById(R.id.checkOverlay);
            FrontCheckView guide = new FrontCheckView(this, false);
            guide.setAlpha(.5f);

            // The check overlay is emptied before the new guide is added, so repeated calls do not
            // stack guide views.
            overlay.removeAllViews();
            overlay.addView(guide);
        }
        else
        {
            guideLabel.setText(R.string.rdc_sign_align);

            FrameLayout overlay = rootLayout.findViewById(R.id.checkOverlay);
            RearCheckView guide = new RearCheckView(this);
            guide.setAlpha(.5f);

            overlay.removeAllViews();
            overlay.addView(guide);
        }

        AnimationSet animationSet = new AnimationSet(true);
        // The grow from 60 to 100 percent pivots on half the computed guide size, in pixels from
        // the layout's top-left corner. With the 800 by 360 example, the pivot is at (400, 180).
        Animation sizeAnimation = new ScaleAnimation(.6f, 1.f, .6f, 1.f, guideWidth / 2.f, guideHeight / 2.f);
        Animation fadeAnimation = new AlphaAnimation(0.f, 1.f);
        animationSet.addAnimation(sizeAnimation);
        animationSet.addAnimation(fadeAnimation);

        animationSet.setDuration(400);
        animationSet.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
                alignmentLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(final Animation animation)
            {
                // After the intro, the guide is held for 1200 ms, then fades out over 1400 ms.
                Animation fadeAnimation = new AlphaAnimation(1.f, 0.f);
                fadeAnimation.setDuration(1400);
                fadeAnimation.setStartOffset(1200);
                fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation)
                    {
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // Manual mode only. The focus indicator is shown at the preview
                                // center with isOnTouch false, which also re-enables overlay
                                // touch.
                                if (!cameraModeToggle.isChecked())
                                {
                                    Point focusPoint = new Point(cameraPreview.getWidth() / 2, cameraPreview.getHeight() / 2);

                                    showFocusRect(focusPoint, false);
                                }
                            }
                        }, 1600);
                    }

                    @Override
                    public void onAnimationEnd(Animation anim)
                    {
                        alignmentLayout.setVisibility(View.INVISIBLE);

                        // Now ready to accept user touch
                        cameraOverlay.setCameraMode((cameraModeToggle.isChecked()) ? 0 : 1);

                        // The tooltip appears only in manual mode, on a side whose instruction
                        // screen is turned off and whose tooltip has not yet been marked seen.
                        if (!cameraModeToggle.isChecked() && ((imageSide == RDCImageSide.FRONT) && !preferences.getBoolean("settings.deposit.showFrontInstruction", true) && preferences.getBoolean("settings.deposit.showFrontTooltip", true) ||
                            (imageSide == RDCImageSide.BACK && !preferences.getBoolean("settings.deposit.showBackInstruction", true) && preferences.getBoolean("settings.deposit.showBackTooltip", true)))) {
                            showTooltip();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {}
                });

                alignmentLayout.startAnimation(fadeAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });

        alignmentLayout.startAnimation(animationSet);
    }

    /**
     * Opens the instruction screen and broadcasts the matching event. FRONT falls through into the
     * BACK case, so both use instructionLauncher, and its callback then shows the guide. The inner
     * check stops the BACK event from firing for FRONT. PREVIEW opens with a scene transition and
     * has no result callback.
     */
    public final void showInstructions(RDCInstructionKind instructionKind)
    {
        Intent intent = new Intent(this, CameraInstructionActivity.class);
        intent.putExtra("com.alvetec.deposit.instructionKind", instructionKind.toString());

        switch (instructionKind)
        {
            case FRONT:
                EventManager.broadcastUserEvent(EventManager.RDCUserEvents.viewCameraInstructionFront);
            case BACK:
                if (instructionKind == RDCInstructionKind.BACK)
                {
                    EventManager.broadcastUserEvent(EventManager.RDCUserEvents.viewCameraInstructionBack);
                }

                instructionLauncher.launch(intent);
                break;

            case PREVIEW:
                Bundle bundle = ActivityOptions.makeSceneTransitionAnimation(this).toBundle();
                startActivity(intent, bundle);
                break;
        }
    }

    /**
     * Closes a visible tooltip and drops the helper. The next showTooltip then builds a fresh one.
     */
    public final void dismissTooltip()
    {
        if (tooltipHelper != null)
        {
            if (tooltipHelper.isShowing())
            {
                tooltipHelper.dismiss();
            }

            tooltipHelper = null;
        }
    }

    /**
     * Turns a tap into a focus request. A null event focuses at 80 percent of the preview width,
     * halfway down. The tooltip is closed first, so it does not cover the focus indicator.
     */
    public void onFocusTouch(MotionEvent event, int mode)
    {
        Point touchPoint;

        if (event != null)
        {
            touchPoint = new Point((int)event.getX(), (int)event.getY());
        }
        else
        {
            touchPoint = new Point((int)(cameraPreview.getWidth() * 0.80), cameraPreview.getHeight() / 2);
        }

        dismissTooltip();

        Rect focusRect = toFocusRect(touchPoint.x, touchPoint.y);

        // Re-focus at the provided point
        showFocusRect(touchPoint, true);
        cameraPreview.focusOnArea(focusRect, mode);
    }

    /**
     * Maps a preview pixel to a 200 by 200 focus area in camera coordinates. The edges are clamped
     * so the area never goes past 1000. For example, on a 1000-pixel-wide preview, x = 500 gives 0
     * and x = 0 gives -1000. x = 1000 gives 1000, which clamps to 800, so the area spans 800 to
     * 1000.
     */
    public final Rect toFocusRect(int x, int y) {
        int focusSize = 200;

        int normalizedX = Float.valueOf((x / (float) cameraPreview.getWidth()) * 2000f - 1000).intValue();
        int normalizedY = Float.valueOf((y / (float) cameraPreview.getHeight()) * 2000f - 1000).intValue();

        normalizedX = Math.min( Math.max(normalizedX, -1000 ), 1000 - focusSize);
        normalizedY = Math.min( Math.max(normalizedY, -1000), 1000 - focusSize);

        // Focus area in camera coordinates, which span [-1000, 1000].
        Rect rect = new Rect(
                normalizedX, normalizedY,
                normalizedX + focusSize, normalizedY + focusSize
        );
        return rect;
    }

    /**
     * The instruction listener's step callback starts a capture. Mode 2 blocks overlay
     * interaction, and stopping the preview freezes the frame while it is processed.
     */
    @Override
    public void onStep() {
        try {
            cameraOverlay.setCameraMode(2);
            cameraPreview.stopPreview();

            processCapturedImage();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Reports a failed focus, then restores touch and the current camera mode after 2 seconds.
     */
    @Override
    public void onFinish()
    {
        Toast.makeText(this, getResources().getString(R.string.rdc_focus_failed), Toast.LENGTH_SHORT).show();

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Now ready to accept user touch
                cameraOverlay.setEnableTouch();
                cameraOverlay.setCameraMode((!cameraModeToggle.isChecked()) ? 1 : 0);
            }
        }, 2000);
    }

    /**
     * Centers the 72-pixel indicator on the touch point, offset by the preview's position in the
     * root layout. For example, a tap at (300, 400) on a preview at (0, 100) gives margins of 264
     * and 464. The indicator fades in over 1 s and out over 0.4 s.
     */
    public final void showFocusRect(Point touchPoint, boolean isOnTouch)
    {
        try
        {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)focusRect.getLayoutParams();

            params.leftMargin = (cameraPreview.getLeft() + touchPoint.x) - focusRect.getWidth() / 2;
            params.topMargin = (cameraPreview.getTop() + touchPoint.y) - focusRect.getHeight() / 2;

            focusRect.setLayoutParams(params);
            focusRect.bringToFront();

            // Fade in focus view
            Animation fadeAnimation = new AlphaAnimation(0.f, 1.0f);
            fadeAnimation.setDuration(1000);

            fadeAnimation.setAnimationListener(new Animation.AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation animation)
                {
                    // Only a focus shown by the guide, not one from a tap, re-enables overlay
                    // touch, and only in manual mode.
                    if (!isOnTouch && !cameraModeToggle.isChecked())
                    {
                        cameraOverlay.setEnableTouch();
                    }

                    focusRect.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation)
                {
                    Animation fadeAnimation = new AlphaAnimation(1.f, 0.f);
                    fadeAnimation.setDuration(400);

                    fadeAnimation.setAnimationListener(new Animation.AnimationListener()
                    {
                        @Override
                        public void onAnimationStart(Animation animation) { }

                        @Override
                        public void onAnimationEnd(Animation animation)
                        {
                            focusRect.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) { }
                    });

                    focusRect.startAnimation(fadeAnimation);
                }

                @Override
                public void onAnimationRepeat(final Animation animation) {}
            });

            focusRect.startAnimation(fadeAnimation);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

}
