package header

import com.banking.core.models.response.ActionModel

/**
 * The home page toolbar as the configuration describes it: the FI logo (the title shows when there
 * is none) and the toolbar actions, matched to the toolbar icons by their mobileId.
 */
data class HomePageHeaderModel(
    val logoUrl: String?,
    val actions: List<ActionModel> = emptyList()
)
