package com.banking.bankinglibrary.model.datacontainer.intraFI

import app.config.ConfigurationRegistry

/**
 * The intra-FI recipients known in this session, for names in transfer lists, and the FI page
 * where the user adds one.
 */
object IntraFIRecipientsUtils {

    private const val ADD_RECIPIENT_PATH = "/app/launchapp?appcode=AddIntraFIRecipient.Page"

    private val recipients = mutableListOf<IntraFIRecipientBaseDataContainer>()

    @JvmStatic
    fun setIntraFIRecipientsList(list: List<IntraFIRecipientBaseDataContainer>?) {
        synchronized(recipients) {
            recipients.clear()
            list?.let { recipients.addAll(it) }
        }
    }

    @JvmStatic
    fun clearIntraFIRecipientsList() = synchronized(recipients) { recipients.clear() }

    /** The nickname (else the name) of the recipient with this id, or null. */
    @JvmStatic
    fun getRecipientNickName(recipientId: String?): String? = synchronized(recipients) {
        recipients.firstOrNull { it.id != null && it.id == recipientId }?.let { it.nickName ?: it.intraFIRecipientName }
    }

    /** The FI web page for adding a recipient, under the user's FI base url; null without one. */
    @JvmStatic
    fun getIntraFIAddRecipientURL(): String? =
        ConfigurationRegistry.getUserConfiguration()?.fiBaseUrl?.let { it.trimEnd('/') + ADD_RECIPIENT_PATH }
}
