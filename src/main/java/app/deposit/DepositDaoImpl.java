/*
 * Keeps one Deposit row per member and reads it back together with that member's DepositItem rows.
 * Writes go through insertMember and enqueueDeposit, which share the INSERT OR REPLACE adapter
 * built in the constructor. removeDeposit and clear reuse pooled delete statements. Every write
 * first asserts that no suspending transaction is open on the calling thread, then runs in its own
 * transaction. queryBatch returns LiveData that reruns its query when Deposit or DepositItem
 * changes; it loads the deposit row, then its items through __fetchItems, inside one transaction.
 */
package app.deposit;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.alvetec.rdcframework.model.DepositBatch;
import com.alvetec.rdcframework.model.DepositItem;

import data.CommandQueue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room data access for the Deposit table (one open deposit per member) and the batch view of a
 * deposit with its DepositItem rows, written the way Room generates it.
 */
public final class DepositDaoImpl implements CommandQueue {
  public final RoomDatabase __db;

  /**
   * Binds a MemberInfo to the four Deposit columns; both insertMember and the fallback insert of
   * enqueueDeposit use it.
   */
  public final EntityInsertionAdapter<MemberInfo> __insertionAdapterOfMemberInfo;

  /**
   * SharedSQLiteStatement pools one compiled statement: each acquire must be matched by a release
   * so the statement can be reused.
   */
  public final SharedSQLiteStatement __preparedStmtOfRemoveDeposit;

  public final SharedSQLiteStatement __preparedStmtOfClear;

