/*
 * Implements EventDao over a RoomDatabase. Two adapters built once in the constructor hold the
 * insert and delete SQL and their binding code. insert and delete run these adapters inside a
 * transaction, and getAll maps every row of a SELECT cursor back into EventEntity objects.
 */
package bf.medical.vclient.fun.event;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class EventDao_Impl implements EventDao {
  /**
   * The same database is handed to both adapters, so their statements run against it.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfEventEntity;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfEventEntity;

  public EventDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEventEntity = new EntityInsertionAdapter<EventEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns a new rowid; a nonzero id is
        // inserted as given, and a duplicate id aborts the statement.
        return "INSERT OR ABORT INTO `EventEntity`(`id`,`os`,`appType`,`time`,`rpId`,`userId`,`extra1`,`extra2`,`extra3`,`extra4`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EventEntity value) {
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
        // Deletion needs only the primary key; the other fields of the passed entity are ignored.
        return "DELETE FROM `EventEntity` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EventEntity value) {
        stmt.bindLong(1, value.id);
      }
    };
  }

  @Override
  public void insert(EventEntity event) {
    // setTransactionSuccessful must run before endTransaction, or the finally block rolls the
    // insert back, which is what happens when insert throws.
    __db.beginTransaction();
    try {
      __insertionAdapterOfEventEntity.insert(event);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(List<EventEntity> entity) {
    __db.beginTransaction();
    try {
      // Binds and runs the DELETE once per list element; an id with no row deletes nothing, and an
      // empty list runs nothing. A failure partway through undoes the earlier deletions in the
      // transaction.
      __deletionAdapterOfEventEntity.handleMultiple(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<EventEntity> getAll() {
    final String _sql = "SELECT * FROM evententity";
    // The query takes no arguments, hence 0; acquired statements are pooled and must be released,
    // which the finally block does after closing the cursor.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are resolved once before the loop; getColumnIndexOrThrow throws if the
      // table lacks a column.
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
      // Presized to the row count; an empty table yields an empty list, not null.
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
      // Runs both on success and on any exception thrown while reading.
      _cursor.close();
      _statement.release();
    }
  }
}
