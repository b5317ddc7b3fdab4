package com.banking.bankinglibrary.model.datacontainer.authentication

/**
 * The authentication exchange of the Epoxy (APX) login API: what the app sends (institution,
 * credentials, device, channel, phone numbers) and what comes back (status, validated phones,
 * TOTP token, additional info, warnings).
 */
class APXAuthentication {

    enum class Status {
        INITIATED, AUTHENTICATED, SECONDARY_AUTHENTICATION_REQUIRED, ACCEPTED, DENIED, EXCEEDED, INVALID, TIMED_OUT
    }

    enum class RequestChannel { MOBILE_APP }

    /** A key/value pair of additional info. */
    class Entry(var key: String? = null, var value: Any? = null)

    class AdditionalInfo(var entry: List<Entry>? = null)

    class Warning(var code: String? = null, var message: String? = null)

    class Warnings(var warning: List<Warning>? = null)

    class TotpToken(var id: String? = null)

    var institutionId: String? = null
    var userName: String? = null
    var password: String? = null
    var oldPassword: String? = null
    var deviceId: String? = null
    var privateDevice: Boolean? = null
    var requestChannel: RequestChannel? = null
    var alternateCredentialType: String? = null
    var alternateCredentialValue: String? = null
    var phoneNumbers: APXPhoneNumbers? = null
    var validatedPhoneNumbers: APXPhoneNumbers? = null
    var validatedTotpToken: TotpToken? = null
    var status: Status? = null
    var additionalInfo: AdditionalInfo? = null
    var warnings: Warnings? = null
}
