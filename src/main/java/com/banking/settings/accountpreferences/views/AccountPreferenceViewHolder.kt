/*
 * Binds one account preference row in a RecyclerView, showing the account description, owner
 * label, nickname editor, visibility toggle and drag handle according to edit mode and the item's
 * feature flags. In edit mode the holder registers itself as the nickname text watcher, focus
 * listener, toggle listener and drag-down listener, and in view mode it detaches them again. Typed
 * text flows from afterTextChanged into accountPref.setNickname and then validateNickname, which
 * picks the error, helper or neutral style. Losing focus resets the nickname through the item and
 * notifies the controller. bind must run before any callback, because every callback reads the
 * lateinit accountPref.
 */
package com.banking.settings.accountpreferences.views

import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import accountpreferences.model.AccountPreferenceItem
import com.banking.settings.R
import com.banking.settings.accountpreferences.controllers.AccountPreferencesControllerListener
import androidx.core.content.ContextCompat
import com.banking.databinding.AccountPreferenceItemBinding
import dragdrop.DragStartListener
import accounts.notifications.AccessibilityUtils

/**
 * Acts as its own listener for four view callbacks, so each of them works on whichever item was
 * last passed to bind.
 */
class AccountPreferenceViewHolder(
        private val binding: AccountPreferenceItemBinding,
        private val controllerListener: AccountPreferencesControllerListener,
        private val dragStartListener: DragStartListener?)
    : RecyclerView.ViewHolder(binding.root), TextWatcher, View.OnFocusChangeListener,
        DragAccountImageView.DownListener, ShowHideAccountImageView.ToggleListener {

    companion object {
        /**
         * Rebuilds the toggle description (visibility text plus the current nickname) and the
         * container description from the item's current state; the labelled run blocks let the
         * inner scopes reach the item view's resources.
         */
        private fun updateContentDescriptions(holder: AccountPreferenceViewHolder) {
            holder.run {
                itemView.run itemView@{
                    binding.visibilityToggle.run icon@{
                        contentDescription = "${accountPref.getVisibilityDescription(
                                this@itemView.resources.getString(R.string.show_icon_description),
                                this@itemView.resources.getString(R.string.hide_icon_description))} ${accountPref.getCurrentNickname()}"
                    }
                    binding.accountContainer.contentDescription = accountPref.buildContentDescription(
                            this@itemView.resources.getString(R.string.hidden_account),
                            this@itemView.resources.getString(R.string.drag_icon_description))
                }
            }
        }

        /**
         * Validates the nickname stored in the item, not the text currently in the EditText.
         */
        private fun refreshNicknameFromPref(holder: AccountPreferenceViewHolder) =
                holder.validateNickname(holder.accountPref.getCurrentNickname())
    }

    /**
     * Assigned in bind; a callback that fires before the first bind throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var accountPref: AccountPreferenceItem
    /**
     * Used only in view mode to colour the description text, so hidden accounts look different
     * from visible ones.
     */
    private fun getIconColor(isVisible: Boolean) =
            if (isVisible) ContextCompat.getColor(itemView.context, R.color.mid_grey)
            else ContextCompat.getColor(itemView.context, R.color.account_preferences_account_hidden_color)

    /**
     * Turns the helper off while turning the error on, so only one message shows; also sets the
     * accessibility error description and tints the text and box.
     */
    private fun showErrorMessage(error: CharSequence?) {
        // Skip when the same error is already displayed
        if (!(binding.nicknameInputLayout.isErrorEnabled && error == binding.nicknameInputLayout.error)) {
            binding.nicknameInputLayout.run {
                this.error = error
                errorContentDescription = error
                isErrorEnabled = true
                isHelperTextEnabled = false
            }
            binding.nicknameEditText.setTextColor(ContextCompat.getColor(itemView.context, R.color.core_error_color))
            binding.nicknameInputLayout.boxBackgroundColor = ContextCompat.getColor(itemView.context, R.color.core_error_background)
        }
    }

    /**
     * Turns the error off first; the helper colour was set to the warning colour in bind.
     */
    private fun showHelperText(helper: CharSequence?) {
        // Skip when the same helper text is already displayed
        if (!(binding.nicknameInputLayout.isHelperTextEnabled && helper == binding.nicknameInputLayout.helperText)) {
            binding.nicknameInputLayout.run {
                isErrorEnabled = false
                isHelperTextEnabled = true
                helperText = helper
            }
            binding.nicknameEditText.setTextColor(ContextCompat.getColor(itemView.context, R.color.core_mid_grey))
            binding.nicknameInputLayout.boxBackgroundColor = ContextCompat.getColor(itemView.context, R.color.core_transparent_color)
        }
    }

    /**
     * Unlike the two methods above this has no guard, so it always clears both messages and
     * restores the neutral colours.
     */
    private fun resetInputStyle() {
        binding.nicknameInputLayout.run {
            isErrorEnabled = false
            isHelperTextEnabled = false
        }
        binding.nicknameEditText.setTextColor(ContextCompat.getColor(itemView.context, R.color.core_mid_grey))
        binding.nicknameInputLayout.boxBackgroundColor = ContextCompat.getColor(itemView.context, R.color.core_transparent_color)
    }

    /**
     * Holders are recycled, so each branch sets every visibility and listener explicitly, removals
     * included; otherwise settings from the previous item would carry over.
     */
    fun bind(item: AccountPreferenceItem, isInEditMode: Boolean) {
        itemView.run {
            accountPref = item
            binding.accountDescriptionText.text = item.getAccountDescription()
            if (!accountPref.getOwnerLabel().isBlank()) {
                binding.ownerLabelText.visibility = View.VISIBLE
                binding.ownerLabelText.text = accountPref.getOwnerLabel()
            } else {
                binding.ownerLabelText.visibility = View.GONE
            }
            // If a watcher from an earlier bind is still attached, this setText reaches
            // afterTextChanged, but that method ignores changes unless the field has focus.
            binding.nicknameEditText.setText(accountPref.getCurrentNickname())
            // Supplies the warning strings to the item before any validation reads them.
            item.applyDefaultWarnings(
                    resources.getString(R.string.nickname_number_warning),
                    resources.getString(R.string.nickname_truncation_warning),
                    resources.getString(R.string.nickname_at_max_length),
                    resources.getString(R.string.invalid_account_nickname))
            binding.nicknameInputLayout.setHelperTextColor(ContextCompat.getColorStateList(itemView.context, R.color.core_warning_color))
            if (isInEditMode) {
                // Long click is allowed only when the item permits dragging.
                binding.accountContainer.isLongClickable = accountPref.isDragEnabled()
                binding.accountContainer.contentDescription = accountPref.buildContentDescription(
                        resources.getString(R.string.hidden_account),
                        resources.getString(R.string.drag_icon_description))
                binding.accountDescriptionText.visibility = View.VISIBLE
                if (item.isNicknamesEnabled()) {
                    binding.accountDescriptionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                    binding.ownerLabelText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                    binding.nicknameEditText.run {
                        hint = accountPref.getAccessibilityText(
                                AccessibilityUtils.isAccessibilityEnabled(itemView.context),
                                resources.getString(R.string.edit_account_nickname))
                        addTextChangedListener(this@AccountPreferenceViewHolder)
                        onFocusChangeListener = this@AccountPreferenceViewHolder
                        // The LengthFilter stops input at the item's maximum, so the field can
                        // never hold a longer nickname.
                        filters = arrayOf(InputFilter.LengthFilter(item.getNicknameMaxLength()))
                        isEnabled = true
                    }
                    binding.nicknameInputLayout.visibility = View.VISIBLE
                    // A dirty nickname means an unsaved edit, so the field regains focus and the
                    // matching error or helper is shown again after the row is rebound.
                    if (item.isNicknameDirty()) {
                        binding.nicknameEditText.requestFocus()
                        // Validate once the focus change has been handled
                        Handler(Looper.getMainLooper()).postDelayed({
                            refreshNicknameFromPref(this@AccountPreferenceViewHolder)
                        },
                                1)
                    }
                } else {
                    // Without nicknames the description is the main label, so it gets the larger
                    // size, and the editor is disabled, cleared of its hint and hidden.
                    binding.accountDescriptionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
                    binding.ownerLabelText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                    binding.nicknameEditText.run {
                        removeTextChangedListener(this@AccountPreferenceViewHolder)
                        onFocusChangeListener = null
                        isEnabled = false
                        hint = ""
                    }
                    binding.nicknameInputLayout.run {
                        contentDescription = ""
                        visibility = View.GONE
                    }
                }
                if (item.isHideAccountsEnabled()) {
                    binding.visibilityToggle.run {
                        visibility = View.VISIBLE
                        // Selection mirrors the item's visibility so the toggle draws the matching
                        // state.
                        isSelected = accountPref.isVisible()
                        contentDescription = "${accountPref.getVisibilityDescription(
                                resources.getString(R.string.show_icon_description),
                                resources.getString(R.string.hide_icon_description))} ${accountPref.getCurrentNickname()}"
                        listener = this@AccountPreferenceViewHolder
                    }
                } else {
                    binding.visibilityToggle.visibility = View.GONE
                    binding.visibilityToggle.listener = null
                }
                // The handle is shown first and then made INVISIBLE when dragging is disabled;
                // INVISIBLE keeps its layout space, and the removed listener stops drags from
                // starting.
                binding.dragHandle.visibility = View.VISIBLE
                binding.dragHandle.downListener = this@AccountPreferenceViewHolder
                if (!item.isDragEnabled()) {
                    binding.dragHandle.visibility = View.INVISIBLE
                    binding.dragHandle.downListener = null
                }
            } else {
                // View mode: no editing, no toggle and no dragging, and the drag label is passed
                // as an empty string, so the container description leaves it out.
                val color = getIconColor(accountPref.isVisible())
                binding.accountDescriptionText.run {
                    visibility = View.VISIBLE
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
                    setTextColor(color)
                }
                binding.ownerLabelText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                binding.nicknameEditText.run {
                    removeTextChangedListener(this@AccountPreferenceViewHolder)
                    onFocusChangeListener = null
                }
                binding.nicknameInputLayout.visibility = View.GONE
                binding.accountContainer.let {
                    it.isLongClickable = false
                    it.contentDescription = accountPref.buildContentDescription(
                            resources.getString(R.string.hidden_account), "")
                }
                binding.visibilityToggle.run {
                    visibility = View.GONE
                    listener = null
                }
                binding.dragHandle.run {
                    visibility = View.INVISIBLE
                    downListener = null
                }
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    /**
     * The focus check makes programmatic setText calls from bind and onFocusChange no-ops here;
     * validation runs only when setNickname returns true.
     */
    override fun afterTextChanged(s: Editable) {
        if (binding.nicknameEditText.hasFocus()) {
            if (accountPref.setNickname(s)) {
                validateNickname(s)
            }
        }
    }

    /**
     * An invalid nickname shows the item's warning as an error. Otherwise a null or blank length
     * warning resets the style, and a non-blank one, such as the at-max-length text, is shown as
     * helper text.
     */
    private fun validateNickname(nickname: CharSequence?) {
        if (!accountPref.isNicknameValid()) {
            showErrorMessage(accountPref.getNicknameWarning())
        } else {
            val warning = accountPref.getLengthWarning(nickname)
            if (warning.isNullOrBlank()) {
                resetInputStyle()
            } else {
                showHelperText(warning)
            }
        }
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * Does nothing when focus is gained; all of the work happens when the field loses focus.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (!hasFocus) {
            // The return value is kept until after the UI is updated, so the controller sees the
            // reset nickname when the click is forwarded.
            val shouldToggle = accountPref.resetNickname()
            controllerListener.onRefresh()
            // The field has already lost focus here, so this write does not go back into
            // setNickname.
            binding.nicknameEditText.setText(accountPref.getCurrentNickname())
            binding.nicknameInputLayout.run {
                this.error = accountPref.getNicknameWarning()
                this.isErrorEnabled = !accountPref.isNicknameValid()
            }
            resetInputStyle()
            // Forwards a click only when resetNickname reported that one is needed.
            if (shouldToggle) controllerListener.onAccountClicked(accountPref)
        }
    }

    /**
     * Does nothing when no drag listener was supplied; bind attaches this listener only when
     * dragging is enabled.
     */
    override fun onDown() {
        dragStartListener?.onStartDrag(this)
    }

    /**
     * Flips the item first so the controller receives the new state, then returns the new
     * visibility for the toggle view to show.
     */
    override fun isToggled(): Boolean {
        accountPref.toggleVisibility()
        controllerListener.onAccountVisibilityChanged(accountPref)
        // The descriptions are rebuilt on a later main-loop pass rather than inside this callback,
        // and they then read the toggled state.
        Handler(Looper.getMainLooper()).postDelayed(
                { updateContentDescriptions(this@AccountPreferenceViewHolder) },
                1)
        return accountPref.isVisible()
    }
}
