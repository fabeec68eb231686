/*
 * Room database for the single table camera_urls, which has three non-null text columns with value
 * as the primary key. createOpenHelper installs a schema version 1 delegate that creates, drops
 * and validates that table and forwards create, open and destructive-migration events to
 * registered callbacks. getDao lazily builds one DAO bound to this database, and clearAllTables
 * empties the table and then compacts the file. No migrations, auto-migration specs or views are
 * declared.
 */
package com.selrevio.imagetransmission.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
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

import dao.CameraUrlDao;
import dao.CameraUrlDaoImpl;

@SuppressWarnings("deprecation")
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * volatile so the lock-free read in getDao sees a fully constructed DAO published by another
   * thread.
   */
  public volatile CameraUrlDao cameraUrlDao;

  @Override
  public CameraUrlDao getDao() {
    if (cameraUrlDao != null) {
      return cameraUrlDao;
    } else {
      synchronized(this) {
        // Second check under the lock stops two threads that both saw null from each creating a
        // DAO.
        if(cameraUrlDao == null) {
          cameraUrlDao = new CameraUrlDaoImpl(this);
        }
        return cameraUrlDao;
      }
    }
  }

  @Override
  public void clearAllTables() {
    // Fails when called on the main thread, because the delete, checkpoint and VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `camera_urls`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The WAL checkpoint runs after the transaction ends, and VACUUM runs only outside a
      // transaction because SQLite refuses VACUUM inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    HashMap<String, String> shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Observes only camera_urls; the empty maps mean no shadow tables or views.
    return new InvalidationTracker(this, shadowTablesMap, _viewTables, "camera_urls");
  }

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration _openHelperConfiguration) {
    final RoomOpenHelper _openCallback = new RoomOpenHelper(_openHelperConfiguration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase _db) {
        // Since value is the primary key, two rows cannot share the same value.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `camera_urls` (`name` TEXT NOT NULL, `value` TEXT NOT NULL, `date` TEXT NOT NULL, PRIMARY KEY(`value`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the schema identity hash, the same string passed to the helper as the expected
        // identity, so a later open can detect a changed schema.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e9e5f86097e16d5028371e2ac71a42f1')");
      }

      @Override
      public void dropAllTables(final SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `camera_urls`");
        // mCallbacks is null when no callbacks were registered.
        if (mCallbacks != null) {
          int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(final SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(final SupportSQLiteDatabase _db) {
        // The open database is stored and the invalidation tracker initialized before callbacks
        // run, so callbacks see a ready database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(final SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(final SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsCameraUrls = new HashMap<String, TableInfo.Column>(3);
        // Arguments are name, type, not-null, primary key position (0 means not a key column),
        // default value and creation source; value is key column 1.
        _columnsCameraUrls.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsCameraUrls.put("value", new TableInfo.Column("value", "TEXT", true, 1, null, 1));
        _columnsCameraUrls.put("date", new TableInfo.Column("date", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCameraUrls = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCameraUrls = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCameraUrls = new TableInfo("camera_urls", _columnsCameraUrls, _foreignKeysCameraUrls, _indicesCameraUrls);
        final TableInfo _existingCameraUrls = TableInfo.read(_db, "camera_urls");
        // On a mismatch the result carries the expected and found table descriptions, which Room
        // reports as an error when opening.
        if (! _infoCameraUrls.equals(_existingCameraUrls)) {
          return new RoomOpenHelper.ValidationResult(false, "camera_urls(com.selrevio.imagetransmission.model.UrlInfo).\n"
                  + " Expected:\n" + _infoCameraUrls + "\n"
                  + " Found:\n" + _existingCameraUrls);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "e9e5f86097e16d5028371e2ac71a42f1", "8d9f1eaab8cf0fc9c53ec64d39ab0f4a");
    // The helper is named after the configured database name and uses the callback above; the
    // configured factory decides the concrete implementation.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(_openHelperConfiguration.context).name(_openHelperConfiguration.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = _openHelperConfiguration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public List<Migration> getAutoMigrations(
      final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // Empty because no auto-migrations are declared.
    return Arrays.asList();
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Registers the converter classes the DAO needs, as reported by CameraUrlDaoImpl.
    _typeConvertersMap.put(CameraUrlDao.class, CameraUrlDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
