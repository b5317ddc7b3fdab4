/*
 * Lets a screen turn an eligible account into a PelnoVia account and observe the outcome through
 * accounts. createAccount builds a request from session identity plus the chosen account number,
 * and hands the repository call to loadResource on accounts. mapToAccounts leaves the matching of
 * eligible accounts to the session repository.
 */
package com.banking.bankinglibrary.business

import androidx.lifecycle.MutableLiveData
import com.banking.bankinglibrary.arch.BaseViewModel
import com.banking.bankinglibrary.arch.Resource
import com.banking.bankinglibrary.data.AccountRepository
import com.banking.bankinglibrary.data.PelnoViaRepository
import com.banking.bankinglibrary.model.datacontainer.common.Account
import com.banking.bankinglibrary.model.datacontainer.pelnovia.PelnoViaAccount
import com.banking.bankinglibrary.model.datacontainer.pelnovia.PelnoViaEligibleAccount
import com.banking.bankinglibrary.model.datacontainer.pelnovia.PelnoViaVisaInfo
import com.banking.bankinglibrary.model.datacontainer.pelnovia.NewPelnoViaAccount

class PelnoViaAccountsViewModel(
        private val pelnoViaRepo: PelnoViaRepository = Dependencies.pelnoViaRepo,
        private val sessionRepo: AccountRepository = Dependencies.sessionRepo
) : BaseViewModel() {
    /**
     * In the shown code this is written only through loadResource in createAccount.
     */
    val accounts = MutableLiveData<Resource<List<PelnoViaAccount>>>()

    fun createAccount(account: PelnoViaEligibleAccount) {
        accounts.loadResource {
            // The institution and user IDs are read from the session repository when the call
            // runs, not when the view model is built.
            val newAccount = NewPelnoViaAccount(
                    institutionId = sessionRepo.institutionId,
                    institutionUserId = sessionRepo.currentUserId,
                    accountNumber = account.accountNumber,
                    additionalInfo = PelnoViaVisaInfo("test")
            )
            pelnoViaRepo.createAccount(newAccount)
        }
    }

    fun mapToAccounts(pelnoViaAccounts: List<PelnoViaEligibleAccount>): List<Account> = sessionRepo.findPelnoViaAccounts(pelnoViaAccounts)
}
