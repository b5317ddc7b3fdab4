package interactors

import com.banking.bankinglibrary.model.datacontainer.common.Account
import models.ActionLinkModel

/**
 * The home page as its React Native accounts page drives it: open an account, a web page (in the
 * app or outside), a card's action or utility, or a feature.
 */
interface RnInteractor {
    fun onAccountSelected(account: Account)
    fun onWebUrlOpened(url: String?)
    fun onExternalUrlOpened(url: String?)
    fun onCardActionUtility(actionLinkModel: ActionLinkModel)
    fun onFeatureSelected(featureId: String)
}
