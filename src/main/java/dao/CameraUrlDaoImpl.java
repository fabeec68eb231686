/*
 * Implements CameraUrlDao on a Room database. The constructor builds one insertion adapter that is
 * reused afterwards, and insert runs it inside its own transaction. queryCameraInfos runs the
 * newest-first query and maps each row to a CameraInfo2. The url property lives in the value
 * column, while name and date keep their names.
 */
package dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.lang.Class;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import bean.CameraInfo2;

/**
 * CameraUrlDao over the camera_urls table, in the form Room 2.6's compiler gives a DAO.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class CameraUrlDaoImpl implements CameraUrlDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<CameraInfo2> __insertionAdapterOfCameraInfo2;

  public CameraUrlDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // Its statement uses INSERT OR REPLACE, so a row clashing on a unique key replaces the stored
    // one instead of failing.
    this.__insertionAdapterOfCameraInfo2 = new EntityInsertionAdapter<CameraInfo2>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `camera_urls` (`name`,`value`,`date`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final CameraInfo2 entity) {
        // Positions 1..3 follow the column list in the statement above; reordering one without the
        // other swaps the stored fields.
        statement.bindString(1, entity.getName());
        statement.bindString(2, entity.getUrl());
        statement.bindString(3, entity.getDate());
      }
    };
  }

  @Override
  public void insert(final CameraInfo2 info) {
    // Blocking calls are refused inside a suspending transaction. endTransaction commits only
    // after setTransactionSuccessful, so an insert that throws rolls back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCameraInfo2.insert(info);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<CameraInfo2> queryCameraInfos(final int count) {
    final String _sql = "SELECT * FROM camera_urls ORDER BY date DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // count fills the LIMIT slot: 0 gives an empty list, and in SQLite a negative limit means no
    // limit at all.
    _statement.bindLong(_argIndex, count);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are looked up once by name; a missing column throws before any row is read.
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final List<CameraInfo2> _result = new ArrayList<CameraInfo2>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final CameraInfo2 _item;
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        final String _tmpDate;
        _tmpDate = _cursor.getString(_cursorIndexOfDate);
        _item = new CameraInfo2(_tmpName,_tmpUrl,_tmpDate);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs even if building a row throws, so the cursor is always closed and the pooled query
      // released.
      _cursor.close();
      _statement.release();
    }
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
