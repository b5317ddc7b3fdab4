/*
 * Translates between the banking library's request beans and data containers and the
 * APXAuthentication model. The build methods turn request beans into APXAuthentication objects.
 * The to... methods turn responses back into MFAInfo and its containers. mapErrorCode rewrites
 * server error codes in place. Phone destinations go through a converter in each direction,
 * ContactInfo to APXPhoneNumber and back, and protocol and status enums map to fixed strings. The
 * object keeps no state of its own: each method works on its arguments and on values fetched
 * through Utils and BiometricUtils.
 */
package accounts.notifications

import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.epoxylogin.BiometricUtils
import com.banking.bankinglibrary.model.datacontainer.ErrorDataContainer
import com.banking.bankinglibrary.model.datacontainer.InitOOBDataContainer
import com.banking.bankinglibrary.model.datacontainer.MFADataContainer
import com.banking.bankinglibrary.model.datacontainer.authentication.APXAuthentication
import com.banking.bankinglibrary.model.datacontainer.authentication.APXPhoneNumber
import com.banking.bankinglibrary.model.datacontainer.authentication.APXPhoneNumbers
import com.banking.bankinglibrary.model.datacontainer.common.ContactInfo
import com.banking.bankinglibrary.model.datacontainer.common.MFAInfo
import com.banking.bankinglibrary.model.request.beans.AuthTokenAlternateInfoObj
import com.banking.bankinglibrary.model.request.beans.AuthTokenInfoObj
import com.banking.bankinglibrary.model.request.beans.ChangePasswordInfoObj
import com.banking.bankinglibrary.model.request.beans.InitOOBwithDestInfoObj
import com.banking.bankinglibrary.model.request.beans.InitOOBwithNewDestInfoObj
import com.banking.bankinglibrary.utils.Utils

object AuthMapper {

