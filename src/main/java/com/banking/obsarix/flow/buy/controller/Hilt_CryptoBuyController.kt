package com.banking.obsarix.flow.buy.controller

import com.banking.nydig.flow.base.controller.BaseController

/**
 * Stands where Hilt would generate the base of CryptoBuyController; the screen injects itself
 * through injection.Injector in onCreate.
 */
abstract class Hilt_CryptoBuyController : BaseController()
