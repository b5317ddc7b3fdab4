package com.banking.core.models.response

/**
 * Base of the core (Epoxy REST) response models.
 */
abstract class BaseResponse
