/*
 * Binds one deposit entry, made of a front image, a back image and an amount, to a row of a
 * RecyclerView list. The constructor finds and styles the row's views once and wires listeners
 * that forward taps to the InstructionHost, the DepositViewModel and the DepositModel singleton.
 * bindItem is called with the item to show, and it sets every control's enabled state,
 * transparency, images, border colors and status text from that item. Three amount triggers (the
 * Done key, the Back key and typing the second cent digit) all end in commitAmount, which parses
 * the field and writes the value into the model. The item field is shared between the two:
 * commitAmount does nothing until bindItem has stored a non-null item.
 */
package com.alvetec.rdcframework.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.alvetec.rdcframework.R;
import com.alvetec.rdcframework.model.DepositBatch;
import com.alvetec.rdcframework.model.DepositItem;
import com.alvetec.rdcframework.model.DepositModel;
import com.alvetec.rdcframework.network.NetworkQueue;
import com.alvetec.rdcframework.utility.EventManager;

import deposit.ui.InstructionHost;

import app.deposit.ErrorMessageFormatter;

import tooltips.TooltipHelper;

import deposit.viewmodel.DepositViewModel;

import deposit.ui.holders.ThemeManager;
import deposit.ui.holders.DrawableUtils;

/**
 * RecyclerView ViewHolder representing an individual DepositItem (i.e., front and back images)
 * of a deposit.
 */
public class DepositItemViewHolder extends RecyclerView.ViewHolder {
    /** Deposit model instance */
    @NonNull private final DepositModel model = DepositModel.getInstance();
    /** Screen density */
    private final float density;
    /** This ViewHolder's context */
    @NonNull final private Context context;
    /** Host receiving the photo and error details actions of this ViewHolder */
    @NonNull final private InstructionHost listener;
    /** Interface for callbacks to ViewModel hosting this ViewHolder. */
    @NonNull final private DepositViewModel callbacks;

    /** The DepositItem represented by this ViewHolder */
    @Nullable private DepositItem item;
    /** Button to take a photo of the front and back sides of the check */
    @NonNull
    public final MaterialButton takePhotosButton;
    /** Button to delete the item represented by this ViewHolder from the deposit */
    @NonNull
    private final MaterialButton deleteButton;
    /** Front image of the check. Tap image to take the front photo again. */
    @NonNull
    private final BorderedImageView frontImage;
    /** Front image icon. */
    @NonNull
    private final AppCompatImageButton frontImageIcon;
    /** Back image of the check. Tap image to take the back photo again. */
    @NonNull
    public final BorderedImageView backImage;
    /** Back image icon. */
    @NonNull
    public final AppCompatImageButton backImageIcon;
    /** The "Amount:" label */
    @NonNull
    private final AppCompatTextView amountLabel;
    /** The user-entered amount of the check represented by the front and back images. */
    @NonNull
    public final RDCEditText amountEdit;
    /** A set of views (icons, labels) that indicate the state of the front and back images */
    @NonNull
    private final ConstraintLayout errorGroup;
    /** The error icon */
    @NonNull
    private final ImageView errorIcon;
    /** The info icon (or nothing if there are no errors for this DepositItem) */
    @NonNull
    public final ImageView errorInfoIcon;
    /** The error label: How many errors exist for this DepositItem */
    @NonNull
    private final AppCompatTextView errorLabel;
    /** The details of the errors (one per line) */
    @NonNull
    private final AppCompatTextView errorDetails;
    /** The "more" text in the error details */
    @NonNull
    private final AppCompatTextView moreText;
    /** Spinner shown while the item has a request in the network queue */
    @NonNull
    private final ProgressBar spinner;
    /** Shows the error details when the error group is tapped */
    @NonNull
    private final View.OnClickListener errorDetailsClickListener;
    /** Callback to handle updating the UI with the front image of this DepositItem */
    @NonNull
    private final DepositItem.BitmapCallback frontImageCallback;
    /** Callback to handle updating the UI with the back image of this DepositItem */
    @NonNull
    private final DepositItem.BitmapCallback backImageCallback;

