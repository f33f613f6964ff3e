/*
 * Implements the event database on top of Room: it builds the SQLite open helper that creates,
 * validates and drops the single EventEntity table, and hands out one lazily created DAO. On open,
 * Room compares the identity hash stored in room_master_table with the hash passed here to detect
 * a schema that differs from this code. A schema check failure raises an exception instead of
 * letting events be written to a mismatched table. Clearing data deletes every row and then
 * compacts the file.
 */
package bf.medical.vclient.fun.event;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import bf.medical.vclient.db.dao.EventDao;
import bf.medical.vclient.db.dao.EventDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public final class EventDatabase_Impl extends EventDatabase {
  /**
   * Volatile so the double-checked read in eventDao sees a fully built DAO from other threads.
   */
  private volatile EventDao _eventDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Declares schema version 3; a stored file at another version goes through migration or, as
    // EventManager configures it, destructive fallback.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `EventEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `os` TEXT, `appType` INTEGER NOT NULL, `time` INTEGER NOT NULL, `rpId` TEXT, `userId` TEXT, `extra1` TEXT, `extra2` TEXT, `extra3` TEXT, `extra4` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"1fe051c9bd4f2404339eddbf0b0bffe9\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Used when Room rebuilds the schema, followed by createAllTables.
        _db.execSQL("DROP TABLE IF EXISTS `EventEntity`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stored first so later Room calls and the invalidation tracker use this opened
        // connection.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Expected shape of the table; each Column gives name, SQL type, NOT NULL flag and
        // primary-key position, so only id has position 1.
        final HashMap<String, TableInfo.Column> _columnsEventEntity = new HashMap<String, TableInfo.Column>(10);
        _columnsEventEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsEventEntity.put("os", new TableInfo.Column("os", "TEXT", false, 0));
        _columnsEventEntity.put("appType", new TableInfo.Column("appType", "INTEGER", true, 0));
        _columnsEventEntity.put("time", new TableInfo.Column("time", "INTEGER", true, 0));
        _columnsEventEntity.put("rpId", new TableInfo.Column("rpId", "TEXT", false, 0));
        _columnsEventEntity.put("userId", new TableInfo.Column("userId", "TEXT", false, 0));
        _columnsEventEntity.put("extra1", new TableInfo.Column("extra1", "TEXT", false, 0));
        _columnsEventEntity.put("extra2", new TableInfo.Column("extra2", "TEXT", false, 0));
        _columnsEventEntity.put("extra3", new TableInfo.Column("extra3", "TEXT", false, 0));
        _columnsEventEntity.put("extra4", new TableInfo.Column("extra4", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEventEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEventEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEventEntity = new TableInfo("EventEntity", _columnsEventEntity, _foreignKeysEventEntity, _indicesEventEntity);
        final TableInfo _existingEventEntity = TableInfo.read(_db, "EventEntity");
        // Any difference throws; for example a table missing extra4 or with a nullable appType
        // stops the open.
        if (! _infoEventEntity.equals(_existingEventEntity)) {
          throw new IllegalStateException("Migration didn't properly handle EventEntity(bf.medical.vclient.db.model.EventEntity).\n"
                  + " Expected:\n" + _infoEventEntity + "\n"
                  + " Found:\n" + _existingEventEntity);
        }
      }
    }, "1fe051c9bd4f2404339eddbf0b0bffe9", "9bbdf6d8edc9edf9f0bda94df481d7d9");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "EventEntity");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Deletion runs in a transaction so either all rows go or none do.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `EventEntity`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint moves logged changes into the main file,
      // and VACUUM, which SQLite refuses inside a transaction, shrinks it; the inTransaction check
      // skips it while an outer transaction is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public EventDao eventDao() {
    // Double-checked locking: the fast path skips the lock once the DAO exists, and the second
    // null check under the lock keeps two threads from building two DAOs.
    if (_eventDao != null) {
      return _eventDao;
    } else {
      synchronized(this) {
        if(_eventDao == null) {
          _eventDao = new EventDao_Impl(this);
        }
        return _eventDao;
      }
    }
  }
}
