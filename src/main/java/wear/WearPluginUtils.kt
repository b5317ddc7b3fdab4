/*
 * Sends the phone's answers to watch requests, each as a message path plus a MessageCodec payload.
 * Every reply, answer or error, goes through send, which queues a one-time WorkManager job instead
 * of messaging directly. sendAuthorized gets accounts through QuickBalanceHelper's callback, while
 * sendTransaction builds its own request from stored preferences and listens for the result. Both
 * report an immediate FAILURE return, as well as errors from their callbacks, on the shared error
 * path.
 */
package wear

import android.content.Context
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import bytes.MessageCodec
import com.banking.apigeeconnectionmodule.api.ApigeeConnection
import com.banking.apigeeconnectionmodule.api.TransactionResponseListener
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.utils.AppConstants
import com.banking.bankinglibrary.utils.QuickBalanceHelper
import com.banking.bankinglibrary.utils.Utils
import com.banking.bankinglibrary.wearplugin.services.SendMessageWorker
import accounts.notifications.AppIdentity
import accounts.notifications.PreferencesHelper
import com.google.gson.Gson
import di.com.commonmodule.datacontainers.Transaction
import factory.ApigeeConnectionFactory
import logging.Logger
import requests.QuickBalanceRequest

/**
 * Answers the watch: each message goes to the reachable watches through SendMessageWorker. Balances
 * and transactions come from the quick balance service with the stored quick balance token; a
 * failure is sent on /sendError with the error's code (its ErrorType ordinal: 1 unauthorized,
 * 3 forbidden, 6 generic).
 */
object WearPluginUtils {

    /**
     * One path per reply kind; failures of either request go out on the single error path.
     */
    private const val PATH_PING = "/ping"
    private const val PATH_BALANCE = "/getBalance"
    private const val PATH_TRANSACTION = "/getTransaction"
    private const val PATH_ERROR = "/sendError"

    @JvmStatic
    fun send(path: String, data: ByteArray) {
        // The path and bytes travel as the job's input data under these two keys. WorkManager caps
        // input data at about 10 KB, so a larger payload makes building the request throw.
        val request = OneTimeWorkRequestBuilder<SendMessageWorker>()
            .setInputData(workDataOf("message_path" to path, "message_data" to data))
            .build()
        WorkManager.getInstance(Utils.getAppContext()).enqueue(request)
    }

    /** Tells the watch that the phone app is up (its configuration loaded). */
    @JvmStatic
    fun sendPingResponse() {
        // The ping carries the SUCCESS ordinal as an int, encoded the same way as the error codes.
        send(PATH_PING, MessageCodec.toBytes(ApigeeConnection.ErrorType.SUCCESS.ordinal))
    }

    /** Sends the quick balance accounts, or the reason they could not be had. */
    @JvmStatic
    fun sendAuthorized(context: Context) {
        // Success with a non-null list is sent as accounts JSON; any other callback outcome is
        // forwarded with the callback's own error type.
        val result = QuickBalanceHelper.getInstance().fetchAccounts(context) { errorType, balances ->
            if (errorType == ApigeeConnection.ErrorType.SUCCESS && balances != null) {
                send(PATH_BALANCE, MessageCodec.toBytes(QuickBalanceHelper.buildAccountsJson(balances)))
            } else {
                sendError(errorType)
            }
        }
        // A FAILURE returned by the call itself is reported as a generic error, apart from
        // anything the callback sends.
        if (result == ApigeeConnection.ReturnType.FAILURE) {
            sendError(ApigeeConnection.ErrorType.GENERIC_ERROR)
        }
    }

    /** Sends the transactions of one quick balance account. */
    @JvmStatic
    fun sendTransaction(context: Context, accountId: String) {
        val enabledId = PreferencesHelper.getString("qb_enabled_id")
        val fiid = Utils.getStringResource(R.string.fiid)
        // The details address is filled from the fiid resource, the stored enabled id and the
        // requested account id, in that order.
        val url = Utils.buildApiUrl(Utils.getFormattedString(R.string.oauth2_base_get_transaction_details_url, fiid, enabledId, accountId))
        val connection = ApigeeConnectionFactory.create(QuickBalanceHelper.getInstance().connectionMode, Utils.getAppContext())
        // Each request carries the device's local IP and two freshly generated UUIDs.
        val request = QuickBalanceRequest(Utils.getLocalIpAddress(), Utils.generateUuid(), Utils.generateUuid())
        val listener = object : TransactionResponseListener {
            override fun onTransactionsReceived(transactions: ArrayList<Transaction>) {
                send(PATH_TRANSACTION, MessageCodec.toBytes(Gson().toJson(transactions)))
            }

            override fun onError(errorType: ApigeeConnection.ErrorType) {
                // Having no transactions is not an error for the watch: it gets an empty JSON
                // array on the transaction path.
                if (errorType == ApigeeConnection.ErrorType.NO_TRANSACTIONS) {
                    send(PATH_TRANSACTION, MessageCodec.toBytes("[]"))
                } else {
                    sendError(errorType)
                }
            }
        }
        // Any exception from the post is logged and turned into FAILURE, so the watch still
        // receives a generic error instead of no reply.
        val result = try {
            connection.postDataRequest(
                context, request, AppIdentity.getAppLabel(), PreferencesHelper.getString("qb_oauth_token"), url,
                fiid, enabledId, Utils.buildUserAgent(AppConstants.AppType.WEAR), listener
            )
        } catch (e: Exception) {
            Logger.error(e, "Wear transactions request failed")
            ApigeeConnection.ReturnType.FAILURE
        }
        if (result == ApigeeConnection.ReturnType.FAILURE) {
            sendError(ApigeeConnection.ErrorType.GENERIC_ERROR)
        }
    }

    private fun sendError(errorType: ApigeeConnection.ErrorType) {
        send(PATH_ERROR, MessageCodec.toBytes(errorType.ordinal))
    }
}
