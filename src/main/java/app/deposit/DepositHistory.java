package app.deposit;

/**
 * One past deposit of a member, as the deposit server's history lists it and the history table
 * stores it.
 */
public class DepositHistory {

    public String member;
    public long depositId;
    public String depositStatus;
    public String accountNumber;
    public String releaseTimestamp;
    public String adminReleaseTimestamp;
    public int items;
    public double amount;
    public String memo;
    public String notes;

    // As the history screen shows them.
    public long id;
    public String status;
    public String submitted;
    public String releaseDate;
    public String adminReleaseDate;
    public int itemCount;

    public DepositHistory(String member) {
        this.member = member;
    }
}
