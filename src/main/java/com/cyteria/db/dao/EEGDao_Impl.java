/*
 * Implements EEGDao over a RoomDatabase. Each write has a prepared statement or adapter held for
 * the life of the object, and each read builds a pooled query per call. Every write (insert,
 * update, delete, deleteAll, pruning) runs in its own transaction, closed in finally. If the
 * statement throws, setTransactionSuccessful is skipped and the change rolls back. Reads bind
 * their arguments, run through DBUtil.query, copy each cursor row into a new EEG through its
 * setters, and always close the cursor and release the query in finally. Every method first
 * asserts it is not inside a suspending transaction, so all calls block the calling thread.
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

import com.cyteria.db.entity.EEG;

import java.util.ArrayList;
import java.util.List;

public final class EEGDao_Impl implements EEGDao {
  /**
   * Shared by every adapter and statement below; all transactions and queries in this class go
   * through this one database.
   */
  private final RoomDatabase __db;

  /**
   * Writes all five EEG columns. An id of 0 is sent as NULL through nullif, so the row's key is
   * assigned on insert and can be read back via insertAndReturnId.
   */
  private final EntityInsertionAdapter<EEG> __insertionAdapterOfEEG;

  /**
   * Deletes by id alone; every other field of the passed EEG is ignored.
   */
  private final EntityDeletionOrUpdateAdapter<EEG> __deletionAdapterOfEEG;

  /**
   * Rewrites every column of the row whose id matches the entity's id.
   */
  private final EntityDeletionOrUpdateAdapter<EEG> __updateAdapterOfEEG;

  /**
   * Reusable statement objects; each use must pair acquire with release, or later callers cannot
   * reuse the compiled statement.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfCheckEEGRecords;

  private final SharedSQLiteStatement __preparedStmtOfDeleteRecordByEndTimeBefore;

  public EEGDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEEG = new EntityInsertionAdapter<EEG>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict, such as inserting an explicit id that already
        // exists, throw. Inside the transactional insert methods this rolls back the whole batch.
        return "INSERT OR ABORT INTO `EEG` (`id`,`EEG`,`recordTime`,`isUpload`,`collectId`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EEG value) {
        stmt.bindLong(1, value.getId());
        // The EEG blob and recordTime may be null and are then bound as SQL NULL. isUpload and
        // collectId are bound directly as longs with no null branch.
        if (value.getEEG() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindBlob(2, value.getEEG());
        }
        if (value.getRecordTime() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getRecordTime());
        }
        stmt.bindLong(4, value.getIsUpload());
        stmt.bindLong(5, value.getCollectId());
      }
    };
    this.__deletionAdapterOfEEG = new EntityDeletionOrUpdateAdapter<EEG>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `EEG` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EEG value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfEEG = new EntityDeletionOrUpdateAdapter<EEG>(__db) {
      @Override
      public String createQuery() {
        // id appears both in SET and in WHERE, and bind fills both from getId, so an update never
        // changes a row's key. An entity whose id matches no row updates nothing.
        return "UPDATE OR ABORT `EEG` SET `id` = ?,`EEG` = ?,`recordTime` = ?,`isUpload` = ?,`collectId` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EEG value) {
        stmt.bindLong(1, value.getId());
        if (value.getEEG() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindBlob(2, value.getEEG());
        }
        if (value.getRecordTime() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getRecordTime());
        }
        stmt.bindLong(4, value.getIsUpload());
        stmt.bindLong(5, value.getCollectId());
        // Repeats parameter 1 for the WHERE clause; the two must stay equal or the update would
        // target one row and rewrite its key.
        stmt.bindLong(6, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "Delete FROM EEG";
        return _query;
      }
    };
    this.__preparedStmtOfCheckEEGRecords = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The count subquery covers the whole table, not only the rows the LIMIT picks, so the
        // size check and the trim happen in one statement.
        final String _query = "Delete FROM EEG WHERE (SELECT count(id) FROM EEG) > 100000 AND id IN (SELECT id FROM EEG ORDER BY id LIMIT ?)";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteRecordByEndTimeBefore = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "Delete FROM EEG WHERE recordTime < ?";
        return _query;
      }
    };
  }

  @Override
  public void checkEEGRecords(final long num) {
    __db.assertNotSuspendingTransaction();
    // Takes the shared compiled statement. It is released only after endTransaction in finally, so
    // the binding cannot be overwritten while it runs.
    final SupportSQLiteStatement _stmt = __preparedStmtOfCheckEEGRecords.acquire();
    int _argIndex = 1;
    // num becomes the LIMIT of the id subquery. A num of 0 selects no ids, so nothing is deleted
    // even above 100000 rows.
    _stmt.bindLong(_argIndex, num);
    // The transaction opens only after binding, so a failure before this point needs no rollback.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfCheckEEGRecords.release(_stmt);
    }
  }

  @Override
  public void delete(final EEG EEGs) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Removes at most one row, matched by id; a missing row is not an error.
      __deletionAdapterOfEEG.handle(EEGs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // No arguments to bind; the statement clears the whole table in one transaction.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void deleteRecordByEndTimeBefore(final String time) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteRecordByEndTimeBefore.acquire();
    int _argIndex = 1;
    // A null time binds NULL, and recordTime < NULL is never true in SQL, so a null argument
    // deletes nothing.
    if (time == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, time);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteRecordByEndTimeBefore.release(_stmt);
    }
  }

  @Override
  public EEG findByID(final long id) {
    // LIMIT 1 stops after the first match; the id filter can match at most one row anyway if id is
    // the table key.
    final String _sql = "SELECT * FROM EEG WHERE id =  ? LIMIT 1";
    // Pooled query sized for one argument; it must be released in finally so it can return to the
    // pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are resolved by name once, before the row loop. A missing column throws
      // here instead of yielding wrong fields.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfEEG = CursorUtil.getColumnIndexOrThrow(_cursor, "EEG");
      final int _cursorIndexOfRecordTime = CursorUtil.getColumnIndexOrThrow(_cursor, "recordTime");
      final int _cursorIndexOfIsUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "isUpload");
      final int _cursorIndexOfCollectId = CursorUtil.getColumnIndexOrThrow(_cursor, "collectId");
      final EEG _result;
      // Only the first row is read. When no row has this id, the method returns null, so callers
      // must check for it.
      if(_cursor.moveToFirst()) {
        _result = new EEG();
        _result.setId(_cursor.getLong(_cursorIndexOfId));
        _result.setEEG(_cursor.getBlob(_cursorIndexOfEEG));
        _result.setRecordTime(_cursor.getString(_cursorIndexOfRecordTime));
        _result.setIsUpload(_cursor.getInt(_cursorIndexOfIsUpload));
        _result.setCollectId(_cursor.getLong(_cursorIndexOfCollectId));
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
  public List<EEG> getAll() {
    // Sorting is by recordTime as text, newest first only if the stored strings sort in time
    // order.
    final String _sql = "SELECT * FROM EEG ORDER BY recordTime DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfEEG = CursorUtil.getColumnIndexOrThrow(_cursor, "EEG");
      final int _cursorIndexOfRecordTime = CursorUtil.getColumnIndexOrThrow(_cursor, "recordTime");
      final int _cursorIndexOfIsUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "isUpload");
      final int _cursorIndexOfCollectId = CursorUtil.getColumnIndexOrThrow(_cursor, "collectId");
      // The list is pre-sized to the cursor's row count, so an empty table yields an empty list,
      // never null.
      final List<EEG> _result = new ArrayList<EEG>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EEG _item;
        _item = new EEG();
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _item.setEEG(_cursor.getBlob(_cursorIndexOfEEG));
        _item.setRecordTime(_cursor.getString(_cursorIndexOfRecordTime));
        _item.setIsUpload(_cursor.getInt(_cursorIndexOfIsUpload));
        _item.setCollectId(_cursor.getLong(_cursorIndexOfCollectId));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getCollectRecordCount(final long minRecordId, final long maxRecordId,
      final String minRecordTime, final String MaxRecordTime) {
    // Both BETWEEN ranges are inclusive. Example: ids 10 to 20 with times 'a' to 'b' count rows
    // whose id is 10 through 20 and whose recordTime is 'a' through 'b'. A null bound makes
    // BETWEEN false, so the count is 0.
    final String _sql = "SELECT COUNT(*) FROM EEG WHERE id BETWEEN ? AND ? AND recordTime BETWEEN ? AND ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, minRecordId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, maxRecordId);
    _argIndex = 3;
    if (minRecordTime == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, minRecordTime);
    }
    _argIndex = 4;
    if (MaxRecordTime == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, MaxRecordTime);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) without GROUP BY always yields one row, so the 0 fallback is only reached if the
      // cursor is empty.
      if(_cursor.moveToFirst()) {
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
  public int getPassRecordCount() {
    // Counts every row in the table, with no filter.
    final String _sql = "SELECT count(*) FROM EEG";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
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
  public List<EEG> getRecordsByCollectIdWithLimit(final long collectId, final int limit,
      final int offset) {
    // Rows come in ascending id order. Example: limit 100 and offset 200 return the third page,
    // rows 201 to 300 of this collectId.
    final String _sql = "SELECT * FROM EEG WHERE collectId = ? order by id asc LIMIT ? OFFSET ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, collectId);
    _argIndex = 2;
    // limit and offset are bound as longs. In SQLite a negative LIMIT means no limit.
    _statement.bindLong(_argIndex, limit);
    _argIndex = 3;
    _statement.bindLong(_argIndex, offset);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfEEG = CursorUtil.getColumnIndexOrThrow(_cursor, "EEG");
      final int _cursorIndexOfRecordTime = CursorUtil.getColumnIndexOrThrow(_cursor, "recordTime");
      final int _cursorIndexOfIsUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "isUpload");
      final int _cursorIndexOfCollectId = CursorUtil.getColumnIndexOrThrow(_cursor, "collectId");
      final List<EEG> _result = new ArrayList<EEG>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EEG _item;
        _item = new EEG();
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _item.setEEG(_cursor.getBlob(_cursorIndexOfEEG));
        _item.setRecordTime(_cursor.getString(_cursorIndexOfRecordTime));
        _item.setIsUpload(_cursor.getInt(_cursorIndexOfIsUpload));
        _item.setCollectId(_cursor.getLong(_cursorIndexOfCollectId));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<EEG> getRecordsByIDRange(final long minRecordId, final long maxRecordId) {
    // Inclusive on both ends with no ORDER BY. If minRecordId is greater than maxRecordId, nothing
    // matches and an empty list is returned.
    final String _sql = "SELECT * FROM EEG WHERE id BETWEEN ? AND ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, minRecordId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, maxRecordId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfEEG = CursorUtil.getColumnIndexOrThrow(_cursor, "EEG");
      final int _cursorIndexOfRecordTime = CursorUtil.getColumnIndexOrThrow(_cursor, "recordTime");
      final int _cursorIndexOfIsUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "isUpload");
      final int _cursorIndexOfCollectId = CursorUtil.getColumnIndexOrThrow(_cursor, "collectId");
      final List<EEG> _result = new ArrayList<EEG>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EEG _item;
        _item = new EEG();
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _item.setEEG(_cursor.getBlob(_cursorIndexOfEEG));
        _item.setRecordTime(_cursor.getString(_cursorIndexOfRecordTime));
        _item.setIsUpload(_cursor.getInt(_cursorIndexOfIsUpload));
        _item.setCollectId(_cursor.getLong(_cursorIndexOfCollectId));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<EEG> getRecordsByIdAndTimeRangeWithLimit(final long minRecordId,
      final long maxRecordId, final String minRecordTime, final String MaxRecordTime,
      final int limit, final int offset) {
    final String _sql = "SELECT * FROM EEG WHERE id BETWEEN ? AND ? AND recordTime BETWEEN ? AND ?  order by id asc LIMIT ? OFFSET ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, minRecordId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, maxRecordId);
    _argIndex = 3;
    // A null time bound binds NULL and makes the BETWEEN test false for every row, giving an empty
    // page.
    if (minRecordTime == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, minRecordTime);
    }
    _argIndex = 4;
    if (MaxRecordTime == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, MaxRecordTime);
    }
    _argIndex = 5;
    _statement.bindLong(_argIndex, limit);
    _argIndex = 6;
    _statement.bindLong(_argIndex, offset);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfEEG = CursorUtil.getColumnIndexOrThrow(_cursor, "EEG");
      final int _cursorIndexOfRecordTime = CursorUtil.getColumnIndexOrThrow(_cursor, "recordTime");
      final int _cursorIndexOfIsUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "isUpload");
      final int _cursorIndexOfCollectId = CursorUtil.getColumnIndexOrThrow(_cursor, "collectId");
      final List<EEG> _result = new ArrayList<EEG>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EEG _item;
        _item = new EEG();
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _item.setEEG(_cursor.getBlob(_cursorIndexOfEEG));
        _item.setRecordTime(_cursor.getString(_cursorIndexOfRecordTime));
        _item.setIsUpload(_cursor.getInt(_cursorIndexOfIsUpload));
        _item.setCollectId(_cursor.getLong(_cursorIndexOfCollectId));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<EEG> getRecordsByTimeRangeWithLimit(final String minRecordTime,
      final String MaxRecordTime, final int limit, final int offset) {
    // Filters by time but pages in id order, so results follow insertion key order rather than
    // recordTime order.
    final String _sql = "SELECT * FROM EEG WHERE recordTime BETWEEN ? AND ?  order by id asc LIMIT ? OFFSET ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (minRecordTime == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, minRecordTime);
    }
    _argIndex = 2;
    if (MaxRecordTime == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, MaxRecordTime);
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, limit);
    _argIndex = 4;
    _statement.bindLong(_argIndex, offset);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfEEG = CursorUtil.getColumnIndexOrThrow(_cursor, "EEG");
      final int _cursorIndexOfRecordTime = CursorUtil.getColumnIndexOrThrow(_cursor, "recordTime");
      final int _cursorIndexOfIsUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "isUpload");
      final int _cursorIndexOfCollectId = CursorUtil.getColumnIndexOrThrow(_cursor, "collectId");
      final List<EEG> _result = new ArrayList<EEG>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EEG _item;
        _item = new EEG();
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _item.setEEG(_cursor.getBlob(_cursorIndexOfEEG));
        _item.setRecordTime(_cursor.getString(_cursorIndexOfRecordTime));
        _item.setIsUpload(_cursor.getInt(_cursorIndexOfIsUpload));
        _item.setCollectId(_cursor.getLong(_cursorIndexOfCollectId));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getRecordsCountByCollectId(final long collectId) {
    // A collectId with no rows counts 0.
    final String _sql = "SELECT COUNT(*) FROM EEG WHERE collectId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, collectId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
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
  public int getRecordsCountByTimeRange(final String minRecordTime, final String MaxRecordTime) {
    // Time bounds are compared as strings, inclusive at both ends.
    final String _sql = "SELECT COUNT(*) FROM EEG WHERE recordTime BETWEEN ? AND ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (minRecordTime == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, minRecordTime);
    }
    _argIndex = 2;
    if (MaxRecordTime == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, MaxRecordTime);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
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
  public int getTimeBeforeRecordCount(final String time) {
    // Counts the rows that deleteRecordByEndTimeBefore with the same time would remove, since both
    // use recordTime < ?.
    final String _sql = "SELECT COUNT(*) FROM EEG WHERE recordTime < ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (time == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, time);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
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
  public long insert(final EEG EEG) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id of the inserted row. The insert is committed only after
      // setTransactionSuccessful; if it throws, nothing is kept.
      final long _result = __insertionAdapterOfEEG.insertAndReturnId(EEG);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateEEGRecord(final EEG... records) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Every entity is updated inside this one transaction, so a failure on any element rolls
      // back all of them.
      __updateAdapterOfEEG.handleMultiple(records);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<EEG> eegs) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deletes each listed entity by id inside one transaction; an empty list deletes nothing and
      // still commits.
      __deletionAdapterOfEEG.handleMultiple(eegs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final EEG... EEGs) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All entities are inserted in one transaction, so an OR ABORT conflict on any element
      // discards the whole batch.
      __insertionAdapterOfEEG.insert(EEGs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final List<EEG> records) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Same as the array form: the list is written all-or-nothing inside a single transaction.
      __insertionAdapterOfEEG.insert(records);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