    /**
     * Rewrites an error container in place. For each recognised AUTH_ code, errorCode is replaced
     * by the localized message text from resources, and errorType is set to APP_ERROR or
     * USER_ERROR. Codes not listed leave both fields untouched. After a match, errorCode no longer
     * holds the code, so a second call on the same container finds no match. Callers that need the
     * raw code must read it before calling.
     */
    fun mapErrorCode(errorDataContainer: ErrorDataContainer) {
        when (errorDataContainer.errorCode) {
            "AUTH_10012" -> {
                errorDataContainer.errorCode = Utils.getStringResource(R.string.user_needs_to_accept_disclosure)
                errorDataContainer.errorType = "APP_ERROR"
//                "User needs to accept Disclosure"
            }
            "AUTH_10015" -> {
                errorDataContainer.errorCode = Utils.getStringResource(R.string.user_is_on_hold)
                errorDataContainer.errorType = "APP_ERROR"
//                "User is on Hold"
            }
            "AUTH_10016" -> {
                errorDataContainer.errorCode = Utils.getStringResource(R.string.multiple_invalid_login_attempts)
                errorDataContainer.errorType = "APP_ERROR"
//                "Multiple Invalid Login Attempts"
            }
            "AUTH_10020" -> {
                errorDataContainer.errorCode = Utils.getStringResource(R.string.must_change_password_error)
                errorDataContainer.errorType = "USER_ERROR"
//                "Must change password"
            }
            "AUTH_10024" -> {
                errorDataContainer.errorCode = Utils.getStringResource(R.string.mfa_invalid_state_handle)
                errorDataContainer.errorType = "USER_ERROR"
//                "Invalid State handle supplied for second-factor authentication."
            }
            "AUTH_10042" -> {
                errorDataContainer.errorCode = Utils.getStringResource(R.string.api_inaccessible_during_fi_downtime_error)
                errorDataContainer.errorType = "APP_ERROR"
//                "API cannot be accessed during FI maintenance window."
            }
            "AUTH_10002" -> {
                errorDataContainer.errorCode = Utils.getStringResource(R.string.invalid_request_parameter)
                errorDataContainer.errorType = "APP_ERROR"
//                "Invalid request parameter in request body."
            }
            "AUTH_10000" -> {
                errorDataContainer.errorCode = Utils.getStringResource(R.string.user_not_found)
                errorDataContainer.errorType = "APP_ERROR"
//                "User Not found."
            }
            "AUTH_10001" -> {
                errorDataContainer.errorCode = Utils.getStringResource(R.string.invalid_login_credentials_error)
                errorDataContainer.errorType = "USER_ERROR"
//                "Invalid Login Credentials"
            }
            "AUTH_10058" -> {
                errorDataContainer.errorCode = Utils.getStringResource(R.string.temporary_password_expired_error_code)
                errorDataContainer.errorType = "USER_ERROR"
                //"Temporary password has expired."
            }
            "AUTH_10062" -> {
                errorDataContainer.errorCode = Utils.getStringResource(R.string.user_needs_to_accept_secondary_disclosure)
                errorDataContainer.errorType = "APP_ERROR"
                //"User needs to accept secondary disclosure."
            }
            "AUTH_10063" -> {
                errorDataContainer.errorCode = Utils.getStringResource(R.string.user_is_pending_fi_approval)
                errorDataContainer.errorType = "APP_ERROR"
                //"User is pending Financial Institution approval."
            }
            "AUTH_10074" -> {
                errorDataContainer.errorCode = Utils.getStringResource(R.string.user_is_not_an_allowed_user)
                errorDataContainer.errorType = "APP_ERROR"
                //"User is not an allowed user."
            }
            "AUTH_10076" -> {
                errorDataContainer.errorCode = Utils.getStringResource(R.string.legacy_user_error_code)
                errorDataContainer.errorType = "USER_ERROR"
                //"Legacy User."
            }
            "AUTH_10077" -> {
                errorDataContainer.errorCode = Utils.getStringResource(R.string.no_phone_destinations_error_code)
                errorDataContainer.errorType = "USER_ERROR"
                //"No phone destinations defined."
            }
            "AUTH_10081" -> {
                errorDataContainer.errorCode = Utils.getStringResource(R.string.no_active_alternate_credentials_found)
                errorDataContainer.errorType = "APP_ERROR"
                //"No active alternate credentials found"
            }
            "AUTH_10082" -> {
                errorDataContainer.errorCode = Utils.getStringResource(R.string.alternate_credentials_do_not_match)
                errorDataContainer.errorType = "APP_ERROR"
                //"Alternate Credentials do not match"
            }
            "AUTH_10086" -> {
                errorDataContainer.errorCode = Utils.getStringResource(R.string.temporary_password_expired_legacy_user_error_code)
                errorDataContainer.errorType = "USER_ERROR"
                //"Temporary password has expired, Legacy User."
            }
            "AUTH_10088" -> {
                errorDataContainer.errorCode = Utils.getStringResource(R.string.invalid_password_change_error)
                errorDataContainer.errorType = "USER_ERROR"
                //"Invalid password change"
            }
        }
    }

    /**
     * Builds the login request for alternate credentials. The credential type comes from
     * BiometricUtils for the application context, and the value comes from the bean. Unlike
     * buildAuthentication, no user name or password is set. The device id comes from the separate
     * consumerKey argument, not from the bean.
     */
    fun buildAlternateAuthentication(authTokenAlternateInfoObj: AuthTokenAlternateInfoObj,
                                     consumerKey: String): APXAuthentication {
        val authentication = APXAuthentication()
        // The institution id is read from the fiid string resource and passed through
        // Utils.normalizeDiPrefix, the same way buildAuthentication does it.
        authentication.institutionId = Utils.normalizeDiPrefix(Utils.getStringResource(R.string.fiid))
        authentication.requestChannel = APXAuthentication.RequestChannel.MOBILE_APP
        authentication.privateDevice = true
        authentication.deviceId = consumerKey

        val context = Utils.getApplicationContext()
        authentication.alternateCredentialType = BiometricUtils.getAlternateCredentialType(context)
        authentication.alternateCredentialValue = authTokenAlternateInfoObj.value

        return authentication
    }

