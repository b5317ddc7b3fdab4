/*
 * Holds one account's preference row while the user edits it. Working values for nickname,
 * visibility and sort order sit beside the last saved ones, so edits can be committed after a save
 * or rolled back. configure applies server settings, and setWarningTexts followed by
 * applyDefaultWarnings supplies the texts that setNickname and getLengthWarning return. The
 * getters build warning and screen reader text from this state.
 */
package accountpreferences.model

import com.banking.core.models.response.settings.accountpreferences.AccountPreferencesConfigurationResponseModel
import com.banking.core.models.response.settings.accountpreferences.AccountPreferencesResponseModel
import kotlin.text.Regex

class AccountPreferenceItem(
    id: String,
    description: String,
    private var storedNickname: String,
    storedIsVisible: Boolean,
    private var storedSortOrder: Int,
    private val accountNumber: String,
    private val ownershipType: String,
    private val primaryHolderId: String,
    private val primaryHolderName: String,
    private val displayPrimaryMemberNumber: String
) {

    /**
     * Missing response fields become empty strings, false or 0, so none of these values is ever
     * null.
     */
    constructor(responseModel: AccountPreferencesResponseModel.AccountPreferenceResponseModel) : this(
        responseModel.id ?: "",
        responseModel.description ?: "",
        responseModel.nickname ?: "",
        responseModel.isVisible ?: false,
        responseModel.sortOrder ?: 0,
        responseModel.accountNumber ?: "",
        responseModel.ownershipType ?: "",
        responseModel.primaryHolderId ?: "",
        responseModel.primaryHolderName ?: "",
        responseModel.displayPrimaryMemberNumber ?: ""
    )

    private val accountId = id

    /**
     * Three nickname values are kept: storedNickname is the last committed one, nickname is the
     * effective working one, and currentNickname is exactly what was typed, even when it is
     * invalid or blank.
     */
    private var nickname = storedNickname
    private var nicknameMaxLength = 0
    private var nicknamesEnabled = false
    private var hideAccountsEnabled = false
    private var visible = storedIsVisible
    private var sortOrder = storedSortOrder
    private var dragEnabled = true
    private var ownerLabel = ""

    /**
     * toggleVisibility changes only visible; a commit copies it here and resetToStored reads it
     * back.
     */
    private var storedVisible = storedIsVisible

    private var currentNickname: String = storedNickname
    private var nicknameValid = true

    private var accountDescription = description
    private var fallbackDescription: CharSequence? = null
    private var visibleStateDescription: CharSequence? = null
    private var hiddenStateDescription: CharSequence? = null

    private var invalidError: CharSequence? = null
    private var inputWarning: CharSequence? = null
    private var limitWarning: CharSequence? = null
    private var maxLengthWarning: CharSequence? = null
    private var nicknameWarning: CharSequence? = null

    fun setSortOrder(sortOrder: Int) {
        this.sortOrder = sortOrder
    }

    // Validates the typed nickname; an invalid one keeps the stored nickname and shows the invalid error
    fun setNickname(nickname: CharSequence?): Boolean {
        val nicknameChanged = currentNickname != nickname.toString()
        if (nicknameChanged) {
            if (nickname.isNullOrBlank()) {
                nicknameValid = true
                nicknameWarning = ""
                // Clearing the field falls back to the stored nickname, or to the description when
                // none is stored. currentNickname keeps the empty input.
                this.nickname = getNicknameOrDefault()
                currentNickname = ""

            } else {
                // Example: with stored nickname Bills, typing Bills~ fails because ~ is outside
                // the class, so nickname stays Bills, currentNickname becomes Bills~ and the
                // invalid error shows.
                nicknameValid = nickname.matches(Regex("^[a-zA-Z0-9 !@#$%^&*()-.;:,']*\$"))
                if (!nicknameValid) {
                    // invalidError is read at this moment, so the warning texts must be set before
                    // typing starts.
                    nicknameWarning = invalidError
                    currentNickname = nickname.toString()
                    this.nickname = storedNickname
                } else {
                    nicknameWarning = ""
                    this.nickname = nickname.toString()
                    currentNickname = nickname.toString()
                }

            }
        }
        return nicknameChanged
    }

    fun commitNickname(): Boolean {
        // This compares the working nickname, not the typed text, so an invalid entry commits
        // nothing.
        val changed = storedNickname != nickname
        if (changed) {
            // Example: nickname Rent with account number 1234 gives the description Rent 1234.
            accountDescription = "$nickname $accountNumber"
            storedNickname = nickname
        }
        // Visibility and sort order are committed whether or not the nickname changed.
        storedVisible = visible
        storedSortOrder = sortOrder
        return changed
    }

    /** Stores visibility and sort order as sent; the nickname stays unsent. */
    fun commitVisibilityAndOrder() {
        storedVisible = visible
        storedSortOrder = sortOrder
    }

    fun toggleVisibility() {
        visible = !visible
    }

    /**
     * Passing null clears an earlier text. maxLengthWarning is not set here; only
     * applyDefaultWarnings sets it.
     */
    fun setWarningTexts(
        invalidNicknameError: CharSequence?,
        invalidCharInputWarning: CharSequence?,
        screenReaderText: CharSequence?,
        limitReachedWarning: CharSequence?,
        visibleHint: CharSequence?,
        hiddenHint: CharSequence?
    ) {
        invalidError = invalidNicknameError
        inputWarning = invalidCharInputWarning
        fallbackDescription = screenReaderText
        limitWarning = limitReachedWarning
        visibleStateDescription = visibleHint
        hiddenStateDescription = hiddenHint
    }

    fun applyDefaultWarnings(
        defaultInputWarning: String,
        defaultLimitWarning: String,
        defaultMaxLengthWarning: String,
        defaultInvalidError: String
    ) {
        // Each default fills only a null or blank text, so this must run after setWarningTexts. If
        // it ran before, the later call would overwrite the defaults.
        if (inputWarning.isNullOrBlank()) {
            inputWarning = defaultInputWarning
        }
        if (limitWarning.isNullOrBlank()) {
            limitWarning = defaultLimitWarning
        }
        if (maxLengthWarning.isNullOrBlank()) {
            maxLengthWarning = defaultMaxLengthWarning
        }
        if (invalidError.isNullOrBlank()) {
            invalidError = defaultInvalidError
        }
    }

    fun configure(configs: AccountPreferencesConfigurationResponseModel.Configs, dragEnabled: Boolean) {
        this.hideAccountsEnabled = configs.hideAccountsEnabled ?: false
        this.nicknameMaxLength = parseNicknameMaxLength(configs)
        // An unparsable or zero limit turns nicknames off even when the flag is set.
        this.nicknamesEnabled = (configs.nicknamesEnabled ?: false) && nicknameMaxLength > 0
        this.dragEnabled = dragEnabled
        // Without a description from the response, one is built from the nickname and the account
        // number.
        if (accountDescription.isBlank()) {
            accountDescription = "$nickname $accountNumber"
        }
        ownerLabel = buildOwnerLabel(configs)
    }

    /**
     * Swaps the typed text for the working nickname and reports whether an unsaved edit remains.
     * Example: stored Bills, typed Bills~ gives false; typed Rent gives true.
     */
    fun resetNickname(): Boolean {
        nicknameValid = true
        nicknameWarning = ""
        currentNickname = nickname
        return storedNickname != currentNickname
    }

    /**
     * Discards every uncommitted edit to nickname, visibility and sort order.
     */
    fun resetToStored() {
        nickname = storedNickname
        currentNickname = nickname
        visible = storedVisible
        sortOrder = storedSortOrder
    }

    // Account digits are spaced out so screen readers read them one by one
    fun buildContentDescription(hiddenText: String, dragText: String): CharSequence {
        val builder = StringBuilder()
        builder.append(nickname)
        if (accountNumber.isNotBlank()) {
            // substringAfter drops everything up to the first #, or keeps the whole number when
            // there is no #. Each character then gets a trailing space, so #1234 becomes "1 2 3 4
            // ".
            builder.append(".".toRegex().replace(accountNumber.substringAfter("#"), "$0 "))
        }
        if (!visible) {
            builder.append(", ").append(hiddenText)
        }
        // A blank dragText is skipped even when dragging is enabled.
        if (dragEnabled && dragText.isNotBlank()) {
            builder.append(", ").append(dragText)
        }
        return builder.toString()
    }

    fun getNicknameOrDefault(): String = if (storedNickname.isBlank()) accountDescription else storedNickname

    fun getAccountDescription(): String = accountDescription

    fun getCurrentNickname(): String = currentNickname

    fun getAccessibilityText(isScreenReaderOn: Boolean, defaultString: String): CharSequence {
        // With a screen reader on, or nothing typed, a non-blank fallback text wins over
        // defaultString. Otherwise the typed text is returned, even when it is invalid.
        if (isScreenReaderOn || currentNickname.isBlank()) {
            fallbackDescription?.let { if (it.isNotBlank()) return it }
            return defaultString
        }
        return currentNickname
    }

    fun getAccountId(): String = accountId

    fun getOwnerLabel(): String = ownerLabel

    fun buildOwnerLabel(configs: AccountPreferencesConfigurationResponseModel.Configs): String {
        val localizations = configs.localization ?: AccountPreferencesConfigurationResponseModel.Localizations()
        // Only an explicit true picks the display member number; null or false use the raw holder
        // id.
        val displayMember = if (configs.maskMemberNumberForJointAcct == true) {
            displayPrimaryMemberNumber
        } else {
            primaryHolderId
        }
        val showMember = configs.removeMemberNumberForJointAcct != true
        // Only JOINT ownership gets a label, and any other type yields an empty string. The holder
        // name is preferred over the member number, and the default label comes last.
        return when (ownershipType) {
            "JOINT" -> {
                if (primaryHolderName.isNotBlank()) {
                    "${localizations.jointOwnerLabel} $primaryHolderName"
                } else if (displayMember.isNotBlank() && showMember) {
                    "${localizations.jointOwnerLabel} $displayMember"
                } else {
                    localizations.jointlyOwnedAccountDefaultLabel.toString()
                }
            }
            else -> ""
        }
    }

    fun getNicknameWarning(): CharSequence? = nicknameWarning

    fun getNicknameMaxLength(): Int = nicknameMaxLength

    fun isNicknamesEnabled(): Boolean = nicknamesEnabled

    fun isNicknameValid(): Boolean = nicknameValid

    // Max length warning first, then the near-limit warning, then the digit-group warning; null when none applies
    fun getLengthWarning(nickname: CharSequence?): CharSequence? {
        val length = nickname?.length ?: 0
        // Example with a limit of 30: a length of 30 gives the max length warning, 25 gives the
        // near-limit warning, and 12 containing 123 gives the digit-group warning. A blank text
        // lets the next check run. With a limit of 0, even an empty nickname reaches this first
        // check.
        if (length >= nicknameMaxLength && !maxLengthWarning.isNullOrBlank()) {
            return maxLengthWarning ?: ""
        }
        if (length > nicknameMaxLength - 10 && !limitWarning.isNullOrBlank()) {
            return limitWarning ?: ""
        }
        val containsDigitGroup = nickname.toString().contains(Regex("[0-9]{3}"))
        return if (containsDigitGroup) {
            inputWarning ?: ""
        } else {
            null
        }
    }

    fun getVisibilityDescription(defaultShow: String, defaultHide: String): CharSequence {
        return if (visible) {
            visibleStateDescription?.takeIf { it.isNotBlank() } ?: defaultShow
        } else {
            hiddenStateDescription?.takeIf { it.isNotBlank() } ?: defaultHide
        }
    }

    fun getSortOrder(): Int = sortOrder

    fun isDragEnabled(): Boolean = dragEnabled

    fun isHideAccountsEnabled(): Boolean = hideAccountsEnabled

    /**
     * This compares the typed text, so an invalid entry also counts as dirty.
     */
    fun isNicknameDirty(): Boolean = currentNickname != storedNickname

    fun isVisible(): Boolean = visible

    /**
     * A null value, or any throw from the conversion, yields 0.
     */
    fun parseNicknameMaxLength(configs: AccountPreferencesConfigurationResponseModel.Configs): Int {
        return try {
            configs.nicknamesMaxLength?.toInt() ?: 0
        } catch (_: Throwable) {
            0
        }
    }
}
