/*
 * On execute, asks the repository for the offers of one zone, capped by maxCount and sent with the
 * fixed segmint redirect, and passes the result or the error to the listener.
 */
package com.banking.core.commands

import android.content.Context
import com.banking.core.models.response.ErrorResponse
import com.banking.core.models.response.SegmintZoneResponseModel
import logging.Logger

/**
 * Reads the Segmint offers of a zone (at most maxCount), through the Epoxy recipients path with
 * redirect=segmint.
 */
class SegmintZoneTask(
    context: Context,
    private val zoneId: String?,
    private val maxCount: Int,
    private val zoneListener: Listener
) : RepositoryCommand<SegmintZoneResponseModel>(zoneListener, context) {

    interface Listener : CommandListener {
        fun onZoneOffers(response: SegmintZoneResponseModel?)

        fun onZoneError(error: ErrorResponse)
    }

    override fun onExecute() {
        Logger.instance.log("Segmint Executing zone %s request.", zoneId)
        // zoneId and maxCount go through as given; a null zoneId is not caught here.
        repository.getSegmintZones(REDIRECT, zoneId, maxCount).enqueue(this)
    }

    /**
     * The result may still arrive null and is handed on unchanged.
     */
    override fun onSuccess(responseData: SegmintZoneResponseModel?) {
        zoneListener.onZoneOffers(responseData)
    }

    override fun onFailure(error: ErrorResponse) {
        zoneListener.onZoneError(error)
    }

    companion object {
        const val REDIRECT = "segmint"
    }
}