    /**
     * Constructor creates the UI elements, sets them to their initial states, and sets up the
     * onClick handlers.
     * @param listener The host receiving the photo and error details actions
     * @param view The Android view associated with this DepositItemViewHolder
     */
    public DepositItemViewHolder(@NonNull final Context context, @NonNull final InstructionHost listener,
                                 @NonNull final DepositViewModel callbacks, @NonNull final View view) {
        // The superclass must get the row view first; density is cached here because bindItem
        // later converts 48 dp to pixels when deciding whether to show the "more" text.
        super(view);
        final ThemeManager themeManager = ThemeManager.getInstance();
        this.density = themeManager.getDensity(context);
        this.context = context;
        this.listener = listener;
        this.callbacks = callbacks;

        // The take-photos button does not read the bound item; it always starts with the front
        // capture through the host.
        takePhotosButton = view.findViewById(R.id.buttonTakePhotos);
        themeManager.styleButton(context, takePhotosButton, true);
        takePhotosButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventManager.broadcastUserEvent(EventManager.RDCUserEvents.takePhotos);
                listener.showFront();
            } });

        deleteButton = view.findViewById(R.id.buttonDeleteItem);
        themeManager.styleButton(context, deleteButton, true);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventManager.broadcastUserEvent(EventManager.RDCUserEvents.deleteItem);
                // The item deleted is whatever the view model reports as current at tap time, not
                // the item field of this holder.
                callbacks.deleteItem(callbacks.getCurrentItem());
            } });
        // The flag is read once per holder; GONE also removes the button's space from the layout,
        // and nothing in this class makes it visible again.
        if (model.hideDeleteButton)
            deleteButton.setVisibility(View.GONE);

        frontImage = view.findViewById(R.id.frontImage);
        frontImage.setBackgroundColor(themeManager.getImageBackgroundColor(context));
        frontImageIcon = view.findViewById(R.id.frontImageIcon);
        frontImageIcon.setImageDrawable(DrawableUtils.getTintedDrawable(context,
                R.drawable.rdc_add_a_photo, themeManager.getTextColor(context)));

        backImage = view.findViewById(R.id.backImage);
        backImage.setBackgroundColor(themeManager.getImageBackgroundColor(context));
        backImageIcon = view.findViewById(R.id.backImageIcon);
        // The back icon starts disabled; bindItem enables it only once the front is captured and
        // the back is not yet captured.
        backImageIcon.setEnabled(false);
        backImageIcon.setImageDrawable(DrawableUtils.getTintedDrawable(context,
                R.drawable.rdc_add_a_photo, themeManager.getTextColor(context)));

        amountLabel = view.findViewById(R.id.labelAmount);
        amountEdit = view.findViewById(R.id.editAmount);
        // Returning true marks the Done action as handled; any other action returns false and
        // falls through to the editor's default handling.
        amountEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    onAmountDone(DepositItemViewHolder.this);
                    return true;
                }
                return false;
            }
        });
        amountEdit.setKeyImeListener(new RDCEditText.KeyImeListener() {
            @Override
            public void onKeyPreIme2(int keyCode, KeyEvent event) {
                // Matching only ACTION_UP makes one Back key press commit once instead of twice
                // (once for down, once for up).
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction()==KeyEvent.ACTION_UP) {
                    onAmountDone(DepositItemViewHolder.this);
                }
            }
        });
        amountEdit.addTextChangedListener(new TextWatcher() {
            // The flag carries the decision from onTextChanged to afterTextChanged, and it is
            // reset on every change, so only the edit that completes the cents commits.
            boolean shouldCommit = false;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                shouldCommit = false;
                String s = charSequence.toString();
                if (s.length() == 0)
                    return; // user deleted the whole thing
                // The dot is escaped because split takes a regex. For example, typing "12.5" gives
                // parts "12" and "5", which is not committed; typing the final 0 of "12.50" puts
                // start at 4, which equals length 5 minus 1, so it commits. Pasting the whole text
                // or editing the dollar digits gives a start before the end, so it does not
                // commit.
                String[] parts = s.split("\\.");
                if (parts.length < 2 || parts[1].length() != 2)
                    return; // cents not complete yet
                if (start == s.length() - 1) // end of cents reached
                    shouldCommit = true;
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (shouldCommit)
                    onAmountDone(DepositItemViewHolder.this);
            } });

        amountLabel.setTextColor(themeManager.getLabelColor(context));
        amountEdit.setTextColor(themeManager.getTextColor(context));

        errorGroup = view.findViewById(R.id.groupErrors);
        errorIcon = view.findViewById(R.id.iconError);
        errorInfoIcon = view.findViewById(R.id.iconErrorInfo);
        errorLabel = view.findViewById(R.id.labelError);
        errorDetails = view.findViewById(R.id.textErrorDetails);
        moreText = view.findViewById(R.id.textMore);
        spinner = view.findViewById(R.id.spinner);
        spinner.setVisibility(View.INVISIBLE);
        // Created once and attached to the error group only by bindItem, when the item has errors
        // or warnings; the tooltip key is marked before the host opens the error list.
        errorDetailsClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TooltipHelper.markShown(context,
                        "settings.deposit.showErrorDetailsTooltip");
                listener.showItemErrors();
            } };
        errorLabel.setTextColor(themeManager.getSecondaryTextColor(context));
        errorDetails.setTextColor(themeManager.getSecondaryTextColor(context));
        moreText.setTextColor(themeManager.getLinkColor(context));

        // A non-null bitmap replaces the add-photo icon; null clears the image and brings the icon
        // back, so a rebound row never keeps a stale front picture.
        frontImageCallback = new DepositItem.BitmapCallback() {
            @Override
            public void onBitmapReady(@Nullable Bitmap bitmap) {
                if (bitmap != null) {
                    frontImage.setImageBitmap(bitmap);
                    frontImageIcon.setVisibility(View.INVISIBLE);
                }
                else {
                    frontImage.setImageDrawable(null);
                    frontImageIcon.setVisibility(View.VISIBLE);
                }
            }
        };
        backImageCallback = new DepositItem.BitmapCallback() {
            @Override
            public void onBitmapReady(@Nullable Bitmap bitmap) {
                if (bitmap != null) {
                    int colorTextSecondary =
                            DrawableUtils.getThemeColor(context, android.R.attr.textColorSecondary);
                    // mutate() gives this row its own drawable state, so the color filter and the
                    // alpha of 128 out of 255 (about half opaque) do not leak into other users of
                    // the same resource.
                    Drawable drawableThumbsUp = androidx.core.content.ContextCompat.getDrawable(context, R.drawable.rdc_thumbs_up).mutate();
                    drawableThumbsUp.setColorFilter(new PorterDuffColorFilter(colorTextSecondary,
                            PorterDuff.Mode.SRC_IN));
                    drawableThumbsUp.setAlpha(128);
                    backImage.setImageDrawable(drawableThumbsUp);
                    backImageIcon.setVisibility(View.INVISIBLE);
                }
                else {
                    backImage.setImageDrawable(null);
                    backImageIcon.setVisibility(View.VISIBLE);
                }
            }
        };
    }

    /**
     * Shared entry point for the Done key, the Back key and the text watcher; it only forwards to
     * the holder's commitAmount.
     */
    private static void onAmountDone(final DepositItemViewHolder holder) {
        holder.commitAmount();
    }

    /**
     * Record the amount value.
     */
    private void commitAmount() {
        // Any failure, such as an unparsable amount, is printed and swallowed. If it happens
        // during parsing, the model is not updated and the keyboard stays open.
        try {
            if (item == null)
                return; // no item: can't go further
            final DepositModel model = DepositModel.getInstance();
            final ThemeManager themeManager = ThemeManager.getInstance();
            double newValue;
            String s = amountEdit.getText().toString();
            // Text containing "$" is the form bindItem writes with currencyFormat.format, so it is
            // parsed back to a number and then to plain text that Double.parseDouble can read;
            // typed text such as "12.50" goes straight to 12.5.
            if (s.contains("$")) // amount is in currency format
                s = themeManager.currencyFormat.parse(s).toString();
            // An empty field stores 0, which bindItem shows as an empty field and, once both
            // images exist, as "amount required".
            if (s.length() > 0)
                newValue = Double.parseDouble(s);
            else
                newValue = 0.;
            // The keyboard is hidden and focus cleared before the model update, so the update runs
            // even when the keyboard was already closed by the Back key.
            DrawableUtils.hideKeyboard(context, amountEdit);
            amountEdit.clearFocus();
            // The batch is read from the view model's current live value at commit time, not
            // cached in this holder.
            final DepositBatch batch = callbacks.getBatch().getValue();
            model.updateItemAmount(batch, item, newValue);
        }
        catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    /**
     * Shows the spinner while the network queue holds a request for the given item.
     *
     * @param item The DepositItem to check the network queue for
     */
    public void updateProgress(DepositItem item) {
        // INVISIBLE instead of GONE keeps the spinner's space, so the row layout does not shift
        // while requests come and go.
        if (NetworkQueue.getInstance().hasItem(item)) {
            spinner.setVisibility(View.VISIBLE);
        }
        else {
            spinner.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Bind the DepositItemViewHolder class's views and callbacks to the {@link DepositItem} referenced
     * by the input parameter. This updates the contents of all the views on the ViewHolder.
     * @param item The DepositItem this ViewHolder should reflect
     */
    public void bindItem(DepositItem item) {

        final DepositModel model = DepositModel.getInstance();
        final ThemeManager themeManager = ThemeManager.getInstance();

        // The item is stored before any check, so commitAmount targets the newest bound item even
        // if the rest of this method returns early or throws.
        this.item = item;
        try {
            if (context == null)
                return; // must have a context...
            if (model.debug && item != null)
                String.format(
                        "ViewHolderDepositItem: updateUIFromModel itemId=%d",
                        item.getTimestamp());
            // Both a non-null item and REGISTERED status are needed; otherwise the final branch
            // puts every control into its disabled, empty state.
            final boolean registered = this.item != null &&
                    model.registrationStatus == DepositModel.RDCRegistrationStatus.REGISTERED;
            if (registered) {
                // This method treats hasDimensions as "front captured" and hasCropArea as "back
                // captured". Take photos is offered only when neither side exists, and disabled
                // controls are drawn at half opacity.
                takePhotosButton.setEnabled(!this.item.hasDimensions() && !this.item.hasCropArea());
                takePhotosButton.setAlpha(takePhotosButton.isEnabled() ? 1f : 0.5f);
                // Delete is enabled when the item holds an amount or either image, or when the
                // view model counts any items. For example, a blank item with a count of 0 leaves
                // it disabled.
                deleteButton.setEnabled(this.item.getAmount() > 0. || this.item.hasDimensions() ||
                        this.item.hasCropArea() || (callbacks.getItemCount().getValue() > 0));
                deleteButton.setAlpha(deleteButton.isEnabled() ? 1f : 0.5f);
                final DepositItem.RDCImageType frontType, backType;
                // The colorImages setting picks which stored variant of each side is loaded; both
                // loads pass 0 and report to the holder's reused callbacks.
                if (themeManager.colorImages) {
                    frontType = DepositItem.RDCImageType.FRONTCOLOR;
                    backType = DepositItem.RDCImageType.BACKCOLOR;
                }
                else {
                    frontType = DepositItem.RDCImageType.FRONTBW;
                    backType = DepositItem.RDCImageType.BACKBW;
                }
                model.loadImage(this.item, frontType, 0, frontImageCallback);
                model.loadImage(this.item, backType, 0, backImageCallback);
                updateProgress(item);
                // The front icon mirrors the take-photos button; the back icon is offered only as
                // the next step, when the front exists and the back does not.
                frontImageIcon.setEnabled(takePhotosButton.isEnabled());
                frontImageIcon.setAlpha(takePhotosButton.isEnabled() ? 1f : 0.5f);
                backImageIcon.setEnabled(this.item.hasDimensions() && !this.item.hasCropArea());
                backImageIcon.setAlpha(backImageIcon.isEnabled() ? 1f : 0.5f);
                amountEdit.setEnabled(true);
                // Positive amounts are shown in currency format. setText fires the text watcher
                // with start 0, so the shown text is never committed back.
                if (this.item.getAmount() > 0.)
                    amountEdit.setText(themeManager.currencyFormat.format(this.item.getAmount()));
                else
                    amountEdit.setText("");
                // Listeners are reattached on every bind. The first showCamera argument is true
                // for the front image and false for the back; the second is false in both cases.
                frontImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EventManager.broadcastUserEvent(EventManager.RDCUserEvents.takePhotosFront);
                        listener.showCamera(true, false);
                    } });
                backImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EventManager.broadcastUserEvent(EventManager.RDCUserEvents.takePhotosBack);
                        listener.showCamera(false, false);
                    } });
                // Border priority for a captured side is error, then warning, then success; an
                // uncaptured side gets the neutral secondary text color.
                if (this.item.hasDimensions()) {
                    if (this.item.hasNonEmptyFrontError()) // non-warning.
                        frontImage.setBorderColor(themeManager.getErrorColor(context));
                    else if (this.item.hasEmptyFrontError()) // warning only
                        frontImage.setBorderColor(themeManager.getWarningColor(context));
                    else // color neutral
                        frontImage.setBorderColor(themeManager.getSuccessColor(context));
                }
                else
                    frontImage.setBorderColor(themeManager.getSecondaryTextColor(context));
                if (this.item.hasCropArea()) {
                    if (this.item.hasNonEmptyBackError())
                        backImage.setBorderColor(themeManager.getErrorColor(context));
                    else if (this.item.hasEmptyBackError())
                        backImage.setBorderColor(themeManager.getWarningColor(context));
                    else
                        backImage.setBorderColor(themeManager.getSuccessColor(context));
                }
                else
                    backImage.setBorderColor(themeManager.getSecondaryTextColor(context));
                // countErrors counts the real errors and countEmptyErrors counts the warnings;
                // either being non-zero makes the error group tappable.
                final int nNonEmptyErrors = this.item.countErrors();
                final int nEmptyErrors = this.item.countEmptyErrors();
                if (nNonEmptyErrors != 0 || nEmptyErrors != 0) {
                    errorGroup.setOnClickListener(errorDetailsClickListener);
                    errorInfoIcon.setImageDrawable(DrawableUtils.getTintedDrawable(context, R.drawable.rdc_info, themeManager.getTextColor(context)));
                    errorInfoIcon.setVisibility(View.VISIBLE);
                    // Errors take precedence over warnings. With 1 error and 2 warnings, the label
                    // uses the errors plural with quantity 1 and the stop icon; only when there
                    // are no errors do warnings get the caution icon.
                    if (nNonEmptyErrors > 0) {
                        errorLabel.setText(context.getResources().getQuantityString(R.plurals.rdc_image_errors, nNonEmptyErrors, nNonEmptyErrors));
                        errorIcon.setImageDrawable(DrawableUtils.getTintedDrawable(context, R.drawable.rdc_stop, themeManager.getErrorColor(context)));
                        errorIcon.setContentDescription(context.getResources().getString(R.string.rdc_error));
                    }
                    else {
                        errorLabel.setText(context.getResources().getQuantityString(R.plurals.rdc_image_warnings, nEmptyErrors, nEmptyErrors));
                        errorIcon.setImageDrawable(DrawableUtils.getTintedDrawable(context, R.drawable.rdc_caution, themeManager.getWarningColor(context)));
                        errorIcon.setContentDescription(context.getResources().getString(R.string.rdc_warning));
                    }
                    errorIcon.setVisibility(View.VISIBLE);
                    errorIcon.setAlpha(1f);
                    // Bullets are joined with HTML line breaks, front messages first and then
                    // back. When any error exists, warnings are skipped so the list agrees with
                    // the label; getMessage gets true for front messages and false for back
                    // messages.
                    final StringBuilder sb = new StringBuilder();
                    for (final String error : this.item.getFrontErrors()) {
                        if (nNonEmptyErrors > 0 && ErrorMessageFormatter.isWarning(error))
                            continue;
                        if (sb.length() > 0)
                            sb.append("<br/>");
                        sb.append(String.format("• %s", ErrorMessageFormatter.getMessage(context, true, error)));
                    }
                    for (final String error : this.item.getBackErrors()) {
                        if (nNonEmptyErrors > 0 && ErrorMessageFormatter.isWarning(error))
                            continue;
                        if (sb.length() > 0)
                            sb.append("<br/>");
                        sb.append(String.format("• %s", ErrorMessageFormatter.getMessage(context, false, error)));
                    }
                    errorDetails.setText(Html.fromHtml(sb.toString()));
                    // Show the "more" text when the details are taller than the visible area
                    errorDetails.post(new Runnable() {
                        @Override
                        public void run() {
                            StaticLayout layout = new StaticLayout(
                                    errorDetails.getText(), errorDetails.getPaint(),
                                    errorDetails.getWidth(), Layout.Alignment.ALIGN_NORMAL,
                                    errorDetails.getLineSpacingMultiplier(),
                                    errorDetails.getLineSpacingExtra(), true
                            );
                            if(layout.getHeight() > density * 48f) {
                                moreText.setVisibility(View.VISIBLE);
                            } else {
                                moreText.setVisibility(View.INVISIBLE);
                            }
                        }
                    });
                }
                else {// no errors or warnings
                    // With nothing to report, the click listener is removed so tapping the group
                    // does nothing, and the info icon and "more" text are hidden.
                    errorGroup.setOnClickListener(null);
                    errorInfoIcon.setImageDrawable(null);
                    errorInfoIcon.setVisibility(View.INVISIBLE);
                    moreText.setVisibility(View.INVISIBLE);
                    final String s;
                    // Only a complete entry (both images and a positive amount) shows the OK
                    // label, the accept icon and empty details.
                    if (this.item.hasDimensions() &&
                            this.item.hasCropArea() &&
                            this.item.getAmount() > 0.) {
                        errorLabel.setText(context.getResources().getString(R.string.rdc_image_ok));
                        errorIcon.setImageDrawable(DrawableUtils.getTintedDrawable(context, R.drawable.rdc_accept, themeManager.getSuccessColor(context)));
                        s = "";
                        errorIcon.setVisibility(View.VISIBLE);
                        errorIcon.setAlpha(1f);
                    }
                    else {
                        String text = "";
                        errorLabel.setText(context.getResources().getString(R.string.rdc_image_incomplete));
                        // Otherwise the first missing piece, checked in the order front, back,
                        // amount, sets the details text and a dimmed icon.
                        if (!this.item.hasDimensions()) {
                            text += context.getResources().getString(R.string.rdc_image_front_image_reqd);
                            errorIcon.setImageDrawable(DrawableUtils.getTintedDrawable(context, R.drawable.rdc_info, themeManager.getSecondaryTextColor(context)));
                            errorIcon.setVisibility(View.VISIBLE);
                            errorIcon.setAlpha(0.5f);
                        }
                        else if (!this.item.hasCropArea()) {
                            text += context.getResources().getString(R.string.rdc_image_back_image_reqd);
                            errorIcon.setImageDrawable(DrawableUtils.getTintedDrawable(context, R.drawable.rdc_info, themeManager.getSecondaryTextColor(context)));
                            errorIcon.setVisibility(View.VISIBLE);
                            errorIcon.setAlpha(0.5f);
                        }
                        else if (this.item.getAmount() == 0.) {
                            text += context.getResources().getString(R.string.rdc_image_amount_reqd);
                            errorIcon.setImageDrawable(DrawableUtils.getTintedDrawable(context, R.drawable.rdc_caution, themeManager.getWarningColor(context)));
                            errorIcon.setVisibility(View.VISIBLE);
                            errorIcon.setAlpha(0.5f);
                        }
                        else
                            errorIcon.setVisibility(View.INVISIBLE);
                        s = text;
                    }
                    errorDetails.setText(s);
                }
            }
            else { // no item, or not registered
                // Every control is disabled and dimmed, and the images, borders and click
                // listeners are cleared, so a reused row shows nothing from an earlier item.
                takePhotosButton.setEnabled(false);
                takePhotosButton.setAlpha(0.5f);
                deleteButton.setEnabled(false);
                deleteButton.setAlpha(0.5f);
                // The button was disabled just above, so this check passes and the front icon is
                // dimmed alongside it.
                if (!takePhotosButton.isEnabled()) {
                    frontImageIcon.setEnabled(false);
                    frontImageIcon.setAlpha(0.5f);
                }
                backImageIcon.setEnabled(false);
                backImageIcon.setAlpha(0.5f);
                frontImage.setOnClickListener(null);
                frontImage.setImageBitmap(null);
                frontImage.setBorderColor(0);
                backImage.setOnClickListener(null);
                backImage.setImageBitmap(null);
                backImage.setBorderColor(0);
                amountEdit.setEnabled(false);
                amountEdit.setText("");
                // A selected account index of -1 shows the "no account selected" prompt with an
                // info icon; any other index leaves the icon hidden and the label empty.
                int error = model.getSelectedAccountIndex().getValue();
                if (error == -1) {
                    errorIcon.setImageDrawable(DrawableUtils.getTintedDrawable(context, R.drawable.rdc_info, themeManager.getSecondaryTextColor(context)));
                    errorIcon.setVisibility(View.VISIBLE);
                    errorIcon.setAlpha(1f);
                    errorLabel.setText(context.getResources().getString(R.string.rdc_no_account_selected));
                }
                else {
                    errorIcon.setVisibility(View.INVISIBLE);
                    errorLabel.setText("");
                }
                errorDetails.setText("");
                errorInfoIcon.setVisibility(View.INVISIBLE);
                moreText.setVisibility(View.INVISIBLE);
            }
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
