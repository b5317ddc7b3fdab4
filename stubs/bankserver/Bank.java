/*
 * Stand-in for the bank's back end behind the gateway and /v1/epoxy APIs: the in-memory state the
 * bank server answers from (users with passwords and MFA destinations, sessions, FI and user
 * configuration, accounts with balances and history) and the operations on it. Nothing is kept
 * across runs.
 */
package bankserver;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class Bank {

    /** Wrong passwords in a row after which a user is locked out. */
    public static final int MAX_FAILED_LOGINS = 3;

    public static final class User {
        public final String loginId;
        public String password;
        public final String name;
        /** The FI customer (product) guid: ficustomerId of the access token. */
        public final String customerId;
        public final String authId;
        public final String institutionUserId;
        public final String segmentId = "RETAIL";
        /** Phone numbers one-time codes can be sent to. */
        public final List<String> mfaDestinations = new ArrayList<>();
        public final List<Account> accounts = new ArrayList<>();
        /** Recurring transfers between the user's accounts, in the order they were set up. */
        public final List<ScheduledTransfer> scheduledTransfers = new ArrayList<>();
        public int failedLogins;
        /** The password is temporary or expired: a login is refused until the user changes it. */
        public boolean mustChangePassword;
        /** The FI's secondary disclosure waits for the user's acceptance after login. */
        public boolean secondaryDisclosurePending;
        /** A legacy user: logs in only after converting on the adaptive conversion page (SecurityRoutes). */
        public boolean legacy;
        /** When the user last logged in (ISO date), sent as last_login_date. */
        public String lastLogin = LocalDate.now().minusDays(1).toString();

        User(String loginId, String password, String name, String... mfaDestinations) {
            this.loginId = loginId;
            this.password = password;
            this.name = name;
            this.customerId = UUID.randomUUID().toString();
            this.authId = UUID.randomUUID().toString();
            this.institutionUserId = "IU" + Math.abs(loginId.hashCode());
            this.mfaDestinations.addAll(List.of(mfaDestinations));
        }

        public Account account(String id) {
            for (Account a : accounts) {
                if (a.id.equals(id)) {
                    return a;
                }
            }
            return null;
        }
    }

    public static final class Account {
        public final String id = UUID.randomUUID().toString();
        public final String number;
        public final String nickname;
        /** CHECKING, SAVINGS, CREDIT_CARD_LOAN or LOAN (Account.AccountTypeEnum); a loan's balance is what is owed, negative. */
        public final String type;
        public BigDecimal balance;
        public boolean favorite;
        /** An account held at the partner broker: its reference there (the broker's page shows it). */
        public String tpvReference;
        public final List<Entry> history = new ArrayList<>();

        Account(String number, String nickname, String type, String balance) {
            this.number = number;
            this.nickname = nickname;
            this.type = type;
            this.balance = new BigDecimal(balance);
        }

        public String displayNumber() {
            return "x" + number.substring(number.length() - 4);
        }

        /** Books an amount (negative = debit) and records it in the history, newest first. */
        public Entry post(LocalDate date, String description, BigDecimal amount, String type) {
            balance = balance.add(amount);
            Entry e = new Entry(date, description, amount, type, balance);
            history.add(0, e);
            return e;
        }
    }

    /** A recurring transfer: how much, between which accounts, how often, from when until when (ISO dates). */
    public static final class ScheduledTransfer {
        public final String id = UUID.randomUUID().toString();
        public Account from;
        public Account to;
        public BigDecimal amount;
        public String memo;
        /** MONTHLY, WEEKLY, ... (SubscriptionFrequencyCondition.RepeatFrequency). */
        public String frequency;
        public String startDate;
        public String endDate;
        /** How many transfers it makes before it ends; null: no such limit. */
        public Integer numberOfTransactions;

        public ScheduledTransfer(Account from, Account to, String amount, String memo, String frequency,
                String startDate, String endDate) {
            this.from = from;
            this.to = to;
            this.amount = new BigDecimal(amount);
            this.memo = memo;
            this.frequency = frequency;
            this.startDate = startDate;
            this.endDate = endDate;
        }
    }

    /** One line of an account's history. */
    public static final class Entry {
        public final String id = UUID.randomUUID().toString();
        public final LocalDate date;
        public final String description;
        public final BigDecimal amount;
        public final String type;
        public final BigDecimal balanceAfter;

        Entry(LocalDate date, String description, BigDecimal amount, String type, BigDecimal balanceAfter) {
            this.date = date;
            this.description = description;
            this.amount = amount;
            this.type = type;
            this.balanceAfter = balanceAfter;
        }
    }

    public static final class Session {
        public final String token = UUID.randomUUID().toString();
        public final String tokenSecret = UUID.randomUUID().toString();
        public final User user;
        /** The OAuth2 bearer token the session was exchanged for (Apigee), or null. */
        public String oauth2Token;
        /** The user's login before this one. */
        public final String previousLogin;

        Session(User user) {
            this.user = user;
            this.previousLogin = user.lastLogin;
            user.lastLogin = LocalDate.now().toString();
        }
    }

    /** A refused login: the gateway error code (AUTH_100xx) and the HTTP status. */
    public static final class AuthException extends Exception {
        public final String code;
        public final int status;

        public AuthException(String code, int status, String message) {
            super(message);
            this.code = code;
            this.status = status;
        }
    }

    /** The FI and user configuration with their navigation. */
    public final Configs configs = new Configs();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new LinkedHashMap<>();

    public Bank() {
        LocalDate today = LocalDate.now();
        User jane = addUser(new User("jdoe", "Passw0rd!", "Jane Doe", "5550100", "5550101"));
        Account checking = open(jane, new Account("1000123456", "Everyday Checking", "CHECKING", "0.00"));
        checking.favorite = true;
        Account savings = open(jane, new Account("1000654321", "Rainy Day Savings", "SAVINGS", "0.00"));
        open(jane, new Account("4000111122223333", "Rewards Card", "CREDIT_CARD_LOAN", "0.00"))
                .post(today.minusDays(4), "Coffee House", new BigDecimal("-23.40"), "POS_PURCHASE");
        checking.post(today.minusDays(20), "Opening deposit", new BigDecimal("2500.00"), "DEPOSIT");
        checking.post(today.minusDays(12), "Grocery Mart", new BigDecimal("-84.17"), "POS_PURCHASE");
        checking.post(today.minusDays(5), "Payroll ACME Corp", new BigDecimal("1830.55"), "DIRECT_DEPOSIT");
        checking.post(today.minusDays(2), "City Utilities", new BigDecimal("-120.00"), "BILL_PAYMENT");
        savings.post(today.minusDays(30), "Opening deposit", new BigDecimal("10000.00"), "DEPOSIT");
        savings.post(today.minusDays(1), "Interest", new BigDecimal("4.12"), "INTEREST_POSTING");
        jane.scheduledTransfers.add(new ScheduledTransfer(checking, savings, "100.00", "Savings plan", "MONTHLY",
                today.plusDays(10).toString(), null));
        User sam = addUser(new User("ssmith", "Hunter22!", "Sam Smith", "5550199"));
        sam.secondaryDisclosurePending = true;
        open(sam, new Account("2000987654", "Checking", "CHECKING", "0.00"))
                .post(today.minusDays(3), "Opening deposit", new BigDecimal("150.00"), "DEPOSIT");
        // Business users of Acme Corp (their company, tax ids and accounts: BusinessRoutes); Casey
        // has no mobile access.
        addUser(new User("acme", "Acme#2024", "Alex Acme", "5550177"));
        addUser(new User("acmeclerk", "Clerk#2024", "Casey Clerk"));
        User max = addUser(new User("mlee", "Welcome1!", "Max Lee"));
        max.mustChangePassword = true;
        open(max, new Account("3000246810", "Checking", "CHECKING", "0.00"))
                .post(today.minusDays(1), "Opening deposit", new BigDecimal("75.00"), "DEPOSIT");
        // rkim's second factor is due (SecurityRoutes) but she has no phone number yet.
        open(addUser(new User("rkim", "Secure123!", "Rita Kim")), new Account("5000112233", "Checking", "CHECKING", "0.00"))
                .post(today.minusDays(2), "Opening deposit", new BigDecimal("300.00"), "DEPOSIT");
        User tom = addUser(new User("tlegacy", "Legacy123!", "Tom Legacy", "5550177"));
        tom.legacy = true;
        // kwong moves over from the earlier system: her password here is set by its first-time login (SecurityRoutes).
        open(addUser(new User("kwong", UUID.randomUUID().toString(), "Kay Wong")), new Account("7000778899", "Checking", "CHECKING", "0.00"))
                .post(today.minusDays(2), "Opening deposit", new BigDecimal("640.00"), "DEPOSIT");
        // ewu's e-mail address is due for confirmation after login (PostLoginRoutes).
        open(addUser(new User("ewu", "Email123!", "Eve Wu")), new Account("8000334455", "Checking", "CHECKING", "0.00"))
                .post(today.minusDays(2), "Opening deposit", new BigDecimal("210.00"), "DEPOSIT");
        // hpark's PIN at the bank's host is due for a change after login (PostLoginRoutes).
        open(addUser(new User("hpark", "Pin#2024", "Han Park")), new Account("8000556677", "Checking", "CHECKING", "0.00"))
                .post(today.minusDays(2), "Opening deposit", new BigDecimal("95.00"), "DEPOSIT");
        // tnguyen is invited to set up an authenticator app after login (LoginRoutes, PostLoginRoutes).
        open(addUser(new User("tnguyen", "Totp#2024", "Tam Nguyen", "5550133")), new Account("8000778800", "Checking", "CHECKING", "0.00"))
                .post(today.minusDays(2), "Opening deposit", new BigDecimal("60.00"), "DEPOSIT");
        // lchen's e-sign disclosure waits for her acceptance after login (PostLoginRoutes).
        open(addUser(new User("lchen", "Esign#2024", "Lin Chen")), new Account("8000990011", "Checking", "CHECKING", "0.00"))
                .post(today.minusDays(2), "Opening deposit", new BigDecimal("130.00"), "DEPOSIT");
        open(tom, new Account("6000445566", "Checking", "CHECKING", "0.00"))
                .post(today.minusDays(2), "Opening deposit", new BigDecimal("90.00"), "DEPOSIT");
        // dlopez pays off a car loan (TransferRoutes' payment options); she is not enrolled in bill pay yet.
        User dana = addUser(new User("dlopez", "Loans#2024", "Dana Lopez"));
        open(dana, new Account("8100246802", "Checking", "CHECKING", "0.00"))
                .post(today.minusDays(6), "Payroll", new BigDecimal("12500.00"), "DIRECT_DEPOSIT");
        open(dana, new Account("9100135791", "Auto Loan", "LOAN", "0.00"))
                .post(today.minusDays(400), "Loan advance", new BigDecimal("-8250.00"), "LOAN_ADVANCE");
        // mgarcia's navigation offers card controls, wallets, chat, video and contacts (CardRoutes).
        User maria = addUser(new User("mgarcia", "Cards#2024", "Maria Garcia"));
        open(maria, new Account("8000246813", "Checking", "CHECKING", "0.00"))
                .post(today.minusDays(6), "Opening deposit", new BigDecimal("1200.00"), "DEPOSIT");
        open(maria, new Account("4111222233334444", "Visa Card", "CREDIT_CARD_LOAN", "0.00"))
                .post(today.minusDays(2), "Book Nook", new BigDecimal("-18.99"), "POS_PURCHASE");
        open(maria, new Account("5500000000005678", "Travel Card", "CREDIT_CARD_LOAN", "0.00"));
        open(maria, new Account("6011000000009012", "Cash Back Card", "CREDIT_CARD_LOAN", "0.00"));
        // bwhite's bill pay terms wait for her acceptance (BillPayRoutes).
        open(addUser(new User("bwhite", "Paybills1!", "Ben White")), new Account("8000135790", "Checking", "CHECKING", "0.00"))
                .post(today.minusDays(3), "Opening deposit", new BigDecimal("820.00"), "DEPOSIT");
        // pjones is not enrolled in Pay People yet (P2PRoutes' enrolment page).
        open(addUser(new User("pjones", "Enroll#2024", "Pat Jones")), new Account("8000246802", "Checking", "CHECKING", "0.00"))
                .post(today.minusDays(2), "Opening deposit", new BigDecimal("400.00"), "DEPOSIT");
        User nora = addUser(new User("ngarcia", "Broker#2024", "Nora Garcia"));
        open(nora, new Account("9000112233", "Checking", "CHECKING", "0.00"))
                .post(today.minusDays(6), "Opening deposit", new BigDecimal("1500.00"), "DEPOSIT");
        open(nora, new Account("9100445566", "Brokerage", "INVESTMENT", "25310.75")).tpvReference = "BRK-445566";
    }

    private User addUser(User user) {
        users.put(user.loginId.toLowerCase(), user);
        return user;
    }

    private static Account open(User user, Account account) {
        user.accounts.add(account);
        return account;
    }

    /** The member holding the account with this number, or null. */
    public synchronized User holder(String accountNumber) {
        for (User u : users.values()) {
            for (Account a : u.accounts) {
                if (a.number.equals(accountNumber)) {
                    return u;
                }
            }
        }
        return null;
    }

    public synchronized User user(String loginId) {
        return loginId == null ? null : users.get(loginId.toLowerCase());
    }

    /** Checks a login: unknown user, wrong password, lock-out and a password due for change are refused. */
    public synchronized User checkPassword(String loginId, String password) throws AuthException {
        User user = checkOldPassword(loginId, password);
        if (user.mustChangePassword) {
            throw new AuthException("AUTH_10020", 403, "Must change password");
        }
        return user;
    }

    /** Checks the password as a login does, also of a user who must change it (the change itself). */
    public synchronized User checkOldPassword(String loginId, String password) throws AuthException {
        User user = user(loginId);
        if (user == null) {
            throw new AuthException("AUTH_10001", 401, "Invalid Login Credentials");
        }
        if (user.failedLogins >= MAX_FAILED_LOGINS) {
            throw new AuthException("AUTH_10016", 403, "Multiple Invalid Login Attempts");
        }
        if (!user.password.equals(password)) {
            user.failedLogins++;
            boolean locked = user.failedLogins >= MAX_FAILED_LOGINS;
            throw new AuthException(locked ? "AUTH_10016" : "AUTH_10001", 401,
                    locked ? "Multiple Invalid Login Attempts" : "Invalid Login Credentials");
        }
        user.failedLogins = 0;
        return user;
    }

    /** Issues a consumer key and secret to a device whose user proved the password. */
    public synchronized String[] issueConsumerKey(User user) {
        return new String[] {UUID.randomUUID().toString(), UUID.randomUUID().toString()};
    }

    public synchronized Session openSession(User user) {
        Session s = new Session(user);
        sessions.put(s.token, s);
        return s;
    }

    public synchronized Session session(String token) {
        return token == null ? null : sessions.get(token);
    }

    /** A new OAuth2 bearer token for the session; it replaces the session's earlier one. */
    public synchronized String oauth2Token(Session session) {
        session.oauth2Token = UUID.randomUUID().toString();
        return session.oauth2Token;
    }

    public synchronized boolean closeSession(String token) {
        return token != null && sessions.remove(token) != null;
    }

    /** Refuses what transfer() refuses, without booking: a quote of a transfer. */
    public synchronized void checkTransfer(Account from, Account to, BigDecimal amount) {
        if (amount.signum() <= 0 || from == to) {
            throw new IllegalArgumentException("invalid transfer");
        }
        if (!"CREDIT_CARD_LOAN".equals(from.type) && from.balance.compareTo(amount) < 0) {
            throw new IllegalArgumentException("insufficient funds");
        }
    }

    /**
     * Moves money between two accounts: the source is debited and the target credited, each with a
     * history entry. Refuses a non-positive amount, the same account twice and an overdraft of a
     * deposit account.
     */
    public synchronized void transfer(Account from, Account to, BigDecimal amount, String memo) {
        checkTransfer(from, to, amount);
        LocalDate today = LocalDate.now();
        String text = memo == null || memo.isEmpty() ? "Transfer" : memo;
        from.post(today, text + " to " + to.displayNumber(), amount.negate(), "TRANSFER_DEBIT");
        to.post(today, text + " from " + from.displayNumber(), amount, "TRANSFER_CREDIT");
    }
}
