/*
 * Stores and reads rows of the MultichannelData table through Room. Each row holds a channel
 * number and name, a byte blob, a text record time, an upload flag, a collect id, a quality value
 * and a stage. The constructor builds, once and against one RoomDatabase, an insert adapter, a
 * delete adapter and an update adapter keyed on id, plus five reusable write statements. Every
 * write runs in a transaction that commits only if the statement returns without throwing. Every
 * read takes a pooled query, binds its arguments in placeholder order and releases cursor and
 * query in finally. Row queries copy all nine columns into a fresh MultichannelData; count-style
 * queries read column 0 of the first row and fall back to 0.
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

import com.cyteria.db.entity.MultichannelData;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements MultichannelDataDao against a single RoomDatabase. All SQL text is fixed here, so a
 * change to the table's columns must be mirrored in every column list, bind sequence and
 * cursor-mapping block below, or inserts fail and reads throw on the missing column.
 */
@SuppressWarnings("unchecked")
public final class MultichannelDataDao_Impl implements MultichannelDataDao {
  /**
   * Shared by every adapter, statement and query in this class, and also the source of the begin,
   * mark-successful and end transaction calls around each write.
   */
  private final RoomDatabase __db;

  /**
   * Used by all three insert overloads. Its SQL column order and the order of bind calls in bind()
   * must match position for position.
   */
  private final EntityInsertionAdapter<MultichannelData> __insertionAdapterOfMultichannelData;

  /**
   * Removes a row by primary key only; the other fields of the record passed in play no part in
   * which row is deleted.
   */
  private final EntityDeletionOrUpdateAdapter<MultichannelData> __deletionAdapterOfMultichannelData;

  /**
   * Rewrites all nine columns of the row whose id matches the record's id, so the caller must pass
   * a fully populated record or the unset fields overwrite stored values.
   */
  private final EntityDeletionOrUpdateAdapter<MultichannelData> __updateAdapterOfMultichannelData;

  /**
   * Each SharedSQLiteStatement field holds one fixed SQL text that Room compiles once and lends
   * out: acquire returns the compiled statement, and release must follow in a finally block so the
   * next caller can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Backs checkMultichannelDataRecords, which trims the oldest rows by id once the table grows
   * past a fixed row count.
   */
  private final SharedSQLiteStatement __preparedStmtOfCheckMultichannelDataRecords;

  /**
   * Backs deleteRecordByEndTimeBefore; the comparison is on the text recordTime column.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteRecordByEndTimeBefore;

  /**
   * Backs setUploadFinished, which flags a single row by its id.
   */
  private final SharedSQLiteStatement __preparedStmtOfSetUploadFinished;

  /**
   * Backs setUploadNotFinished, which clears the flag on every row sharing one collect id rather
   * than on a single row.
   */
  private final SharedSQLiteStatement __preparedStmtOfSetUploadNotFinished;

