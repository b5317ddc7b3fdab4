package com.banking.nydig.flow.trade.controller

import com.banking.nydig.flow.base.controller.BaseController

/**
 * Stands where Hilt would generate the base of CryptoTradeController; the screen injects itself through
 * injection.Injector in onCreate.
 */
abstract class Hilt_CryptoTradeController : BaseController()
