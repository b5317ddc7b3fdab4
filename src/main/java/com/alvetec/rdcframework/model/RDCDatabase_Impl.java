/*
 * Stores deposit data in SQLite through Room. createOpenHelper builds a helper whose delegate
 * creates, drops, validates and opens four tables, Deposit, DepositItem, DepositImage and
 * DepositHistory, linked by cascading foreign keys, so deleting a Deposit row also removes its
 * item, image and history rows once onOpen has turned foreign keys on. The invalidation tracker
 * watches the same four tables, so observers hear of writes to them. Three accessors each create
 * one data-access object on first use and cache it in a volatile field shared across threads.
 * clearAllTables empties every table in one transaction, then checkpoints and compacts the file.
 */
package com.alvetec.rdcframework.model;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.deposit.DepositDaoImpl;
import app.deposit.DepositHistoryDao;
import app.deposit.DepositHistoryDaoImpl;
import app.deposit.DepositItemDaoImpl;
import app.deposit.DepositStore;

import data.CommandQueue;

/**
 * Each of the three fields below is null until its accessor first runs, and a field's name does
 * not match the type it holds, so go by the accessor that fills it.
 */
public final class RDCDatabase_Impl extends RDCDatabase {
  /**
   * Filled by commandQueue() with a DepositDaoImpl; volatile, so a thread that reads it as
   * non-null also sees the fully built object.
   */
  public volatile CommandQueue depositDao;

  /**
   * Filled by historyDao() with a DepositHistoryDaoImpl.
   */
  public volatile DepositHistoryDao depositItemDao;

