package app.deposit;

import androidx.lifecycle.LiveData;

import java.util.List;

/**
 * The stored deposit history (Room DAO), by member.
 */
public interface DepositHistoryDao {

    void insertAll(List<DepositHistory> histories);

    void deleteAll();

    void deleteByMember(String member);

    int deleteByMemberAndDepositId(String member, long depositId);

    LiveData<List<DepositHistory>> getDepositHistory(String member);

    default void clear() {
        deleteAll();
    }

    default void insertHistory(List<DepositHistory> histories) {
        insertAll(histories);
    }

    default void deleteHistory(String member) {
        deleteByMember(member);
    }

    default LiveData<List<DepositHistory>> getHistory(String member) {
        return getDepositHistory(member);
    }

    /** The stored row of a deposit whose details are queried goes; the server sends it afresh. */
    default void markQueried(String member, long depositId) {
        deleteByMemberAndDepositId(member, depositId);
    }
}
