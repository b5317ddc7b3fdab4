/*
 * Stores deposit items and their images for an Android app through Room, in two SQLite tables,
 * DepositItem and DepositImage, whose rows are matched by a member string and an itemId number.
 * The constructor builds every adapter and shared statement once. Each write method then binds its
 * arguments, runs one adapter call or statement inside a transaction, and hands any shared
 * statement back in a finally block. Single image columns are read with one-shot queries, while
 * getDeposits returns a LiveData that re-runs its query when Room reports a change to DepositItem.
 * Four overrides delegate to DepositStore and only wrap its work in a transaction.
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

import com.alvetec.rdcframework.model.DepositItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * All state is the final fields set in the constructor; the overrides that call super rely on
 * DepositStore for the actual steps.
 */
public final class DepositItemDaoImpl extends DepositStore {
  /**
   * The database that every adapter, shared statement and query here runs against; its begin,
   * success and end calls bracket each write.
   */
  public final RoomDatabase __db;

  /**
   * Writes a whole DepositItem row; insertItem is its only user here.
   */
  public final EntityInsertionAdapter<DepositItem> __insertionAdapterOfDepositItem;

  /**
   * Writes a whole DepositImage row with all four blob columns; used by insertImages.
   */
  public final EntityInsertionAdapter<DepositImages> __insertionAdapterOfDepositImages;

  /**
   * Binds only the key and timestamp of each item, so the item's other fields play no part in
   * which row matches.
   */
  public final EntityDeletionOrUpdateAdapter<DepositItem> __deletionAdapterOfDepositItem;

  /**
   * Rewrites every DepositItem column of the row matched by the item's own key and timestamp.
   */
  public final EntityDeletionOrUpdateAdapter<DepositItem> __updateAdapterOfDepositItem;

  /**
   * Each shared statement is compiled once and reused by one caller at a time between acquire and
   * release; a second concurrent caller gets a freshly compiled copy.
   */
  public final SharedSQLiteStatement __preparedStmtOfUpdateResults;

  public final SharedSQLiteStatement __preparedStmtOfUpdateResultsBack;

  public final SharedSQLiteStatement __preparedStmtOfUpdateFrontHash;

  public final SharedSQLiteStatement __preparedStmtOfUpdateImageFront;

  public final SharedSQLiteStatement __preparedStmtOfUpdateBackHash;

  public final SharedSQLiteStatement __preparedStmtOfUpdateImageBack;

  /**
   * Zeroes the amounts and sizes of one DepositItem row and overwrites both results columns.
   */
  public final SharedSQLiteStatement __preparedStmtOfResetItem;

  /**
   * Nulls the four blob columns of one DepositImage row without deleting the row.
   */
  public final SharedSQLiteStatement __preparedStmtOfClearImages;

