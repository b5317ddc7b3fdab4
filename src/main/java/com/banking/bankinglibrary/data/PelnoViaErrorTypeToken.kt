package com.banking.bankinglibrary.data

import com.banking.bankinglibrary.model.datacontainer.pelnovia.PelnoViaError
import com.google.gson.reflect.TypeToken

/**
 * Type token used to work around type erasure when deserializing [PelnoViaError] with Gson.
 */
class PelnoViaErrorTypeToken: TypeToken<PelnoViaError>()
