/*
 * Renders the crypto registration form from a RegistrationWidgetModel and gates its signup button
 * on two yes/no answers. A host calls setUpView to attach a listener and bindWidgetModel to fill
 * the texts and wire the handlers. The signup button starts disabled and is enabled only while the
 * age answer is yes and the backup withholding answer is no. Signup and decline taps go out
 * through controllerListener, and link taps come back through openLink, which starts an activity.
 */
package com.banking.nydig.flow.registration.view

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.Spannable
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.banking.nydig.flow.registration.controller.CryptoRegistrationController
import com.banking.nydig.flow.registration.models.RegistrationWidgetModel
import com.banking.nydig.flow.webview.controller.NydigWebViewController
import com.banking.databinding.RegistrationBinding
import links.LinkClickListener
import links.LinkUtils
import listeners.RegistrationControllerListener
import logging.Logger
import theme.ButtonStyle
import theme.ThemeColors

class CryptoRegistrationView : RelativeLayout, LinkClickListener {

    private var widgetModel: RegistrationWidgetModel? = null
    /**
     * Must be assigned through setUpView before the signup or decline buttons are tapped, because
     * reading it unset throws UninitializedPropertyAccessException.
     */
    lateinit var controllerListener: RegistrationControllerListener
    private var binding: RegistrationBinding

