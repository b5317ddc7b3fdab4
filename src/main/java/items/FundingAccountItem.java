package items;

import com.banking.bankinglibrary.model.datacontainer.fundingaccount.FundingAccount;


/** An account a bill payment can be paid from, as the form's "from" row and the picker show it. */
public class FundingAccountItem implements ListItem {

    private final FundingAccount account;

    public FundingAccountItem(FundingAccount account) {
        this.account = account;
    }

    @Override
    public String getName() {
        return PayeeItem.nullToEmpty(account.getNickName());
    }

    /** The provider's account number, masked to its last four digits. */
    @Override
    public String getNumber() {
        return PayeeItem.mask(account.getProviderAccountNumber());
    }

    /** The id the payment request names the account by. */
    public String getFundingAccountId() {
        return account.getFundingAccId();
    }

    public String getAccountId() {
        return getFundingAccountId();
    }
}
