/*
 * Base for network commands that call the Obsarix endpoints. During construction it looks up
 * NydigAPIInterface through ServiceLocator with the given context and keeps its ObsarixAPI in the
 * mutable api field.
 */
package com.banking.nydig.network.net

import android.content.Context
import com.banking.core.commands.BaseCommand
import com.banking.core.commands.BaseNetworkCommand
import com.banking.nydig.network.NydigAPIInterface
import locator.ServiceLocator

abstract class ObsarixAPICommand<T>(commandListener: BaseCommand.CommandListener, context: Context) :
    BaseNetworkCommand<T>(commandListener, context) {
    var api: ObsarixAPI = ServiceLocator.get<NydigAPIInterface>(context, NydigAPIInterface::class.java).getObsarixAPI()
}
