/*
 * Posts a CreateCryptoUserRequestBody to create the crypto user and reports the created user, as a
 * CryptoUserResponseModel, to a PostCreateCryptoUserCommandListener. The reply has the same type
 * as GetCryptoUserCommand's reply. The command is its own callback for the queued request, so each
 * result goes to one of the two listener methods.
 */
package com.banking.nydig.network.commands

import android.content.Context
import com.banking.core.commands.BaseCommand
import com.banking.core.models.response.ErrorResponse
import com.banking.nydig.network.net.ObsarixAPICommand
import com.banking.obsarix.network.models.response.CryptoUserResponseModel
import com.banking.obsarix.network.models.request.CreateCryptoUserRequestBody

/**
 * Creates the crypto user once the user has accepted the terms.
 */
class PostCreateCryptoUserCommand(context: Context, listener: PostCreateCryptoUserCommandListener, private val requestBody: CreateCryptoUserRequestBody) :
    ObsarixAPICommand<CryptoUserResponseModel>(listener, context) {

    override fun onExecute() {
        api.postCreateCryptoUser(requestBody).enqueue(this)
    }

    /**
     * A null model is forwarded as null.
     */
    override fun onSuccess(responseData: CryptoUserResponseModel?) {
        (listener as? PostCreateCryptoUserCommandListener)?.onPostCreateCryptoUserSuccess(responseData)
    }

    override fun onFailure(error: ErrorResponse) {
        (listener as? PostCreateCryptoUserCommandListener)?.onPostCreateCryptoUserFailure(error)
    }

    interface PostCreateCryptoUserCommandListener : BaseCommand.CommandListener {
        fun onPostCreateCryptoUserSuccess(responseModel: CryptoUserResponseModel?)

        fun onPostCreateCryptoUserFailure(response: ErrorResponse)
    }
}
