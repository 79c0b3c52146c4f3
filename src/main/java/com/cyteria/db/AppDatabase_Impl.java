/*
 * Defines the SQLite schema for four tables (EEG, SleepReport, MultichannelData and SleepEvent)
 * and builds the helper that creates, drops and checks them. It also hands out DAO objects that
 * are created lazily. Room calls createOpenHelper, whose RoomOpenHelper delegate runs the create,
 * drop, open and validate steps. onOpen stores the opened database in the inherited mDatabase and
 * starts invalidation tracking. createInvalidationTracker, clearAllTables and the delegate each
 * list the same four tables, so a table added or renamed must change in every one of them. The two
 * DAO getters share the lock on this object.
 */
package com.cyteria.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.cyteria.db.dao.EEGDao;
import com.cyteria.db.dao.EEGDao_Impl;
import com.cyteria.db.dao.SleepReportDao;
import com.cyteria.db.dao.SleepReportDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Concrete database class: it supplies the open helper, the invalidation tracker, table clearing
 * and the cached DAO instances for AppDatabase.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Cached DAO, null until eegDao is first called. It is volatile so that the unlocked read in the
  // getter sees a fully built instance once it is non-null.
  public volatile EEGDao _eEGDao;

  // Cached DAO, filled on the first sleepReportDao call under the same double-checked locking as
  // the field above.
  public volatile SleepReportDao _sleepReportDao;

  // Wraps the schema delegate in a RoomOpenHelper and lets the configured factory build the actual
  // SupportSQLiteOpenHelper, so the callbacks below run whenever that helper creates, upgrades or
  // opens the file.
  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate carries schema version 10. The first string passed after it must equal the
    // identity hash written into room_master_table by createAllTables.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(10) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Columns backed by primitive fields are NOT NULL, while BLOB and TEXT columns stay
        // nullable. Each id is assigned by AUTOINCREMENT when an insert leaves it to SQLite.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `EEG` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `EEG` BLOB, `recordTime` TEXT, `isUpload` INTEGER NOT NULL, `collectId` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SleepReport` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_Id` INTEGER NOT NULL, `name` TEXT, `age` INTEGER NOT NULL, `gender` TEXT, `collectionDevice` TEXT, `startTime` TEXT, `endTime` TEXT, `collectionId` INTEGER NOT NULL, `localEdfPath` TEXT, `onlineEdfPath` TEXT, `reportID` TEXT, `isFinishUpload` INTEGER NOT NULL, `isFinishRecord` INTEGER NOT NULL, `isEDFUpload` INTEGER NOT NULL, `isFinishReport` INTEGER NOT NULL, `finishType` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MultichannelData` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `channelNumber` INTEGER NOT NULL, `channelName` TEXT, `data` BLOB, `recordTime` TEXT, `isUpload` INTEGER NOT NULL, `collectId` INTEGER NOT NULL, `dataQuality` INTEGER NOT NULL, `stage` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SleepEvent` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` INTEGER NOT NULL, `collectId` INTEGER NOT NULL, `startTime` TEXT, `channelNumber` INTEGER NOT NULL, `channelName` TEXT, `deviceName` TEXT, `userName` TEXT, `eventId` TEXT, `eventContent` TEXT, `eventTime` TEXT, `telephoneSn` TEXT)");
        // Bookkeeping table holding a single row with id 42. RoomOpenHelper reads that row on open
        // to check that the file matches this schema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps the row with id 42 unique, even if this step runs again on a
        // database that already has it.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '775a4e2904b1408a4099fd2c724a73c5')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops all four tables. Listeners are told through onDestructiveMigration only after the
        // drops, so they see the emptied schema.
        _db.execSQL("DROP TABLE IF EXISTS `EEG`");
        _db.execSQL("DROP TABLE IF EXISTS `SleepReport`");
        _db.execSQL("DROP TABLE IF EXISTS `MultichannelData`");
        _db.execSQL("DROP TABLE IF EXISTS `SleepEvent`");
        // mCallbacks comes from the base class and may be null when no callbacks were registered.
        // Every hook below guards against that before looping.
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
        // mDatabase must be set before the tracker is initialised and before user onOpen callbacks
        // run, because both may use the open database through the base class.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes FTS sync triggers before migrations run. None of these four tables is declared
        // as FTS, so there is normally nothing to drop.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // No work is needed after a migration; the schema check in onValidateSchema follows
      // separately.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Builds the expected TableInfo for each table, reads the actual one with TableInfo.read and
      // compares them. The first mismatch returns a failed result whose message shows both forms,
      // and the tables after it are not checked.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Column arguments are name, type, notNull, primary-key position, default value and
        // origin. For example, "id" with true and 1 is NOT NULL and the first primary-key column,
        // while "EEG" with false and 0 is nullable and not part of the key.
        final HashMap<String, TableInfo.Column> _columnsEEG = new HashMap<String, TableInfo.Column>(5);
        _columnsEEG.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEEG.put("EEG", new TableInfo.Column("EEG", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEEG.put("recordTime", new TableInfo.Column("recordTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEEG.put("isUpload", new TableInfo.Column("isUpload", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEEG.put("collectId", new TableInfo.Column("collectId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The foreign-key and index sets are empty, so an index or foreign key added directly to
        // the stored EEG table would make the comparison fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysEEG = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEEG = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEEG = new TableInfo("EEG", _columnsEEG, _foreignKeysEEG, _indicesEEG);
        final TableInfo _existingEEG = TableInfo.read(_db, "EEG");
        // A missing table reads back without columns, so it also fails this equality and reports
        // an empty "Found" section.
        if (! _infoEEG.equals(_existingEEG)) {
          return new RoomOpenHelper.ValidationResult(false, "EEG(com.cyteria.db.entity.EEG).\n"
                  + " Expected:\n" + _infoEEG + "\n"
                  + " Found:\n" + _existingEEG);
        }
        // Map capacity 17 matches the 17 columns in the SleepReport CREATE statement above.
        final HashMap<String, TableInfo.Column> _columnsSleepReport = new HashMap<String, TableInfo.Column>(17);
        _columnsSleepReport.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSleepReport.put("user_Id", new TableInfo.Column("user_Id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSleepReport.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSleepReport.put("age", new TableInfo.Column("age", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSleepReport.put("gender", new TableInfo.Column("gender", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSleepReport.put("collectionDevice", new TableInfo.Column("collectionDevice", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSleepReport.put("startTime", new TableInfo.Column("startTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSleepReport.put("endTime", new TableInfo.Column("endTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSleepReport.put("collectionId", new TableInfo.Column("collectionId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSleepReport.put("localEdfPath", new TableInfo.Column("localEdfPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSleepReport.put("onlineEdfPath", new TableInfo.Column("onlineEdfPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSleepReport.put("reportID", new TableInfo.Column("reportID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSleepReport.put("isFinishUpload", new TableInfo.Column("isFinishUpload", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSleepReport.put("isFinishRecord", new TableInfo.Column("isFinishRecord", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSleepReport.put("isEDFUpload", new TableInfo.Column("isEDFUpload", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSleepReport.put("isFinishReport", new TableInfo.Column("isFinishReport", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSleepReport.put("finishType", new TableInfo.Column("finishType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSleepReport = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSleepReport = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSleepReport = new TableInfo("SleepReport", _columnsSleepReport, _foreignKeysSleepReport, _indicesSleepReport);
        final TableInfo _existingSleepReport = TableInfo.read(_db, "SleepReport");
        if (! _infoSleepReport.equals(_existingSleepReport)) {
          return new RoomOpenHelper.ValidationResult(false, "SleepReport(com.cyteria.db.entity.SleepReport).\n"
                  + " Expected:\n" + _infoSleepReport + "\n"
                  + " Found:\n" + _existingSleepReport);
        }
        // Nine columns, matching the MultichannelData CREATE statement; any change to one must be
        // made in the other.
        final HashMap<String, TableInfo.Column> _columnsMultichannelData = new HashMap<String, TableInfo.Column>(9);
        _columnsMultichannelData.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMultichannelData.put("channelNumber", new TableInfo.Column("channelNumber", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMultichannelData.put("channelName", new TableInfo.Column("channelName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMultichannelData.put("data", new TableInfo.Column("data", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMultichannelData.put("recordTime", new TableInfo.Column("recordTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMultichannelData.put("isUpload", new TableInfo.Column("isUpload", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMultichannelData.put("collectId", new TableInfo.Column("collectId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMultichannelData.put("dataQuality", new TableInfo.Column("dataQuality", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMultichannelData.put("stage", new TableInfo.Column("stage", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMultichannelData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMultichannelData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMultichannelData = new TableInfo("MultichannelData", _columnsMultichannelData, _foreignKeysMultichannelData, _indicesMultichannelData);
        final TableInfo _existingMultichannelData = TableInfo.read(_db, "MultichannelData");
        if (! _infoMultichannelData.equals(_existingMultichannelData)) {
          return new RoomOpenHelper.ValidationResult(false, "MultichannelData(com.cyteria.db.entity.MultichannelData).\n"
                  + " Expected:\n" + _infoMultichannelData + "\n"
                  + " Found:\n" + _existingMultichannelData);
        }
        // Twelve columns, matching the SleepEvent CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsSleepEvent = new HashMap<String, TableInfo.Column>(12);
        _columnsSleepEvent.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSleepEvent.put("userId", new TableInfo.Column("userId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSleepEvent.put("collectId", new TableInfo.Column("collectId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSleepEvent.put("startTime", new TableInfo.Column("startTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSleepEvent.put("channelNumber", new TableInfo.Column("channelNumber", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSleepEvent.put("channelName", new TableInfo.Column("channelName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSleepEvent.put("deviceName", new TableInfo.Column("deviceName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSleepEvent.put("userName", new TableInfo.Column("userName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSleepEvent.put("eventId", new TableInfo.Column("eventId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSleepEvent.put("eventContent", new TableInfo.Column("eventContent", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSleepEvent.put("eventTime", new TableInfo.Column("eventTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSleepEvent.put("telephoneSn", new TableInfo.Column("telephoneSn", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSleepEvent = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSleepEvent = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSleepEvent = new TableInfo("SleepEvent", _columnsSleepEvent, _foreignKeysSleepEvent, _indicesSleepEvent);
        final TableInfo _existingSleepEvent = TableInfo.read(_db, "SleepEvent");
        if (! _infoSleepEvent.equals(_existingSleepEvent)) {
          return new RoomOpenHelper.ValidationResult(false, "SleepEvent(com.cyteria.db.entity.SleepEvent).\n"
                  + " Expected:\n" + _infoSleepEvent + "\n"
                  + " Found:\n" + _existingSleepEvent);
        }
        // Reached only when all four tables matched their expected form.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "775a4e2904b1408a4099fd2c724a73c5", "605a5487fb218ad64d933ce27daeabe5");
    // configuration.name names the database file. With SupportSQLiteOpenHelper, a null name gives
    // an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory chosen in the Room configuration decides which SQLite implementation backs the
    // helper.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables and no views, so the tracker only watches the four table
    // names given below, which must match the created tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "EEG","SleepReport","MultichannelData","SleepEvent");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because the deletes and VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The deletes run in one transaction, so either all four tables are emptied or, on failure,
      // none are.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `EEG`");
      _db.execSQL("DELETE FROM `SleepReport`");
      _db.execSQL("DELETE FROM `MultichannelData`");
      _db.execSQL("DELETE FROM `SleepEvent`");
      super.setTransactionSuccessful();
    } finally {
      // Ends the transaction in finally so it is released even if a delete throws. Without
      // setTransactionSuccessful having run, this rolls the deletes back.
      super.endTransaction();
      // A FULL WAL checkpoint pushes the deletions into the main file before VACUUM. The returned
      // cursor is closed at once, since only its side effect is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it is skipped when a caller's outer
      // transaction is still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Double-checked locking: the fast path returns the cached DAO without locking, and only the
  // first callers synchronize, so exactly one EEGDao_Impl is built per database instance.
  @Override
  public EEGDao eegDao() {
    if (_eEGDao != null) {
      return _eEGDao;
    } else {
      synchronized(this) {
        if(_eEGDao == null) {
          _eEGDao = new EEGDao_Impl(this);
        }
        return _eEGDao;
      }
    }
  }

  // Same lazy, locked construction as eegDao. It locks on this object too, so the two getters
  // never build their DAOs at the same time.
  @Override
  public SleepReportDao sleepReportDao() {
    if (_sleepReportDao != null) {
      return _sleepReportDao;
    } else {
      synchronized(this) {
        if(_sleepReportDao == null) {
          _sleepReportDao = new SleepReportDao_Impl(this);
        }
        return _sleepReportDao;
      }
    }
  }
}
