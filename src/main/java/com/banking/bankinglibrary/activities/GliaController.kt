/*
 * Fetches a Glia configuration through GetGliaConfigCommand, configures the Glia widgets SDK from
 * it once per process, and then opens the chat, call or visitor-code screen that matches the
 * requested GliaType. start must run first: it stores the context, type and fragment manager that
 * the callbacks later use, shows a loading dialog and fires the command. The command reports back
 * through onGliaConfigReceived or onGliaConfigError, and both dismiss that dialog. The
 * gliaConfigured flag lives in the companion object, so all instances share it.
 */
package com.banking.bankinglibrary.activities

import android.content.Context
import android.content.Intent
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.fragment.dialogFragments.LoadingDialogFragment
import com.banking.bankinglibrary.components.errorhandler.ErrorDialogFragment
import com.banking.bankinglibrary.components.errorhandler.ErrorStatus
import com.banking.bankinglibrary.components.errorhandler.ErrorStatusContainer
import com.banking.bankinglibrary.pushcampaign.ui.DeepLinkActivity
import com.banking.bankinglibrary.utils.Utils
import com.banking.core.commands.GetGliaConfigCommand
import com.banking.core.models.response.Chat
import com.banking.core.models.response.ErrorResponse
import com.banking.core.models.response.GliaConfig
import com.banking.core.models.response.Video
import com.banking.core.models.response.Voice
import com.glia.androidsdk.Engagement
import com.glia.androidsdk.GliaException
import com.glia.androidsdk.screensharing.ScreenSharing
import com.glia.widgets.call.CallActivity
import com.glia.widgets.chat.ChatActivity
import com.google.gson.GsonBuilder
import com.google.gson.internal.LinkedTreeMap
import com.glia.androidsdk.Glia
import com.glia.androidsdk.SiteApiKey
import com.glia.androidsdk.visitor.VisitorInfoUpdateRequest
import app.ralnovik.GliaWidgets
import app.ralnovik.GliaWidgetsConfig
import logging.Logger
import accounts.notifications.PreferencesHelper
import app.session.AppSession
import theme.ThemeColors

class GliaController() : GetGliaConfigCommand.GliaConfigListener {
    /**
     * MISSING only produces a log line in launchEngagement; no screen is opened for it.
     */
    enum class GliaType {
        VOICE,
        CHAT,
        VIDEO,
        SCREENSHARE,
        MISSING
    }

    /**
     * This object just holds the [Context] so it can be used further down the line.
     */
    lateinit var context: Context

    /**
     * This object just holds the requested [GliaType], so it can be used further down the line.
     */
    lateinit var gliaType: GliaType
    /**
     * Used both to show and find the loading dialog by tag and to show the error dialog, so start
     * must set it before any callback arrives.
     */
    lateinit var supportFragmentManager: FragmentManager

    override fun onGliaConfigReceived(glia: GliaConfig?) {
        dismissLoadingDialog()
        Logger.info("the data is here! %s", glia.toString())
        launchEngagement(glia)
    }

    fun launchEngagement(glia: GliaConfig?) {
        // Each section that is present calls initializeGlia, in the order chat, voice, video. Only
        // the first to reach setup before Glia is configured in this process supplies the site credentials, but
        // every one of them sends a request.
        glia?.let {
            it.chat?.let { chat ->
                initChat(chat)
            }
            it.voice?.let { voice ->
                initVoice(voice)
            }
            it.video?.let { video ->
                initVideo(video)
            }
        }

        // Every branch below reads the queue from the chat section, voice and video included, and
        // does nothing when the config, its chat section or its queueId is null.
        val companyName = Utils.getStringResource(R.string.IFF_Header_Text)

        when (gliaType) {
            // VIDEO and VOICE both open CallActivity and differ only in the media_type extra.
            GliaType.VIDEO -> {
                glia?.chat?.queueId?.let { queue ->
                    Intent(context, CallActivity::class.java).also { intent ->
                        intent.putExtra("media_type", Engagement.MediaType.VIDEO)
                        putIntentExtras(intent, queue, companyName)
                        context.startActivity(intent)
                    }
                }
            }
            GliaType.VOICE -> {
                glia?.chat?.queueId?.let { queue ->
                    Intent(context, CallActivity::class.java).also { intent ->
                        intent.putExtra("media_type", Engagement.MediaType.AUDIO)
                        putIntentExtras(intent, queue, companyName)
                        context.startActivity(intent)
                    }
                }
            }
            GliaType.CHAT -> {
                glia?.chat?.queueId?.let { queue ->
                    Intent(context, ChatActivity::class.java).also { intent ->
                        putIntentExtras(intent, queue, companyName)
                        context.startActivity(intent)
                    }
                }
            }
            // Screen sharing goes to this library's own GliaVisitorCodeActivity rather than to a
            // Glia widget activity.
            GliaType.SCREENSHARE -> {
                glia?.chat?.queueId?.let { queue ->
                    Intent(context, GliaVisitorCodeActivity::class.java).also { intent ->
                        putIntentExtras(intent, queue, companyName)
                        context.startActivity(intent)
                    }
                }
            }
            GliaType.MISSING -> {
                Logger.info("*** Glia type is MISSING! ***")
            }
        }
    }

