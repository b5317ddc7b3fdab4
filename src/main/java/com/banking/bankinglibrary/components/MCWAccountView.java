package com.banking.bankinglibrary.components;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.banking.bankinglibrary.model.datacontainer.AccountDetailsDataContainer;
import com.banking.bankinglibrary.model.datacontainer.common.Account;

import app.session.AppSession;
import busevents.AccountSelectedEvent;
import busevents.OpenAccountListEvent;
import com.banking.bankinglibrary.utils.Utils;

/**
 * The account a mobile cash withdrawal is taken from: shows the chosen account's name and
 * number; a tap opens the account list (OpenAccountListEvent), and a pick from it is posted as an
 * AccountSelectedEvent.
 */
public class MCWAccountView extends AppCompatTextView {

    private Account account;
    private int position = -1;

    public MCWAccountView(Context context) {
        super(context);
        setOnClickListener(v -> Utils.getSharedEventBus().post(new OpenAccountListEvent()));
    }

    public MCWAccountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> Utils.getSharedEventBus().post(new OpenAccountListEvent()));
    }

    /** The user picked the account at the given position of the account list. */
    public void selectAccount(Account account, int position) {
        show(account, position);
        if (account != null) {
            Utils.getSharedEventBus().post(new AccountSelectedEvent(account.getAcctIdentifier()));
        }
    }

    private void show(Account account, int position) {
        this.account = account;
        this.position = position;
        if (account == null) {
            setText(null);
            return;
        }
        String name = !TextUtils.isEmpty(account.getNickName()) ? account.getNickName() : account.getDescription();
        String number = account.getDisplayAccNumber();
        setText(TextUtils.isEmpty(number) ? name : name + " " + number);
    }

    /** Chooses the user's account with the given identifier, if the loaded accounts hold it. */
    public void setAccount(String accountId) {
        AccountDetailsDataContainer accounts = (AccountDetailsDataContainer) AppSession.getInstance()
                .getDataContainer(AccountDetailsDataContainer.class.getName());
        if (accounts == null || accounts.getList() == null || accountId == null) {
            return;
        }
        int index = 0;
        for (Account candidate : accounts.getList()) {
            if (accountId.equals(candidate.getAcctIdentifier())) {
                show(candidate, index);
                return;
            }
            index++;
        }
    }
}
