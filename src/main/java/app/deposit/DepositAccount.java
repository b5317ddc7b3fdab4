package app.deposit;

import android.text.TextUtils;

/**
 * An account that can take a remote deposit, with the member and the signed session the deposit
 * server needs (requestor, routing, session, timestamp, MAC). RdcSetup fills it from the
 * account settings the app passes in.
 */
public class DepositAccount {

    public String member;
    public String memberId;
    public String membername;
    public String email;
    public String userName;
    public String userEmail;
    public String requestor;
    public String routing;
    public String session;
    public long timestamp;
    public String mac;
    public String profile;
    public String registrationKey;

    public String account;
    public String accountId;
    public int accountType;
    public String accountTitle;
    public String name;
    public String nickname;
    public String number;
    public double balance;

    public DepositAccount() {
    }

    /** A deposit can be sent: the member, account and signed session are all there. */
    public boolean isValid() {
        return !TextUtils.isEmpty(member) && !TextUtils.isEmpty(account) && isLoggedIn()
                && !TextUtils.isEmpty(mac);
    }

    /** The app handed over a session for this account. */
    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(session);
    }
}