    override fun onGliaConfigError(errorResponse: ErrorResponse) {
        Logger.error("Error while getting the Epoxy Glia Config: %s", errorResponse.message)

        dismissLoadingDialog()

        // The dialog carries the BACK action with a generic network error message; the response's
        // own message is only logged.
        val erroStatusContainer = ErrorStatusContainer()
        erroStatusContainer.setTitle(R.string.AlertTitle_Sorry)
        erroStatusContainer.message = Utils.getStringResource(R.string.Network_Error)

        // createErrorAction finishes the hosting screen only when the stored context is a
        // DeepLinkActivity; for any other context the listener does nothing.
        ErrorDialogFragment.newInstance(
            ErrorStatus(
                ErrorStatus.Action.BACK,
                erroStatusContainer
            ), createErrorAction()
        ).show(supportFragmentManager, ErrorDialogFragment::class.java.simpleName)
    }

    /**
     * The queue id is written under both context_url and queue_id.
     */
    fun putIntentExtras(intent: Intent, queue: String, companyName: String) {
        intent.putExtra("context_url", queue)
        intent.putExtra("queue_id", queue)
        intent.putExtra("company_name", companyName)
    }
    /**
     * Finds the dialog by the same tag that showLoadingDialog uses; nothing happens if it was
     * never shown or is already gone.
     */
    fun dismissLoadingDialog() {
        val loadingDialog = supportFragmentManager.findFragmentByTag("LoadingDialogFragment") as LoadingDialogFragment?
        if (loadingDialog != null) {
            loadingDialog.dismiss()
        }
    }

    /**
     * A value of -1 counts as unset and gives opaque black from resources in eight-digit form,
     * #FF000000; any other value formats the current brand colour, not the argument, in six-digit
     * form.
     */
    fun getTextColorHex(brandPrimaryTextColor: Int): String = if (isDefaultColor(brandPrimaryTextColor)) getColorHexFromResource(  android.R.color.black ) else formatColorHex(ThemeColors.getBrandColor());

    /**
     * Opposite pairing to getTextColorHex: -1 yields the brand colour as #RRGGBB, while any other
     * value yields white from resources as #AARRGGBB, #FFFFFFFF.
     */
    fun getPrimaryColorHex(brandPrimaryColor: Int): String = if (isDefaultColor(brandPrimaryColor)) formatColorHex(ThemeColors.getBrandColor()) else getColorHexFromResource(android.R.color.white);

    /**
     * Masking drops the alpha byte so six digits remain: 0xFF336699 becomes #336699, and a value
     * of -1 becomes #FFFFFF.
     */
    fun formatColorHex(colorInt: Int): String = "#%06X".format(0xFFFFFF and colorInt)
    /**
     * Keeps the alpha byte, so the result has eight digits, with alpha first.
     */
    fun getColorHexFromResource(@ColorRes colorResId: Int): String = "#%08X".format(ContextCompat.getColor(Utils.getAppContext(), colorResId))

    fun isDefaultColor(brandPrimaryColor: Int): Boolean = brandPrimaryColor == -1;


    fun createErrorAction(): ErrorDialogFragment.ErrorActionListener {
        return ErrorDialogFragment.ErrorActionListener { errorStatus ->
            finishDeepLinkOnError(
                this,
                errorStatus
            )
        }
    }