    constructor(context: Context): super(context) {
        // Each constructor inflates the layout and attaches it to this view, so binding is ready
        // before any other method runs.
        binding = RegistrationBinding.inflate(LayoutInflater.from(context), this, true)
    }

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        binding = RegistrationBinding.inflate(LayoutInflater.from(context), this, true)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        binding = RegistrationBinding.inflate(LayoutInflater.from(context), this, true)
    }

    fun bindWidgetModel(widgetModel: RegistrationWidgetModel?) {
        // Stored first because configureDeclineButton and configureSignupDisclaimer read the field
        // rather than the argument.
        this.widgetModel = widgetModel
        binding.let {
            it.registrationWidget.setBackgroundColor(ThemeColors.backgroundColor())

            // Header
            it.registrationSubheader.text = widgetModel?.subtext

            // Signup button
            disableSignup()
            configureDeclineButton()
            // The button was disabled just above, and only the radio listeners below re-enable it,
            // so after a rebind it stays disabled until an answer changes.
            it.btnSignUp.text = widgetModel?.signupButton
            it.btnSignUp.setOnClickListener {
                onSignupClick(this)
            }
            it.btnSignUp.setStyler(ButtonStyle.PRIMARY)

            // Age Question
            it.ageQuestion.text = widgetModel?.ageQuestion
            it.ageQuestionSubtext.text = widgetModel?.ageSubtext
            LinkUtils.setupLinks(it.ageQuestionSubtext, this, false, false)
            it.ageWarningText.text = widgetModel?.ageWarningText
            LinkUtils.setupLinks(it.ageWarningText, this, true, false)
            it.radioOptionYesAge.text = widgetModel?.yesLabel
            it.radioOptionNoAge.text = widgetModel?.noLabel
            // The listener ignores the group and index it receives and reads the checked state of
            // the buttons directly.
            it.ageRadioGroup.setOnCheckedChangeListener { radioGroup, i ->
                onAgeOptionChanged(this, radioGroup, i)
            }

            // Backup Withholding
            it.backupWithholdingQuestion.text = widgetModel?.backupWithholdingQuestion
            it.backupWithholdingSubtext.text = widgetModel?.backupWithholdingSubtext
            LinkUtils.setupLinks(it.backupWithholdingSubtext, this, false, false)
            it.backupWithholdingWarningText.text = widgetModel?.backupWithholdingWarningText
            LinkUtils.setupLinks(it.backupWithholdingWarningText, this, true, false)
            it.radioOptionYesBackupWithholding.text = widgetModel?.yesLabel
            it.radioOptionNoBackupWithholding.text = widgetModel?.noLabel
            it.backupWithholdingRadioGroup.setOnCheckedChangeListener { radioGroup, i ->
                onBackupOptionChanged(this@CryptoRegistrationView, radioGroup, i)
            }

            // Learn More and Footer
            it.learnMoreText.text = widgetModel?.learnMoreText
            LinkUtils.setupLinks(it.learnMoreText, this, false, false)
            it.termsText.text = widgetModel?.footerText
            LinkUtils.setupLinks(it.termsText, this, false, false)

            configureSignupDisclaimer()
        }
    }

    fun configureDeclineButton() {
        binding.btnCancel.text = widgetModel?.declineButton
        binding.btnCancel.setStyler(ButtonStyle.PRIMARY)
        binding.btnCancel.setOnClickListener {
            onDeclineClick(this)
        }
    }

    fun configureSignupDisclaimer() {
        binding.signupDisclaimer.also {
            LinkUtils.setupLinks(it, this, false, true)
            widgetModel?.let { model ->
                val shortText = model.signupDisclaimerShort!!
                val expandedText = "${model.signupDisclaimerShort}${model.signupDisclaimerExpandLink}"

                // The clickable range is the expand link appended after the short text: for a
                // 13-character short text and a 4-character link, the span covers indices 13 to
                // 17.
                val startIndex = shortText.length
                val endIndex = expandedText.length

                binding.signupDisclaimer.movementMethod = LinkMovementMethod.getInstance()
                // The SPANNABLE buffer type makes the stored text a Spannable, which the cast
                // below relies on.
                binding.signupDisclaimer.setText(
                    expandedText,
                    TextView.BufferType.SPANNABLE
                )
                val spannableString =
                    binding.signupDisclaimer.text as Spannable
                // Tapping the expand link replaces the short disclaimer with the long one
                spannableString.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        // Plain assignment replaces the spanned text, so the expand link
                        // disappears and the long text stays until the view is bound again; a null
                        // long text shows an empty disclaimer.
                        binding.signupDisclaimer.text = widgetModel?.signupDisclaimerLong
                    }
                }, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

        }
    }

    override fun openLink(action: String) {
        try {
            // Any action containing tel: anywhere is handed to the system as an ACTION_VIEW
            // intent, and every other string opens in NydigWebViewController under the URL extra.
            if (action.contains("tel:")) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(action))
                context.startActivity(intent)
            } else {
                val intent = Intent(context, NydigWebViewController::class.java)
                intent.putExtra("URL", action)
                context.startActivity(intent)
            }
        } catch (e: Exception) {
            // Any exception from parsing or starting an activity is logged and swallowed, so a bad
            // link leaves the screen unchanged.
            Logger.error(e, "There was an error parsing hyperlinks. Action is not an URL")
        }
    }

    fun enableSignup() {
        binding.btnSignUp.enable()
    }

    fun disableSignup() {
        binding.btnSignUp.disable()
    }

    fun setUpView(controller: CryptoRegistrationController) {
        this.controllerListener = controller
    }

    private fun onSignupClick(view: CryptoRegistrationView) {
        // Signup taps are forwarded as onRetry on the listener, and the view itself sends no
        // request.
        controllerListener.onRetry()
    }

    private fun onAgeOptionChanged(view: CryptoRegistrationView, radioGroup: RadioGroup, index: Int) {
        // Example: age yes with backup withholding no enables signup, while age yes with backup
        // unanswered keeps it disabled, since neither handler enables it until both conditions
        // hold.
        if (binding.radioOptionYesAge.isChecked) {
            binding.ageWarningText.visibility = GONE
            binding.ageStatement.visibility = GONE
            if (binding.radioOptionNoBackupWithholding.isChecked) {
                enableSignup()
            }
        } else {
            // Any age state other than yes, including no selection at all, disables signup and
            // shows the warning and statement.
            disableSignup()
            binding.ageWarningText.visibility = VISIBLE
            binding.ageStatement.visibility = VISIBLE
        }
    }

    private fun onBackupOptionChanged(view: CryptoRegistrationView, radioGroup: RadioGroup, index: Int) {
        if (binding.radioOptionYesBackupWithholding.isChecked) {
            disableSignup()
            binding.backupWithholdingWarningText.visibility = VISIBLE
            binding.backupWithholdingStatement.visibility = VISIBLE
        } else {
            binding.backupWithholdingWarningText.visibility = GONE
            binding.backupWithholdingStatement.visibility = GONE
            // Mirrors the age handler, so whichever answer arrives last decides whether signup
            // becomes enabled.
            if (binding.radioOptionYesAge.isChecked) {
                enableSignup()
            }
        }
    }

    private fun onDeclineClick(view: CryptoRegistrationView) {
        // Missing prompt fields become empty strings, so the dialog still opens with whatever text
        // the model has.
        view.controllerListener.showErrorDialog(widgetModel?.declinePromptHeader ?: "", widgetModel?.declinePromptText ?: "", widgetModel?.declinePromptButton ?: "")
    }
}