  public DepositDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMemberInfo = new EntityInsertionAdapter<MemberInfo>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes an insert that hits an existing key overwrite the stored row instead of
        // failing.
        return "INSERT OR REPLACE INTO `Deposit` (`member`,`depositId`,`memo`,`notes`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MemberInfo value) {
        // Column 1 is member; a null memberId is bound as SQL NULL rather than as a string.
        if (value.memberId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.memberId);
        }
        // depositId always comes from getId, so a MemberInfo whose id was never set stores 0.
        stmt.bindLong(2, value.getId());
        if (value.memo == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.memo);
        }
        // MemberInfo has no notes value, so column 4 is NULL on every insert.
        stmt.bindNull(4);
      }
    };
    this.__preparedStmtOfRemoveDeposit = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM Deposit WHERE depositId = ?";
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM Deposit";
      }
    };
  }

  @Override
  public void insertMember(final MemberInfo member) {
    // Throws before any work starts if the thread is inside a suspending (coroutine) transaction,
    // where this blocking transaction is not allowed.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMemberInfo.insert(member);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Stores the deposit's id and memo in its row. The row is updated in place: replacing it would
   * delete the deposit's items with it (their foreign key cascades on delete).
   */
  @Override
  public void enqueueDeposit(final MemberInfo deposit) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // This statement is compiled on each call rather than pooled, so the finally below closes
      // it.
      final SupportSQLiteStatement _stmt = __db.compileStatement("UPDATE Deposit SET depositId = ?, memo = ? WHERE member = ?");
      final int _updated;
      try {
        _stmt.bindLong(1, deposit.getId());
        if (deposit.memo == null) {
          _stmt.bindNull(2);
        } else {
          _stmt.bindString(2, deposit.memo);
        }
        _stmt.bindString(3, deposit.memberId);
        // Returns the number of rows whose member matched; 0 means the member has no row yet.
        _updated = _stmt.executeUpdateDelete();
      } finally {
        // close is declared to throw IOException; swallowing it keeps a failed close from hiding
        // the update's result or its exception.
        try {
          _stmt.close();
        } catch (IOException ignored) {
        }
      }
      // Update-or-insert in one transaction. A member that already has a row gets depositId and
      // memo rewritten, for example 42 and "rent". A member with no row gets a new one from the
      // adapter.
      if (_updated == 0) {
        __insertionAdapterOfMemberInfo.insert(deposit);
      }
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void removeDeposit(final long id) {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired and bound before the transaction begins. The finally releases it
    // after the transaction ends, so the pool gets it back even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveDeposit.acquire();
    _stmt.bindLong(1, id);
    __db.beginTransaction();
    try {
      // Deletes every row holding that depositId; an unknown id deletes nothing, and nothing
      // reports it.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRemoveDeposit.release(_stmt);
    }
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    // Nothing is bound: this statement empties the whole Deposit table.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public LiveData<DepositBatch> queryBatch(final String member) {
    final String _sql = "SELECT * FROM Deposit WHERE member = ?";
    // The pooled query is bound once here and reused by every rerun of the callable; finalize
    // returns it to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (member == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, member);
    }
    // Watching both tables means adding or removing an item also refreshes the batch. The true
    // flag matches the transaction the callable opens, so the deposit and its items come from one
    // consistent state.
    return __db.getInvalidationTracker().createLiveData(new String[] {"Deposit", "DepositItem"}, true, new Callable<DepositBatch>() {
      @Override
      public DepositBatch call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          final DepositBatch _result;
          try {
            // Only the first matching row is used; when no row matches, the LiveData emits null.
            if (_cursor.moveToFirst()) {
              final String _tmpMember = _cursor.isNull(CursorUtil.getColumnIndexOrThrow(_cursor, "member")) ? null : _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "member"));
              final int _memoIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "memo");
              // Deposit stores no status, name or e-mail, so placeholders fill them; only member,
              // depositId and memo come from the row.
              final MemberInfo _info = new MemberInfo(_tmpMember, 0, "", "");
              _info.setId(_cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "depositId")));
              _info.memo = _cursor.isNull(_memoIndex) ? null : _cursor.getString(_memoIndex);
              _result = new DepositBatch();
              _result.memberInfo = _info;
              // Items are loaded for the member read from the row, inside the same transaction as
              // the deposit.
              _result.items = __fetchItems(_tmpMember);
            } else {
              _result = null;
            }
          } finally {
            _cursor.close();
          }
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }

      @Override
      public void finalize() {
        // Runs when the callable is garbage collected and hands the shared query back to the pool.
        _statement.release();
      }
    });
  }

  private List<DepositItem> __fetchItems(final String member) {
    // Ordering by itemId keeps the item list in the same order on every refresh.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM DepositItem WHERE member = ? ORDER BY itemId", 1);
    if (member == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, member);
    }
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // getCount only sizes the list; moveToNext then reads the rows one by one, starting before
      // the first row.
      final List<DepositItem> _result = new ArrayList<DepositItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DepositItem _item = new DepositItem(__string(_cursor, "member"), _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "itemId")),
            _cursor.getDouble(CursorUtil.getColumnIndexOrThrow(_cursor, "amount")), _cursor.getDouble(CursorUtil.getColumnIndexOrThrow(_cursor, "amountCAR")));
        // The column names and setters differ: frontHash feeds setPayee, backHash feeds setNote,
        // the front size feeds setWidth and setHeight, and the back size feeds setCropWidth and
        // setCropHeight.
        _item.setPayee(__string(_cursor, "frontHash"));
        _item.setNote(__string(_cursor, "backHash"));
        _item.setWidth(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "widthFront")));
        _item.setHeight(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "heightFront")));
        _item.setCropWidth(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "widthBack")));
        _item.setCropHeight(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "heightBack")));
        // Each side's codes are stored comma separated. For example, "UpsideDown,SystemError"
        // becomes two codes, and NULL or "" becomes an empty list.
        _item.frontErrors = ErrorMessageFormatter.deserializeErrors(__string(_cursor, "resultsFront"));
        _item.backErrors = ErrorMessageFormatter.deserializeErrors(__string(_cursor, "resultsBack"));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // This statement was acquired for this call alone, so it is released here together with the
      // cursor.
      _statement.release();
    }
  }

  /**
   * isNull is checked first so that SQL NULL comes back as Java null.
   */
  private static String __string(final Cursor cursor, final String column) {
    final int index = CursorUtil.getColumnIndexOrThrow(cursor, column);
    return cursor.isNull(index) ? null : cursor.getString(index);
  }

  /**
   * None of these queries needs a type converter.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
