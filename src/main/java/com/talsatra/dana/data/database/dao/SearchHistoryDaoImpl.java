/*
 * Implements SearchHistoryDao on a RoomDatabase: it inserts one search record, deletes one record
 * only when both its id and user match, and reads all records of a user, highest id first. The
 * insert SQL and the delete statement are built once in the constructor and reused on every call.
 * The read query is taken from Room's pool on each call and released afterwards. Each write runs
 * in its own transaction, and each method first asserts that it is not running inside a suspending
 * transaction.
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

import com.talsatra.dana.data.database.entity.SearchHistory;

import java.util.ArrayList;
import java.util.List;

public final class SearchHistoryDaoImpl implements SearchHistoryDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SearchHistory> __insertionAdapterOfSearchHistory;

  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  public SearchHistoryDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSearchHistory = new EntityInsertionAdapter<SearchHistory>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) binds an id of 0 as NULL, so a record not yet saved lets SQLite choose the
        // key when id is the rowid primary key; OR ABORT makes a constraint conflict fail the
        // statement and throw.
        return "INSERT OR ABORT INTO `search_history` (`id`,`userId`,`searchStr`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SearchHistory value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getUserId());
        // A null search string is stored as SQL NULL rather than being passed to bindString.
        if (value.getSearchStr() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSearchStr());
        }
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from search_history where id = ? AND userId = ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(final SearchHistory sh) {
    __db.assertNotSuspendingTransaction();
    // If insertAndReturnId throws, setTransactionSuccessful is skipped and endTransaction in
    // finally rolls the insert back.
    __db.beginTransaction();
    try {
      // Returns the row id SQLite gave the new row, e.g. 12 when the row was stored with id 12.
      final long _result = __insertionAdapterOfSearchHistory.insertAndReturnId(sh);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteById(final long id, final int userId) {
    __db.assertNotSuspendingTransaction();
    // acquire reuses the one compiled delete statement; release in finally hands it back even when
    // the delete throws, so the next call can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, userId);
    __db.beginTransaction();
    try {
      // Returns how many rows were deleted: 0 when no row has this id for this user, since both
      // conditions must hold.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public List<SearchHistory> getHistoryByUser(final int userId) {
    // Ordering by id descending puts the highest ids first, e.g. rows with ids 3, 7, 5 come back
    // as 7, 5, 3.
    final String _sql = "select * from search_history where userId = ? order by id desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up once before the loop, and a missing column throws here
      // instead of being read at a wrong index.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfSearchStr = CursorUtil.getColumnIndexOrThrow(_cursor, "searchStr");
      // The list is sized to the row count; with no matching rows the loop never runs and an empty
      // list, not null, is returned.
      final List<SearchHistory> _result = new ArrayList<SearchHistory>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SearchHistory _item;
        _item = new SearchHistory();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpUserId;
        _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
        _item.setUserId(_tmpUserId);
        final String _tmpSearchStr;
        // getString yields null for a NULL column, matching how bind stores a null search string.
        _tmpSearchStr = _cursor.getString(_cursorIndexOfSearchStr);
        _item.setSearchStr(_tmpSearchStr);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query in finally frees both even when mapping
      // a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
