/*
 * Declares the Epoxy REST endpoints as Retrofit Call methods, covering accounts, account
 * preferences, recipients, transaction history, check and deposit images, transfers, scheduled
 * transfers, configurations and pre-login config. Paths resolve against the base URL of the
 * Retrofit client that ApiClient builds, and every call passes through that client's interceptors,
 * so session headers are added there rather than here. The caller executes or enqueues each Call,
 * and the declared response model is decoded with ApiClient's Moshi setup.
 */
package app.network

import com.banking.core.models.request.AccountPreferencesUpdateFavoritesRequestBody
import com.banking.core.models.request.BioCatchRequestBody
import com.banking.core.models.request.ScheduleTransferRequestBody
import com.banking.core.models.request.TransferMoneyRequestBody
import com.banking.core.models.request.settings.accountpreferences.AccountPreferenceUpdateNicknameRequestBody
import com.banking.core.models.request.settings.accountpreferences.AccountPreferenceUpdateSortOrderRequestBody
import com.banking.core.models.request.settings.accountpreferences.AccountPreferenceUpdateVisibilityRequestBody
import com.banking.core.models.response.AccountTransactionsModel
import com.banking.core.models.response.AccountsResponseModel
import com.banking.core.models.response.MeltaTecResponseModel
import com.banking.core.models.response.CheckImageResponseModel
import com.banking.core.models.response.DeleteSingleRecipientResponseModel
import com.banking.core.models.response.DepositSlipImageResponseModel
import com.banking.core.models.response.GliaConfig
import com.banking.core.models.response.HomePageResponseModel
import com.banking.core.models.response.OndotSessionsResponse
import com.banking.core.models.response.PreLoginConfig
import com.banking.core.models.response.RecipientModel
import com.banking.core.models.response.RecipientsResponseModel
import com.banking.core.models.response.SegmintZoneResponseModel
import com.banking.core.models.response.SubscriptionsModel
import com.banking.core.models.response.TransferResponseModel
import com.banking.core.models.response.settings.accountpreferences.AccountPreferencesConfigurationResponseModel
import com.banking.core.models.response.settings.accountpreferences.AccountPreferencesResponseModel
import com.banking.core.models.response.settings.accountpreferences.EmptyResponseModel
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface EpoxyApi {

    /**
     * Same endpoint as getAccounts; the static Cache-Control: no-cache header survives because
     * HeaderInterceptor copies declared headers before adding its own.
     */
    @GET("/v1/epoxy/accounts")
    @Headers("Cache-Control: no-cache")
    fun getAccountsNoCache(
        @Query("crossUserAccounts") crossUserAccounts: String,
        @Query("externalAccountsMobileSection") externalAccountsMobileSection: String
    ): Call<AccountsResponseModel>

    @GET("/v1/epoxy/accounts")
    fun getAccounts(
        @Query("crossUserAccounts") crossUserAccounts: String,
        @Query("externalAccountsMobileSection") externalAccountsMobileSection: String
    ): Call<AccountsResponseModel>

    /**
     * Paths without a leading slash resolve relative to the base URL's path, while a leading slash
     * replaces it; with a base path of api/, this becomes api/v1/epoxy/recipients, while
     * getAccounts becomes /v1/epoxy/accounts.
     */
    @GET("v1/epoxy/recipients")
    fun getRecipients(): Call<RecipientsResponseModel>

    /**
     * Retrofit leaves out a query parameter whose value is null, so a null recipientId sends no
     * recipientId at all.
     */
    @GET("v1/epoxy/recipient")
    fun getRecipient(
        @Query("recipientId") recipientId: String?
    ): Call<RecipientModel?>?

    @PUT("/v1/epoxy/user-account-preferences")
    fun updateAccountFavorites(
        @Body updateFavoritesRequestBody: AccountPreferencesUpdateFavoritesRequestBody
    ): Call<EmptyResponseModel>

    /**
     * All four preference updates share one PUT path; only the body type tells the requests apart.
     */
    @PUT("/v1/epoxy/user-account-preferences")
    fun updateAccountNickname(
        @Body updateNicknameRequestBody: AccountPreferenceUpdateNicknameRequestBody
    ): Call<EmptyResponseModel>

    @PUT("/v1/epoxy/user-account-preferences")
    fun updateAccountVisibility(
        @Body updateVisibilityRequestBody: AccountPreferenceUpdateVisibilityRequestBody
    ): Call<EmptyResponseModel>

    @PUT("/v1/epoxy/user-account-preferences")
    fun updateAccountSortOrder(
        @Body updateSortOrderRequestBody: AccountPreferenceUpdateSortOrderRequestBody
    ): Call<EmptyResponseModel>

    @GET("v1/epoxy/user-account-preferences")
    fun getAccountPreferences(): Call<AccountPreferencesResponseModel>

    /**
     * The recipient to delete is identified entirely through query parameters; this DELETE carries
     * no body.
     */
    @DELETE("v1/epoxy/recipient")
    fun deleteRecipient(
        @Query("recipientId") recipientId: String,
        @Query("recipientAccountNumber") recipientAccountNumber: String,
        @Query("recipientNickname") recipientNickname: String,
        @Query("recipientLastname") recipientLastname: String
    ): Call<DeleteSingleRecipientResponseModel>

    /**
     * Date bounds are passed as plain strings, so their format is whatever the caller builds.
     */
    @GET("v1/epoxy/history/transactions")
    fun getTransactionHistory(
        @Query("accountId") accountId: String,
        @Query("locationId") locationId: String,
        @Query("dateRangeStart") dateRangeStart: String,
        @Query("dateRangeEnd") dateRangeEnd: String
    ): Call<AccountTransactionsModel>

    @GET("v1/epoxy/user-account-preferences-config")
    fun getAccountPreferencesConfig(): Call<AccountPreferencesConfigurationResponseModel>

    /**
     * The Kotlin parameter is named recipientId but is sent as pageId; a null value leaves it out.
     */
    @GET("v1/epoxy/transfers/scheduledTransfers")
    fun getScheduledTransfers(
        @Query("pageId") recipientId: String?
    ): Call<SubscriptionsModel?>?

    @GET("v1/epoxy/check/image")
    fun getCheckImage(
        @Query("checkImageIdentifier") checkImageIdentifier: String?,
        @Query("dateTransaction") dateTransaction: String?,
        @Query("checkNumber") checkNumber: String?,
        @Query("accountId") accountId: String?,
        @Query("allowAccountsCall") allowAccountsCall: String?,
        @Query("fiId") fiId: String?,
        @Query("locationId") locationId: String?
    ): Call<CheckImageResponseModel>

    /**
     * The fixed query string in the path is sent as written; getHomePageConfig reaches the same
     * path with its query built from arguments.
     */
    @GET("/v1/epoxy/configurations?channel=MOBILE&filter=FEATURE&featureAppCode=GLIA")
    fun getGliaConfig(): Call<GliaConfig>

    @GET("v1/epoxy/deposit/image")
    fun getDepositSlipImage(
        @Query("depositSlipIdentifier") checkImageIdentifier: String?,
        @Query("dateTransaction") dateTransaction: String?,
        @Query("accountId") accountId: String?,
        @Query("allowAccountsCall") allowAccountsCall: String?,
        @Query("fiId") fiId: String?,
        @Query("locationId") locationId: String?
    ): Call<DepositSlipImageResponseModel>

    /**
     * Takes the same request body as getTransferFee, plus an actionId query.
     */
    @POST("/v1/epoxy/transfers")
    fun postTransfer(
        @Query("allowAccountsCall") allowAccountsCall: String,
        @Query("actionId") actionId: String,
        @Body transferMoney: TransferMoneyRequestBody
    ): Call<TransferResponseModel?>

    @POST("/v1/epoxy/transfers/fee")
    fun getTransferFee(
        @Query("allowAccountsCall") allowAccountsCall: String,
        @Body transferMoney: TransferMoneyRequestBody
    ): Call<TransferResponseModel?>

    /**
     * Posts to the same fee path as getTransferFee, but with a BioCatchRequestBody and
     * redirect/action queries, decoded as MeltaTecResponseModel.
     */
    @POST("/v1/epoxy/transfers/fee")
    fun getMeltaTecFee(
        @Query("redirect") redirect: String,
        @Query("action") action: String?,
        @Body meltaTecRequestBody: BioCatchRequestBody
    ): Call<MeltaTecResponseModel?>

    /**
     * Shares the recipients path with getRecipients; the extra queries and
     * SegmintZoneResponseModel set it apart, and a null zoneId or maxOffersCount is left out.
     */
    @GET("v1/epoxy/recipients")
    fun getSegmintZones(
        @Query("redirect") redirect: String,
        @Query("zoneId") zoneId: String?,
        @Query("maxOffersCount") maxOffersCount: Int?
    ): Call<SegmintZoneResponseModel>

    /**
     * Creates with POST; updateScheduledTransfer sends the same body with PUT, and
     * deleteScheduledTransfer removes one by subscriptionId.
     */
    @POST("/v1/epoxy/transfers/scheduledTransfers")
    fun createScheduledTransfer(
        @Query("allowAccountsCall") allowAccountsCall: String,
        @Body scheduleTransferRequestBody: ScheduleTransferRequestBody
    ): Call<SubscriptionsModel?>?

    @DELETE("v1/epoxy/transfers/scheduledTransfers")
    fun deleteScheduledTransfer(
        @Query("subscriptionId") subscriptionId: String?
    ): Call<Unit>

    @PUT("/v1/epoxy/transfers/scheduledTransfers")
    fun updateScheduledTransfer(
        @Query("allowAccountsCall") allowAccountsCall: String,
        @Body scheduleTransferRequestBody: ScheduleTransferRequestBody
    ): Call<SubscriptionsModel?>

    @GET("/v1/epoxy/configurations")
    fun getHomePageConfig(
        @Query("channel") channel: String?,
        @Query("filter") filter: String?,
        @Query("pageType") pageType: String?
    ): Call<HomePageResponseModel>

    @GET("/v1/epoxy/ondot/sessions")
    fun getOndotSessions(): Call<OndotSessionsResponse>

    /**
     * Retrofit URL-encodes fiid and substitutes it into the path; the leading slash makes this v3
     * path independent of any base path.
     */
    @GET("/v3/fis/{fiid}/config")
    fun getPreLoginConfig(@Path("fiid") fiid: String): Call<PreLoginConfig>
}
