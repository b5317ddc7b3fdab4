package data;

import androidx.lifecycle.LiveData;

import app.deposit.MemberInfo;

import com.alvetec.rdcframework.model.DepositBatch;

/**
 * Room data access for a member's open deposit (the Deposit row with its DepositItem rows).
 * Implemented by app.deposit.DepositDaoImpl.
 */
public interface CommandQueue {
    /** Stores the member's deposit row (a member has one). */
    void insertMember(MemberInfo member);

    /** Writes the deposit row back, e.g. with the id the server gave it. */
    void enqueueDeposit(MemberInfo deposit);

    /** Deletes the deposit with this id, and with it its items and images. */
    void removeDeposit(long id);

    /** The member's open deposit with its items, kept current; null while there is none. */
    LiveData<DepositBatch> queryBatch(String member);

    /** Deletes every deposit. */
    void clear();
}
