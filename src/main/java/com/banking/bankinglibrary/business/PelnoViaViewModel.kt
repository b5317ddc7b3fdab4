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
 * The mobile cash start: the user's enrolled mobile cash accounts (accounts), the checking accounts
 * eligible for a new one (eligibleAccounts), and the account created from the chosen eligible one
 * (firstAccount).
 */
class PelnoViaViewModel(
        private val pelnoViaRepo: PelnoViaRepository = Dependencies.pelnoViaRepo,
        private val sessionRepo: AccountRepository = Dependencies.sessionRepo
) : BaseViewModel() {

    val accounts = MutableLiveData<SingleUseContent<Resource<List<PelnoViaAccount>>>>()
    val eligibleAccounts = MutableLiveData<Resource<List<PelnoViaEligibleAccount>>>()
    val firstAccount = MutableLiveData<Resource<List<PelnoViaAccount>>>()

    fun loadAccounts() {
        accounts.loadAndMap({ pelnoViaRepo.getEnrolledPelnoViaAccounts(sessionRepo.currentUserId) }) {
            SingleUseContent(it)
        }
    }

    /** The user's open checking accounts, read from the session as it is now. */
    fun getCheckingAccounts(): List<Account> = sessionRepo.getOpenAccountsByType(Account.AccountTypeEnum.CHECKING)

    /** Asks which of the given accounts may hold mobile cash. */
    fun createAccount(accounts: List<Account>) {
        eligibleAccounts.loadResource {
            pelnoViaRepo.getAccountsValidForPelnoVia(sessionRepo.currentUserId, accounts)
        }
    }

    /** Creates the mobile cash account for the chosen eligible account. */
    fun selectEligibleAccount(account: PelnoViaEligibleAccount) {
        firstAccount.loadResource {
            pelnoViaRepo.createAccount(NewPelnoViaAccount(
                    institutionId = sessionRepo.institutionId,
                    institutionUserId = sessionRepo.currentUserId,
                    accountNumber = account.accountNumber,
                    additionalInfo = PelnoViaVisaInfo(sessionRepo.findAccount(account.accountNumber)?.routingNumber)
            ))
        }
    }
}
