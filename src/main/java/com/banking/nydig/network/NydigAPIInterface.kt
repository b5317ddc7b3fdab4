package com.banking.nydig.network

import com.banking.nydig.network.net.ObsarixAPI

/**
 * Entry point that hands out the crypto provider's REST API; commands reach it through
 * ServiceLocator.
 */
interface NydigAPIInterface {
    fun getObsarixAPI(): ObsarixAPI
}