    /**
     * Builds a username and password login request. The common fields match the
     * alternate-credential builder: institution, mobile channel, private device, and a device id
     * taken here from the bean's consumerKey.
     */
    fun buildAuthentication(authTokenInfoObj: AuthTokenInfoObj): APXAuthentication {
        val authentication = APXAuthentication()
        authentication.institutionId = Utils.normalizeDiPrefix(Utils.getStringResource(R.string.fiid))
        authentication.requestChannel = APXAuthentication.RequestChannel.MOBILE_APP
        authentication.privateDevice = true
        authentication.deviceId = authTokenInfoObj.consumerKey

        authentication.userName = authTokenInfoObj.userName
        authentication.password = authTokenInfoObj.password
        return authentication
    }

    /**
     * Builds the change-password request with both the new and the old password. Only the request
     * channel and credentials are set here. Institution id, device id and the private-device flag
     * keep whatever APXAuthentication starts with.
     */
    fun buildChangePasswordAuthentication(changePasswordInfoObj: ChangePasswordInfoObj): APXAuthentication {
        val authentication = APXAuthentication()
        authentication.requestChannel = APXAuthentication.RequestChannel.MOBILE_APP
        authentication.userName = changePasswordInfoObj.userName
        authentication.password = changePasswordInfoObj.password
        authentication.oldPassword = changePasswordInfoObj.oldPassword

        return authentication
    }

    /**
     * Starts out-of-band verification against a known destination. The request carries one
     * APXPhoneNumber whose only field is the bean's id, set as validatedPhoneNumbers in a
     * one-element array.
     */
    fun buildInitOOBAuthentication(initOOBWithDestInfoObj: InitOOBwithDestInfoObj): APXAuthentication {
        val authentication = APXAuthentication()
        authentication.privateDevice = true

        val number = APXPhoneNumber()
        number.id = initOOBWithDestInfoObj.idType
        authentication.validatedPhoneNumbers = APXPhoneNumbers(Array(1) {number})
        return authentication
    }

    /**
     * Starts out-of-band verification with new destinations. Every ContactInfo goes through
     * toPhoneNumber into phoneNumbers, not validatedPhoneNumbers. An empty contact list gives an
     * empty array, not null.
     */
    fun buildInitOOBNewDestAuthentication(initOOBWithNewDestInfoObj: InitOOBwithNewDestInfoObj): APXAuthentication {
        val authentication = APXAuthentication()
        authentication.privateDevice = true

        authentication.phoneNumbers = APXPhoneNumbers(initOOBWithNewDestInfoObj.contactInfoList.map { toPhoneNumber(it) }.toTypedArray())

        return authentication
    }

    /**
     * Copies a ContactInfo into an APXPhoneNumber field by field. The contactInfo field becomes
     * number, and a protocol that toProtocol does not recognise becomes null.
     */
    fun toPhoneNumber(contactInfo: ContactInfo): APXPhoneNumber {
        val number = APXPhoneNumber()
        number.id = contactInfo.idType
        number.nickname = contactInfo.nickname
        number.protocol = toProtocol(contactInfo.protocol)
        number.number = contactInfo.contactInfo
        number.countryCode = contactInfo.countryCode
        return number
    }
    /**
     * Matching is exact and case-sensitive: "SMS" gives Protocol.SMS, while "sms" or any other
     * string gives null.
     */
    fun toProtocol(protocol: String): APXPhoneNumber.Protocol? {
        return when(protocol) {
            "SMS" ->  APXPhoneNumber.Protocol.SMS
            "VOICE" ->  APXPhoneNumber.Protocol.VOICE
            else -> null
        }
    }

    /**
     * Reverses toPhoneNumber, except that isActivated is always set to true. A round trip keeps
     * the protocol only for SMS and VOICE: "SMS" becomes Protocol.SMS and then "SMS" again, while
     * an unrecognised protocol stays null both ways.
     */
    fun toContactInfo(apxPhoneNumber: APXPhoneNumber): ContactInfo {
        val contactInfo = ContactInfo()
        contactInfo.idType = apxPhoneNumber.id
        contactInfo.nickname = apxPhoneNumber.nickname
        contactInfo.protocol = toProtocolString(apxPhoneNumber.protocol)
        contactInfo.contactInfo = apxPhoneNumber.number
        contactInfo.countryCode = apxPhoneNumber.countryCode
        contactInfo.isActivated = true

        return contactInfo
    }

