/*
 * Implements the event DAO on a Room database with SQL written out by hand. The constructor builds
 * one insertion adapter and one deletion adapter on the same database. insert and delete each wrap
 * their adapter call in a transaction, and getAll maps every row of the table back into
 * EventEntity objects. Both adapters and the database handle are kept for the life of this object.
 */
package bf.medical.vclient.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import bf.medical.vclient.db.model.EventEntity;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class EventDao_Impl implements EventDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfEventEntity;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfEventEntity;

  public EventDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEventEntity = new EntityInsertionAdapter<EventEntity>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict fail the statement with an exception. nullif(?, 0)
        // sends an id of 0 as NULL, so a new entity left at 0 does not store the literal key 0.
        return "INSERT OR ABORT INTO `EventEntity`(`id`,`os`,`appType`,`time`,`rpId`,`userId`,`extra1`,`extra2`,`extra3`,`extra4`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EventEntity value) {
        // Placeholders are bound by position, in the column order of the INSERT. Nullable strings
        // become SQL NULL, while primitive fields are always bound as numbers.
        stmt.bindLong(1, value.id);
        if (value.os == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.os);
        }
        stmt.bindLong(3, value.appType);
        stmt.bindLong(4, value.time);
        if (value.rpId == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.rpId);
        }
        if (value.userId == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.userId);
        }
        if (value.extra1 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.extra1);
        }
        if (value.extra2 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.extra2);
        }
        if (value.extra3 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.extra3);
        }
        if (value.extra4 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.extra4);
        }
      }
    };
    this.__deletionAdapterOfEventEntity = new EntityDeletionOrUpdateAdapter<EventEntity>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched only by id, so an entity whose id matches no row deletes nothing and
        // raises no error.
        return "DELETE FROM `EventEntity` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EventEntity value) {
        stmt.bindLong(1, value.id);
      }
    };
  }

  @Override
  public void insert(EventEntity entity) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfEventEntity.insert(entity);
      // Marking success before endTransaction commits the insert. If the adapter throws, this line
      // is skipped and endTransaction rolls the insert back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(List<EventEntity> list) {
    __db.beginTransaction();
    try {
      // Every entity in the list is deleted inside this one transaction, so a failure part way
      // through also rolls back the earlier deletions. An empty list commits nothing.
      __deletionAdapterOfEventEntity.handleMultiple(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<EventEntity> getAll() {
    // The lowercase table name still matches EventEntity because SQLite treats identifiers without
    // regard to case.
    final String _sql = "SELECT * FROM evententity";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Each lookup throws IllegalArgumentException if the column is absent, before any row is
      // read.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfOs = _cursor.getColumnIndexOrThrow("os");
      final int _cursorIndexOfAppType = _cursor.getColumnIndexOrThrow("appType");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfRpId = _cursor.getColumnIndexOrThrow("rpId");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfExtra1 = _cursor.getColumnIndexOrThrow("extra1");
      final int _cursorIndexOfExtra2 = _cursor.getColumnIndexOrThrow("extra2");
      final int _cursorIndexOfExtra3 = _cursor.getColumnIndexOrThrow("extra3");
      final int _cursorIndexOfExtra4 = _cursor.getColumnIndexOrThrow("extra4");
      final List<EventEntity> _result = new ArrayList<EventEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EventEntity _item;
        _item = new EventEntity();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.os = _cursor.getString(_cursorIndexOfOs);
        _item.appType = _cursor.getInt(_cursorIndexOfAppType);
        _item.time = _cursor.getLong(_cursorIndexOfTime);
        _item.rpId = _cursor.getString(_cursorIndexOfRpId);
        _item.userId = _cursor.getString(_cursorIndexOfUserId);
        _item.extra1 = _cursor.getString(_cursorIndexOfExtra1);
        _item.extra2 = _cursor.getString(_cursorIndexOfExtra2);
        _item.extra3 = _cursor.getString(_cursorIndexOfExtra3);
        _item.extra4 = _cursor.getString(_cursorIndexOfExtra4);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs on both return and exception, so the cursor is always closed and the pooled query
      // object is released.
      _cursor.close();
      _statement.release();
    }
  }
}
