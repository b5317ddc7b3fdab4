/*
 * Sends a receipt id to the logging endpoint as a one-field JSON body. The URL is the receipts
 * base URL plus a path resource, and ErrorCodeParser handles the reply.
 */
package com.banking.bankinglibrary.model.request

import android.net.Uri
import app.response.ErrorCodeParser
import app.response.BaseResponseHandler
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.model.request.beans.LogReceiptIdInfoObj
import com.banking.bankinglibrary.utils.Utils
import com.google.gson.JsonObject

/**
 * Logs a receipt id
 */
class LogReceiptIdRequest : ReceiptsBaseRequest() {
    
    init {
        setMethodType(1)
    }

    override fun getURL(): String {
        val builder = Uri.parse(baseUrl).buildUpon()
        builder.appendEncodedPath(Utils.getStringResource(R.string.log_receipt_id_url))
        return builder.toString()
    }

    override fun getResponseHandler(contentType: String?): BaseResponseHandler? {
        return ErrorCodeParser()
    }

    /**
     * Throws unless mBaseInfoObj is a LogReceiptIdInfoObj. For receipt id "r1" the body is
     * {"receiptId":"r1"}.
     */
    override fun getRequestBody(): String? {
        val obj = JsonObject()
        val baseInfoObj = mBaseInfoObj as LogReceiptIdInfoObj
        obj.addProperty("receiptId", baseInfoObj.getReceiptId())
        return obj.toString()
    }
}
