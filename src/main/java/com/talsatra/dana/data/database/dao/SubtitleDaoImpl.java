/*
 * Implements SubtitleDao on a RoomDatabase, keeping subtitle rows in subtitle_tbl grouped by
 * courseContentId. Inserts and deletes each run in their own transaction. The insert SQL and the
 * delete statement are built once in the constructor and reused. Each read takes a pooled query,
 * maps every row column by column into a SubtitleEntity, and releases the query when done.
 */
package com.talsatra.dana.data.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.talsatra.dana.data.database.entity.SubtitleEntity;

import java.util.ArrayList;
import java.util.List;

public final class SubtitleDaoImpl implements SubtitleDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SubtitleEntity> __insertionAdapterOfSubtitleEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteSubtitles;

  public SubtitleDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSubtitleEntity = new EntityInsertionAdapter<SubtitleEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so the database can choose the key for rows not
        // yet saved; OR ABORT throws on a constraint conflict.
        return "INSERT OR ABORT INTO `subtitle_tbl` (`id`,`courseContentId`,`path`,`name`,`lang`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SubtitleEntity value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getCourseContentId());
        // Each text column is bound as NULL when its field is null, so bindString is never given a
        // null value.
        if (value.getPath() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPath());
        }
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        if (value.getLang() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLang());
        }
      }
    };
    this.__preparedStmtOfDeleteSubtitles = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from subtitle_tbl where courseContentId = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertSubtitles(final List<SubtitleEntity> subtitles) {
    __db.assertNotSuspendingTransaction();
    // All rows of the list share one transaction: if any insert aborts, the rows already inserted
    // from this list are rolled back too; an empty list inserts nothing and commits.
    __db.beginTransaction();
    try {
      __insertionAdapterOfSubtitleEntity.insert(subtitles);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteSubtitles(final long courseContentId) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is reused between calls and must be released in finally, which also
    // runs when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSubtitles.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, courseContentId);
    __db.beginTransaction();
    try {
      // Removes every subtitle of the content and returns the row count, e.g. 3 for content with
      // three subtitle rows, or 0 when it has none.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteSubtitles.release(_stmt);
    }
  }

  @Override
  public List<SubtitleEntity> getSubtitles(final long courseContentId) {
    // Without ORDER BY, SQLite decides the row order, so callers that need a fixed order must sort
    // the list themselves.
    final String _sql = "select * from subtitle_tbl where courseContentId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, courseContentId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are resolved once before the loop; a missing column throws instead of being
      // read at a wrong index.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCourseContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "courseContentId");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfLang = CursorUtil.getColumnIndexOrThrow(_cursor, "lang");
      // With no matching rows the loop never runs and an empty list, not null, is returned.
      final List<SubtitleEntity> _result = new ArrayList<SubtitleEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SubtitleEntity _item;
        _item = new SubtitleEntity();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpCourseContentId;
        _tmpCourseContentId = _cursor.getLong(_cursorIndexOfCourseContentId);
        _item.setCourseContentId(_tmpCourseContentId);
        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfPath);
        _item.setPath(_tmpPath);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpLang;
        _tmpLang = _cursor.getString(_cursorIndexOfLang);
        _item.setLang(_tmpLang);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor and the pooled query are freed in finally even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
