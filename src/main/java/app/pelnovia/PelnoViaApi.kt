/*
 * Declares the Mobile Cash account and order endpoints as suspend Retrofit calls, each returning
 * the decoded body directly. Accounts are listed, checked for eligibility and added through one
 * path, told apart by method and query; orders are listed by status and created.
 */
package app.pelnovia

import com.banking.bankinglibrary.model.datacontainer.pelnovia.PelnoViaAccount
import com.banking.bankinglibrary.model.datacontainer.pelnovia.PelnoViaEligibleAccount
import com.banking.bankinglibrary.model.datacontainer.pelnovia.PelnoViaOrder
import com.banking.bankinglibrary.model.datacontainer.pelnovia.PelnoViaOrderStatus
import com.banking.bankinglibrary.model.datacontainer.pelnovia.NewPelnoViaAccount
import com.banking.bankinglibrary.model.datacontainer.pelnovia.NewPelnoViaOrder
import com.banking.bankinglibrary.model.datacontainer.pelnovia.PotentialPelnoViaAccount
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

/**
 * Retrofit service for the Mobile Cash account and order endpoints.
 */
internal interface PelnoViaApi {

    @GET("/pelnovia-accounts")
    suspend fun getPelnoViaAccounts(@Query("institutionUserId") userId: String): List<PelnoViaAccount>

    /**
     * The fixed provisional=true query stays in the URL, and institutionUserId is added after it.
     */
    @POST("/pelnovia-accounts?provisional=true")
    suspend fun checkEligibleAccounts(
        @Query("institutionUserId") userId: String,
        @Body checkingAccounts: List<PotentialPelnoViaAccount>,
    ): List<PelnoViaEligibleAccount>

    /**
     * Same path as the two calls above; the PUT method and the NewPelnoViaAccount body set it
     * apart.
     */
    @PUT("/pelnovia-accounts")
    suspend fun addPelnoViaAccounts(
        @Query("institutionUserId") userId: String,
        @Body accounts: List<NewPelnoViaAccount>,
    ): List<PelnoViaAccount>

    /**
     * Retrofit's string conversion turns the status into the orderStatus query value, using
     * toString() unless a converter supplies one.
     */
    @GET("/pelnovia-orders")
    suspend fun getPelnoViaOrders(
        @Query("institutionUserId") userId: String,
        @Query("orderStatus") status: PelnoViaOrderStatus,
    ): List<PelnoViaOrder>

    /**
     * Unlike the other calls, this one sends no institutionUserId query; only the body goes with
     * the order.
     */
    @POST("/pelnovia-orders")
    suspend fun createPelnoViaOrder(@Body newPelnoViaOrder: NewPelnoViaOrder): PelnoViaOrder
}
