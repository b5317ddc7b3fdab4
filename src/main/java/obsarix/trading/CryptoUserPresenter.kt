/*
 * Loads and creates the crypto user and loads one crypto account, handing each successful model to
 * AccountSession before telling the caller. Each public method saves its listener in a field and
 * runs a command with this presenter as the command's listener, and the result flows through the
 * matching override to that listener. The user and create-user success callbacks give the listener
 * no data. A null model, or a missing listener, falls through to a failure built by
 * defaultErrorResponse. Only the create-user path clears its listener afterwards.
 */
package obsarix.trading

import android.content.Context

import com.banking.core.models.response.ErrorResponse
import com.banking.nydig.network.commands.GetCryptoUserAccountCommand
import com.banking.nydig.network.commands.GetCryptoUserCommand
import com.banking.nydig.network.commands.PostCreateCryptoUserCommand
import com.banking.obsarix.network.models.request.CreateCryptoUserRequestBody
import com.banking.obsarix.network.models.response.CryptoUserResponseModel
import com.banking.obsarix.network.models.response.trading.CryptoUserAccountResponseModel
import account.AccountSession
import logging.Logger

class CryptoUserPresenter(context: Context) : ObsarixBasePresenter(context),
    GetCryptoUserCommand.GetCryptoUserCommandListener,
    GetCryptoUserAccountCommand.GetCryptoUserAccountCommandListener,
    PostCreateCryptoUserCommand.PostCreateCryptoUserCommandListener {

    var userListener: CryptoUserListener? = null
    var userAccountListener: CryptoUserAccountListener? = null
    var createUserListener: CryptoCreateUserListener? = null

    fun createCryptoUser(
        listener: CryptoCreateUserListener,
        requestBody: CreateCryptoUserRequestBody
    ) {
        createUserListener = listener
        PostCreateCryptoUserCommand(context, this, requestBody).execute()
    }

    fun fetchCryptoUserAccount(
        listener: CryptoUserAccountListener,
        accountID: String
    ) {
        userAccountListener = listener
        // accountID is passed as given, and the account comes back through
        // onGetCryptoUserAccountCommandSuccess.
        GetCryptoUserAccountCommand(context, this, accountID).execute()
    }

    fun fetchCryptoUser(
        listener: CryptoUserListener
    ) {
        this.userListener = listener
        GetCryptoUserCommand(context, this).execute()
    }

    override fun onGetCryptoUserAccountCommandFailure(response: ErrorResponse) {
        userAccountListener?.onCryptoUserAccountFailure(response)
    }

    override fun onGetCryptoUserAccountCommandSuccess(responseModel: CryptoUserAccountResponseModel?) {
        responseModel?.let {
            // The account is stored before the listener check, so AccountSession is updated even
            // when no listener is set.
            AccountSession.setCryptoUserAccount(it)
            // run makes the listener the receiver, and its return exits the method, which skips
            // the default failure below.
            userAccountListener?.run {
                onCryptoUserAccountSuccess(it)
                return
            }
        }
        userAccountListener?.onCryptoUserAccountFailure(defaultErrorResponse())
    }

    override fun onGetCryptoUserFailure(response: ErrorResponse) {
        Logger.v("onGetCryptoCurrencyUserFailure: %s", "ERROR")
        Logger.v("onGetCryptoCurrencyUserFailure: %s", response.message)
        userListener?.onGetCryptoUserFailure(response)
    }

    override fun onGetCryptoUserSuccess(responseModel: CryptoUserResponseModel?) {
        responseModel?.let {
            Logger.v("onGetCryptoCurrencyUserSuccess")
            Logger.v("onGetCryptoCurrencyUserSuccess: %s", "$it")
            // setCryptoUser runs before onCryptoUserSuccess, so the caller is notified only after
            // the model has been handed to AccountSession.
            AccountSession.setCryptoUser(it)
            userListener?.run {
                onCryptoUserSuccess()
                return
            }
        }
        userListener?.onGetCryptoUserFailure(defaultErrorResponse())
    }

    override fun onPostCreateCryptoUserFailure(response: ErrorResponse) {
        Logger.v("onPostCreateCryptoUserFailure: %s", "ERROR")
        Logger.v("onPostCreateCryptoUserFailure: %s", response.message)
        createUserListener?.onPostCreateCryptoUserFailure(response)
        // Clearing the field releases the listener, so later callbacks reach no one.
        createUserListener = null
    }

    override fun onPostCreateCryptoUserSuccess(responseModel: CryptoUserResponseModel?) {
        responseModel?.let {
            Logger.v("onPostCreateCryptoUserSuccess: %s", "SUCCESS")
            Logger.v("onPostCreateCryptoUserSuccess: %s", it)
            // Creation stores the returned user in the same way as a fetch does, and then clears
            // the listener.
            AccountSession.setCryptoUser(it)
            createUserListener?.run {
                onCreateCryptoUserSuccess()
                createUserListener = null
                return
            }
        }
        createUserListener?.onPostCreateCryptoUserFailure(defaultErrorResponse())
        createUserListener = null
    }
}
