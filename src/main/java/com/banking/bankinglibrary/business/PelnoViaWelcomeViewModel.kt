package com.banking.bankinglibrary.business

import androidx.lifecycle.MutableLiveData
import com.banking.bankinglibrary.arch.BaseViewModel
import com.banking.bankinglibrary.arch.Resource
import com.banking.bankinglibrary.arch.SingleUseContent
import com.banking.bankinglibrary.data.AccountRepository
import com.banking.bankinglibrary.data.PelnoViaRepository
import com.banking.bankinglibrary.model.datacontainer.common.Account
import com.banking.bankinglibrary.model.datacontainer.pelnovia.NewPelnoViaAccount
import com.banking.bankinglibrary.model.datacontainer.pelnovia.PelnoViaAccount
import com.banking.bankinglibrary.model.datacontainer.pelnovia.PelnoViaEligibleAccount
import com.banking.bankinglibrary.model.datacontainer.pelnovia.PelnoViaVisaInfo

/**
 * The mobile cash welcome (onboarding): which of the user's checking accounts may hold mobile cash
 * (eligibleAccounts), and the mobile cash account created for the chosen one (newAccount). Each
 * result is delivered once.
 */
class PelnoViaWelcomeViewModel(
        private val pelnoViaRepo: PelnoViaRepository = Dependencies.pelnoViaRepo,
        private val sessionRepo: AccountRepository = Dependencies.sessionRepo
) : BaseViewModel() {

    val eligibleAccounts = MutableLiveData<SingleUseContent<Resource<List<PelnoViaEligibleAccount>>>>()
    val newAccount = MutableLiveData<SingleUseContent<Resource<List<PelnoViaAccount>>>>()

    /** The user's open checking accounts, read from the session at each use. */
    val checkingAccounts: List<Account>
        get() = sessionRepo.getOpenAccountsByType(Account.AccountTypeEnum.CHECKING)

    fun createNewAccount(accounts: List<Account>) {
        eligibleAccounts.loadAndMap({
            pelnoViaRepo.getAccountsValidForPelnoVia(sessionRepo.currentUserId, accounts)
        }) { SingleUseContent(it) }
    }

    fun selectEligibleAccount(account: PelnoViaEligibleAccount) {
        newAccount.loadAndMap({
            pelnoViaRepo.createAccount(NewPelnoViaAccount(
                    institutionId = sessionRepo.institutionId,
                    institutionUserId = sessionRepo.currentUserId,
                    accountNumber = account.accountNumber,
                    additionalInfo = PelnoViaVisaInfo(sessionRepo.findAccount(account.accountNumber)?.routingNumber)
            ))
        }) { SingleUseContent(it) }
    }
}
