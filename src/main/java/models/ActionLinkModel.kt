package models

import com.banking.core.models.response.ActionModel

/**
 * The actions (or utilities) of an account card, with the id of the card they belong to.
 */
data class ActionLinkModel(val actions: List<ActionModel>, val linkId: String?) {
    /** A single action, or none. */
    constructor(action: ActionModel?, linkId: String?) : this(listOfNotNull(action), linkId)
}
