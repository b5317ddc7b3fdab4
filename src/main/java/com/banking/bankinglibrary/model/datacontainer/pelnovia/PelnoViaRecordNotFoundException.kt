/*
 * A Throwable subclass whose only added state is the PelnoViaError it carries.
 */
package com.banking.bankinglibrary.model.datacontainer.pelnovia

class PelnoViaRecordNotFoundException(val error: PelnoViaError) : Throwable()
