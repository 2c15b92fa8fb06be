/*
 * A concrete Room database at schema version 1 with the single table mzb_voice. createOpenHelper
 * builds the SQLite helper whose callbacks create the table and the room_master_table identity row
 * on first open and drop the table on destructive migration. The same callbacks check the live
 * schema against the expected columns and pass lifecycle events on to the registered callbacks.
 * The invalidation tracker watches mzb_voice, clearAllTables empties it, and mqVoiceBeanDao builds
 * one DAO on first use and shares it with all later callers.
 */
package com.lorralia.meizhu.app;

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

import com.lorralia.meizhu.fragment.my.voice.MQVoiceBeanDao;
import com.lorralia.meizhu.fragment.my.voice.MQVoiceBeanDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MyRoomDataBase_Impl extends MyRoomDataBase {
  private volatile MQVoiceBeanDao _mQVoiceBeanDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) is the schema version. Of the two strings passed after the delegate, the first
    // is the identity hash expected for this schema and matches the value inserted into
    // room_master_table below.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // uid is an autoincrementing integer key; every other column is nullable TEXT, matching
        // the notNull=false entries in onValidateSchema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `mzb_voice` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `created_time` TEXT, `voice_money` TEXT, `voice_name` TEXT, `voice_content` TEXT, `userId` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the identity hash as the single row with id 42, which later opens compare
        // against.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '4e046e314a0695c6c1b5c2644f018165')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `mzb_voice`");
        // Registered callbacks receive onDestructiveMigration only after the table has been
        // dropped.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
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
        // mDatabase is set before the invalidation tracker is initialised, so the tracker works on
        // this open connection.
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
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Expected layout of mzb_voice. uid has primary key position 1 and is the only not-null
        // column; every other column has position 0 and no default value.
        final HashMap<String, TableInfo.Column> _columnsMzbVoice = new HashMap<String, TableInfo.Column>(6);
        _columnsMzbVoice.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMzbVoice.put("created_time", new TableInfo.Column("created_time", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMzbVoice.put("voice_money", new TableInfo.Column("voice_money", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMzbVoice.put("voice_name", new TableInfo.Column("voice_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMzbVoice.put("voice_content", new TableInfo.Column("voice_content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMzbVoice.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMzbVoice = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMzbVoice = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMzbVoice = new TableInfo("mzb_voice", _columnsMzbVoice, _foreignKeysMzbVoice, _indicesMzbVoice);
        final TableInfo _existingMzbVoice = TableInfo.read(_db, "mzb_voice");
        // Any difference in columns, types, nullability, keys or indices fails validation, and the
        // message carries both the expected and the found layouts.
        if (! _infoMzbVoice.equals(_existingMzbVoice)) {
          return new RoomOpenHelper.ValidationResult(false, "mzb_voice(com.lorralia.meizhu.fragment.my.voice.MQVoiceBean).\n"
                  + " Expected:\n" + _infoMzbVoice + "\n"
                  + " Found:\n" + _existingMzbVoice);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "4e046e314a0695c6c1b5c2644f018165", "f2f7ad88f697405afe0dd7300a123b59");
    // The context and the database file name come from the configuration that Room.databaseBuilder
    // produced.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables or views, so both maps are empty and only mzb_voice is
    // observed.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "mzb_voice");
  }

  @Override
  public void clearAllTables() {
    // Must run off the main thread. The delete runs in a transaction; after endTransaction, a full
    // WAL checkpoint runs, and VACUUM reclaims file space only when no outer transaction is still
    // open.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `mzb_voice`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Maps the DAO class to the type converters its implementation reports as required.
    _typeConvertersMap.put(MQVoiceBeanDao.class, MQVoiceBeanDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // No auto migrations, which matches the empty spec set returned above.
    return Arrays.asList();
  }

  @Override
  public MQVoiceBeanDao mqVoiceBeanDao() {
    // Double-checked locking on this instance with the volatile field, so concurrent first calls
    // still create only one DAO.
    if (_mQVoiceBeanDao != null) {
      return _mQVoiceBeanDao;
    } else {
      synchronized(this) {
        if(_mQVoiceBeanDao == null) {
          _mQVoiceBeanDao = new MQVoiceBeanDao_Impl(this);
        }
        return _mQVoiceBeanDao;
      }
    }
  }
}
