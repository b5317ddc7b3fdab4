/*
 * Runs each PelnoViaApi call through a shared error mapper and returns the outcome as a Resource.
 * Every public method builds its request, then passes a lambda to loadPelnoViaResource, which runs
 * it through the inherited loadApiResource. Successes and most errors pass through unchanged,
 * while HTTP 404 and 401 failures are rewritten into domain errors. The repository holds no state
 * besides the injected service.
 */
package com.banking.bankinglibrary.data

import app.pelnovia.PelnoViaApi
import pelnovia.getPelnoViaAccountNumber
import com.banking.bankinglibrary.arch.Resource
import com.banking.bankinglibrary.model.datacontainer.common.Account
import com.banking.bankinglibrary.model.datacontainer.pelnovia.PelnoViaAccount
import com.banking.bankinglibrary.model.datacontainer.pelnovia.PelnoViaBadAuthException
import com.banking.bankinglibrary.model.datacontainer.pelnovia.PelnoViaEligibleAccount
import com.banking.bankinglibrary.model.datacontainer.pelnovia.PelnoViaError
import com.banking.bankinglibrary.model.datacontainer.pelnovia.PelnoViaErrorCode
import com.banking.bankinglibrary.model.datacontainer.pelnovia.PelnoViaOrder
import com.banking.bankinglibrary.model.datacontainer.pelnovia.PelnoViaOrderStatus
import com.banking.bankinglibrary.model.datacontainer.pelnovia.PelnoViaRecordNotFoundException
import com.banking.bankinglibrary.model.datacontainer.pelnovia.PelnoViaVisaInfo
import com.banking.bankinglibrary.model.datacontainer.pelnovia.NewPelnoViaAccount
import com.banking.bankinglibrary.model.datacontainer.pelnovia.NewPelnoViaOrder
import com.banking.bankinglibrary.model.datacontainer.pelnovia.PotentialPelnoViaAccount
import com.banking.bankinglibrary.utils.Utils
import com.google.gson.Gson
import retrofit2.HttpException

/**
 * Repository for all mobile cash operations. Retrofit [HttpException]s with status 404 or 401
 * are transformed into domain-specific [Resource] errors.
 */
class PelnoViaRepository internal constructor(private val service: PelnoViaApi) : Repository() {

    /**
     * The institution user id is taken from the new account itself, and the account is sent as a
     * one-element list.
     */
    suspend fun createAccount(account: NewPelnoViaAccount): Resource<List<PelnoViaAccount>> = loadPelnoViaResource {
        service.addPelnoViaAccounts(account.institutionUserId, listOf(account))
    }

    /**
     * The return type is inferred as a Resource of whatever createPelnoViaOrder returns.
     */
    suspend fun createOrder(newPelnoViaOrder: NewPelnoViaOrder) = loadPelnoViaResource {
        service.createPelnoViaOrder(newPelnoViaOrder)
    }

    suspend fun getAccountsValidForPelnoVia(
        institutionUserId: String,
        accounts: List<Account>
    ): Resource<List<PelnoViaEligibleAccount>> {
        // This mapping runs outside loadPelnoViaResource, so an exception thrown here reaches the
        // caller instead of becoming a Resource.Error.
        val checkingAccounts = accounts.map {
            PotentialPelnoViaAccount(getPelnoViaAccountNumber(it), PelnoViaVisaInfo(it.routingNumber))
        }
        return loadPelnoViaResource {
            service.checkEligibleAccounts(institutionUserId, checkingAccounts)
        }
    }

    suspend fun getEnrolledPelnoViaAccounts(institutionUserId: String): Resource<List<PelnoViaAccount>> {
        return loadPelnoViaResource {
            service.getPelnoViaAccounts(institutionUserId)
        }
    }

    suspend fun getOpenOrder(institutionUserId: String): Resource<PelnoViaOrder?> {
        return loadPelnoViaResource {
            // Only the first open order is kept; an empty list gives Resource.Success(null), not
            // Resource.NotFound.
            service.getPelnoViaOrders(institutionUserId, PelnoViaOrderStatus.OPEN).firstOrNull()
        }
    }

    /**
     * loadApiResource catches any Exception as Resource.Error. Only errors that are HttpExceptions
     * are inspected further, and only codes 404 and 401 are remapped; every other case returns the
     * original resource.
     */
    private suspend fun <T> loadPelnoViaResource(loader: suspend () -> T): Resource<T> {
        return when (val resource = loadApiResource(loader)) {
            is Resource.Error -> {
                when (resource.error) {
                    is HttpException -> {
                        when ((resource.error).code()) {
                            404 -> {
                                Utils.logError(
                                    PelnoViaRepository::class.java.simpleName,
                                    "API resource not found, transforming to [Resource.NotFound]",
                                    resource.error
                                )

                                // The 404 error body is parsed as PelnoViaError. A missing body
                                // passes null to Gson, which returns null, and a malformed body
                                // throws and is caught, so both end in the fallback below.
                                val error: PelnoViaError? = try {
                                    val type = PelnoViaErrorTypeToken().type
                                    Gson().fromJson<PelnoViaError>(resource.error.response()?.errorBody()?.string(), type)
                                } catch (e: Exception) {
                                    // An unreadable error body falls back to a generic error below.
                                    null
                                }

                                // For example, a 404 whose body cannot be read yields NotFound
                                // wrapping PelnoViaErrorCode.UNKNOWN_NOT_FOUND with the message
                                // "Unknown Error".
                                Resource.NotFound(PelnoViaRecordNotFoundException(error ?: PelnoViaError(PelnoViaErrorCode.UNKNOWN_NOT_FOUND, "Unknown Error")))
                            }
                            // Unlike 404, a 401 stays a Resource.Error but carries
                            // PelnoViaBadAuthException in place of the HttpException.
                            401 -> {
                                Utils.logError(
                                    PelnoViaRepository::class.java.simpleName,
                                    "Invalid OAuth while loading API resource from repository",
                                    resource.error
                                )

                                // The original HttpException is only logged here; callers see just
                                // PelnoViaBadAuthException.
                                Resource.Error(PelnoViaBadAuthException())
                            }
                            else -> resource
                        }
                    }
                    else -> resource
                }
            }
            else -> resource
        }
    }
}
