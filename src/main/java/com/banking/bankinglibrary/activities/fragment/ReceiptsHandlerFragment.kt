/*
 * Sends receipts integration requests and passes their responses on to the host activity. In
 * onCreate the activity becomes the listener if it implements ReceiptsHandlerListener. An
 * integration-user request is sent if the Sensibill SDK is stopped. Responses arrive in
 * onMessageReceived, keyed by arg1 and by the request type in arg2. Integration user and token
 * data are read from the session and handed to the listener, and other outcomes switch the screen
 * to its error state.
 */
package com.banking.bankinglibrary.activities.fragment

import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.controller.BankingBaseFragment
import com.banking.bankinglibrary.model.datacontainer.receipts.IntegrationUserDataContainer
import com.banking.bankinglibrary.model.datacontainer.receipts.IntegrationUserTokenDataContainer
import com.banking.bankinglibrary.model.request.BaseRequestCreator
import com.banking.bankinglibrary.model.request.beans.BaseInfoObj
import com.banking.bankinglibrary.model.request.beans.IntegrationUserInfoObj
import com.banking.bankinglibrary.model.request.beans.LogReceiptIdInfoObj
import com.getsensibill.core.CoreState
import com.getsensibill.core.SensibillSDK
import app.session.AppSession

/**
 * A handler fragment to receive initial Msa Integration user info [IntegrationUserDataContainer] and
 * [IntegrationUserTokenDataContainer].
 */
class ReceiptsHandlerFragment : BankingBaseFragment() {

    /**
     * Implemented by the host activity. Every call goes through the nullable listener, so
     * callbacks are dropped when the host does not implement it, or after onDetach.
     */
    interface ReceiptsHandlerListener {
        fun onUserInternalIdReceived(internalId: String?)
        fun onUserTokenReceived(token: String?)
        fun setLoadingVisibility(visibility: Int)
        fun setContentVisibility(visibility: Int)
    }

    var listener: ReceiptsHandlerListener? = null
    var rootView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val activity = activity
        if (activity is ReceiptsHandlerListener) {
            listener = activity
        }
        // The request is sent only while the SDK is stopped. In any other SDK state nothing is
        // requested here.
        if (SensibillSDK.getState() == CoreState.STOPPED) {
            sendInfo(IntegrationUserInfoObj(), false)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.receipts_fragment_layout, container, false)
        return rootView!!
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onMessageReceived(msg: Message?) {
        if (msg == null) {
            showErrorState()
        } else {
            // arg1 2002 dispatches on the request type. 2007 shows the error state and also runs
            // the base handling. Any other arg1 shows the error state unless the response is for a
            // log-receipt-id request, which is ignored.
            when (msg.arg1) {
                2002 -> when (msg.arg2) {
                    // Integration user info loaded
                    BaseRequestCreator.REQUEST_RECEIPTS_GET_INTEGRATION_USER -> {
                        // Returns with no effect if the session has no user container. Otherwise
                        // the error layout is hidden and the internal id is passed on.
                        val dataContainer =
                                AppSession.getInstance().getDataContainer(IntegrationUserDataContainer::class.java.name) as IntegrationUserDataContainer?
                                        ?: return
                        rootView?.findViewById<View>(R.id.receipts_error_layout)?.visibility = View.GONE
                        listener?.onUserInternalIdReceived(dataContainer.integrationUserInternalId)
                    }

                    // Integration user token loaded
                    BaseRequestCreator.REQUEST_RECEIPTS_GET_INTEGRATION_USER_TOKEN -> {
                        // Unlike the user branch, a missing token container does not return: the
                        // listener gets a null token, and the error layout is left as it was.
                        val dataContainer =
                                AppSession.getInstance().getDataContainer(IntegrationUserTokenDataContainer::class.java.name) as IntegrationUserTokenDataContainer?
                        listener?.onUserTokenReceived(dataContainer?.integrationUserToken)
                    }

                    else -> super.onMessageReceived(msg)
                }

                2007 -> {
                    showErrorState()
                    super.onMessageReceived(msg)
                }

                else -> if (msg.arg2 != BaseRequestCreator.REQUEST_RECEIPTS_LOG_RECEIPT_ID) showErrorState()
            }
        }
    }

    fun showErrorState() {
        // The listener is told to show loading and hide content, and the fragment's own error
        // layout becomes visible.
        listener?.setLoadingVisibility(View.VISIBLE)
        listener?.setContentVisibility(View.GONE)
        rootView?.findViewById<View>(R.id.receipts_error_layout)?.visibility = View.VISIBLE

        // Pending request state is cleared last, after the views are updated.
        clearPendingState()
    }

    /**
     * The flag is forwarded unchanged to sendRequest; onCreate passes false.
     */
    fun sendInfo(infoObj: BaseInfoObj, b: Boolean) {
        sendRequest(infoObj, b)
    }

    fun logReceiptId(receiptId: String) {
        // Sent with true. Responses to this request never trigger the error state through the last
        // case in onMessageReceived.
        sendRequest(LogReceiptIdInfoObj(receiptId), true)
    }

    override fun clearPendingState() {
        super.clearPendingState()
    }
}
