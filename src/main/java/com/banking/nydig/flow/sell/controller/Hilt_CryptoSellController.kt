package com.banking.nydig.flow.sell.controller

import com.banking.nydig.flow.base.controller.BaseController

/**
 * Stands where Hilt would generate the base of CryptoSellController; the screen injects itself through
 * injection.Injector in onCreate.
 */
abstract class Hilt_CryptoSellController : BaseController()
