package com.banking.bankinglibrary.model.datacontainer.authentication

/** The phone numbers of an APX authentication. */
class APXPhoneNumbers(var phoneNumber: Array<APXPhoneNumber>? = null)
