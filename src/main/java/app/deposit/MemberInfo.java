package app.deposit;

/**
 * The member row a deposit batch belongs to: the member, its database id, a status and the
 * member's name and e-mail.
 */
public class MemberInfo {

    public long id;
    public String memberId;
    public int status;
    public String name;
    public String email;
    public String memo;

    public MemberInfo(String memberId, int status, String name, String email) {
        this.memberId = memberId;
        this.status = status;
        this.name = name;
        this.email = email;
    }

    public long getId() {
        return id;
    }

    public String getMemo() {
        return memo;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }
}
