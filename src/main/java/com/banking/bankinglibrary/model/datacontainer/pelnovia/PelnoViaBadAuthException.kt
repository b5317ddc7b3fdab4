package com.banking.bankinglibrary.model.datacontainer.pelnovia

/** The mobile cash service refused the session's credentials. */
class PelnoViaBadAuthException : Throwable()
