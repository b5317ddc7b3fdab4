/*
 * Drives the mobile cash access-code screen. requestCode orders a withdrawal code and refreshCode
 * reloads the open order; both pass the result through startCountdown, which posts the
 * milliseconds left until the code expires once a second. requestCode must run first, because
 * refreshCode reuses the account it stored. loadEligibleAccounts works on its own and filters out
 * accounts already enrolled.
 */
package com.banking.bankinglibrary.business

import androidx.lifecycle.MutableLiveData
import com.banking.bankinglibrary.arch.BaseViewModel
import com.banking.bankinglibrary.arch.Resource
import com.banking.bankinglibrary.data.AccountRepository
import com.banking.bankinglibrary.data.PelnoViaRepository
import com.banking.bankinglibrary.model.datacontainer.common.Account
import com.banking.bankinglibrary.model.datacontainer.pelnovia.NewPelnoViaOrder
import com.banking.bankinglibrary.model.datacontainer.pelnovia.PelnoViaAccount
import com.banking.bankinglibrary.model.datacontainer.pelnovia.PelnoViaEligibleAccount
import com.banking.bankinglibrary.model.datacontainer.pelnovia.PelnoViaOrder
import com.banking.bankinglibrary.model.datacontainer.pelnovia.PelnoViaOrderType
import java.util.Locale
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The mobile cash request-code screen: the withdrawal order and its access code (orderResource),
 * the time left before the code expires, counted down each second (remainingTime), and the
 * user's eligible checking accounts (eligibleAccountsResource).
 */
class PelnoViaRequestCodeViewModel(
        private val pelnoViaRepo: PelnoViaRepository = Dependencies.pelnoViaRepo,
        private val sessionRepo: AccountRepository = Dependencies.sessionRepo
) : BaseViewModel() {

    val orderResource = MutableLiveData<Resource<PelnoViaOrder>>()
    val eligibleAccountsResource = MutableLiveData<Resource<List<PelnoViaEligibleAccount>>>()
    val remainingTime = MutableLiveData<Long>()

    /**
     * Set by requestCode; while it is null, refreshCode returns at once.
     */
    private var lastAccount: PelnoViaAccount? = null
    /**
     * The one running countdown. A new Success cancels it before starting another, so only one job
     * writes remainingTime.
     */
    private var countdown: Job? = null

    /**
     * Also false for NotFound, which loadEligibleAccounts posts when every eligible account is
     * enrolled.
     */
    fun hasLoadedAccounts(): Boolean = eligibleAccountsResource.value is Resource.Success

    /**
     * The eligible checking accounts not enrolled yet, for the user to set up next; NotFound once
     * every eligible account is enrolled, so the screen stays on its code.
     */
    fun loadEligibleAccounts(institutionUserId: String) {
        eligibleAccountsResource.loadResource {
            val eligible = pelnoViaRepo.getAccountsValidForPelnoVia(institutionUserId,
                    sessionRepo.getOpenAccountsByType(Account.AccountTypeEnum.CHECKING))
            val enrolled = pelnoViaRepo.getEnrolledPelnoViaAccounts(institutionUserId)
            // If either call does not succeed, the eligible result is returned as it came,
            // unfiltered.
            if (eligible is Resource.Success && enrolled is Resource.Success) {
                // Matches on account number: eligible 111 and 222 with 111 enrolled leaves only
                // 222.
                val numbers = enrolled.data.map { it.accountNumber }
                val remaining = eligible.data.filter { it.accountNumber !in numbers }
                if (remaining.isEmpty()) Resource.NotFound(IllegalStateException("Every eligible account is enrolled")) else Resource.Success(remaining)
            } else {
                eligible
            }
        }
    }

    fun findAccount(accountNumber: String): Account? = sessionRepo.findAccount(accountNumber)

    /** Orders a withdrawal code for the account. */
    fun requestCode(account: PelnoViaAccount) {
        lastAccount = account
        orderResource.loadAndMap({
            pelnoViaRepo.createOrder(NewPelnoViaOrder(
                    institutionId = account.institutionId,
                    institutionUserId = account.institutionUserId,
                    orderType = PelnoViaOrderType.WITHDRAWAL,
                    pelnoViaCustomerId = account.pelnoViaCustomerId,
                    pelnoViaAccountId = account.id
            ))
        }) { startCountdown(it) }
    }

    /** Reloads the open order of the last account; none open is NotFound. */
    fun refreshCode() {
        val account = lastAccount ?: return
        orderResource.loadAndMap({ pelnoViaRepo.getOpenOrder(account.institutionUserId) }) {
            // Copies each case into a Resource of PelnoViaOrder. A Success holding no order
            // becomes NotFound, which starts no countdown.
            val resource: Resource<PelnoViaOrder> = when (it) {
                is Resource.Success -> it.data?.let { order -> Resource.Success(order) }
                        ?: Resource.NotFound(IllegalStateException("No open order"))
                is Resource.Error -> Resource.Error(it.error)
                is Resource.NotFound -> Resource.NotFound(it.error)
                is Resource.Loading -> Resource.Loading()
            }
            startCountdown(resource)
        }
    }

    /** "m:ss"; a time at or below zero is "0:00". */
    fun formatRemainingTime(timeMillis: Long): String {
        // Uses whole seconds, rounded down: 125400 ms gives 125 s and "2:05". Locale.US formats
        // the digits the same way whatever the device locale.
        val seconds = if (timeMillis > 0) timeMillis / 1000 else 0
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60)
    }

    private fun startCountdown(resource: Resource<PelnoViaOrder>): Resource<PelnoViaOrder> {
        // A non-Success leaves any running countdown as it is and returns the resource unchanged.
        if (resource is Resource.Success) {
            countdown?.cancel()
            val expires = resource.data.accessCodeExpiresTimeUtc.time
            countdown = scope.launch {
                // The value is posted before the check, so the last one posted is at or below
                // zero. With 2500 ms left it posts about 2500, 1500, 500, then -500, and stops.
                do {
                    val left = expires - System.currentTimeMillis()
                    remainingTime.value = left
                    delay(1000)
                } while (left > 0)
            }
        }
        return resource
    }
}
