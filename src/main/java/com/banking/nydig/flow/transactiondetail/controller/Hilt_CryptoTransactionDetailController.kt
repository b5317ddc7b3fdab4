package com.banking.nydig.flow.transactiondetail.controller

import com.banking.nydig.flow.base.controller.BaseController

/**
 * Stands where Hilt would generate the base of CryptoTransactionDetailController; the screen injects itself through
 * injection.Injector in onCreate.
 */
abstract class Hilt_CryptoTransactionDetailController : BaseController()
