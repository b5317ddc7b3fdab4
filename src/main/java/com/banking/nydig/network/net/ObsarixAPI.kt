/*
 * Declares the Retrofit endpoints for crypto users, accounts, transactions, trade orders, price
 * history and configurations. Each method returns an unexecuted Call, which the caller must
 * execute or enqueue, and whose body is converted to the named model. Every path starts with "/",
 * so Retrofit resolves it from the host root of the base URL, not relative to any path the base
 * URL carries.
 */
package com.banking.nydig.network.net

import com.banking.obsarix.network.models.request.ConfirmCryptoTradeRequestBody
import com.banking.obsarix.network.models.request.CreateCryptoUserRequestBody
import com.banking.obsarix.network.models.request.InitiateCryptoTradeRequestBody
import com.banking.obsarix.network.models.response.CryptoTransactionDetailModel
import com.banking.obsarix.network.models.response.CryptoTransactionPendingModel
import com.banking.obsarix.network.models.response.CryptoTransactionsResponseModel
import com.banking.obsarix.network.models.response.CryptoUserResponseModel
import com.banking.nydig.network.models.response.ObsarixResponseModel
import com.banking.obsarix.network.models.response.trading.CryptoHistoricalDataResponseModel
import com.banking.obsarix.network.models.response.trading.CryptoUserAccountResponseModel
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.Call

interface ObsarixAPI {

    @GET("/v1/epoxy/crypto-currency-users")
    fun getCryptoCurrencyUser(): Call<CryptoUserResponseModel>

    /**
     * The Kotlin parameter accountID is sent under the query name accountId; the body is the
     * one-key results object that CryptoUserAccountResponseModelJsonAdapter reads.
     */
    @GET("/v1/epoxy/crypto-currency-accounts")
    fun getCryptoUserAccounts(
        @Query("accountId") accountID: String
    ): Call<CryptoUserAccountResponseModel>

    /**
     * Retrofit leaves out a query parameter whose value is null, so calling without fromDate and
     * toDate sends only accountId and userId.
     */
    @GET("/v1/epoxy/crypto-currency-transactions")
    fun getCryptoTransactions(
        @Query("accountId") accountId: String,
        @Query("userId") userId: String,
        @Query("fromDate") fromDate: String? = null,
        @Query("toDate") toDate: String? = null
    ): Call<CryptoTransactionsResponseModel>

    @GET("/v1/epoxy/crypto-currency-transaction")
    fun getCryptoTransactionDetail(
        @Query("transactionId") transactionId: String
    ): Call<CryptoTransactionDetailModel>

    @POST("/v1/epoxy/crypto-currency-users")
    fun postCreateCryptoUser(
        @Body createCryptoUserRequestBody: CreateCryptoUserRequestBody
    ): Call<CryptoUserResponseModel>

    /**
     * A trade takes two calls: this POST to the orders collection returns a pending model, and
     * postConfirmCryptoTrade then posts to that order's execute path.
     */
    @POST("/v1/epoxy/crypto-currency-orders")
    fun postInitiateCryptoTrade(
        @Body initiateCryptoTradeRequestBody: InitiateCryptoTradeRequestBody
    ): Call<CryptoTransactionPendingModel>

    /**
     * The value passed as quoteId fills {id} in the path and is URL-encoded by Retrofit.
     */
    @POST("/v1/epoxy/crypto-currency-orders/{id}/execute")
    fun postConfirmCryptoTrade(
        @Path("id") quoteId: String,
        @Body confirmCryptoTradeRequestBody: ConfirmCryptoTradeRequestBody
    ): Call<CryptoTransactionDetailModel>

    @GET("/v1/epoxy/crypto-currency-ticker")
    fun getCryptoHistoricalData(
        @Query("lookback") lookback: String
    ): Call<CryptoHistoricalDataResponseModel>

    /**
     * src is always sent; accountId is dropped from the query when it is null.
     */
    @GET("/v1/epoxy/crypto-currency-configurations")
    fun getCryptoCurrencyConfiguration(
        @Query("src") src: String,
        @Query("accountId") accountId: String? = null
    ): Call<ObsarixResponseModel>

}
