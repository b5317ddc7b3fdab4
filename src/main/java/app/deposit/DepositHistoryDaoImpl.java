/*
 * Stores, replaces, reads and deletes DepositHistory rows through a RoomDatabase, and matches rows
 * by the pair of member and depositId. The constructor builds every SQL statement once; the write
 * methods then borrow those statements, run them inside a transaction and end it in a finally
 * block, so a thrown error rolls the change back. Reads return LiveData that runs its query again
 * whenever the invalidation tracker reports a change to the DepositHistory table. Each write
 * method first checks that it is not being called from inside a suspending transaction.
 */
package app.deposit;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class DepositHistoryDaoImpl implements DepositHistoryDao {
  /**
   * The same database object backs every adapter and shared statement, and all transactions here
   * begin and end on it.
   */
  public final RoomDatabase database;

  /**
   * The adapter uses INSERT OR REPLACE, so an incoming row that collides with an existing unique
   * or primary key replaces the old row instead of failing.
   */
  public final EntityInsertionAdapter<DepositHistory> insertionAdapter;

  public final EntityDeletionOrUpdateAdapter<DepositHistory> deletionAdapter;

  /**
   * The update adapter finds its row by member and depositId. OR ABORT stops the statement on a
   * constraint violation.
   */
  public final EntityDeletionOrUpdateAdapter<DepositHistory> updateAdapter;

  /**
   * SharedSQLiteStatement compiles its query once and hands the same statement out again. Each
   * acquire must be paired with a release.
   */
  public final SharedSQLiteStatement clearStatement;

  public final SharedSQLiteStatement deleteByMemberStatement;

  public final SharedSQLiteStatement deleteByMemberAndDepositStatement;

  public DepositHistoryDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<DepositHistory>(database) {
      @Override
      public String createQuery() {
        // The column order here sets the bind indexes 1 to 10 used in bind below.
        return "INSERT OR REPLACE INTO `DepositHistory` (`member`,`depositId`,`depositStatus`,`accountNumber`,`releaseTimestamp`,`adminReleaseTimestamp`,`items`,`amount`,`memo`,`notes`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DepositHistory value) {
        // bindString does not accept null, so each nullable string column is bound through
        // bindNull instead.
        if (value.member == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.member);
        }
        // depositId and items are bound as integers and amount as a double, so these columns never
        // go through the null branch.
        stmt.bindLong(2, value.depositId);
        if (value.depositStatus == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.depositStatus);
        }
        if (value.accountNumber == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.accountNumber);
        }
        if (value.releaseTimestamp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.releaseTimestamp);
        }
        if (value.adminReleaseTimestamp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.adminReleaseTimestamp);
        }
        stmt.bindLong(7, value.items);
        stmt.bindDouble(8, value.amount);
        if (value.memo == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.memo);
        }
        if (value.notes == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.notes);
        }
      }
    };
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<DepositHistory>(database) {
      @Override
      public String createQuery() {
        // Only the two key columns are bound. If member is null, the condition becomes member =
        // NULL, which is never true in SQL, so no row is deleted.
        return "DELETE FROM `DepositHistory` WHERE `member` = ? AND `depositId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DepositHistory value) {
        if (value.member == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.member);
        }
        stmt.bindLong(2, value.depositId);
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<DepositHistory>(database) {
      @Override
      public String createQuery() {
        // The SET list also rewrites member and depositId. Parameters 11 and 12 bind the WHERE
        // clause.
        return "UPDATE OR ABORT `DepositHistory` SET `member` = ?,`depositId` = ?,`depositStatus` = ?,`accountNumber` = ?,`releaseTimestamp` = ?,`adminReleaseTimestamp` = ?,`items` = ?,`amount` = ?,`memo` = ?,`notes` = ? WHERE `member` = ? AND `depositId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DepositHistory value) {
        if (value.member == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.member);
        }
        stmt.bindLong(2, value.depositId);
        if (value.depositStatus == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.depositStatus);
        }
        if (value.accountNumber == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.accountNumber);
        }
        if (value.releaseTimestamp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.releaseTimestamp);
        }
        if (value.adminReleaseTimestamp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.adminReleaseTimestamp);
        }
        stmt.bindLong(7, value.items);
        stmt.bindDouble(8, value.amount);
        if (value.memo == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.memo);
        }
        if (value.notes == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.notes);
        }
        // The WHERE values come from the same object as the SET values. The row is therefore found
        // by its current key, and that key is written back unchanged.
        if (value.member == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.member);
        }
        stmt.bindLong(12, value.depositId);
      }
    };
    // This statement takes no parameters and empties the whole table.
    this.clearStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM DepositHistory";
        return _query;
      }
    };
    this.deleteByMemberStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM DepositHistory WHERE member = ?";
        return _query;
      }
    };
    this.deleteByMemberAndDepositStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM DepositHistory WHERE member = ? AND depositId = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(List<DepositHistory> histories) {
    // Room asserts here that no suspending transaction is active on this thread before it opens a
    // blocking one.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // Every element of the list is bound and executed inside this one transaction. If any insert
      // throws, setTransactionSuccessful is skipped and endTransaction rolls back the rows already
      // written. An empty list commits nothing.
      insertionAdapter.insert(histories);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    database.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction starts. It is released in the finally block
    // after endTransaction, so it returns to the shared slot even when execution fails.
    final SupportSQLiteStatement _stmt = clearStatement.acquire();
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      clearStatement.release(_stmt);
    }
  }

  @Override
  public LiveData<List<DepositHistory>> getDepositHistory(String member) {
    // Rows come back newest id first. For example, depositIds 3, 7 and 5 are returned as 7, 5, 3.
    final String _sql = "SELECT * FROM DepositHistory WHERE member = ? ORDER BY depositId DESC";
    // This borrows a pooled query object with room for one argument. The argument is bound once
    // here and reused on every rerun of the query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (member == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, member);
    }
    // Observers get the result of the Callable, which runs again each time DepositHistory is
    // invalidated. The false argument tells Room that the query does not need to run inside a
    // transaction.
    return database.getInvalidationTracker().createLiveData(new String[]{"DepositHistory"}, false, new Callable<List<DepositHistory>>() {
      @Override
      public List<DepositHistory> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // Column positions are looked up by name once for each query run. The lookup throws if
          // the result set lacks a column.
          final int _cursorIndexOfMember = CursorUtil.getColumnIndexOrThrow(_cursor, "member");
          final int _cursorIndexOfDepositId = CursorUtil.getColumnIndexOrThrow(_cursor, "depositId");
          final int _cursorIndexOfDepositStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "depositStatus");
          final int _cursorIndexOfAccountNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "accountNumber");
          final int _cursorIndexOfReleaseTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "releaseTimestamp");
          final int _cursorIndexOfAdminReleaseTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "adminReleaseTimestamp");
          final int _cursorIndexOfItems = CursorUtil.getColumnIndexOrThrow(_cursor, "items");
          final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
          final int _cursorIndexOfMemo = CursorUtil.getColumnIndexOrThrow(_cursor, "memo");
          final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "notes");
          // The list is sized up front from the cursor's row count.
          final List<DepositHistory> _result = new ArrayList<DepositHistory>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DepositHistory _item;
            final String _tmpMember;
            if (_cursor.isNull(_cursorIndexOfMember)) {
              _tmpMember = null;
            } else {
              _tmpMember = _cursor.getString(_cursorIndexOfMember);
            }
            // member is passed to the constructor. Every other field is assigned after the object
            // is created.
            _item = new DepositHistory(_tmpMember);
            _item.depositId = _cursor.getLong(_cursorIndexOfDepositId);
            if (_cursor.isNull(_cursorIndexOfDepositStatus)) {
              _item.depositStatus = null;
            } else {
              _item.depositStatus = _cursor.getString(_cursorIndexOfDepositStatus);
            }
            if (_cursor.isNull(_cursorIndexOfAccountNumber)) {
              _item.accountNumber = null;
            } else {
              _item.accountNumber = _cursor.getString(_cursorIndexOfAccountNumber);
            }
            if (_cursor.isNull(_cursorIndexOfReleaseTimestamp)) {
              _item.releaseTimestamp = null;
            } else {
              _item.releaseTimestamp = _cursor.getString(_cursorIndexOfReleaseTimestamp);
            }
            if (_cursor.isNull(_cursorIndexOfAdminReleaseTimestamp)) {
              _item.adminReleaseTimestamp = null;
            } else {
              _item.adminReleaseTimestamp = _cursor.getString(_cursorIndexOfAdminReleaseTimestamp);
            }
            _item.items = _cursor.getInt(_cursorIndexOfItems);
            _item.amount = _cursor.getDouble(_cursorIndexOfAmount);
            if (_cursor.isNull(_cursorIndexOfMemo)) {
              _item.memo = null;
            } else {
              _item.memo = _cursor.getString(_cursorIndexOfMemo);
            }
            if (_cursor.isNull(_cursorIndexOfNotes)) {
              _item.notes = null;
            } else {
              _item.notes = _cursor.getString(_cursorIndexOfNotes);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed after every run, even when reading a row throws. The query object
          // itself stays alive for the next rerun.
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        // The pooled query object goes back to the pool only when this Callable is finalized.
        _statement.release();
      }
    });
  }

  @Override
  public void deleteByMember(String member) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = deleteByMemberStatement.acquire();
    int _argIndex = 1;
    // A null member binds NULL, which matches no rows.
    if (member == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, member);
    }
    // The delete runs in its own transaction and is committed only when it does not throw.
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteByMemberStatement.release(_stmt);
    }
  }

  @Override
  public int deleteByMemberAndDepositId(String member, long depositId) {
    this.database.assertNotSuspendingTransaction();
    SupportSQLiteStatement acquire = this.deleteByMemberAndDepositStatement.acquire();
    if (member == null) {
      acquire.bindNull(1);
    } else {
      acquire.bindString(1, member);
    }
    acquire.bindLong(2, depositId);
    this.database.beginTransaction();
    try {
      // The count is saved before the commit is marked. The finally block still ends the
      // transaction and releases the statement before the value is returned.
      int executeUpdateDelete = acquire.executeUpdateDelete();
      this.database.setTransactionSuccessful();
      return executeUpdateDelete;
    } finally {
      this.database.endTransaction();
      this.deleteByMemberAndDepositStatement.release(acquire);
    }
  }

  /**
   * An empty list means no type converters are needed, since every column maps straight onto a
   * string, integer or double.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