  /**
   * Only builds SQL text and binding code; nothing reaches the database until a method uses an
   * adapter or acquires a statement.
   */
  public DepositItemDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDepositItem = new EntityInsertionAdapter<DepositItem>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a row that clashes on a key or unique constraint is deleted and the new
        // one written, so inserting the same item twice leaves one row.
        return "INSERT OR REPLACE INTO `DepositItem` (`member`,`itemId`,`amount`,`amountCAR`,`frontHash`,`backHash`,`widthFront`,`heightFront`,`widthBack`,`heightBack`,`resultsFront`,`resultsBack`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DepositItem value) {
        // Positions follow the column list: key to member, timestamp to itemId, balance to
        // amountCAR, payee to frontHash, note to backHash, width and height to the front size, and
        // the crop sizes to the back size. Null strings go through bindNull because Android's
        // bindString rejects null.
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        stmt.bindLong(2, value.getTimestamp());
        stmt.bindDouble(3, value.getAmount());
        stmt.bindDouble(4, value.getBalance());
        if (value.getPayee() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPayee());
        }
        if (value.getNote() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getNote());
        }
        stmt.bindLong(7, value.getWidth());
        stmt.bindLong(8, value.getHeight());
        stmt.bindLong(9, value.getCropWidth());
        stmt.bindLong(10, value.getCropHeight());
        // Error lists are stored as text made by ErrorMessageFormatter; a null result stores SQL
        // NULL, which getDeposits hands back to deserializeErrors on reading.
        final String _tmp = ErrorMessageFormatter.serializeErrors(value.frontErrors);
        if (_tmp == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp);
        }
        final String _tmp_1 = ErrorMessageFormatter.serializeErrors(value.backErrors);
        if (_tmp_1 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmp_1);
        }
      }
    };
    this.__insertionAdapterOfDepositImages = new EntityInsertionAdapter<DepositImages>(__db) {
      @Override
      public String createQuery() {
        // Replaces all four blob columns at once, so any image not set on the passed object
        // becomes NULL in the stored row.
        return "INSERT OR REPLACE INTO `DepositImage` (`member`,`itemId`,`imageFront`,`imageFrontColor`,`imageBack`,`imageBackColor`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DepositImages value) {
        // Binds member, then depositId into itemId, then front image, front thumbnail, back image
        // and back thumbnail into imageFront, imageFrontColor, imageBack and imageBackColor.
        if (value.getMember() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMember());
        }
        stmt.bindLong(2, value.getDepositId());
        if (value.getFrontImage() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindBlob(3, value.getFrontImage());
        }
        if (value.getFrontThumbnail() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindBlob(4, value.getFrontThumbnail());
        }
        if (value.getBackImage() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindBlob(5, value.getBackImage());
        }
        if (value.getBackThumbnail() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindBlob(6, value.getBackThumbnail());
        }
      }
    };
    this.__deletionAdapterOfDepositItem = new EntityDeletionOrUpdateAdapter<DepositItem>(__db) {
      @Override
      public String createQuery() {
        // Matches on member and itemId only, the same pair every other statement here uses as its
        // key.
        return "DELETE FROM `DepositItem` WHERE `member` = ? AND `itemId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DepositItem value) {
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        stmt.bindLong(2, value.getTimestamp());
      }
    };
    this.__updateAdapterOfDepositItem = new EntityDeletionOrUpdateAdapter<DepositItem>(__db) {
      @Override
      public String createQuery() {
        // With OR ABORT, a constraint clash aborts this statement and throws, leaving the row as
        // it was.
        return "UPDATE OR ABORT `DepositItem` SET `member` = ?,`itemId` = ?,`amount` = ?,`amountCAR` = ?,`frontHash` = ?,`backHash` = ?,`widthFront` = ?,`heightFront` = ?,`widthBack` = ?,`heightBack` = ?,`resultsFront` = ?,`resultsBack` = ? WHERE `member` = ? AND `itemId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DepositItem value) {
        // Binds the twelve SET values in the insert adapter's order, then key and timestamp again
        // at 13 and 14 for the WHERE clause. Because SET and WHERE use the same key pair, this
        // never moves a row to a new key.
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        stmt.bindLong(2, value.getTimestamp());
        stmt.bindDouble(3, value.getAmount());
        stmt.bindDouble(4, value.getBalance());
        if (value.getPayee() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPayee());
        }
        if (value.getNote() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getNote());
        }
        stmt.bindLong(7, value.getWidth());
        stmt.bindLong(8, value.getHeight());
        stmt.bindLong(9, value.getCropWidth());
        stmt.bindLong(10, value.getCropHeight());
        final String _tmp = ErrorMessageFormatter.serializeErrors(value.frontErrors);
        if (_tmp == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp);
        }
        final String _tmp_1 = ErrorMessageFormatter.serializeErrors(value.backErrors);
        if (_tmp_1 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmp_1);
        }
        if (value.getKey() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getKey());
        }
        stmt.bindLong(14, value.getTimestamp());
      }
    };
    this.__preparedStmtOfUpdateResults = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // resultsFront is also written by the front-hash statement, so whichever of the two runs
        // last decides its value.
        final String _query = "UPDATE DepositItem SET amount = ?, amountCAR = ?, resultsFront = ? WHERE member = ? AND itemId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateResultsBack = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE DepositItem SET resultsBack = ? WHERE member = ? AND itemId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateFrontHash = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE DepositItem SET frontHash = ?, widthFront = ?, heightFront = ?, resultsFront = ? WHERE member = ? AND itemId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateImageFront = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // An UPDATE changes nothing when no DepositImage row matches, so the row must already
        // exist, for example from insertImages.
        final String _query = "UPDATE DepositImage SET imageFront = ?, imageFrontColor = ? WHERE member = ? AND itemId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateBackHash = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No results column is written here. resultsBack changes only through updateStatus, a
        // full insert or update, or resetItem.
        final String _query = "UPDATE DepositItem SET backHash = ?, widthBack = ?, heightBack = ? WHERE member = ? AND itemId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateImageBack = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE DepositImage SET imageBack = ?, imageBackColor = ? WHERE member = ? AND itemId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfResetItem = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // frontHash, backHash and the item's DepositImage row are left untouched.
        final String _query = "UPDATE DepositItem SET amount = 0, amountCAR = 0, widthFront = 0, heightFront = 0, widthBack = 0, heightBack = 0, resultsFront = '', resultsBack = '' WHERE member = ? AND itemId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearImages = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Keeps the row so later front or back image updates still find it.
        final String _query = "UPDATE DepositImage SET imageFront = null, imageFrontColor = null, imageBack = null, imageBackColor = null WHERE member = ? AND itemId = ?";
        return _query;
      }
    };
  }

  /**
   * If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the insert
   * back.
   */
  @Override
  public void insertItem(final DepositItem item) {
    // Room's guard: it throws if this blocking call runs on a thread that holds a transaction
    // opened by a suspending coroutine transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDepositItem.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertItems(final DepositItem... items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfDepositItem.handleMultiple(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Creates or replaces the whole image row; updateThumbnails, updateImages and the clear methods
   * only modify an existing row, so they need this first.
   */
  @Override
  public void insertImages(final DepositImages value) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDepositImages.insert(value);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearDeposit(final String member, final long id) {
    // Runs the base implementation inside one transaction.
    __db.beginTransaction();
    try {
      // Room transactions nest, so any transactional DAO calls made inside super commit or roll
      // back together with this one.
      super.clearDeposit(member, id);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void resetDeposit(final String member, final long id) {
    // Runs the base implementation inside one transaction.
    __db.beginTransaction();
    try {
      super.resetDeposit(member, id);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateDeposit(final String member, final long id, final byte[] image,
      final byte[] color, final String hash, final int width, final int height) {
    // Runs the base implementation inside one transaction.
    __db.beginTransaction();
    try {
      super.updateDeposit(member, id, image, color, hash, width, height);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateDepositFully(final String member, final long id, final byte[] image,
      final byte[] color, final String hash, final int width, final int height,
      final String errors) {
    // Runs the base implementation inside one transaction.
    __db.beginTransaction();
    try {
      super.updateDepositFully(member, id, image, color, hash, width, height, errors);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Arguments are bound before the transaction starts; positions 4 and 5 are the WHERE keys.
   * Example: updateAmounts("m", 7, 12.5, 12.5, null) sets amount and amountCAR to 12.5 and
   * resultsFront to NULL where member is "m" and itemId is 7. With no matching row, zero rows
   * change and the returned count is ignored.
   */
  @Override
  public void updateAmounts(final String member, final long id, final double amount,
      final double balance, final String errors) {
    __db.assertNotSuspendingTransaction();
    // The release in the finally block must pair with this acquire so the compiled statement can
    // be reused.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateResults.acquire();
    _stmt.bindDouble(1, amount);
    _stmt.bindDouble(2, balance);
    if (errors == null) {
      _stmt.bindNull(3);
    } else {
      _stmt.bindString(3, errors);
    }
    if (member == null) {
      _stmt.bindNull(4);
    } else {
      _stmt.bindString(4, member);
    }
    _stmt.bindLong(5, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Done in finally after endTransaction, so the statement goes back even when the update
      // throws.
      __preparedStmtOfUpdateResults.release(_stmt);
    }
  }

  /**
   * Writes only resultsBack; a null errors value stores NULL there.
   */
  @Override
  public void updateStatus(final String member, final long id, final String errors) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateResultsBack.acquire();
    if (errors == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, errors);
    }
    if (member == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, member);
    }
    _stmt.bindLong(3, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateResultsBack.release(_stmt);
    }
  }

  /**
   * Sets the front side's hash, width, height and resultsFront in one statement, so the four
   * values change together or not at all.
   */
  @Override
  public void updateDetailsAndMemo(final String member, final long id, final String hash, final int width,
      final int height, final String errors) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFrontHash.acquire();
    if (hash == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, hash);
    }
    _stmt.bindLong(2, width);
    _stmt.bindLong(3, height);
    if (errors == null) {
      _stmt.bindNull(4);
    } else {
      _stmt.bindString(4, errors);
    }
    if (member == null) {
      _stmt.bindNull(5);
    } else {
      _stmt.bindString(5, member);
    }
    _stmt.bindLong(6, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateFrontHash.release(_stmt);
    }
  }

  /**
   * Writes imageFront and imageFrontColor; null arrays store NULL, which is how clearFrontImage
   * empties them.
   */
  @Override
  public void updateThumbnails(final String member, final long id, final byte[] image,
      final byte[] color) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateImageFront.acquire();
    if (image == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindBlob(1, image);
    }
    if (color == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindBlob(2, color);
    }
    if (member == null) {
      _stmt.bindNull(3);
    } else {
      _stmt.bindString(3, member);
    }
    _stmt.bindLong(4, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateImageFront.release(_stmt);
    }
  }

  /**
   * Sets the back side's hash, width and height.
   */
  @Override
  public void updateDetails(final String member, final long id, final String hash,
      final int width, final int height) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateBackHash.acquire();
    if (hash == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, hash);
    }
    _stmt.bindLong(2, width);
    _stmt.bindLong(3, height);
    if (member == null) {
      _stmt.bindNull(4);
    } else {
      _stmt.bindString(4, member);
    }
    _stmt.bindLong(5, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateBackHash.release(_stmt);
    }
  }

  /**
   * Writes imageBack and imageBackColor; null arrays store NULL, which is how clearBackImage
   * empties them.
   */
  @Override
  public void updateImages(final String member, final long id, final byte[] image,
      final byte[] color) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateImageBack.acquire();
    if (image == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindBlob(1, image);
    }
    if (color == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindBlob(2, color);
    }
    if (member == null) {
      _stmt.bindNull(3);
    } else {
      _stmt.bindString(3, member);
    }
    _stmt.bindLong(4, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateImageBack.release(_stmt);
    }
  }

  /**
   * Passing nulls binds NULL to both front blob columns, in the transaction updateThumbnails
   * opens.
   */
  @Override
  public void clearFrontImage(final String member, final long id) {
    updateThumbnails(member, id, null, null);
  }

  /**
   * Passing nulls binds NULL to both back blob columns, in the transaction updateImages opens.
   */
  @Override
  public void clearBackImage(final String member, final long id) {
    updateImages(member, id, null, null);
  }

  /**
   * Touches only the DepositItem row; clearing the images is a separate call to clearImages, in
   * its own transaction.
   */
  @Override
  public void resetItem(final String member, final long id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfResetItem.acquire();
    if (member == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, member);
    }
    _stmt.bindLong(2, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfResetItem.release(_stmt);
    }
  }

  /**
   * Nulls all four blobs in one statement, so front and back are cleared together; a missing row
   * changes nothing.
   */
  @Override
  public void clearImages(final String member, final long id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearImages.acquire();
    if (member == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, member);
    }
    _stmt.bindLong(2, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearImages.release(_stmt);
    }
  }

  @Override
  public byte[] getFrontImage(final String member, final long id) {
    final String _sql = "SELECT imageBackColor FROM DepositImage WHERE member = ? AND itemId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (member == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, member);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final byte[] _result;
      if(_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getBlob(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Reads imageBack of the first matching row. It returns null both when no row matches and when
   * the column is NULL, so callers cannot tell the two apart.
   */
  @Override
  public byte[] getBackImage(final String member, final long id) {
    final String _sql = "SELECT imageBack FROM DepositImage WHERE member = ? AND itemId = ?";
    // Takes a pooled query object sized for two arguments; the release in finally returns it to
    // the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (member == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, member);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    // The cursor is closed and the query released in finally, even when reading the blob throws.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final byte[] _result;
      if(_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getBlob(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Reads imageFrontColor, the column insertImages fills from getFrontThumbnail; null for no row
   * or a NULL value.
   */
  @Override
  public byte[] getFrontThumbnail(final String member, final long id) {
    final String _sql = "SELECT imageFrontColor FROM DepositImage WHERE member = ? AND itemId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (member == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, member);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final byte[] _result;
      if(_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getBlob(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public byte[] getBackThumbnail(final String member, final long id) {
    final String _sql = "SELECT imageFront FROM DepositImage WHERE member = ? AND itemId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (member == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, member);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final byte[] _result;
      if(_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getBlob(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * The member argument is bound once, here; the LiveData re-runs this same bound query each time
   * DepositItem changes while it is observed. A change only to DepositImage does not reload the
   * list.
   */
  @Override
  public LiveData<List<DepositItem>> getDeposits(final String member) {
    final String _sql = "SELECT * FROM DepositItem WHERE member = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (member == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, member);
    }
    // false means the query is not wrapped in a transaction; Room runs the callable on its query
    // executor, not on the caller's thread.
    return __db.getInvalidationTracker().createLiveData(new String[] {"DepositItem"}, false, new Callable<List<DepositItem>>() {
      @Override
      public List<DepositItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // getColumnIndexOrThrow throws if a column is absent, so a result missing any of these
          // twelve columns fails the whole load.
          final int _cursorIndexOfMember = CursorUtil.getColumnIndexOrThrow(_cursor, "member");
          final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
          final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
          final int _cursorIndexOfBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "amountCAR");
          final int _cursorIndexOfPayee = CursorUtil.getColumnIndexOrThrow(_cursor, "frontHash");
          final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "backHash");
          final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "widthFront");
          final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "heightFront");
          final int _cursorIndexOfCropWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "widthBack");
          final int _cursorIndexOfCropHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "heightBack");
          final int _cursorIndexOfFrontErrors = CursorUtil.getColumnIndexOrThrow(_cursor, "resultsFront");
          final int _cursorIndexOfBackErrors = CursorUtil.getColumnIndexOrThrow(_cursor, "resultsBack");
          // getCount presizes the list; no matching rows give an empty list, never null.
          final List<DepositItem> _result = new ArrayList<DepositItem>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DepositItem _item;
            final String _tmpMember;
            if (_cursor.isNull(_cursorIndexOfMember)) {
              _tmpMember = null;
            } else {
              _tmpMember = _cursor.getString(_cursorIndexOfMember);
            }
            final long _tmpKey;
            _tmpKey = _cursor.getLong(_cursorIndexOfKey);
            final double _tmpAmount;
            _tmpAmount = _cursor.getDouble(_cursorIndexOfAmount);
            final double _tmpBalance;
            _tmpBalance = _cursor.getDouble(_cursorIndexOfBalance);
            // Member, key, amount and balance go through the constructor; the remaining fields are
            // set afterwards, reversing the column mapping used when binding.
            _item = new DepositItem(_tmpMember,_tmpKey,_tmpAmount,_tmpBalance);
            final String _tmpPayee;
            if (_cursor.isNull(_cursorIndexOfPayee)) {
              _tmpPayee = null;
            } else {
              _tmpPayee = _cursor.getString(_cursorIndexOfPayee);
            }
            _item.setPayee(_tmpPayee);
            final String _tmpNote;
            if (_cursor.isNull(_cursorIndexOfNote)) {
              _tmpNote = null;
            } else {
              _tmpNote = _cursor.getString(_cursorIndexOfNote);
            }
            _item.setNote(_tmpNote);
            final int _tmpWidth;
            _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
            _item.setWidth(_tmpWidth);
            final int _tmpHeight;
            _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
            _item.setHeight(_tmpHeight);
            final int _tmpCropWidth;
            _tmpCropWidth = _cursor.getInt(_cursorIndexOfCropWidth);
            _item.setCropWidth(_tmpCropWidth);
            final int _tmpCropHeight;
            _tmpCropHeight = _cursor.getInt(_cursorIndexOfCropHeight);
            _item.setCropHeight(_tmpCropHeight);
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfFrontErrors)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfFrontErrors);
            }
            // A NULL column reaches deserializeErrors as null; what that returns is up to
            // ErrorMessageFormatter.
            _item.frontErrors = ErrorMessageFormatter.deserializeErrors(_tmp);
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfBackErrors)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfBackErrors);
            }
            _item.backErrors = ErrorMessageFormatter.deserializeErrors(_tmp_1);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query stays bound for every re-run, so it is returned only when the callable is
      // finalized.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public void deleteItems(final DepositItem... items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfDepositItem.handleMultiple(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the shared immutable empty list; adding to it throws UnsupportedOperationException.
   */
  public static List<Class<?>> emptyClassList() {
    return Collections.emptyList();
  }
}
