/*
 * Base for network commands that is itself the Retrofit Callback<T>, so a request enqueued with it
 * reports through onResponse or onFailure(call, t). Each outcome becomes one call to onSuccess or
 * to the abstract onFailure(ErrorResponse). execute checks the ResponseCache first when
 * cachePolicy is not NO_CACHE. A hit is answered synchronously; a miss runs onExecute on a
 * Default-dispatcher coroutine. Server error bodies are parsed into ErrorResponse, while transport
 * exceptions map to the STATUS_ constants with one generic message. onResponse ignores results
 * once cancel has been called.
 */
package com.banking.core.commands

import android.content.Context
import com.banking.core.models.response.ErrorResponse
import com.squareup.moshi.JsonDataException
import di.CacheManagerProvider
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import logging.Logger
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException

abstract class BaseNetworkCommand<T>(
    commandListener: BaseCommand.CommandListener,
    context: Context
) : BaseCommand(commandListener), Callback<T> {

    /**
     * Used as both the message and the localized message in every fallback ErrorResponse built
     * here.
     */
    private val backendServerErrorMessage: String = "We are unable to display your information at this time. Please try again later."

    /**
     * The key is only the runtime class name, so all instances of one subclass share a single
     * cache entry regardless of request parameters.
     */
    val cacheKey: String get() = javaClass.name

    /**
     * Resolved through a Hilt entry point at construction, which needs the context's application
     * to be a Hilt application.
     */
    val cacheManager: ResponseCache =
        EntryPointAccessors.fromApplication(context, CacheManagerProvider::class.java).cacheManager()
    /**
     * Each command gets its own scope on the Default dispatcher, so onExecute started from here
     * runs off the main thread.
     */
    private val commandScope = CoroutineScope(Job() + Dispatchers.Default)

    /**
     * Subclasses override this to opt into caching; the default NO_CACHE skips the lookup
     * entirely.
     */
    open val cachePolicy: CachePolicy
        get() = CachePolicy.NO_CACHE

    override fun execute() {
        val cachedResponse: T? =
            if (cachePolicy != CachePolicy.NO_CACHE) {
                // The cast is unchecked under erasure, so a cached value of another type would
                // only fail where it is later used as T.
                @Suppress("UNCHECKED_CAST")
                cacheManager.get(cachePolicy, cacheKey) as T?
            } else {
                null
            }
        if (cachedResponse == null) {
            commandScope.launch { onExecute() }
        } else {
            // On a cache hit, onSuccess runs synchronously on the caller's thread and no request
            // is made.
            onSuccess(cachedResponse)
        }
    }

    /**
     * Passing true always runs onExecute without a cache lookup; false behaves like execute().
     */
    fun execute(shouldPerformAsyncRequest: Boolean) {
        if (shouldPerformAsyncRequest) {
            commandScope.launch { onExecute() }
        } else {
            execute()
        }
    }

    /**
     * Reads the JSON error body and turns its "code" into an Int, keeping "message" and
     * "localizedMessage". Without a body, or when parsing fails, it keeps the HTTP status code and
     * uses the generic message.
     */
    open fun getErrorResponse(response: Response<T>?): ErrorResponse {
        return try {
            if (response?.errorBody() != null) {
                val jObjError = JSONObject(response.errorBody()!!.string())
                // A missing or empty "code" becomes "0", which parses to 0.
                val errorCode = if (jObjError.optString("code").isEmpty()) {
                    "0"
                } else {
                    jObjError.optString("code")
                }
                ErrorResponse(
                    // Codes with a dash carry the numeric code after it
                    if (errorCode.contains("-")) {
                        // Splitting on dashes takes the second part, e.g. "ERR-401" gives
                        // ["ERR","401"] and so 401, while "12-34-56" gives 34; a non-numeric part
                        // throws NumberFormatException, which is caught below.
                        val tempArray = errorCode.split("-").toTypedArray()
                        if (tempArray.isNotEmpty()) {
                            tempArray[1].toInt()
                        } else {
                            tempArray[0].toInt()
                        }
                    } else {
                        errorCode!!.toInt()
                    },
                    jObjError.getString("message"),
                    jObjError.optString("localizedMessage")
                )
            } else {
                // No error body, as with a successful response that lacks the validity header,
                // gives the HTTP code; a null response gives a null code.
                ErrorResponse(response?.code(), backendServerErrorMessage, backendServerErrorMessage)
            }
        } catch (e: JSONException) {
            Logger.error(e, "JSONException parsing error response")
            ErrorResponse(response?.code(), backendServerErrorMessage, backendServerErrorMessage)
        } catch (e: NumberFormatException) {
            Logger.error(e, "NumberFormatException parsing error response code")
            ErrorResponse(response?.code(), backendServerErrorMessage, backendServerErrorMessage)
        }
    }

    abstract fun onSuccess(responseData: T?)

    abstract fun onFailure(error: ErrorResponse)

    /**
     * The call's executed or canceled state is only logged and does not change which error is
     * reported.
     */
    override fun onFailure(call: Call<T>, t: Throwable) {
        if (call.isExecuted) {
            Logger.debug("Call is executed!")
        } else if (call.isCanceled) {
            Logger.debug("Call is canceled!")
        }
        // Order matters: ConnectException is a SocketException, and both map to STATUS_NO_NETWORK.
        // UnknownHostException must be tested before the general IOException branch.
        if (t is ConnectException) {
            Logger.error(t, "Retrofit Exception please check the internet connection.")
            onFailure(ErrorResponse(STATUS_NO_NETWORK, backendServerErrorMessage, backendServerErrorMessage))
        } else if (t is SocketException) {
            Logger.error(t, "Retrofit Exception please check the internet connection.")
            onFailure(ErrorResponse(STATUS_NO_NETWORK, backendServerErrorMessage, backendServerErrorMessage))
        } else if (t is UnknownHostException) {
            Logger.error(t, "Retrofit Exception please check host name or ip address.")
            onFailure(ErrorResponse(STATUS_UNKNOWN_HOST, backendServerErrorMessage, backendServerErrorMessage))
        } else if (t is IOException && t !is SocketTimeoutException) {
            Logger.error(t, "Retrofit Exception, Service is unavailable.")
            onFailure(ErrorResponse(STATUS_SERVICE_UNAVAILABLE, backendServerErrorMessage, backendServerErrorMessage))
        } else if (t is SocketTimeoutException || t is TimeoutException) {
            Logger.error(t, "Retrofit Exception processing the request/response.")
            onFailure(ErrorResponse(STATUS_FAIL, backendServerErrorMessage, backendServerErrorMessage))
        } else if (t is JsonDataException) {
            Logger.error(t, "Retrofit Exception while parsing the request/response JsonData.")
            onFailure(ErrorResponse(STATUS_ERROR, backendServerErrorMessage, backendServerErrorMessage))
        } else {
            Logger.error(t, "Retrofit Exception processing the request/response.")
            onFailure(ErrorResponse(STATUS_FAIL, backendServerErrorMessage, backendServerErrorMessage))
        }
    }

    override fun onResponse(call: Call<T>, response: Response<T>) {
        when {
            // After cancel(), the response is only logged, and neither onSuccess nor onFailure
            // runs.
            !isCancelled -> when {
                response.isSuccessful && response.body() != null -> {
                    Logger.debug("Server returned the data!")
                    // Success also requires the is_Valid_Response header to equal "true". For
                    // example, a 200 with a body but no header goes to getErrorResponse, finds no
                    // error body and reports ErrorResponse(200, generic message).
                    if (response.headers()["is_Valid_Response"] == "true") {
                        Logger.debug("Server returned the valid response!")
                        onSuccess(response.body())
                    } else {
                        Logger.debug(response.code().toString() + " Server returned the Invalid response! i.e. Invalid intuit_tid or transaction id")
                        onFailure(getErrorResponse(response))
                    }
                }
                // A 204 only reaches this branch with a null body, so a valid one reports
                // onSuccess(null).
                response.isSuccessful && response.code() == 204 -> {
                    Logger.debug("HTTP 204(No Content): The server has fulfilled the request but does not need to return an entity-body, and might want to return updated meta-information.!")
                    if (response.headers()["is_Valid_Response"] == "true") {
                        Logger.debug("Server returned the valid response!")
                        onSuccess(null)
                    } else {
                        Logger.debug(response.code().toString() + " Server returned the Invalid response! i.e. Invalid intuit_tid or transaction id")
                        onFailure(getErrorResponse(response))
                    }
                }
                else -> {
                    Logger.debug("Server returned the response")
                    // A successful response here has a null body and a code other than 204, so it
                    // is reported as a failure.
                    if (response.isSuccessful) {
                        Logger.debug("Server returned the response and is successful")
                        if (response.body() == null) {
                            Logger.debug("Server returned the response and is successful but the body is null")
                            onFailure(getErrorResponse(response))
                        }
                    } else {
                        Logger.debug("Server returned the response and is NOT successful")
                        if (response.errorBody() != null) {
                            Logger.debug("Server returned the Error with response errorBody")
                            onFailure(getErrorResponse(response))
                        } else {
                            Logger.debug("Server returned the Error! with HTTP error code = " + response.code())
                            if (response.code() == 404) {
                                Logger.debug("HTTP 404: server returned the Error!")
                            } else if (response.code() == 400) {
                                Logger.debug("HTTP 400: server returned the Error!")
                            }
                            // An error without a body reports its HTTP code with the generic
                            // message; 404 and 400 differ only in what is logged.
                            onFailure(ErrorResponse(response.code(), backendServerErrorMessage, backendServerErrorMessage))
                        }
                    }
                }
            }
            else -> Logger.debug("Is this request canceled? : " + call.isCanceled())
        }
    }

    /**
     * Status codes used in ErrorResponse for transport failures, where there is no HTTP status
     * code to report.
     */
    companion object {
        const val STATUS_ERROR = 2001
        const val STATUS_FAIL = 2004
        const val STATUS_LOGOUT = 2005
        const val STATUS_NO_NETWORK = 2007
        const val STATUS_SERVER_ERROR = 2008
        const val STATUS_SERVICE_UNAVAILABLE = 2016
        const val STATUS_SUCCESS = 2002
        const val STATUS_UNAUTHORIZED = 2009
        const val STATUS_UNKNOWN_HOST = 2010
    }
}
