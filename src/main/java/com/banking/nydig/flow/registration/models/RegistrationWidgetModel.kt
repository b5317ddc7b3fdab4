package com.banking.nydig.flow.registration.models

import android.content.Context
import com.banking.nydig.R

/**
 * Texts of the crypto registration widget, as the configuration request sends them (src
 * "regWidget"). A text the institution leaves out stays null.
 */
data class RegistrationWidgetModel(
    val title: String? = null,
    val subtext: String? = null,
    val signupButton: String? = null,
    val declineButton: String? = null,
    val yesLabel: String? = null,
    val noLabel: String? = null,
    val ageQuestion: String? = null,
    val ageSubtext: String? = null,
    val ageWarningText: String? = null,
    val backupWithholdingQuestion: String? = null,
    val backupWithholdingSubtext: String? = null,
    val backupWithholdingWarningText: String? = null,
    val learnMoreText: String? = null,
    val footerText: String? = null,
    val signupDisclaimerShort: String? = null,
    val signupDisclaimerExpandLink: String? = null,
    val signupDisclaimerLong: String? = null,
    val declinePromptHeader: String? = null,
    val declinePromptText: String? = null,
    val declinePromptButton: String? = null,
    val userCreatedTitle: String? = null,
    val userCreatedText: String? = null,
    val userNotCreatedTitle: String? = null,
    val userNotCreatedText: String? = null,
    val regSupportText: String? = null
) {
    /**
     * Copy of a received model whose missing answer and button labels are filled from the app's
     * own texts.
     */
    constructor(context: Context, model: RegistrationWidgetModel) : this(
        title = model.title,
        subtext = model.subtext,
        signupButton = model.signupButton ?: context.getString(R.string.crypto_sign_up),
        declineButton = model.declineButton ?: context.getString(R.string.crypto_decline),
        yesLabel = model.yesLabel ?: context.getString(R.string.crypto_yes),
        noLabel = model.noLabel ?: context.getString(R.string.crypto_no),
        ageQuestion = model.ageQuestion,
        ageSubtext = model.ageSubtext,
        ageWarningText = model.ageWarningText,
        backupWithholdingQuestion = model.backupWithholdingQuestion,
        backupWithholdingSubtext = model.backupWithholdingSubtext,
        backupWithholdingWarningText = model.backupWithholdingWarningText,
        learnMoreText = model.learnMoreText,
        footerText = model.footerText,
        signupDisclaimerShort = model.signupDisclaimerShort,
        signupDisclaimerExpandLink = model.signupDisclaimerExpandLink,
        signupDisclaimerLong = model.signupDisclaimerLong,
        declinePromptHeader = model.declinePromptHeader,
        declinePromptText = model.declinePromptText,
        declinePromptButton = model.declinePromptButton ?: context.getString(R.string.obsarix_dialog_ok),
        userCreatedTitle = model.userCreatedTitle,
        userCreatedText = model.userCreatedText,
        userNotCreatedTitle = model.userNotCreatedTitle,
        userNotCreatedText = model.userNotCreatedText,
        regSupportText = model.regSupportText
    )
}
