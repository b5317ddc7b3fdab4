package com.banking.nydig.flow.registration.controller

import com.banking.nydig.flow.base.controller.BaseController

/**
 * Stands where Hilt would generate the base of CryptoRegistrationController; the screen injects itself through
 * injection.Injector in onCreate.
 */
abstract class Hilt_CryptoRegistrationController : BaseController()