    /**
     * Builds the theme JSON that initializeGlia passes to withUiJson; brandColor drives both
     * baseNormal and baseDark, so those two always match.
     */
    fun buildGliaConfigJson(): String {
        val glia_base_shade_color = R.color.glia_base_shade_color
        val glia_system_negative_color = R.color.glia_system_negative_color
        val primaryColor = ThemeColors.getPrimaryColor()
        val brandColor = ThemeColors.getBrandColor()

        // background is left to its default value
        val globalColors = GlobalColors(
            primary = formatColorHex(primaryColor),
            secondary = formatColorHex(ThemeColors.getSecondaryColor()),
            baseNormal = getTextColorHex(brandColor),
            baseLight = getPrimaryColorHex(primaryColor),
            baseDark = getTextColorHex(brandColor),
            baseShade = getColorHexFromResource(glia_base_shade_color),
            systemNegative = getColorHexFromResource(glia_system_negative_color)
        )
        return GsonBuilder().create().toJson(FiConfig(globalColors))
    }


    /**
     * initChat, initVideo and initVoice differ only in which section's credentials they pass on.
     */
    fun initChat(chat: Chat) {
        initializeGlia(chat.siteApiKeyID, chat.siteApiKeySecret, chat.siteId)
    }

    fun initVideo(video: Video) {
        initializeGlia(video.siteApiKeyID, video.siteApiKeySecret, video.siteId)
    }

    fun initVoice(voice: Voice) {
        initializeGlia(voice.siteApiKeyID, voice.siteApiKeySecret, voice.siteId)
    }

    fun initializeGlia(apiKeyId: String?, apiKeySecret: String?, siteId: String?) {

        //init Glia
        if (!gliaConfigured) {
            // Runs only while the shared flag is false; later calls skip it even with different
            // credentials or a different context. Null credentials and site id become empty
            // strings rather than failing here.
            val config = GliaWidgetsConfig.Builder()
                .withSite(SiteApiKey(apiKeyId.orEmpty(), apiKeySecret.orEmpty()))
                .setSiteId(siteId.orEmpty())
                .withRegion("us")
                .withContext(context)
                .withUiJson(buildGliaConfigJson())
                .withScreenSharingMode(ScreenSharing.Mode.APP_BOUNDED)
                .build()

            GliaWidgets.configure(config)
            // Records in preferences that setup happened; the in-memory flag set next is what
            // guards this block.
            PreferencesHelper.putBoolean("glia_init", true)
            gliaConfigured = true
        }


        val gliaErrorConsumer = { gliaException: GliaException? -> Logger.info("Glia Error : %s", gliaException?.debugMessage) }

        // Attaches the active product GUID as the userguid custom attribute; this runs on every
        // call, whether or not configuration ran just now.
        val request = VisitorInfoUpdateRequest.Builder()
            .setCustomAttributes(LinkedTreeMap<String, String>().apply { put("userguid", AppSession.getInstance().activeProductGuid) })
            .build()

        // Failures are only logged through gliaErrorConsumer; nothing reports them to the caller
        // or the UI.
        Glia.updateVisitorInfo(request) { ralnovik: GliaException? -> gliaErrorConsumer(ralnovik) }
    }


    /**
     * Keeps the first context, type and fragment manager it gets, shows a loading dialog
     * and requests the Glia configuration.
     */
    fun start(context: Context, gliaType: GliaType, supportFragmentManager: FragmentManager) {
        // When Glia is disabled the call does nothing at all: no fields are set, no dialog is
        // shown and no request is sent.
        if (Utils.isGliaEnabled()) {
            // Because later arguments are ignored here, the command below uses the newly passed
            // context while the callbacks keep using the stored one.
            if (!(this::context.isInitialized)) {
                this.context = context
            }
            if (!(this::gliaType.isInitialized)) {
                this.gliaType = gliaType
            }
            if (!(this::supportFragmentManager.isInitialized)) {
                this.supportFragmentManager = supportFragmentManager
            }

            showLoadingDialog(R.string.mcw_please_wait)
            GetGliaConfigCommand(context, this).execute()
        }
    }

    /**
     * Looking the tag up first stops repeated start calls from stacking a second loading dialog;
     * title only matters when a new one is created.
     */
    fun showLoadingDialog(@StringRes title: Int) {
        val tag = "LoadingDialogFragment"
        var loadingDialog = supportFragmentManager.findFragmentByTag(tag)
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogFragment.newInstance(title)
            loadingDialog.show(supportFragmentManager, tag)
        }
    }

    companion object {
        /**
         * Once true, initializeGlia never configures the SDK again in this process, whichever
         * controller instance calls it.
         */
        private var gliaConfigured = false

        private fun finishDeepLinkOnError(controller: GliaController, action: ErrorStatus.Action) {
            if (controller.context is DeepLinkActivity) {
                // Deep links should perform activity destroy action in any case (OK or Back)
                (controller.context as DeepLinkActivity).finish()
            } else {
                return
            }
        }
    }

}