  /**
   * Filled by depositStore() with a DepositItemDaoImpl.
   */
  public volatile DepositStore depositHistoryDao;

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because no table here has a shadow table and no view reads these tables,
    // so only the four named tables are tracked.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Deposit","DepositItem","DepositImage","DepositHistory");
  }

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate's argument is the schema version, and the two strings after the delegate are
    // the identity hash and the legacy hash that Room checks against the stored one on open.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(20200826) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Deposit is keyed by member alone, so there is one Deposit row per member, and the three
        // later tables point back to it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Deposit` (`member` TEXT NOT NULL, `depositId` INTEGER NOT NULL, `memo` TEXT, `notes` TEXT, PRIMARY KEY(`member`))");
        // The key pairs member with itemId, so item ids only need to be unique within one member's
        // deposit.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DepositItem` (`member` TEXT NOT NULL, `itemId` INTEGER NOT NULL, `amount` REAL NOT NULL, `amountCAR` REAL NOT NULL, `frontHash` TEXT, `backHash` TEXT, `widthFront` INTEGER NOT NULL, `heightFront` INTEGER NOT NULL, `widthBack` INTEGER NOT NULL, `heightBack` INTEGER NOT NULL, `resultsFront` TEXT, `resultsBack` TEXT, PRIMARY KEY(`member`, `itemId`), FOREIGN KEY(`member`) REFERENCES `Deposit`(`member`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Image blobs hang off the exact (member, itemId) pair, so deleting one item row cascades
        // to its images only.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DepositImage` (`member` TEXT NOT NULL, `itemId` INTEGER NOT NULL, `imageFront` BLOB, `imageFrontColor` BLOB, `imageBack` BLOB, `imageBackColor` BLOB, PRIMARY KEY(`member`, `itemId`), FOREIGN KEY(`member`, `itemId`) REFERENCES `DepositItem`(`member`, `itemId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DepositHistory` (`member` TEXT NOT NULL, `depositId` INTEGER NOT NULL, `depositStatus` TEXT, `accountNumber` TEXT, `releaseTimestamp` TEXT, `adminReleaseTimestamp` TEXT, `items` INTEGER NOT NULL, `amount` REAL NOT NULL, `memo` TEXT, `notes` TEXT, PRIMARY KEY(`member`, `depositId`), FOREIGN KEY(`member`) REFERENCES `Deposit`(`member`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Row 42 holds the identity hash that Room compares on each open; INSERT OR REPLACE keeps
        // that row single even if this runs again.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '948e3e8ada8b360f83b947cd07151a46')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `Deposit`");
        _db.execSQL("DROP TABLE IF EXISTS `DepositItem`");
        _db.execSQL("DROP TABLE IF EXISTS `DepositImage`");
        _db.execSQL("DROP TABLE IF EXISTS `DepositHistory`");
        // Callbacks hear of the destructive migration only after all four tables are gone.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set first so that the tracker and the callbacks below see the open
        // connection.
        mDatabase = _db;
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Sets up change tracking on this connection before user callbacks run, so their writes
        // are already observed.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Runs before any migration step so the migration works on tables without leftover sync
        // triggers.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each Column takes name, type, not-null flag, primary-key position with 0 meaning not in
        // the key, default value and source; for Deposit, member at position 1 is the whole key.
        final HashMap<String, TableInfo.Column> _columnsDeposit = new HashMap<String, TableInfo.Column>(4);
        _columnsDeposit.put("member", new TableInfo.Column("member", "TEXT", true, 1, null, 1));
        _columnsDeposit.put("depositId", new TableInfo.Column("depositId", "INTEGER", true, 0, null, 1));
        _columnsDeposit.put("memo", new TableInfo.Column("memo", "TEXT", false, 0, null, 1));
        _columnsDeposit.put("notes", new TableInfo.Column("notes", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDeposit = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDeposit = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDeposit = new TableInfo("Deposit", _columnsDeposit, _foreignKeysDeposit, _indicesDeposit);
        final TableInfo _existingDeposit = TableInfo.read(_db, "Deposit");
        // The first table that differs returns at once, so later tables are not compared; the
        // message prints the expected and the found layout side by side.
        if (! _infoDeposit.equals(_existingDeposit)) {
          return new RoomOpenHelper.ValidationResult(false, "Deposit(com.alvetec.rdcframework.model.DepositBase).\n"
                  + " Expected:\n" + _infoDeposit + "\n"
                  + " Found:\n" + _existingDeposit);
        }
        final HashMap<String, TableInfo.Column> _columnsDepositItem = new HashMap<String, TableInfo.Column>(12);
        _columnsDepositItem.put("member", new TableInfo.Column("member", "TEXT", true, 1, null, 1));
        // member at position 1 and itemId at position 2 must match PRIMARY KEY(`member`, `itemId`)
        // in that order, or validation fails.
        _columnsDepositItem.put("itemId", new TableInfo.Column("itemId", "INTEGER", true, 2, null, 1));
        _columnsDepositItem.put("amount", new TableInfo.Column("amount", "REAL", true, 0, null, 1));
        _columnsDepositItem.put("amountCAR", new TableInfo.Column("amountCAR", "REAL", true, 0, null, 1));
        _columnsDepositItem.put("frontHash", new TableInfo.Column("frontHash", "TEXT", false, 0, null, 1));
        _columnsDepositItem.put("backHash", new TableInfo.Column("backHash", "TEXT", false, 0, null, 1));
        _columnsDepositItem.put("widthFront", new TableInfo.Column("widthFront", "INTEGER", true, 0, null, 1));
        _columnsDepositItem.put("heightFront", new TableInfo.Column("heightFront", "INTEGER", true, 0, null, 1));
        _columnsDepositItem.put("widthBack", new TableInfo.Column("widthBack", "INTEGER", true, 0, null, 1));
        _columnsDepositItem.put("heightBack", new TableInfo.Column("heightBack", "INTEGER", true, 0, null, 1));
        _columnsDepositItem.put("resultsFront", new TableInfo.Column("resultsFront", "TEXT", false, 0, null, 1));
        _columnsDepositItem.put("resultsBack", new TableInfo.Column("resultsBack", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDepositItem = new HashSet<TableInfo.ForeignKey>(1);
        // ForeignKey takes the referenced table, the on-delete action, the on-update action, then
        // child and parent columns; it has to mirror the CREATE statement exactly.
        _foreignKeysDepositItem.add(new TableInfo.ForeignKey("Deposit", "CASCADE", "NO ACTION", Arrays.asList("member"), Arrays.asList("member")));
        final HashSet<TableInfo.Index> _indicesDepositItem = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDepositItem = new TableInfo("DepositItem", _columnsDepositItem, _foreignKeysDepositItem, _indicesDepositItem);
        final TableInfo _existingDepositItem = TableInfo.read(_db, "DepositItem");
        if (! _infoDepositItem.equals(_existingDepositItem)) {
          return new RoomOpenHelper.ValidationResult(false, "DepositItem(com.alvetec.rdcframework.model.DepositItem).\n"
                  + " Expected:\n" + _infoDepositItem + "\n"
                  + " Found:\n" + _existingDepositItem);
        }
        final HashMap<String, TableInfo.Column> _columnsDepositImage = new HashMap<String, TableInfo.Column>(6);
        _columnsDepositImage.put("member", new TableInfo.Column("member", "TEXT", true, 1, null, 1));
        _columnsDepositImage.put("itemId", new TableInfo.Column("itemId", "INTEGER", true, 2, null, 1));
        _columnsDepositImage.put("imageFront", new TableInfo.Column("imageFront", "BLOB", false, 0, null, 1));
        _columnsDepositImage.put("imageFrontColor", new TableInfo.Column("imageFrontColor", "BLOB", false, 0, null, 1));
        _columnsDepositImage.put("imageBack", new TableInfo.Column("imageBack", "BLOB", false, 0, null, 1));
        _columnsDepositImage.put("imageBackColor", new TableInfo.Column("imageBackColor", "BLOB", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDepositImage = new HashSet<TableInfo.ForeignKey>(1);
        // Both key columns are listed in the same order on each side, matching the two-column
        // reference to DepositItem.
        _foreignKeysDepositImage.add(new TableInfo.ForeignKey("DepositItem", "CASCADE", "NO ACTION", Arrays.asList("member", "itemId"), Arrays.asList("member", "itemId")));
        final HashSet<TableInfo.Index> _indicesDepositImage = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDepositImage = new TableInfo("DepositImage", _columnsDepositImage, _foreignKeysDepositImage, _indicesDepositImage);
        final TableInfo _existingDepositImage = TableInfo.read(_db, "DepositImage");
        if (! _infoDepositImage.equals(_existingDepositImage)) {
          return new RoomOpenHelper.ValidationResult(false, "DepositImage(com.alvetec.rdcframework.model.DepositImage).\n"
                  + " Expected:\n" + _infoDepositImage + "\n"
                  + " Found:\n" + _existingDepositImage);
        }
        final HashMap<String, TableInfo.Column> _columnsDepositHistory = new HashMap<String, TableInfo.Column>(10);
        _columnsDepositHistory.put("member", new TableInfo.Column("member", "TEXT", true, 1, null, 1));
        _columnsDepositHistory.put("depositId", new TableInfo.Column("depositId", "INTEGER", true, 2, null, 1));
        _columnsDepositHistory.put("depositStatus", new TableInfo.Column("depositStatus", "TEXT", false, 0, null, 1));
        _columnsDepositHistory.put("accountNumber", new TableInfo.Column("accountNumber", "TEXT", false, 0, null, 1));
        _columnsDepositHistory.put("releaseTimestamp", new TableInfo.Column("releaseTimestamp", "TEXT", false, 0, null, 1));
        _columnsDepositHistory.put("adminReleaseTimestamp", new TableInfo.Column("adminReleaseTimestamp", "TEXT", false, 0, null, 1));
        _columnsDepositHistory.put("items", new TableInfo.Column("items", "INTEGER", true, 0, null, 1));
        _columnsDepositHistory.put("amount", new TableInfo.Column("amount", "REAL", true, 0, null, 1));
        _columnsDepositHistory.put("memo", new TableInfo.Column("memo", "TEXT", false, 0, null, 1));
        _columnsDepositHistory.put("notes", new TableInfo.Column("notes", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDepositHistory = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysDepositHistory.add(new TableInfo.ForeignKey("Deposit", "CASCADE", "NO ACTION", Arrays.asList("member"), Arrays.asList("member")));
        final HashSet<TableInfo.Index> _indicesDepositHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDepositHistory = new TableInfo("DepositHistory", _columnsDepositHistory, _foreignKeysDepositHistory, _indicesDepositHistory);
        final TableInfo _existingDepositHistory = TableInfo.read(_db, "DepositHistory");
        if (! _infoDepositHistory.equals(_existingDepositHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "DepositHistory(com.alvetec.rdcframework.model.DepositHistory).\n"
                  + " Expected:\n" + _infoDepositHistory + "\n"
                  + " Found:\n" + _existingDepositHistory);
        }
        // Reached only when all four tables matched.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "948e3e8ada8b360f83b947cd07151a46", "e2a528949de50d90d81d64d01ab3f5e2");
    // The RoomOpenHelper becomes the platform helper's callback, so its delegate runs when the
    // file is created, upgraded or opened.
    final SupportSQLiteOpenHelper.Configuration builder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openHelper)
        .build();
    // The factory from the configuration decides which SQLite helper is built around these
    // settings.
    return configuration.sqliteOpenHelperFactory.create(builder);
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No automatic migrations are declared, so only migrations supplied elsewhere in the
    // configuration apply.
    return Arrays.asList();
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, since the deletes, checkpoint and VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Postpones foreign-key checks until commit, so deleting Deposit before its child tables
      // does not fail partway through.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      _db.execSQL("DELETE FROM `Deposit`");
      _db.execSQL("DELETE FROM `DepositItem`");
      _db.execSQL("DELETE FROM `DepositImage`");
      _db.execSQL("DELETE FROM `DepositHistory`");
      // Without this mark, endTransaction rolls every delete back.
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after the transaction ends: a FULL checkpoint moves the write-ahead log into the main
      // file before compaction, and the returned cursor is closed at once.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction is
      // still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Tells Room which converter classes each data-access type needs, so they can be checked when
    // the database is built.
    _typeConvertersMap.put(CommandQueue.class, DepositDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(DepositHistoryDao.class, DepositHistoryDaoImpl.getRequiredConverters());
    // DepositStore gets whatever list DepositItemDaoImpl.emptyClassList returns.
    _typeConvertersMap.put(DepositStore.class, DepositItemDaoImpl.emptyClassList());
    return _typeConvertersMap;
  }

  @Override
  public CommandQueue commandQueue() {
    // Once the field is set, the object is returned without locking; the second null check inside
    // the lock keeps two threads that both saw null from building two instances.
    if (depositDao != null) {
      return depositDao;
    } else {
      synchronized(this) {
        if(depositDao == null) {
          depositDao = new DepositDaoImpl(this);
        }
        return depositDao;
      }
    }
  }

  @Override
  public DepositHistoryDao historyDao() {
    // Same two-step check as commandQueue(), filling depositItemDao.
    if (depositItemDao != null) {
      return depositItemDao;
    } else {
      synchronized(this) {
        if(depositItemDao == null) {
          depositItemDao = new DepositHistoryDaoImpl(this);
        }
        return depositItemDao;
      }
    }
  }

  @Override
  public DepositStore depositStore() {
    // Same two-step check, filling depositHistoryDao with the store used by depositStore().
    if (depositHistoryDao != null) {
      return depositHistoryDao;
    } else {
      synchronized(this) {
        if(depositHistoryDao == null) {
          depositHistoryDao = new DepositItemDaoImpl(this);
        }
        return depositHistoryDao;
      }
    }
  }
}