  /**
   * Only builds the adapters and statements; no SQL runs here. Each anonymous subclass supplies
   * its SQL through createQuery, which Room calls when the statement is first needed.
   */
  public MultichannelDataDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // bind() below fills the nine placeholders from the record's getters, one placeholder per
    // column in the order of the column list.
    this.__insertionAdapterOfMultichannelData = new EntityInsertionAdapter<MultichannelData>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so a record whose id was never set gets a key
        // chosen by SQLite, while a nonzero id is written as given. With OR ABORT, a row clashing
        // with an existing id raises a constraint error instead of replacing the row.
        return "INSERT OR ABORT INTO `MultichannelData` (`id`,`channelNumber`,`channelName`,`data`,`recordTime`,`isUpload`,`collectId`,`dataQuality`,`stage`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MultichannelData value) {
        // Placeholder 1 is id; the numbering from here to 9 follows the column list in createQuery
        // exactly.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getChannelNumber());
        // Object-typed fields (channel name, data blob, record time) are checked for null and
        // stored as SQL NULL; the primitive fields are always bound as numbers.
        if (value.getChannelName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getChannelName());
        }
        if (value.getData() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindBlob(4, value.getData());
        }
        if (value.getRecordTime() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getRecordTime());
        }
        stmt.bindLong(6, value.getIsUpload());
        stmt.bindLong(7, value.getCollectId());
        stmt.bindLong(8, value.getDataQuality());
        stmt.bindLong(9, value.getStage());
      }
    };
    // Used by both delete overloads; a record whose id matches no row deletes nothing and raises
    // no error.
    this.__deletionAdapterOfMultichannelData = new EntityDeletionOrUpdateAdapter<MultichannelData>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `MultichannelData` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MultichannelData value) {
        // Only the id is bound, matching the single placeholder in the WHERE clause.
        stmt.bindLong(1, value.getId());
      }
    };
    // Used by updateMultichannelDataRecord for each record passed in, one execution per record.
    this.__updateAdapterOfMultichannelData = new EntityDeletionOrUpdateAdapter<MultichannelData>(__db) {
      @Override
      public String createQuery() {
        // The SET clause writes id as well, but it is bound from the same getter as the WHERE id,
        // so a row keeps its key. OR ABORT makes a constraint violation fail the statement instead
        // of being ignored.
        return "UPDATE OR ABORT `MultichannelData` SET `id` = ?,`channelNumber` = ?,`channelName` = ?,`data` = ?,`recordTime` = ?,`isUpload` = ?,`collectId` = ?,`dataQuality` = ?,`stage` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MultichannelData value) {
        // Placeholders 1 to 9 are bound exactly as in the insert adapter; placeholder 10 is the
        // WHERE id.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getChannelNumber());
        if (value.getChannelName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getChannelName());
        }
        if (value.getData() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindBlob(4, value.getData());
        }
        if (value.getRecordTime() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getRecordTime());
        }
        stmt.bindLong(6, value.getIsUpload());
        stmt.bindLong(7, value.getCollectId());
        stmt.bindLong(8, value.getDataQuality());
        stmt.bindLong(9, value.getStage());
        // Binds the tenth placeholder, the WHERE id; it must use the same id as placeholder 1 so
        // the update targets the row it rewrites.
        stmt.bindLong(10, value.getId());
      }
    };
    // No WHERE clause, so deleteAll removes every row of the table.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "Delete FROM MultichannelData";
        return _query;
      }
    };
    this.__preparedStmtOfCheckMultichannelDataRecords = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The subquery count gates the whole delete: if the table holds 100000 rows or fewer,
        // nothing is removed. Otherwise the bound limit picks the rows with the smallest ids.
        // Example: with 100500 rows and a limit of 1000, the 1000 lowest ids go and 99500 remain;
        // with exactly 100000 rows and any limit, none go.
        final String _query = "Delete FROM MultichannelData WHERE (SELECT count(id) FROM MultichannelData) > 100000 AND id IN (SELECT id FROM MultichannelData ORDER BY id LIMIT ?)";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteRecordByEndTimeBefore = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // recordTime is text, so the less-than test is a character-by-character string comparison;
        // it follows time order only when all stored times share one fixed-width format. A NULL
        // bound value makes the test never true, so nothing is deleted.
        final String _query = "Delete FROM MultichannelData WHERE recordTime < ?";
        return _query;
      }
    };
    this.__preparedStmtOfSetUploadFinished = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Sets the flag to 1 for the one row with this primary key; an unknown id updates nothing.
        final String _query = "UPDATE MultichannelData SET isUpload = 1 WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfSetUploadNotFinished = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Sets the flag to 0 for every row of one collect id, which moves those rows from the
        // uploaded counts to the not-uploaded counts below.
        final String _query = "UPDATE MultichannelData SET isUpload = 0 WHERE collectId = ?";
        return _query;
      }
    };
  }

  /**
   * Inserts one record and returns the row id SQLite assigned, the key generated when the record's
   * id was 0.
   */
  @Override
  public long insert(final MultichannelData record) {
    // Room throws here if the caller is inside a coroutine-suspending transaction, where this
    // blocking call is not allowed.
    __db.assertNotSuspendingTransaction();
    // If the insert throws, for example on a duplicate id, setTransactionSuccessful is skipped and
    // endTransaction rolls the insert back before the exception leaves this method.
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfMultichannelData.insertAndReturnId(record);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes the row whose id equals record.getId(), inside its own transaction.
   */
  @Override
  public void delete(final MultichannelData record) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfMultichannelData.handle(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Updates each record by id in a single transaction: if any one update throws, endTransaction
   * rolls back the earlier ones too, so the batch applies all or none. Passing no records commits
   * an empty transaction.
   */
  @Override
  public void updateMultichannelDataRecord(final MultichannelData... records) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfMultichannelData.handleMultiple(records);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Empties the table in one statement within a transaction.
   */
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction starts and released only after it
    // ends, so it is never returned to the pool while still in use.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release sits in finally after endTransaction so the statement goes back to the pool even
      // when the delete throws.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  /**
   * Deletes the count oldest rows by id, but only while the table holds more than 100000 rows; see
   * the statement's SQL for a worked case. A count of 0 removes nothing even above the threshold.
   */
  @Override
  public void checkMultichannelDataRecords(final long count) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfCheckMultichannelDataRecords.acquire();
    int _argIndex = 1;
    // The only placeholder is the LIMIT value of the id subquery.
    _stmt.bindLong(_argIndex, count);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfCheckMultichannelDataRecords.release(_stmt);
    }
  }

  /**
   * Removes every row whose text recordTime sorts before endTime.
   */
  @Override
  public void deleteRecordByEndTimeBefore(final String endTime) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteRecordByEndTimeBefore.acquire();
    int _argIndex = 1;
    // A null endTime is bound as SQL NULL; since any comparison with NULL is not true, the delete
    // then removes no rows.
    if (endTime == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, endTime);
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

  /**
   * Returns the total row count of the table.
   */
  @Override
  public int getRecordCount() {
    final String _sql = "SELECT count(*) FROM MultichannelData";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false means Room does not copy the result into a detached cursor, and null means no
    // cancellation signal, so the cursor is read directly and must be closed in finally.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // An aggregate query without GROUP BY yields one row, so the else branch only guards a
      // cursor with no rows and then reports 0.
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

  /**
   * Returns the total byte length of the data blobs for one collect id and channel number.
   */
  @Override
  public int getDataLengthByCollectId(final long id, final int channelNumber) {
    // length() of a NULL blob is NULL and sum skips NULLs. When no row matches, sum itself is
    // NULL.
    final String _sql = "SELECT sum(length(data)) FROM MultichannelData WHERE collectId = ? AND channelNumber = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    _argIndex = 2;
    _statement.bindLong(_argIndex, channelNumber);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        // On Android, reading a NULL column with getInt yields 0, so no matching rows and rows
        // whose blobs are all NULL both report 0. The sum is read as a 32-bit int.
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

  /**
   * Counts rows whose upload flag equals exactly 1 across the whole table; rows with any other
   * flag value are not counted.
   */
  @Override
  public int getUploadedCount() {
    final String _sql = "SELECT COUNT(*) FROM MultichannelData WHERE isUpload = 1";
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

  /**
   * Counts uploaded rows, flag equal to 1, for a single collect id.
   */
  @Override
  public int getUploadedCountByCollectId(final long id) {
    final String _sql = "SELECT COUNT(*) FROM MultichannelData WHERE collectId = ? AND isUpload = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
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

  /**
   * Counts uploaded rows whose collect id is at or above the given value, so the boundary collect
   * id itself is included. Example: with id 5, collect ids 5, 6 and beyond all count.
   */
  @Override
  public int getUploadedCountAfter(final long id) {
    final String _sql = "SELECT COUNT(*) FROM MultichannelData WHERE collectId >= ? AND isUpload = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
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

  /**
   * Counts rows with flag 0 whose collect id is at or below the given value, boundary included.
   * Paired with getUploadedCountAfter, the two ranges overlap at the given id.
   */
  @Override
  public int getNotUploadCountBefore(final long id) {
    final String _sql = "SELECT COUNT(*) FROM MultichannelData WHERE collectId <= ? AND isUpload = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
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

  /**
   * Counts rows with flag 0 whose collect id is at or above the given value; a row whose flag is
   * neither 0 nor 1 is counted by none of the upload queries.
   */
  @Override
  public int getNotUploadedCountAfter(final long id) {
    final String _sql = "SELECT COUNT(*) FROM MultichannelData WHERE collectId >= ? AND isUpload = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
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

  /**
   * Counts all rows of one collect id regardless of upload flag; getRecordCountByCollectId and
   * getRecordNumByConnectId run the same query.
   */
  @Override
  public int getRecordsCountByCollectId(final long collectId) {
    final String _sql = "SELECT COUNT(*) FROM MultichannelData WHERE collectId = ?";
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

  /**
   * Same SQL and result as getRecordsCountByCollectId.
   */
  @Override
  public int getRecordCountByCollectId(final long collectId) {
    final String _sql = "SELECT COUNT(*) FROM MultichannelData WHERE collectId = ?";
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

  /**
   * Counts all rows whose collect id is at or above the argument, with no filter on upload flag or
   * channel.
   */
  @Override
  public int getRecordsCountAfter(final long collectId) {
    final String _sql = "SELECT COUNT(*) FROM MultichannelData WHERE collectId >= ?";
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

  /**
   * Counts rows matching both a collect id and a channel number, so the per-channel counts of one
   * collect id sum to getRecordsCountByCollectId.
   */
  @Override
  public int getRecordsCountByCollectIdAndChannelNumber(final long collectId,
      final int channelNumber) {
    final String _sql = "SELECT COUNT(*) FROM MultichannelData WHERE collectId = ? AND channelNumber = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, collectId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, channelNumber);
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

  /**
   * Read-only counterpart of deleteRecordByEndTimeBefore. It uses the same text comparison, so
   * calling it first tells how many rows that delete would remove.
   */
  @Override
  public int getTimeBeforeRecordCount(final String endTime) {
    final String _sql = "SELECT COUNT(*) FROM MultichannelData WHERE recordTime < ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null endTime makes the comparison never true, so the count is 0.
    if (endTime == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, endTime);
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

  /**
   * Loads every row, newest record time first by string order of recordTime. The whole table is
   * held in memory at once, blobs included.
   */
  @Override
  public List<MultichannelData> getAll() {
    final String _sql = "SELECT * FROM MultichannelData ORDER BY recordTime DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop. getColumnIndexOrThrow throws
      // IllegalArgumentException if a column is missing from the result, which would happen if the
      // table lost or renamed a column.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfChannelNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "channelNumber");
      final int _cursorIndexOfChannelName = CursorUtil.getColumnIndexOrThrow(_cursor, "channelName");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      final int _cursorIndexOfRecordTime = CursorUtil.getColumnIndexOrThrow(_cursor, "recordTime");
      final int _cursorIndexOfIsUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "isUpload");
      final int _cursorIndexOfCollectId = CursorUtil.getColumnIndexOrThrow(_cursor, "collectId");
      final int _cursorIndexOfDataQuality = CursorUtil.getColumnIndexOrThrow(_cursor, "dataQuality");
      final int _cursorIndexOfStage = CursorUtil.getColumnIndexOrThrow(_cursor, "stage");
      // getCount makes the cursor count its rows up front, letting the list be sized once; an
      // empty table gives an empty list, never null.
      final List<MultichannelData> _result = new ArrayList<MultichannelData>(_cursor.getCount());
      // Each step builds a new object, so the returned records share no state with each other or
      // with the cursor.
      while(_cursor.moveToNext()) {
        final MultichannelData _item;
        _item = new MultichannelData();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpChannelNumber;
        _tmpChannelNumber = _cursor.getInt(_cursorIndexOfChannelNumber);
        _item.setChannelNumber(_tmpChannelNumber);
        final String _tmpChannelName;
        // A NULL channel name or record time comes back as a null String; NULL numeric columns
        // read as 0 through getInt and getLong.
        _tmpChannelName = _cursor.getString(_cursorIndexOfChannelName);
        _item.setChannelName(_tmpChannelName);
        final byte[] _tmpData;
        // A NULL data column comes back as a null array, not an empty one.
        _tmpData = _cursor.getBlob(_cursorIndexOfData);
        _item.setData(_tmpData);
        final String _tmpRecordTime;
        _tmpRecordTime = _cursor.getString(_cursorIndexOfRecordTime);
        _item.setRecordTime(_tmpRecordTime);
        final int _tmpIsUpload;
        _tmpIsUpload = _cursor.getInt(_cursorIndexOfIsUpload);
        _item.setIsUpload(_tmpIsUpload);
        final long _tmpCollectId;
        _tmpCollectId = _cursor.getLong(_cursorIndexOfCollectId);
        _item.setCollectId(_tmpCollectId);
        final int _tmpDataQuality;
        _tmpDataQuality = _cursor.getInt(_cursorIndexOfDataQuality);
        _item.setDataQuality(_tmpDataQuality);
        final int _tmpStage;
        _tmpStage = _cursor.getInt(_cursorIndexOfStage);
        _item.setStage(_tmpStage);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up one row by primary key and returns null when no row has that id.
   */
  @Override
  public MultichannelData findByID(final long id) {
    // LIMIT 1 caps the result at a single row; since id is the key used by the update and delete
    // adapters, at most one row is expected to match anyway.
    final String _sql = "SELECT * FROM MultichannelData WHERE id =  ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfChannelNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "channelNumber");
      final int _cursorIndexOfChannelName = CursorUtil.getColumnIndexOrThrow(_cursor, "channelName");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      final int _cursorIndexOfRecordTime = CursorUtil.getColumnIndexOrThrow(_cursor, "recordTime");
      final int _cursorIndexOfIsUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "isUpload");
      final int _cursorIndexOfCollectId = CursorUtil.getColumnIndexOrThrow(_cursor, "collectId");
      final int _cursorIndexOfDataQuality = CursorUtil.getColumnIndexOrThrow(_cursor, "dataQuality");
      final int _cursorIndexOfStage = CursorUtil.getColumnIndexOrThrow(_cursor, "stage");
      final MultichannelData _result;
      // moveToFirst is false on an empty result, which is what selects the null return below.
      if(_cursor.moveToFirst()) {
        _result = new MultichannelData();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final int _tmpChannelNumber;
        _tmpChannelNumber = _cursor.getInt(_cursorIndexOfChannelNumber);
        _result.setChannelNumber(_tmpChannelNumber);
        final String _tmpChannelName;
        _tmpChannelName = _cursor.getString(_cursorIndexOfChannelName);
        _result.setChannelName(_tmpChannelName);
        final byte[] _tmpData;
        _tmpData = _cursor.getBlob(_cursorIndexOfData);
        _result.setData(_tmpData);
        final String _tmpRecordTime;
        _tmpRecordTime = _cursor.getString(_cursorIndexOfRecordTime);
        _result.setRecordTime(_tmpRecordTime);
        final int _tmpIsUpload;
        _tmpIsUpload = _cursor.getInt(_cursorIndexOfIsUpload);
        _result.setIsUpload(_tmpIsUpload);
        final long _tmpCollectId;
        _tmpCollectId = _cursor.getLong(_cursorIndexOfCollectId);
        _result.setCollectId(_tmpCollectId);
        final int _tmpDataQuality;
        _tmpDataQuality = _cursor.getInt(_cursorIndexOfDataQuality);
        _result.setDataQuality(_tmpDataQuality);
        final int _tmpStage;
        _tmpStage = _cursor.getInt(_cursorIndexOfStage);
        _result.setStage(_tmpStage);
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
   * Returns one page of rows whose text recordTime lies between startTime and endTime, both ends
   * included, in ascending id order.
   */
  @Override
  public List<MultichannelData> getRecordsByTimeRangeWithLimit(final String startTime,
      final String endTime, final int limit, final int offset) {
    // Ascending id order keeps pages stable between calls. Example: limit 100 with offset 200
    // returns the 201st to 300th matching rows. If either time bound is null, BETWEEN is never
    // true and the list is empty. In SQLite a negative LIMIT means no limit.
    final String _sql = "SELECT * FROM MultichannelData WHERE recordTime BETWEEN ? AND ?  order by id asc LIMIT ? OFFSET ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (startTime == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, startTime);
    }
    _argIndex = 2;
    if (endTime == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, endTime);
    }
    _argIndex = 3;
    // limit and offset are bound as numbers to placeholders 3 and 4, after the two time bounds.
    _statement.bindLong(_argIndex, limit);
    _argIndex = 4;
    _statement.bindLong(_argIndex, offset);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfChannelNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "channelNumber");
      final int _cursorIndexOfChannelName = CursorUtil.getColumnIndexOrThrow(_cursor, "channelName");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      final int _cursorIndexOfRecordTime = CursorUtil.getColumnIndexOrThrow(_cursor, "recordTime");
      final int _cursorIndexOfIsUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "isUpload");
      final int _cursorIndexOfCollectId = CursorUtil.getColumnIndexOrThrow(_cursor, "collectId");
      final int _cursorIndexOfDataQuality = CursorUtil.getColumnIndexOrThrow(_cursor, "dataQuality");
      final int _cursorIndexOfStage = CursorUtil.getColumnIndexOrThrow(_cursor, "stage");
      final List<MultichannelData> _result = new ArrayList<MultichannelData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MultichannelData _item;
        _item = new MultichannelData();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpChannelNumber;
        _tmpChannelNumber = _cursor.getInt(_cursorIndexOfChannelNumber);
        _item.setChannelNumber(_tmpChannelNumber);
        final String _tmpChannelName;
        _tmpChannelName = _cursor.getString(_cursorIndexOfChannelName);
        _item.setChannelName(_tmpChannelName);
        final byte[] _tmpData;
        _tmpData = _cursor.getBlob(_cursorIndexOfData);
        _item.setData(_tmpData);
        final String _tmpRecordTime;
        _tmpRecordTime = _cursor.getString(_cursorIndexOfRecordTime);
        _item.setRecordTime(_tmpRecordTime);
        final int _tmpIsUpload;
        _tmpIsUpload = _cursor.getInt(_cursorIndexOfIsUpload);
        _item.setIsUpload(_tmpIsUpload);
        final long _tmpCollectId;
        _tmpCollectId = _cursor.getLong(_cursorIndexOfCollectId);
        _item.setCollectId(_tmpCollectId);
        final int _tmpDataQuality;
        _tmpDataQuality = _cursor.getInt(_cursorIndexOfDataQuality);
        _item.setDataQuality(_tmpDataQuality);
        final int _tmpStage;
        _tmpStage = _cursor.getInt(_cursorIndexOfStage);
        _item.setStage(_tmpStage);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Counts the rows the paged time-range query would walk through, using the same inclusive
   * BETWEEN on text times. Dividing this by the page size gives the number of pages. Example: 250
   * rows at 100 per page need 3 calls.
   */
  @Override
  public int getRecordsCountByTimeRange(final String startTime, final String endTime) {
    final String _sql = "SELECT COUNT(*) FROM MultichannelData WHERE recordTime BETWEEN ? AND ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (startTime == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, startTime);
    }
    _argIndex = 2;
    if (endTime == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, endTime);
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

  /**
   * Returns every row whose id lies between startID and endID, both ends included. If startID is
   * greater than endID, BETWEEN matches nothing and the list is empty.
   */
  @Override
  public List<MultichannelData> getRecordsByIDRange(final long startID, final long endID) {
    // There is no ORDER BY, so SQL leaves the order of the returned rows unspecified; callers
    // needing id order must sort.
    final String _sql = "SELECT * FROM MultichannelData WHERE id BETWEEN ? AND ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, startID);
    _argIndex = 2;
    _statement.bindLong(_argIndex, endID);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfChannelNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "channelNumber");
      final int _cursorIndexOfChannelName = CursorUtil.getColumnIndexOrThrow(_cursor, "channelName");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      final int _cursorIndexOfRecordTime = CursorUtil.getColumnIndexOrThrow(_cursor, "recordTime");
      final int _cursorIndexOfIsUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "isUpload");
      final int _cursorIndexOfCollectId = CursorUtil.getColumnIndexOrThrow(_cursor, "collectId");
      final int _cursorIndexOfDataQuality = CursorUtil.getColumnIndexOrThrow(_cursor, "dataQuality");
      final int _cursorIndexOfStage = CursorUtil.getColumnIndexOrThrow(_cursor, "stage");
      final List<MultichannelData> _result = new ArrayList<MultichannelData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MultichannelData _item;
        _item = new MultichannelData();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpChannelNumber;
        _tmpChannelNumber = _cursor.getInt(_cursorIndexOfChannelNumber);
        _item.setChannelNumber(_tmpChannelNumber);
        final String _tmpChannelName;
        _tmpChannelName = _cursor.getString(_cursorIndexOfChannelName);
        _item.setChannelName(_tmpChannelName);
        final byte[] _tmpData;
        _tmpData = _cursor.getBlob(_cursorIndexOfData);
        _item.setData(_tmpData);
        final String _tmpRecordTime;
        _tmpRecordTime = _cursor.getString(_cursorIndexOfRecordTime);
        _item.setRecordTime(_tmpRecordTime);
        final int _tmpIsUpload;
        _tmpIsUpload = _cursor.getInt(_cursorIndexOfIsUpload);
        _item.setIsUpload(_tmpIsUpload);
        final long _tmpCollectId;
        _tmpCollectId = _cursor.getLong(_cursorIndexOfCollectId);
        _item.setCollectId(_tmpCollectId);
        final int _tmpDataQuality;
        _tmpDataQuality = _cursor.getInt(_cursorIndexOfDataQuality);
        _item.setDataQuality(_tmpDataQuality);
        final int _tmpStage;
        _tmpStage = _cursor.getInt(_cursorIndexOfStage);
        _item.setStage(_tmpStage);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the row at a zero-based position within one collect id's rows, ordered by id, or null
   * when the position is past the last row. Example: offset 0 gives the lowest id, offset 2 the
   * third. getRecordByCollectIdWithOffset runs the same query.
   */
  @Override
  public MultichannelData getRecordByCollectIdAndOffset(final long collectId, final int offset) {
    // Ordering by id is what makes a given offset select the same row on every call, as long as no
    // rows of that collect id are inserted or deleted in between.
    final String _sql = "SELECT * FROM MultichannelData WHERE collectId = ? order by id asc LIMIT 1 OFFSET ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, collectId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, offset);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfChannelNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "channelNumber");
      final int _cursorIndexOfChannelName = CursorUtil.getColumnIndexOrThrow(_cursor, "channelName");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      final int _cursorIndexOfRecordTime = CursorUtil.getColumnIndexOrThrow(_cursor, "recordTime");
      final int _cursorIndexOfIsUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "isUpload");
      final int _cursorIndexOfCollectId = CursorUtil.getColumnIndexOrThrow(_cursor, "collectId");
      final int _cursorIndexOfDataQuality = CursorUtil.getColumnIndexOrThrow(_cursor, "dataQuality");
      final int _cursorIndexOfStage = CursorUtil.getColumnIndexOrThrow(_cursor, "stage");
      final MultichannelData _result;
      if(_cursor.moveToFirst()) {
        _result = new MultichannelData();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final int _tmpChannelNumber;
        _tmpChannelNumber = _cursor.getInt(_cursorIndexOfChannelNumber);
        _result.setChannelNumber(_tmpChannelNumber);
        final String _tmpChannelName;
        _tmpChannelName = _cursor.getString(_cursorIndexOfChannelName);
        _result.setChannelName(_tmpChannelName);
        final byte[] _tmpData;
        _tmpData = _cursor.getBlob(_cursorIndexOfData);
        _result.setData(_tmpData);
        final String _tmpRecordTime;
        _tmpRecordTime = _cursor.getString(_cursorIndexOfRecordTime);
        _result.setRecordTime(_tmpRecordTime);
        final int _tmpIsUpload;
        _tmpIsUpload = _cursor.getInt(_cursorIndexOfIsUpload);
        _result.setIsUpload(_tmpIsUpload);
        final long _tmpCollectId;
        _tmpCollectId = _cursor.getLong(_cursorIndexOfCollectId);
        _result.setCollectId(_tmpCollectId);
        final int _tmpDataQuality;
        _tmpDataQuality = _cursor.getInt(_cursorIndexOfDataQuality);
        _result.setDataQuality(_tmpDataQuality);
        final int _tmpStage;
        _tmpStage = _cursor.getInt(_cursorIndexOfStage);
        _result.setStage(_tmpStage);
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
   * Returns the row with the highest id for one collect id, or null when that collect id has no
   * rows.
   */
  @Override
  public MultichannelData getLastRecordByCollectId(final long collectId) {
    // ORDER BY id DESC with LIMIT 1 picks the largest id; OFFSET 0 skips nothing.
    final String _sql = "SELECT * FROM MultichannelData  WHERE collectId = ? ORDER BY id DESC limit 1 OFFSET 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, collectId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfChannelNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "channelNumber");
      final int _cursorIndexOfChannelName = CursorUtil.getColumnIndexOrThrow(_cursor, "channelName");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      final int _cursorIndexOfRecordTime = CursorUtil.getColumnIndexOrThrow(_cursor, "recordTime");
      final int _cursorIndexOfIsUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "isUpload");
      final int _cursorIndexOfCollectId = CursorUtil.getColumnIndexOrThrow(_cursor, "collectId");
      final int _cursorIndexOfDataQuality = CursorUtil.getColumnIndexOrThrow(_cursor, "dataQuality");
      final int _cursorIndexOfStage = CursorUtil.getColumnIndexOrThrow(_cursor, "stage");
      final MultichannelData _result;
      if(_cursor.moveToFirst()) {
        _result = new MultichannelData();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final int _tmpChannelNumber;
        _tmpChannelNumber = _cursor.getInt(_cursorIndexOfChannelNumber);
        _result.setChannelNumber(_tmpChannelNumber);
        final String _tmpChannelName;
        _tmpChannelName = _cursor.getString(_cursorIndexOfChannelName);
        _result.setChannelName(_tmpChannelName);
        final byte[] _tmpData;
        _tmpData = _cursor.getBlob(_cursorIndexOfData);
        _result.setData(_tmpData);
        final String _tmpRecordTime;
        _tmpRecordTime = _cursor.getString(_cursorIndexOfRecordTime);
        _result.setRecordTime(_tmpRecordTime);
        final int _tmpIsUpload;
        _tmpIsUpload = _cursor.getInt(_cursorIndexOfIsUpload);
        _result.setIsUpload(_tmpIsUpload);
        final long _tmpCollectId;
        _tmpCollectId = _cursor.getLong(_cursorIndexOfCollectId);
        _result.setCollectId(_tmpCollectId);
        final int _tmpDataQuality;
        _tmpDataQuality = _cursor.getInt(_cursorIndexOfDataQuality);
        _result.setDataQuality(_tmpDataQuality);
        final int _tmpStage;
        _tmpStage = _cursor.getInt(_cursorIndexOfStage);
        _result.setStage(_tmpStage);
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
   * Returns the highest-id row for one collect id and channel number, or null if none exists;
   * getChannelInfoByCollectId runs the same SQL.
   */
  @Override
  public MultichannelData getLastRecordByCollectIdAndChannelNumber(final long collectId,
      final int channelNumber) {
    final String _sql = "SELECT * FROM MultichannelData  WHERE collectId = ? AND channelNumber = ? ORDER BY id DESC limit 1 OFFSET 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, collectId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, channelNumber);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfChannelNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "channelNumber");
      final int _cursorIndexOfChannelName = CursorUtil.getColumnIndexOrThrow(_cursor, "channelName");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      final int _cursorIndexOfRecordTime = CursorUtil.getColumnIndexOrThrow(_cursor, "recordTime");
      final int _cursorIndexOfIsUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "isUpload");
      final int _cursorIndexOfCollectId = CursorUtil.getColumnIndexOrThrow(_cursor, "collectId");
      final int _cursorIndexOfDataQuality = CursorUtil.getColumnIndexOrThrow(_cursor, "dataQuality");
      final int _cursorIndexOfStage = CursorUtil.getColumnIndexOrThrow(_cursor, "stage");
      final MultichannelData _result;
      if(_cursor.moveToFirst()) {
        _result = new MultichannelData();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final int _tmpChannelNumber;
        _tmpChannelNumber = _cursor.getInt(_cursorIndexOfChannelNumber);
        _result.setChannelNumber(_tmpChannelNumber);
        final String _tmpChannelName;
        _tmpChannelName = _cursor.getString(_cursorIndexOfChannelName);
        _result.setChannelName(_tmpChannelName);
        final byte[] _tmpData;
        _tmpData = _cursor.getBlob(_cursorIndexOfData);
        _result.setData(_tmpData);
        final String _tmpRecordTime;
        _tmpRecordTime = _cursor.getString(_cursorIndexOfRecordTime);
        _result.setRecordTime(_tmpRecordTime);
        final int _tmpIsUpload;
        _tmpIsUpload = _cursor.getInt(_cursorIndexOfIsUpload);
        _result.setIsUpload(_tmpIsUpload);
        final long _tmpCollectId;
        _tmpCollectId = _cursor.getLong(_cursorIndexOfCollectId);
        _result.setCollectId(_tmpCollectId);
        final int _tmpDataQuality;
        _tmpDataQuality = _cursor.getInt(_cursorIndexOfDataQuality);
        _result.setDataQuality(_tmpDataQuality);
        final int _tmpStage;
        _tmpStage = _cursor.getInt(_cursorIndexOfStage);
        _result.setStage(_tmpStage);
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
   * Returns one page of a collect id's rows in ascending id order. Example: limit 50 with offset
   * 100 gives rows 101 to 150 of that collect id; an offset past the end gives an empty list.
   */
  @Override
  public List<MultichannelData> getRecordsByCollectIdWithLimit(final long collectId,
      final int limit, final int offset) {
    final String _sql = "SELECT * FROM MultichannelData WHERE collectId = ? order by id asc LIMIT ? OFFSET ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, collectId);
    _argIndex = 2;
    // Placeholder 2 is LIMIT and 3 is OFFSET, matching their order in the SQL after the collect
    // id.
    _statement.bindLong(_argIndex, limit);
    _argIndex = 3;
    _statement.bindLong(_argIndex, offset);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfChannelNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "channelNumber");
      final int _cursorIndexOfChannelName = CursorUtil.getColumnIndexOrThrow(_cursor, "channelName");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      final int _cursorIndexOfRecordTime = CursorUtil.getColumnIndexOrThrow(_cursor, "recordTime");
      final int _cursorIndexOfIsUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "isUpload");
      final int _cursorIndexOfCollectId = CursorUtil.getColumnIndexOrThrow(_cursor, "collectId");
      final int _cursorIndexOfDataQuality = CursorUtil.getColumnIndexOrThrow(_cursor, "dataQuality");
      final int _cursorIndexOfStage = CursorUtil.getColumnIndexOrThrow(_cursor, "stage");
      final List<MultichannelData> _result = new ArrayList<MultichannelData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MultichannelData _item;
        _item = new MultichannelData();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpChannelNumber;
        _tmpChannelNumber = _cursor.getInt(_cursorIndexOfChannelNumber);
        _item.setChannelNumber(_tmpChannelNumber);
        final String _tmpChannelName;
        _tmpChannelName = _cursor.getString(_cursorIndexOfChannelName);
        _item.setChannelName(_tmpChannelName);
        final byte[] _tmpData;
        _tmpData = _cursor.getBlob(_cursorIndexOfData);
        _item.setData(_tmpData);
        final String _tmpRecordTime;
        _tmpRecordTime = _cursor.getString(_cursorIndexOfRecordTime);
        _item.setRecordTime(_tmpRecordTime);
        final int _tmpIsUpload;
        _tmpIsUpload = _cursor.getInt(_cursorIndexOfIsUpload);
        _item.setIsUpload(_tmpIsUpload);
        final long _tmpCollectId;
        _tmpCollectId = _cursor.getLong(_cursorIndexOfCollectId);
        _item.setCollectId(_tmpCollectId);
        final int _tmpDataQuality;
        _tmpDataQuality = _cursor.getInt(_cursorIndexOfDataQuality);
        _item.setDataQuality(_tmpDataQuality);
        final int _tmpStage;
        _tmpStage = _cursor.getInt(_cursorIndexOfStage);
        _item.setStage(_tmpStage);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the row at a zero-based position among rows sharing both a collect id and a channel
   * number, ordered by id, or null past the end. Walking offsets 0, 1, 2 visits that channel's
   * rows in insertion order of their ids.
   */
  @Override
  public MultichannelData getRecordByCollectIdAndChannelNumber(final long collectId,
      final int channelNumber, final int offset) {
    final String _sql = "SELECT * FROM MultichannelData WHERE collectId = ? And channelNumber = ? order by id asc LIMIT 1 OFFSET ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, collectId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, channelNumber);
    _argIndex = 3;
    _statement.bindLong(_argIndex, offset);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfChannelNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "channelNumber");
      final int _cursorIndexOfChannelName = CursorUtil.getColumnIndexOrThrow(_cursor, "channelName");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      final int _cursorIndexOfRecordTime = CursorUtil.getColumnIndexOrThrow(_cursor, "recordTime");
      final int _cursorIndexOfIsUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "isUpload");
      final int _cursorIndexOfCollectId = CursorUtil.getColumnIndexOrThrow(_cursor, "collectId");
      final int _cursorIndexOfDataQuality = CursorUtil.getColumnIndexOrThrow(_cursor, "dataQuality");
      final int _cursorIndexOfStage = CursorUtil.getColumnIndexOrThrow(_cursor, "stage");
      final MultichannelData _result;
      if(_cursor.moveToFirst()) {
        _result = new MultichannelData();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final int _tmpChannelNumber;
        _tmpChannelNumber = _cursor.getInt(_cursorIndexOfChannelNumber);
        _result.setChannelNumber(_tmpChannelNumber);
        final String _tmpChannelName;
        _tmpChannelName = _cursor.getString(_cursorIndexOfChannelName);
        _result.setChannelName(_tmpChannelName);
        final byte[] _tmpData;
        _tmpData = _cursor.getBlob(_cursorIndexOfData);
        _result.setData(_tmpData);
        final String _tmpRecordTime;
        _tmpRecordTime = _cursor.getString(_cursorIndexOfRecordTime);
        _result.setRecordTime(_tmpRecordTime);
        final int _tmpIsUpload;
        _tmpIsUpload = _cursor.getInt(_cursorIndexOfIsUpload);
        _result.setIsUpload(_tmpIsUpload);
        final long _tmpCollectId;
        _tmpCollectId = _cursor.getLong(_cursorIndexOfCollectId);
        _result.setCollectId(_tmpCollectId);
        final int _tmpDataQuality;
        _tmpDataQuality = _cursor.getInt(_cursorIndexOfDataQuality);
        _result.setDataQuality(_tmpDataQuality);
        final int _tmpStage;
        _tmpStage = _cursor.getInt(_cursorIndexOfStage);
        _result.setStage(_tmpStage);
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
   * Same query as getLastRecordByCollectIdAndChannelNumber: the highest-id row for this collect id
   * and channel, or null when there is none. The parameter named id is bound as the collect id,
   * not the row key.
   */
  @Override
  public MultichannelData getChannelInfoByCollectId(final long id, final int channelNumber) {
    final String _sql = "SELECT * FROM MultichannelData  WHERE collectId = ? AND channelNumber = ? ORDER BY id DESC limit 1 OFFSET 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    _argIndex = 2;
    _statement.bindLong(_argIndex, channelNumber);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfChannelNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "channelNumber");
      final int _cursorIndexOfChannelName = CursorUtil.getColumnIndexOrThrow(_cursor, "channelName");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      final int _cursorIndexOfRecordTime = CursorUtil.getColumnIndexOrThrow(_cursor, "recordTime");
      final int _cursorIndexOfIsUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "isUpload");
      final int _cursorIndexOfCollectId = CursorUtil.getColumnIndexOrThrow(_cursor, "collectId");
      final int _cursorIndexOfDataQuality = CursorUtil.getColumnIndexOrThrow(_cursor, "dataQuality");
      final int _cursorIndexOfStage = CursorUtil.getColumnIndexOrThrow(_cursor, "stage");
      final MultichannelData _result;
      if(_cursor.moveToFirst()) {
        _result = new MultichannelData();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final int _tmpChannelNumber;
        _tmpChannelNumber = _cursor.getInt(_cursorIndexOfChannelNumber);
        _result.setChannelNumber(_tmpChannelNumber);
        final String _tmpChannelName;
        _tmpChannelName = _cursor.getString(_cursorIndexOfChannelName);
        _result.setChannelName(_tmpChannelName);
        final byte[] _tmpData;
        _tmpData = _cursor.getBlob(_cursorIndexOfData);
        _result.setData(_tmpData);
        final String _tmpRecordTime;
        _tmpRecordTime = _cursor.getString(_cursorIndexOfRecordTime);
        _result.setRecordTime(_tmpRecordTime);
        final int _tmpIsUpload;
        _tmpIsUpload = _cursor.getInt(_cursorIndexOfIsUpload);
        _result.setIsUpload(_tmpIsUpload);
        final long _tmpCollectId;
        _tmpCollectId = _cursor.getLong(_cursorIndexOfCollectId);
        _result.setCollectId(_tmpCollectId);
        final int _tmpDataQuality;
        _tmpDataQuality = _cursor.getInt(_cursorIndexOfDataQuality);
        _result.setDataQuality(_tmpDataQuality);
        final int _tmpStage;
        _tmpStage = _cursor.getInt(_cursorIndexOfStage);
        _result.setStage(_tmpStage);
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
   * Marks one row, chosen by primary key, as uploaded; runs in its own transaction with the shared
   * statement released afterwards.
   */
  @Override
  public void setUploadFinished(final long id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetUploadFinished.acquire();
    int _argIndex = 1;
    // The single placeholder is the row id. Binding happens before the transaction begins, which
    // is harmless since binding touches only the statement.
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetUploadFinished.release(_stmt);
    }
  }

  /**
   * Clears the upload flag on all rows of one collect id in a single statement, so all of them
   * change or, on failure, none do.
   */
  @Override
  public void setUploadNotFinished(final long collectId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetUploadNotFinished.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, collectId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetUploadNotFinished.release(_stmt);
    }
  }

  /**
   * Counts all rows for one collect id; same SQL as getRecordsCountByCollectId and
   * getRecordCountByCollectId.
   */
  @Override
  public int getRecordNumByConnectId(final long collectId) {
    final String _sql = "SELECT count(*) FROM MultichannelData WHERE collectId = ?";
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

  /**
   * Returns the largest channel number stored for one collect id.
   */
  @Override
  public int getChannelNumberMax(final long collectId) {
    // MAX over no rows yields one row holding NULL, which getInt reads as 0. A collect id with no
    // rows therefore gives the same 0 as one whose only channel number is 0.
    final String _sql = "SELECT MAX(channelNumber) FROM MultichannelData WHERE collectId = ?";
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

  /**
   * Counts rows that fall in both an inclusive id range and an inclusive text time range. A null
   * time bound makes the count 0, as does a start id above the end id.
   */
  @Override
  public int getCollectRecordCount(final long start, final long end, final String startTime,
      final String endTime) {
    final String _sql = "SELECT COUNT(*) FROM MultichannelData WHERE id BETWEEN ? AND ? AND recordTime BETWEEN ? AND ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, start);
    _argIndex = 2;
    _statement.bindLong(_argIndex, end);
    _argIndex = 3;
    if (startTime == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, startTime);
    }
    _argIndex = 4;
    if (endTime == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, endTime);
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

  /**
   * Paged form of getCollectRecordCount: the same two inclusive ranges, ordered by ascending id,
   * then cut by LIMIT and OFFSET.
   */
  @Override
  public List<MultichannelData> getRecordsByIdAndTimeRangeWithLimit(final long start,
      final long end, final String startTime, final String endTime, final int limit,
      final int offset) {
    // The six placeholders in order are start id, end id, start time, end time, limit and offset;
    // the bind sequence below must keep that order.
    final String _sql = "SELECT * FROM MultichannelData WHERE id BETWEEN ? AND ? AND recordTime BETWEEN ? AND ?  order by id asc LIMIT ? OFFSET ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, start);
    _argIndex = 2;
    _statement.bindLong(_argIndex, end);
    _argIndex = 3;
    if (startTime == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, startTime);
    }
    _argIndex = 4;
    if (endTime == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, endTime);
    }
    _argIndex = 5;
    _statement.bindLong(_argIndex, limit);
    _argIndex = 6;
    _statement.bindLong(_argIndex, offset);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfChannelNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "channelNumber");
      final int _cursorIndexOfChannelName = CursorUtil.getColumnIndexOrThrow(_cursor, "channelName");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      final int _cursorIndexOfRecordTime = CursorUtil.getColumnIndexOrThrow(_cursor, "recordTime");
      final int _cursorIndexOfIsUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "isUpload");
      final int _cursorIndexOfCollectId = CursorUtil.getColumnIndexOrThrow(_cursor, "collectId");
      final int _cursorIndexOfDataQuality = CursorUtil.getColumnIndexOrThrow(_cursor, "dataQuality");
      final int _cursorIndexOfStage = CursorUtil.getColumnIndexOrThrow(_cursor, "stage");
      final List<MultichannelData> _result = new ArrayList<MultichannelData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MultichannelData _item;
        _item = new MultichannelData();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpChannelNumber;
        _tmpChannelNumber = _cursor.getInt(_cursorIndexOfChannelNumber);
        _item.setChannelNumber(_tmpChannelNumber);
        final String _tmpChannelName;
        _tmpChannelName = _cursor.getString(_cursorIndexOfChannelName);
        _item.setChannelName(_tmpChannelName);
        final byte[] _tmpData;
        _tmpData = _cursor.getBlob(_cursorIndexOfData);
        _item.setData(_tmpData);
        final String _tmpRecordTime;
        _tmpRecordTime = _cursor.getString(_cursorIndexOfRecordTime);
        _item.setRecordTime(_tmpRecordTime);
        final int _tmpIsUpload;
        _tmpIsUpload = _cursor.getInt(_cursorIndexOfIsUpload);
        _item.setIsUpload(_tmpIsUpload);
        final long _tmpCollectId;
        _tmpCollectId = _cursor.getLong(_cursorIndexOfCollectId);
        _item.setCollectId(_tmpCollectId);
        final int _tmpDataQuality;
        _tmpDataQuality = _cursor.getInt(_cursorIndexOfDataQuality);
        _item.setDataQuality(_tmpDataQuality);
        final int _tmpStage;
        _tmpStage = _cursor.getInt(_cursorIndexOfStage);
        _item.setStage(_tmpStage);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Same SQL as getRecordByCollectIdAndOffset: the row at a zero-based position in one collect
   * id's rows ordered by id, or null past the end.
   */
  @Override
  public MultichannelData getRecordByCollectIdWithOffset(final long collectId,
      final int offset) {
    final String _sql = "SELECT * FROM MultichannelData WHERE collectId = ? order by id asc LIMIT 1 OFFSET ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, collectId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, offset);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfChannelNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "channelNumber");
      final int _cursorIndexOfChannelName = CursorUtil.getColumnIndexOrThrow(_cursor, "channelName");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      final int _cursorIndexOfRecordTime = CursorUtil.getColumnIndexOrThrow(_cursor, "recordTime");
      final int _cursorIndexOfIsUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "isUpload");
      final int _cursorIndexOfCollectId = CursorUtil.getColumnIndexOrThrow(_cursor, "collectId");
      final int _cursorIndexOfDataQuality = CursorUtil.getColumnIndexOrThrow(_cursor, "dataQuality");
      final int _cursorIndexOfStage = CursorUtil.getColumnIndexOrThrow(_cursor, "stage");
      final MultichannelData _result;
      if(_cursor.moveToFirst()) {
        _result = new MultichannelData();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final int _tmpChannelNumber;
        _tmpChannelNumber = _cursor.getInt(_cursorIndexOfChannelNumber);
        _result.setChannelNumber(_tmpChannelNumber);
        final String _tmpChannelName;
        _tmpChannelName = _cursor.getString(_cursorIndexOfChannelName);
        _result.setChannelName(_tmpChannelName);
        final byte[] _tmpData;
        _tmpData = _cursor.getBlob(_cursorIndexOfData);
        _result.setData(_tmpData);
        final String _tmpRecordTime;
        _tmpRecordTime = _cursor.getString(_cursorIndexOfRecordTime);
        _result.setRecordTime(_tmpRecordTime);
        final int _tmpIsUpload;
        _tmpIsUpload = _cursor.getInt(_cursorIndexOfIsUpload);
        _result.setIsUpload(_tmpIsUpload);
        final long _tmpCollectId;
        _tmpCollectId = _cursor.getLong(_cursorIndexOfCollectId);
        _result.setCollectId(_tmpCollectId);
        final int _tmpDataQuality;
        _tmpDataQuality = _cursor.getInt(_cursorIndexOfDataQuality);
        _result.setDataQuality(_tmpDataQuality);
        final int _tmpStage;
        _tmpStage = _cursor.getInt(_cursorIndexOfStage);
        _result.setStage(_tmpStage);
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
   * Inserts all given records in one transaction and returns no ids. If any insert throws, for
   * example on a duplicate id, every earlier insert of the batch is rolled back too.
   */
  @Override
  public void insert(final MultichannelData... records) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMultichannelData.insert(records);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * List form of the batch insert, with the same all-or-none transaction; an empty list inserts
   * nothing and commits.
   */
  @Override
  public void insert(final List<MultichannelData> records) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMultichannelData.insert(records);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes each record by its id within a single transaction; records whose ids are absent are
   * skipped without error, and a failure undoes the whole batch.
   */
  @Override
  public void delete(final List<MultichannelData> records) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfMultichannelData.handleMultiple(records);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
