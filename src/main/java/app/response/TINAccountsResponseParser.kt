/*
 * Turns the entitled-locations JSON into TINAccount objects, stores them in AppSession as one
 * TINAccountsDataContainer, and returns that container. Moshi parses the body through
 * EntLocContainerJsonAdapter. Each location maps to one TINAccount, in the same order as the JSON.
 */
package app.response

import app.http.HttpResponse
import app.parser.BaseResponseParser
import app.session.AppSession
import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer
import com.banking.bankinglibrary.model.datacontainer.tinaccounts.TINAccount
import com.banking.bankinglibrary.model.datacontainer.tinaccounts.TINAccountsDataContainer
import com.banking.bankinglibrary.model.responseParsers.JSON.EntLocContainerJsonAdapter
import com.squareup.moshi.Moshi

/** Reads the business profiles (entitled locations) of the user into the session. */
class TINAccountsResponseParser : BaseResponseParser() {

    override fun parseBody(response: HttpResponse): BaseDataContainer? {
        // A null parse result or a missing location list becomes an empty list, so an empty
        // container is stored rather than nothing.
        val locations = EntLocContainerJsonAdapter(Moshi.Builder().build()).fromJson(String(response.body))
            ?.entitledLocations.orEmpty()
        val tinAccounts = locations.map { location ->
            TINAccount().apply {
                productUserGuid = location.productUserGuid
                locationName = location.locationName
                // The JSON flags are nullable, and == true turns null into false; a location with
                // no active field, for example, becomes inactive.
                setDefaultLocation(location.isDefaultLocation == true)
                setActive(location.active == true)
                setRetailTin(location.retailTin == true)
                setEnableRetailTinTransfers(location.enableRetailTinTransfers == true)
            }
        }
        val container = TINAccountsDataContainer(tinAccounts)
        AppSession.getInstance().setTinAccounts(container)
        return container
    }
}