    /**
     * Null, and any Protocol value other than SMS and VOICE, maps to null.
     */
    fun toProtocolString(apxPhoneNumberProtocol: APXPhoneNumber.Protocol?): String? {
        return when(apxPhoneNumberProtocol) {
            APXPhoneNumber.Protocol.SMS -> "SMS"
            APXPhoneNumber.Protocol.VOICE -> "VOICE"
            else -> null
        }
    }


    /**
     * setContactInfo takes no argument, so it works from the container's own state, which already
     * holds the mapped mfaInfo when it is called.
     */
    fun toInitOOBDataContainer(apxAuthentication: APXAuthentication): InitOOBDataContainer {
        val initOOBDataContainer = InitOOBDataContainer()
        initOOBDataContainer.mfaInfo = toMFAInfo(apxAuthentication)
        initOOBDataContainer.setContactInfo()

        return initOOBDataContainer
    }

    /**
     * Fills mfaInfo first, then the TOTP token id, then calls build() on the fully populated
     * container. The token id is null when the response has no validated TOTP token.
     */
    fun toMFADataContainer(apxAuthentication: APXAuthentication): MFADataContainer {
        val mfaDataContainer = MFADataContainer()
        mfaDataContainer.mfaInfo = toMFAInfo(apxAuthentication)
        mfaDataContainer.totpTokenId = apxAuthentication.validatedTotpToken?.id
        mfaDataContainer.build()

        return mfaDataContainer
    }

    /**
     * Collects second-factor details from an authentication response. Validated phone numbers are
     * converted and appended to destinations; a missing wrapper or array adds nothing. Among
     * additionalInfo entries only isFirstTimeOOBUser is read, and if it appears more than once the
     * last one wins. A warning with code AUTH_10102 turns totpPromptEnabled on. Nothing here turns
     * it off, so without that warning it keeps MFAInfo's default.
     */
    fun toMFAInfo(apxAuthentication: APXAuthentication): MFAInfo {
        val mfaInfo = MFAInfo()
        mfaInfo.type = "SECONDARY_AUTHENTICATION"
        mfaInfo.status = toStatusString(apxAuthentication.status)
        apxAuthentication.validatedPhoneNumbers?.phoneNumber?.apply {
            mfaInfo.destinations.addAll(this.map { AuthMapper.toContactInfo(it) })
        }

        apxAuthentication.additionalInfo?.entry?.forEach {
            if(it.key == "isFirstTimeOOBUser")
                mfaInfo.firstTimeUser = it.value as Boolean
        }
        apxAuthentication.warnings?.warning?.forEach {
            if(it.code == "AUTH_10102") {
                mfaInfo.totpPromptEnabled = true
            }
        }

        return mfaInfo
    }

    /**
     * Maps a response status to the string the containers use. Most names pass through unchanged,
     * but AUTHENTICATED becomes "OK" and TIMED_OUT becomes "TIMEDOUT". Null and any unlisted
     * status give null.
     */
    fun toStatusString(apxAuthenticationStatus: APXAuthentication.Status?): String? {
        return when(apxAuthenticationStatus) {
            APXAuthentication.Status.SECONDARY_AUTHENTICATION_REQUIRED ->  "SECONDARY_AUTHENTICATION_REQUIRED"
            APXAuthentication.Status.AUTHENTICATED -> "OK"
            APXAuthentication.Status.INITIATED -> "INITIATED"
            APXAuthentication.Status.ACCEPTED -> "ACCEPTED"
            APXAuthentication.Status.DENIED ->"DENIED"
            APXAuthentication.Status.TIMED_OUT -> "TIMEDOUT"
            APXAuthentication.Status.EXCEEDED -> "EXCEEDED"
            APXAuthentication.Status.INVALID -> "INVALID"
            else -> null
        }
    }

}
