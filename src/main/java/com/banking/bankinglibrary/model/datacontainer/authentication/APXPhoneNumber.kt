package com.banking.bankinglibrary.model.datacontainer.authentication

/** A phone number of the APX login API, with the protocol codes are sent by. */
class APXPhoneNumber {

    enum class Protocol { SMS, VOICE }

    var id: String? = null
    var nickname: String? = null
    var protocol: Protocol? = null
    var number: String? = null
    var countryCode: String? = null
}
