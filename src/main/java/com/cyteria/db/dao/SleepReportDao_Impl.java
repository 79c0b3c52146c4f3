/*
 * Persists sleep-report rows in an SQLite table through Room and reads them back as SleepReport
 * objects. The constructor prepares one insert adapter, one delete adapter and one update adapter,
 * plus six reusable single-statement writes; the public methods only run these objects or ad-hoc
 * SELECTs. Every write opens a transaction on the shared database, runs its statement, marks
 * success and ends the transaction in a finally block, so a thrown exception rolls the change
 * back. Each row-returning query maps all seventeen columns the same way, looking them up by name.
 */
package com.cyteria.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.cyteria.db.entity.SleepReport;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SleepReportDao_Impl implements SleepReportDao {
  // The database every method runs against; it supplies the transactions, the compiled statements
  // and the cursors, so all calls on this object share its connection and locking.
  private final RoomDatabase __db;

  // Writes a whole report as a new row; used by all three insert overloads.
  private final EntityInsertionAdapter<SleepReport> __insertionAdapterOfSleepReport;

  // Deletes rows matched only by the report's id, whatever its other fields hold; shared by the
  // single and list delete methods.
  private final EntityDeletionOrUpdateAdapter<SleepReport> __deletionAdapterOfSleepReport;

  // Rewrites every column of the row whose id equals the report's id; used by updateSleepReport.
  private final EntityDeletionOrUpdateAdapter<SleepReport> __updateAdapterOfSleepReport;

  // Each SharedSQLiteStatement below compiles its SQL once and hands the compiled statement out
  // through acquire and back through release, so its caller must release it when done.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Marks one row's recording as finished; driven by setRecordFinish.
  private final SharedSQLiteStatement __preparedStmtOfSetRecordFinish;

  // Sets one row's upload flag to 1, while the next field sets it back to 0; together they let
  // callers mark and unmark an upload.
  private final SharedSQLiteStatement __preparedStmtOfSetUploadFinish;

  private final SharedSQLiteStatement __preparedStmtOfSetUploadNotFinish;

  // Unlike the per-id statements, this one has no parameter and touches every row.
  private final SharedSQLiteStatement __preparedStmtOfSetAllRecordFinish;

  // Writes a new endTime for one row; the value is bound first and the id second, matching the
  // order of the placeholders.
  private final SharedSQLiteStatement __preparedStmtOfSetEndTime;

  // Builds the adapters and statements but runs no SQL; each query text is produced only when a
  // statement is first needed.
  public SleepReportDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSleepReport = new EntityInsertionAdapter<SleepReport>(__db) {
      @Override
      public String createQuery() {
        // The id placeholder is wrapped in nullif, so a report whose id is still 0 is inserted
        // with a NULL id and the database assigns the key; any nonzero id is stored as given. OR
        // ABORT makes a constraint clash, such as a duplicate id, throw instead of replacing the
        // row.
        return "INSERT OR ABORT INTO `SleepReport` (`id`,`user_Id`,`name`,`age`,`gender`,`collectionDevice`,`startTime`,`endTime`,`collectionId`,`localEdfPath`,`onlineEdfPath`,`reportID`,`isFinishUpload`,`isFinishRecord`,`isEDFUpload`,`isFinishReport`,`finishType`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SleepReport value) {
        // Each bind index is the position of the column in the INSERT list above: 1 is id, 2 is
        // user_Id, and so on to 17 for finishType, so adding or reordering a column means
        // renumbering every bind after it.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getUser_Id());
        // Text fields may be null; they are bound as SQL NULL, because binding a null string
        // directly is not allowed.
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        stmt.bindLong(4, value.getAge());
        if (value.getGender() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getGender());
        }
        if (value.getCollectionDevice() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCollectionDevice());
        }
        if (value.getStartTime() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getStartTime());
        }
        if (value.getEndTime() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getEndTime());
        }
        // Numeric fields are primitives on the entity, so they are bound directly with no null
        // check.
        stmt.bindLong(9, value.getCollectionId());
        if (value.getLocalEdfPath() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getLocalEdfPath());
        }
        if (value.getOnlineEdfPath() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getOnlineEdfPath());
        }
        if (value.getReportID() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getReportID());
        }
        // These two flags are plain ints on the entity and are stored as whatever number they
        // hold, not forced to 0 or 1.
        stmt.bindLong(13, value.getIsFinishUpload());
        stmt.bindLong(14, value.getIsFinishRecord());
        final int _tmp;
        // These two flags are Java booleans, and SQLite has no boolean type, so they are written
        // as 1 for true and 0 for false; the readers turn any nonzero value back into true.
        _tmp = value.isEDFUpload() ? 1 : 0;
        stmt.bindLong(15, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isFinishReport() ? 1 : 0;
        stmt.bindLong(16, _tmp_1);
        stmt.bindLong(17, value.getFinishType());
      }
    };
    this.__deletionAdapterOfSleepReport = new EntityDeletionOrUpdateAdapter<SleepReport>(__db) {
      @Override
      public String createQuery() {
        // Only the primary key identifies the row, so a report object carrying just the right id
        // is enough to delete it.
        return "DELETE FROM `SleepReport` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SleepReport value) {
        // Binds the single placeholder of the WHERE clause; a report whose id matches no row
        // deletes nothing and raises no error.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfSleepReport = new EntityDeletionOrUpdateAdapter<SleepReport>(__db) {
      @Override
      public String createQuery() {
        // The SET list writes id back to itself along with every other column, and the WHERE
        // clause uses the eighteenth placeholder; if no row has that id, nothing changes and no
        // error is raised.
        return "UPDATE OR ABORT `SleepReport` SET `id` = ?,`user_Id` = ?,`name` = ?,`age` = ?,`gender` = ?,`collectionDevice` = ?,`startTime` = ?,`endTime` = ?,`collectionId` = ?,`localEdfPath` = ?,`onlineEdfPath` = ?,`reportID` = ?,`isFinishUpload` = ?,`isFinishRecord` = ?,`isEDFUpload` = ?,`isFinishReport` = ?,`finishType` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SleepReport value) {
        // Indexes 1 to 17 follow the SET list in the same order the insert adapter uses, so both
        // adapters must change together when a column is added.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getUser_Id());
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        stmt.bindLong(4, value.getAge());
        if (value.getGender() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getGender());
        }
        if (value.getCollectionDevice() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCollectionDevice());
        }
        if (value.getStartTime() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getStartTime());
        }
        if (value.getEndTime() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getEndTime());
        }
        stmt.bindLong(9, value.getCollectionId());
        if (value.getLocalEdfPath() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getLocalEdfPath());
        }
        if (value.getOnlineEdfPath() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getOnlineEdfPath());
        }
        if (value.getReportID() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getReportID());
        }
        stmt.bindLong(13, value.getIsFinishUpload());
        stmt.bindLong(14, value.getIsFinishRecord());
        final int _tmp;
        _tmp = value.isEDFUpload() ? 1 : 0;
        stmt.bindLong(15, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isFinishReport() ? 1 : 0;
        stmt.bindLong(16, _tmp_1);
        stmt.bindLong(17, value.getFinishType());
        // The eighteenth parameter is the WHERE key; it is the report's current id, so this update
        // cannot move a row to a different id.
        stmt.bindLong(18, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every report row is removed in one statement.
        final String _query = "Delete FROM SleepReport";
        return _query;
      }
    };
    this.__preparedStmtOfSetRecordFinish = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The flag is always set to the literal 1; an unknown id matches nothing and changes
        // nothing.
        final String _query = "UPDATE SleepReport SET isFinishRecord = 1 WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfSetUploadFinish = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE SleepReport SET isFinishUpload = 1 WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfSetUploadNotFinish = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Same shape as the statement above with 0, so a later upload pass picks the row up again
        // through getRecordsFirstNoUploadFinished.
        final String _query = "UPDATE SleepReport SET isFinishUpload = 0 WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfSetAllRecordFinish = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Marks every row's recording as finished, including ones already at 1.
        final String _query = "UPDATE SleepReport SET isFinishRecord = 1";
        return _query;
      }
    };
    this.__preparedStmtOfSetEndTime = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only endTime changes; binding a null endTime stores SQL NULL.
        final String _query = "UPDATE SleepReport SET endTime = ? WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public void delete(final SleepReport report) {
    // Runs the delete inside its own transaction; if one is already open on this thread, this
    // becomes part of it and commits only when the outer one does.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns how many rows it removed, which is dropped here, so callers cannot tell
      // whether the report existed.
      __deletionAdapterOfSleepReport.handle(report);
      __db.setTransactionSuccessful();
    } finally {
      // Ending without setTransactionSuccessful having run, because the delete threw, rolls the
      // delete back.
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is taken before the transaction opens and returned only after it ends,
    // so the same compiled statement is not handed to another call while this one is using it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release comes after endTransaction inside finally, so the statement goes back even when
      // the update throws.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public SleepReport findByID(final long id) {
    // LIMIT 1 stops the query at one row, the single match on id.
    final String _sql = "SELECT * FROM SleepReport WHERE id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    // The cursor is opened outside the try block, so if the query itself fails there is no cursor
    // to close; the finally block below covers every path after that.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are resolved by name rather than by position, so the order of columns in the table
      // does not matter; a missing column throws IllegalArgumentException before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_Id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfAge = CursorUtil.getColumnIndexOrThrow(_cursor, "age");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
      final int _cursorIndexOfCollectionDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "collectionDevice");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
      final int _cursorIndexOfCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "collectionId");
      final int _cursorIndexOfLocalEdfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localEdfPath");
      final int _cursorIndexOfOnlineEdfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "onlineEdfPath");
      final int _cursorIndexOfReportID = CursorUtil.getColumnIndexOrThrow(_cursor, "reportID");
      final int _cursorIndexOfIsFinishUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "isFinishUpload");
      final int _cursorIndexOfIsFinishRecord = CursorUtil.getColumnIndexOrThrow(_cursor, "isFinishRecord");
      final int _cursorIndexOfIsEDFUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "isEDFUpload");
      final int _cursorIndexOfIsFinishReport = CursorUtil.getColumnIndexOrThrow(_cursor, "isFinishReport");
      final int _cursorIndexOfFinishType = CursorUtil.getColumnIndexOrThrow(_cursor, "finishType");
      final SleepReport _result;
      // An empty result leaves the cursor unable to move to its first row, so the method returns
      // null rather than throwing; callers must check for null.
      if (_cursor.moveToFirst()) {
        _result = new SleepReport();
        _result.setId(_cursor.getLong(_cursorIndexOfId));
        _result.setUser_Id(_cursor.getLong(_cursorIndexOfUserId));
        _result.setName(_cursor.getString(_cursorIndexOfName));
        _result.setAge(_cursor.getInt(_cursorIndexOfAge));
        _result.setGender(_cursor.getString(_cursorIndexOfGender));
        _result.setCollectionDevice(_cursor.getString(_cursorIndexOfCollectionDevice));
        _result.setStartTime(_cursor.getString(_cursorIndexOfStartTime));
        _result.setEndTime(_cursor.getString(_cursorIndexOfEndTime));
        _result.setCollectionId(_cursor.getLong(_cursorIndexOfCollectionId));
        _result.setLocalEdfPath(_cursor.getString(_cursorIndexOfLocalEdfPath));
        _result.setOnlineEdfPath(_cursor.getString(_cursorIndexOfOnlineEdfPath));
        _result.setReportID(_cursor.getString(_cursorIndexOfReportID));
        _result.setIsFinishUpload(_cursor.getInt(_cursorIndexOfIsFinishUpload));
        _result.setIsFinishRecord(_cursor.getInt(_cursorIndexOfIsFinishRecord));
        final boolean _tmp;
        // Any nonzero stored value reads back as true, so a stray 2 becomes true and is saved
        // again as 1 on the next update.
        _tmp = _cursor.getInt(_cursorIndexOfIsEDFUpload) != 0;
        _result.setEDFUpload(_tmp);
        final boolean _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsFinishReport) != 0;
        _result.setFinishReport(_tmp_1);
        _result.setFinishType(_cursor.getInt(_cursorIndexOfFinishType));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled query object is released, on every path, including
      // a failed column lookup.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public SleepReport findByStartTime(final String startTime) {
    // Several rows can share a startTime; ordering by ascending id returns the earliest inserted
    // one.
    final String _sql = "SELECT * FROM SleepReport WHERE startTime = ? ORDER BY id ASC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null startTime is bound as NULL, and in SQL NULL = NULL is never true, so a null argument
    // always yields a null result.
    if (startTime == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, startTime);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_Id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfAge = CursorUtil.getColumnIndexOrThrow(_cursor, "age");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
      final int _cursorIndexOfCollectionDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "collectionDevice");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
      final int _cursorIndexOfCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "collectionId");
      final int _cursorIndexOfLocalEdfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localEdfPath");
      final int _cursorIndexOfOnlineEdfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "onlineEdfPath");
      final int _cursorIndexOfReportID = CursorUtil.getColumnIndexOrThrow(_cursor, "reportID");
      final int _cursorIndexOfIsFinishUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "isFinishUpload");
      final int _cursorIndexOfIsFinishRecord = CursorUtil.getColumnIndexOrThrow(_cursor, "isFinishRecord");
      final int _cursorIndexOfIsEDFUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "isEDFUpload");
      final int _cursorIndexOfIsFinishReport = CursorUtil.getColumnIndexOrThrow(_cursor, "isFinishReport");
      final int _cursorIndexOfFinishType = CursorUtil.getColumnIndexOrThrow(_cursor, "finishType");
      final SleepReport _result;
      if (_cursor.moveToFirst()) {
        _result = new SleepReport();
        _result.setId(_cursor.getLong(_cursorIndexOfId));
        _result.setUser_Id(_cursor.getLong(_cursorIndexOfUserId));
        _result.setName(_cursor.getString(_cursorIndexOfName));
        _result.setAge(_cursor.getInt(_cursorIndexOfAge));
        _result.setGender(_cursor.getString(_cursorIndexOfGender));
        _result.setCollectionDevice(_cursor.getString(_cursorIndexOfCollectionDevice));
        _result.setStartTime(_cursor.getString(_cursorIndexOfStartTime));
        _result.setEndTime(_cursor.getString(_cursorIndexOfEndTime));
        _result.setCollectionId(_cursor.getLong(_cursorIndexOfCollectionId));
        _result.setLocalEdfPath(_cursor.getString(_cursorIndexOfLocalEdfPath));
        _result.setOnlineEdfPath(_cursor.getString(_cursorIndexOfOnlineEdfPath));
        _result.setReportID(_cursor.getString(_cursorIndexOfReportID));
        _result.setIsFinishUpload(_cursor.getInt(_cursorIndexOfIsFinishUpload));
        _result.setIsFinishRecord(_cursor.getInt(_cursorIndexOfIsFinishRecord));
        final boolean _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsEDFUpload) != 0;
        _result.setEDFUpload(_tmp);
        final boolean _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsFinishReport) != 0;
        _result.setFinishReport(_tmp_1);
        _result.setFinishType(_cursor.getInt(_cursorIndexOfFinishType));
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
  public SleepReport getFirstUnCompleteRecord() {
    // Picks the oldest row, lowest id, whose report flag is 0; OFFSET 0 skips nothing, and null
    // means every row has its report finished or the table is empty.
    final String _sql = "SELECT * FROM SleepReport WHERE isFinishReport = 0 ORDER BY id ASC limit 1 OFFSET 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_Id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfAge = CursorUtil.getColumnIndexOrThrow(_cursor, "age");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
      final int _cursorIndexOfCollectionDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "collectionDevice");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
      final int _cursorIndexOfCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "collectionId");
      final int _cursorIndexOfLocalEdfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localEdfPath");
      final int _cursorIndexOfOnlineEdfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "onlineEdfPath");
      final int _cursorIndexOfReportID = CursorUtil.getColumnIndexOrThrow(_cursor, "reportID");
      final int _cursorIndexOfIsFinishUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "isFinishUpload");
      final int _cursorIndexOfIsFinishRecord = CursorUtil.getColumnIndexOrThrow(_cursor, "isFinishRecord");
      final int _cursorIndexOfIsEDFUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "isEDFUpload");
      final int _cursorIndexOfIsFinishReport = CursorUtil.getColumnIndexOrThrow(_cursor, "isFinishReport");
      final int _cursorIndexOfFinishType = CursorUtil.getColumnIndexOrThrow(_cursor, "finishType");
      final SleepReport _result;
      if (_cursor.moveToFirst()) {
        _result = new SleepReport();
        _result.setId(_cursor.getLong(_cursorIndexOfId));
        _result.setUser_Id(_cursor.getLong(_cursorIndexOfUserId));
        _result.setName(_cursor.getString(_cursorIndexOfName));
        _result.setAge(_cursor.getInt(_cursorIndexOfAge));
        _result.setGender(_cursor.getString(_cursorIndexOfGender));
        _result.setCollectionDevice(_cursor.getString(_cursorIndexOfCollectionDevice));
        _result.setStartTime(_cursor.getString(_cursorIndexOfStartTime));
        _result.setEndTime(_cursor.getString(_cursorIndexOfEndTime));
        _result.setCollectionId(_cursor.getLong(_cursorIndexOfCollectionId));
        _result.setLocalEdfPath(_cursor.getString(_cursorIndexOfLocalEdfPath));
        _result.setOnlineEdfPath(_cursor.getString(_cursorIndexOfOnlineEdfPath));
        _result.setReportID(_cursor.getString(_cursorIndexOfReportID));
        _result.setIsFinishUpload(_cursor.getInt(_cursorIndexOfIsFinishUpload));
        _result.setIsFinishRecord(_cursor.getInt(_cursorIndexOfIsFinishRecord));
        final boolean _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsEDFUpload) != 0;
        _result.setEDFUpload(_tmp);
        final boolean _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsFinishReport) != 0;
        _result.setFinishReport(_tmp_1);
        _result.setFinishType(_cursor.getInt(_cursorIndexOfFinishType));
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
  public SleepReport getLastRecord() {
    // Highest id first, so this returns the most recently inserted row when ids only grow, or null
    // for an empty table.
    final String _sql = "SELECT * FROM SleepReport ORDER BY id DESC limit 1 OFFSET 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_Id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfAge = CursorUtil.getColumnIndexOrThrow(_cursor, "age");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
      final int _cursorIndexOfCollectionDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "collectionDevice");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
      final int _cursorIndexOfCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "collectionId");
      final int _cursorIndexOfLocalEdfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localEdfPath");
      final int _cursorIndexOfOnlineEdfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "onlineEdfPath");
      final int _cursorIndexOfReportID = CursorUtil.getColumnIndexOrThrow(_cursor, "reportID");
      final int _cursorIndexOfIsFinishUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "isFinishUpload");
      final int _cursorIndexOfIsFinishRecord = CursorUtil.getColumnIndexOrThrow(_cursor, "isFinishRecord");
      final int _cursorIndexOfIsEDFUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "isEDFUpload");
      final int _cursorIndexOfIsFinishReport = CursorUtil.getColumnIndexOrThrow(_cursor, "isFinishReport");
      final int _cursorIndexOfFinishType = CursorUtil.getColumnIndexOrThrow(_cursor, "finishType");
      final SleepReport _result;
      if (_cursor.moveToFirst()) {
        _result = new SleepReport();
        _result.setId(_cursor.getLong(_cursorIndexOfId));
        _result.setUser_Id(_cursor.getLong(_cursorIndexOfUserId));
        _result.setName(_cursor.getString(_cursorIndexOfName));
        _result.setAge(_cursor.getInt(_cursorIndexOfAge));
        _result.setGender(_cursor.getString(_cursorIndexOfGender));
        _result.setCollectionDevice(_cursor.getString(_cursorIndexOfCollectionDevice));
        _result.setStartTime(_cursor.getString(_cursorIndexOfStartTime));
        _result.setEndTime(_cursor.getString(_cursorIndexOfEndTime));
        _result.setCollectionId(_cursor.getLong(_cursorIndexOfCollectionId));
        _result.setLocalEdfPath(_cursor.getString(_cursorIndexOfLocalEdfPath));
        _result.setOnlineEdfPath(_cursor.getString(_cursorIndexOfOnlineEdfPath));
        _result.setReportID(_cursor.getString(_cursorIndexOfReportID));
        _result.setIsFinishUpload(_cursor.getInt(_cursorIndexOfIsFinishUpload));
        _result.setIsFinishRecord(_cursor.getInt(_cursorIndexOfIsFinishRecord));
        final boolean _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsEDFUpload) != 0;
        _result.setEDFUpload(_tmp);
        final boolean _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsFinishReport) != 0;
        _result.setFinishReport(_tmp_1);
        _result.setFinishType(_cursor.getInt(_cursorIndexOfFinishType));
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
  public int getNotUploadedCountAfter(final long collectId) {
    // Reads a different table, MultichannelData, counting its rows with collectId at or above the
    // argument and isUpload 0; for example, with collectId values 3, 4 and 5 whose isUpload values
    // are 0, 1 and 0, an argument of 4 gives 1.
    final String _sql = "SELECT COUNT(*) FROM MultichannelData WHERE collectId >= ? AND isUpload = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, collectId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) returns one row even when nothing matches, holding 0, so the 0 fallback below
      // only guards an empty cursor.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<SleepReport> getRecordsByOffset(final int limit, final int offset) {
    // Pages through reports newest first; limit 10 with offset 20 returns the 21st to 30th rows
    // counting down from the highest id, and in SQLite a negative limit means no limit.
    final String _sql = "SELECT * FROM SleepReport ORDER BY id DESC LIMIT ? OFFSET ?";
    // The 2 is the number of placeholders, so the bind indexes must stay 1 for limit and 2 for
    // offset.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, limit);
    _argIndex = 2;
    _statement.bindLong(_argIndex, offset);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_Id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfAge = CursorUtil.getColumnIndexOrThrow(_cursor, "age");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
      final int _cursorIndexOfCollectionDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "collectionDevice");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
      final int _cursorIndexOfCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "collectionId");
      final int _cursorIndexOfLocalEdfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localEdfPath");
      final int _cursorIndexOfOnlineEdfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "onlineEdfPath");
      final int _cursorIndexOfReportID = CursorUtil.getColumnIndexOrThrow(_cursor, "reportID");
      final int _cursorIndexOfIsFinishUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "isFinishUpload");
      final int _cursorIndexOfIsFinishRecord = CursorUtil.getColumnIndexOrThrow(_cursor, "isFinishRecord");
      final int _cursorIndexOfIsEDFUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "isEDFUpload");
      final int _cursorIndexOfIsFinishReport = CursorUtil.getColumnIndexOrThrow(_cursor, "isFinishReport");
      final int _cursorIndexOfFinishType = CursorUtil.getColumnIndexOrThrow(_cursor, "finishType");
      // The list is sized to the row count up front; an empty page returns an empty list, never
      // null.
      final List<SleepReport> _result = new ArrayList<SleepReport>(_cursor.getCount());
      // A fresh cursor sits before the first row, so moveToNext reads the first row on its first
      // call and returns false once the rows run out.
      while (_cursor.moveToNext()) {
        final SleepReport _item;
        _item = new SleepReport();
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _item.setUser_Id(_cursor.getLong(_cursorIndexOfUserId));
        _item.setName(_cursor.getString(_cursorIndexOfName));
        _item.setAge(_cursor.getInt(_cursorIndexOfAge));
        _item.setGender(_cursor.getString(_cursorIndexOfGender));
        _item.setCollectionDevice(_cursor.getString(_cursorIndexOfCollectionDevice));
        _item.setStartTime(_cursor.getString(_cursorIndexOfStartTime));
        _item.setEndTime(_cursor.getString(_cursorIndexOfEndTime));
        _item.setCollectionId(_cursor.getLong(_cursorIndexOfCollectionId));
        _item.setLocalEdfPath(_cursor.getString(_cursorIndexOfLocalEdfPath));
        _item.setOnlineEdfPath(_cursor.getString(_cursorIndexOfOnlineEdfPath));
        _item.setReportID(_cursor.getString(_cursorIndexOfReportID));
        _item.setIsFinishUpload(_cursor.getInt(_cursorIndexOfIsFinishUpload));
        _item.setIsFinishRecord(_cursor.getInt(_cursorIndexOfIsFinishRecord));
        final boolean _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsEDFUpload) != 0;
        _item.setEDFUpload(_tmp);
        final boolean _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsFinishReport) != 0;
        _item.setFinishReport(_tmp_1);
        _item.setFinishType(_cursor.getInt(_cursorIndexOfFinishType));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public SleepReport getRecordsFirstNoUploadFinished() {
    // Oldest row whose upload flag is 0, set either at insert time or by setUploadNotFinish; null
    // when every row is marked uploaded.
    final String _sql = "SELECT * FROM SleepReport WHERE isFinishUpload = 0 ORDER BY id ASC limit 1 OFFSET 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_Id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfAge = CursorUtil.getColumnIndexOrThrow(_cursor, "age");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
      final int _cursorIndexOfCollectionDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "collectionDevice");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
      final int _cursorIndexOfCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "collectionId");
      final int _cursorIndexOfLocalEdfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localEdfPath");
      final int _cursorIndexOfOnlineEdfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "onlineEdfPath");
      final int _cursorIndexOfReportID = CursorUtil.getColumnIndexOrThrow(_cursor, "reportID");
      final int _cursorIndexOfIsFinishUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "isFinishUpload");
      final int _cursorIndexOfIsFinishRecord = CursorUtil.getColumnIndexOrThrow(_cursor, "isFinishRecord");
      final int _cursorIndexOfIsEDFUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "isEDFUpload");
      final int _cursorIndexOfIsFinishReport = CursorUtil.getColumnIndexOrThrow(_cursor, "isFinishReport");
      final int _cursorIndexOfFinishType = CursorUtil.getColumnIndexOrThrow(_cursor, "finishType");
      final SleepReport _result;
      if (_cursor.moveToFirst()) {
        _result = new SleepReport();
        _result.setId(_cursor.getLong(_cursorIndexOfId));
        _result.setUser_Id(_cursor.getLong(_cursorIndexOfUserId));
        _result.setName(_cursor.getString(_cursorIndexOfName));
        _result.setAge(_cursor.getInt(_cursorIndexOfAge));
        _result.setGender(_cursor.getString(_cursorIndexOfGender));
        _result.setCollectionDevice(_cursor.getString(_cursorIndexOfCollectionDevice));
        _result.setStartTime(_cursor.getString(_cursorIndexOfStartTime));
        _result.setEndTime(_cursor.getString(_cursorIndexOfEndTime));
        _result.setCollectionId(_cursor.getLong(_cursorIndexOfCollectionId));
        _result.setLocalEdfPath(_cursor.getString(_cursorIndexOfLocalEdfPath));
        _result.setOnlineEdfPath(_cursor.getString(_cursorIndexOfOnlineEdfPath));
        _result.setReportID(_cursor.getString(_cursorIndexOfReportID));
        _result.setIsFinishUpload(_cursor.getInt(_cursorIndexOfIsFinishUpload));
        _result.setIsFinishRecord(_cursor.getInt(_cursorIndexOfIsFinishRecord));
        final boolean _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsEDFUpload) != 0;
        _result.setEDFUpload(_tmp);
        final boolean _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsFinishReport) != 0;
        _result.setFinishReport(_tmp_1);
        _result.setFinishType(_cursor.getInt(_cursorIndexOfFinishType));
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
  public long insert(final SleepReport report) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insertAndReturnId gives the new row's id, which is the database-assigned key when the
      // report's id was 0, so callers should use this value rather than the one on the report.
      long _result = __insertionAdapterOfSleepReport.insertAndReturnId(report);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int isLastRecord(final long id) {
    // Returns how many rows have a larger id, not a boolean; with ids 1 to 5, passing 3 gives 2
    // and passing 5 gives 0, so 0 means no later row exists, and an id absent from the table still
    // counts the rows above it.
    final String _sql = "SELECT COUNT(*) FROM SleepReport WHERE id > ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void setAllRecordFinish() {
    __db.assertNotSuspendingTransaction();
    // Same acquire, transaction, release order as the other shared statements, but with nothing to
    // bind.
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetAllRecordFinish.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetAllRecordFinish.release(_stmt);
    }
  }

  @Override
  public void setEndTime(long id, String endTime) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetEndTime.acquire();
    // The bind order follows the SQL text: endTime is placeholder 1 and id is placeholder 2, so
    // swapping them would write the id into endTime.
    int _argIndex = 1;
    if (endTime == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, endTime);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetEndTime.release(_stmt);
    }
  }

  @Override
  public void setRecordFinish(final long id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetRecordFinish.acquire();
    int _argIndex = 1;
    // The id is bound before the transaction starts; an id with no row updates nothing and raises
    // no error.
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetRecordFinish.release(_stmt);
    }
  }

  @Override
  public void setUploadFinish(final long id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetUploadFinish.acquire();
    int _argIndex = 1;
    // Mirrors setRecordFinish, but on the upload flag.
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetUploadFinish.release(_stmt);
    }
  }

  @Override
  public void setUploadNotFinish(final long id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetUploadNotFinish.acquire();
    int _argIndex = 1;
    // Resets the upload flag to 0 for one id.
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetUploadNotFinish.release(_stmt);
    }
  }

  @Override
  public void updateSleepReport(final SleepReport report) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All columns of the stored row are overwritten with the report's current values, so fields
      // left null on the object become NULL in the row.
      __updateAdapterOfSleepReport.handle(report);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<SleepReport> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All deletions share one transaction, so if one throws, none of the list's deletions are
      // kept.
      __deletionAdapterOfSleepReport.handleMultiple(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final SleepReport... sleepReports) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Inserts each report in turn within one transaction; one constraint failure aborts and
      // rolls back the whole batch, and no generated ids are returned.
      __insertionAdapterOfSleepReport.insert(sleepReports);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final List<SleepReport> sleepReports) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Same as the varargs overload, taking a list; the transaction makes the batch all or
      // nothing.
      __insertionAdapterOfSleepReport.insert(sleepReports);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
