/*
 * Implements SleepEventDao on a RoomDatabase: one insertion adapter, built in the constructor and
 * reused, holds the INSERT text and copies each SleepEvent field into its numbered placeholder,
 * and insert runs it inside a transaction.
 */
package com.cyteria.db.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.cyteria.db.entity.SleepEvent;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SleepEventDao_Impl implements SleepEventDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SleepEvent> __insertionAdapterOfSleepEvent;

  public SleepEventDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSleepEvent = new EntityInsertionAdapter<SleepEvent>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so SQLite assigns a new rowid; an id of 7 is
        // stored as 7, and if 7 already exists OR ABORT fails the insert with a constraint error.
        return "INSERT OR ABORT INTO `SleepEvent` (`id`,`userId`,`collectId`,`startTime`,`channelNumber`,`channelName`,`deviceName`,`userName`,`eventId`,`eventContent`,`eventTime`,`telephoneSn`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SleepEvent value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getUserId());
        stmt.bindLong(3, value.getCollectId());
        // Each nullable String is bound as NULL or as text; the number fields at indexes 1, 2, 3
        // and 5 are always bound.
        if (value.getStartTime() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getStartTime());
        }
        stmt.bindLong(5, value.getChannelNumber());
        if (value.getChannelName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getChannelName());
        }
        if (value.getDeviceName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDeviceName());
        }
        if (value.getUserName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getUserName());
        }
        if (value.getEventId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getEventId());
        }
        if (value.getEventContent() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getEventContent());
        }
        if (value.getEventTime() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getEventTime());
        }
        if (value.getTelephoneSn() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getTelephoneSn());
        }
      }
    };
  }

  @Override
  public long insert(SleepEvent device) {
    __db.assertNotSuspendingTransaction();
    // The insert commits only if setTransactionSuccessful is reached; if insertAndReturnId throws,
    // endTransaction in finally rolls back and the exception propagates.
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfSleepEvent.insertAndReturnId(device);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }
}
