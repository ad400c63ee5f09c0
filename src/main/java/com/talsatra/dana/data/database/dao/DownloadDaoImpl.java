/*
 * Runs the download table's SQL for the DAO. The insert and the three delete statements are
 * prepared once per instance and reused, while each read acquires a pooled query per call. Every
 * write runs inside its own transaction on the shared database. Each read turns cursor rows into
 * MediaItem objects through the same column-to-property mapping that bind uses to write them, so
 * reads and writes must change together. Shared statements and queries are released in finally
 * blocks, even when executing them throws.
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

import com.talsatra.dana.data.database.entity.MediaItem;

import java.util.ArrayList;
import java.util.List;

public final class DownloadDaoImpl implements DownloadDao {
    /**
     * The database is shared with AppDatabase_Impl, which passes itself in; this class only
     * borrows it for statements and transactions.
     */
    private final RoomDatabase database;

    /**
     * Turns one MediaItem into one row of the download table through createQuery and bind.
     */
    private final EntityInsertionAdapter<MediaItem> insertionAdapter;

    /**
     * Each shared statement is reused across calls. Every acquire must be paired with a release,
     * which the delete methods do in their finally blocks.
     */
    private final SharedSQLiteStatement deleteByIdStatement;

    private final SharedSQLiteStatement deleteContentStatement;

    private final SharedSQLiteStatement deleteByCourseStatement;

    public DownloadDaoImpl(RoomDatabase _database) {
        this.database = _database;
        this.insertionAdapter = new EntityInsertionAdapter<MediaItem>(_database) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an item contentId of 0 into NULL, so SQLite assigns the next
                // AUTOINCREMENT id. Any other value is stored as the row id itself, and OR ABORT
                // makes a clash with an existing id fail the insert. Example: an item with
                // contentId 0 gets a fresh id such as 5, while an item with contentId 5 when row 5
                // already exists throws a constraint error.
                return "INSERT OR ABORT INTO `download` (`id`,`userId`,`courseId`,`sessionId`,`contentId`,`enrollId`,`session`,`courseName`,`courseSize`,`courseImage`,`sessionName`,`contentType`,`contentName`,`contentLength`,`url`,`fileCount`,`size`,`userContentId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, MediaItem value) {
                // MediaItem's properties carry the names its screens use: contentId is the row id,
                // position the userId, duration the courseId, size the sessionId, type the
                // contentId, status the enrollId, progress the session, title and path the course
                // name and image, timestamp the courseSize, url the sessionName, courseId the
                // contentType, name and index the content name and length, mimeType the file url,
                // flags the fileCount, lastModified the size and category the userContentId.
                // The bind positions 1 to 18 must follow the column order in the INSERT text.
                // Shifting one position writes every later value into the wrong column.
                stmt.bindLong(1, value.getContentId());
                stmt.bindLong(2, value.getPosition());
                stmt.bindLong(3, value.getDuration());
                stmt.bindLong(4, value.getSize());
                stmt.bindLong(5, value.getType());
                stmt.bindLong(6, value.getStatus());
                stmt.bindLong(7, value.getProgress());
                // The nullable TEXT columns, positions 8, 10, 11, 13 and 15, get bindNull when
                // their getter returns null, which leaves those columns NULL in the row.
                if (value.getTitle() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getTitle());
                }
                stmt.bindLong(9, value.getTimestamp());
                if (value.getPath() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getPath());
                }
                if (value.getUrl() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getUrl());
                }
                stmt.bindLong(12, value.getCourseId());
                if (value.getName() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getName());
                }
                stmt.bindLong(14, value.getIndex());
                if (value.getMimeType() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getMimeType());
                }
                stmt.bindLong(16, value.getFlags());
                stmt.bindLong(17, value.getLastModified());
                // The last position, 18, writes userContentId, the column that MIGRATION_2_3 added
                // to older files with a default of 0.
                stmt.bindLong(18, value.getCategory());
            }
        };
        this.deleteByIdStatement = new SharedSQLiteStatement(_database) {
            @Override
            public String createQuery() {
                return "delete from download where id = ? AND userId = ?";
            }
        };
        this.deleteContentStatement = new SharedSQLiteStatement(_database) {
            @Override
            public String createQuery() {
                return "delete from download where userId = ? And courseId = ? And sessionId = ? And contentId = ?";
            }
        };
        this.deleteByCourseStatement = new SharedSQLiteStatement(_database) {
            @Override
            public String createQuery() {
                return "delete from download where courseId = ? AND userId = ?";
            }
        };
    }

    @Override
    public long insert(final MediaItem item) {
        // Throws if this thread holds a coroutine-suspending transaction. The insert then runs in
        // its own transaction, so if it throws, endTransaction rolls it back because
        // setTransactionSuccessful was never reached.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Returns the id of the new row. Because id is the table's integer primary key, an
            // item with a nonzero contentId gets that same value back.
            long _result = this.insertionAdapter.insertAndReturnId(item);
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public int deleteById(final long id, final int userId) {
        this.database.assertNotSuspendingTransaction();
        // Positions follow the SQL: 1 is the row id and 2 is the userId, so a row with the same id
        // that belongs to another user is left alone.
        final SupportSQLiteStatement _stmt = this.deleteByIdStatement.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, userId);
        this.database.beginTransaction();
        try {
            // The count is 0 or 1, because id is the primary key.
            final int _result = _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
            // The statement is released after the transaction ends, even when the delete throws,
            // so the next caller can acquire it.
            this.deleteByIdStatement.release(_stmt);
        }
    }

    @Override
    public void deleteContent(final int userId, final int courseId, final int sessionId,
                              final int contentId) {
        this.database.assertNotSuspendingTransaction();
        // Binds in the order of the WHERE clause: userId, courseId, sessionId, contentId. Every
        // row matching all four values is removed, and the count is discarded because the method
        // returns void.
        final SupportSQLiteStatement _stmt = this.deleteContentStatement.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, userId);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, courseId);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, sessionId);
        _argIndex = 4;
        _stmt.bindLong(_argIndex, contentId);
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteContentStatement.release(_stmt);
        }
    }

    @Override
    public int deleteByCourse(final int courseId, final int userId) {
        this.database.assertNotSuspendingTransaction();
        // Here the order is courseId first and then userId, mirroring the WHERE clause and the
        // reverse of the parameter order in deleteContent.
        final SupportSQLiteStatement _stmt = this.deleteByCourseStatement.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, courseId);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, userId);
        this.database.beginTransaction();
        try {
            // The count is the number of the user's rows removed for that course, or 0 if the
            // course had none.
            final int _result = _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
            this.deleteByCourseStatement.release(_stmt);
        }
    }

    @Override
    public List<MediaItem> getCoursesByUser(final int userId) {
        // Groups the user's rows by courseId, so each course yields one MediaItem. The columns
        // outside the two aggregates are not aggregated, so SQLite takes them from one row of the
        // group. The names size and fileCount refer to the aggregates, not the stored columns:
        // size is sum(courseSize) and fileCount is count(contentId) over the group. Example: a
        // course with three rows whose courseSize is 100 each gives one item with lastModified 300
        // and flags 3.
        final String _sql = "select id,userId,courseId,sessionId,contentId,enrollId,session,courseSize,sessionName,contentType,contentName,contentLength,url,courseName, courseImage,userContentId, sum(courseSize) as size, count(contentId) as fileCount from download where userId=? group by courseId";
        // The 1 is the number of ? placeholders that this query binds.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, userId);
        this.database.assertNotSuspendingTransaction();
        // The cursor is opened before the try block, so the finally block that closes it only runs
        // once the query has succeeded.
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            // Column indices are looked up by name, so the select list can be reordered, but
            // dropping any name makes getColumnIndexOrThrow throw.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "courseId");
            final int _cursorIndexOfSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionId");
            final int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "contentId");
            final int _cursorIndexOfEnrollId = CursorUtil.getColumnIndexOrThrow(_cursor, "enrollId");
            final int _cursorIndexOfSession = CursorUtil.getColumnIndexOrThrow(_cursor, "session");
            final int _cursorIndexOfCourseSize = CursorUtil.getColumnIndexOrThrow(_cursor, "courseSize");
            final int _cursorIndexOfSessionName = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionName");
            final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
            final int _cursorIndexOfContentName = CursorUtil.getColumnIndexOrThrow(_cursor, "contentName");
            final int _cursorIndexOfContentLength = CursorUtil.getColumnIndexOrThrow(_cursor, "contentLength");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfCourseName = CursorUtil.getColumnIndexOrThrow(_cursor, "courseName");
            final int _cursorIndexOfCourseImage = CursorUtil.getColumnIndexOrThrow(_cursor, "courseImage");
            final int _cursorIndexOfUserContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "userContentId");
            final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
            final int _cursorIndexOfFileCount = CursorUtil.getColumnIndexOrThrow(_cursor, "fileCount");
            // The list is sized to the cursor's row count, which is one row per course.
            final List<MediaItem> _result = new ArrayList<MediaItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final MediaItem _item;
                _item = new MediaItem();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                // Uses the same mapping that bind writes, so the row id lands in contentId and the
                // stored userId in position.
                _item.setContentId(_tmpId);
                final int _tmpUserId;
                _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
                _item.setPosition(_tmpUserId);
                final int _tmpCourseId;
                _tmpCourseId = _cursor.getInt(_cursorIndexOfCourseId);
                _item.setDuration(_tmpCourseId);
                final int _tmpSessionId;
                _tmpSessionId = _cursor.getInt(_cursorIndexOfSessionId);
                _item.setSize(_tmpSessionId);
                final int _tmpContentId;
                _tmpContentId = _cursor.getInt(_cursorIndexOfContentId);
                _item.setType(_tmpContentId);
                final int _tmpEnrollId;
                _tmpEnrollId = _cursor.getInt(_cursorIndexOfEnrollId);
                _item.setStatus(_tmpEnrollId);
                final int _tmpSession;
                _tmpSession = _cursor.getInt(_cursorIndexOfSession);
                _item.setProgress(_tmpSession);
                final long _tmpCourseSize;
                _tmpCourseSize = _cursor.getLong(_cursorIndexOfCourseSize);
                _item.setTimestamp(_tmpCourseSize);
                final String _tmpSessionName;
                _tmpSessionName = _cursor.getString(_cursorIndexOfSessionName);
                _item.setUrl(_tmpSessionName);
                final int _tmpContentType;
                _tmpContentType = _cursor.getInt(_cursorIndexOfContentType);
                _item.setCourseId(_tmpContentType);
                final String _tmpContentName;
                _tmpContentName = _cursor.getString(_cursorIndexOfContentName);
                _item.setName(_tmpContentName);
                final int _tmpContentLength;
                _tmpContentLength = _cursor.getInt(_cursorIndexOfContentLength);
                _item.setIndex(_tmpContentLength);
                final String _tmpUrl;
                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                _item.setMimeType(_tmpUrl);
                final String _tmpCourseName;
                _tmpCourseName = _cursor.getString(_cursorIndexOfCourseName);
                _item.setTitle(_tmpCourseName);
                final String _tmpCourseImage;
                _tmpCourseImage = _cursor.getString(_cursorIndexOfCourseImage);
                _item.setPath(_tmpCourseImage);
                final int _tmpUserContentId;
                _tmpUserContentId = _cursor.getInt(_cursorIndexOfUserContentId);
                _item.setCategory(_tmpUserContentId);
                final long _tmpSize;
                // The summed size goes into lastModified and the count into flags, the same
                // properties that bind writes to the size and fileCount columns.
                _tmpSize = _cursor.getLong(_cursorIndexOfSize);
                _item.setLastModified(_tmpSize);
                final int _tmpFileCount;
                _tmpFileCount = _cursor.getInt(_cursorIndexOfFileCount);
                _item.setFlags(_tmpFileCount);
                _result.add(_item);
            }
            // The list is empty when the user has no download rows.
            return _result;
        } finally {
            // Closes the cursor and returns the query to Room's pool even when mapping a row
            // throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<MediaItem> getContentsByCourse(final int courseId, final int userId) {
        // Returns every row of one course for the user, one item per stored content, with its own
        // stored size and fileCount rather than totals. Row order is whatever SQLite yields, since
        // the query has no ORDER BY.
        final String _sql = "select id,userId,courseId,sessionId,contentId,enrollId,session,courseSize,sessionName,contentType,contentName,contentLength,url, courseName,size,fileCount, courseImage,userContentId from download where courseId = ? And userId=?";
        // There are two placeholders, bound as courseId first and then userId.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, courseId);
        _argIndex = 2;
        _statement.bindLong(_argIndex, userId);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "courseId");
            final int _cursorIndexOfSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionId");
            final int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "contentId");
            final int _cursorIndexOfEnrollId = CursorUtil.getColumnIndexOrThrow(_cursor, "enrollId");
            final int _cursorIndexOfSession = CursorUtil.getColumnIndexOrThrow(_cursor, "session");
            final int _cursorIndexOfCourseSize = CursorUtil.getColumnIndexOrThrow(_cursor, "courseSize");
            final int _cursorIndexOfSessionName = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionName");
            final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
            final int _cursorIndexOfContentName = CursorUtil.getColumnIndexOrThrow(_cursor, "contentName");
            final int _cursorIndexOfContentLength = CursorUtil.getColumnIndexOrThrow(_cursor, "contentLength");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfCourseName = CursorUtil.getColumnIndexOrThrow(_cursor, "courseName");
            final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
            final int _cursorIndexOfFileCount = CursorUtil.getColumnIndexOrThrow(_cursor, "fileCount");
            final int _cursorIndexOfCourseImage = CursorUtil.getColumnIndexOrThrow(_cursor, "courseImage");
            final int _cursorIndexOfUserContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "userContentId");
            final List<MediaItem> _result = new ArrayList<MediaItem>(_cursor.getCount());
            // The setters run in a different order than in getCoursesByUser, which has no effect
            // because each one reads its own column index.
            while (_cursor.moveToNext()) {
                final MediaItem _item;
                _item = new MediaItem();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.setContentId(_tmpId);
                final int _tmpUserId;
                _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
                _item.setPosition(_tmpUserId);
                final int _tmpCourseId;
                _tmpCourseId = _cursor.getInt(_cursorIndexOfCourseId);
                _item.setDuration(_tmpCourseId);
                final int _tmpSessionId;
                _tmpSessionId = _cursor.getInt(_cursorIndexOfSessionId);
                _item.setSize(_tmpSessionId);
                final int _tmpContentId;
                _tmpContentId = _cursor.getInt(_cursorIndexOfContentId);
                _item.setType(_tmpContentId);
                final int _tmpEnrollId;
                _tmpEnrollId = _cursor.getInt(_cursorIndexOfEnrollId);
                _item.setStatus(_tmpEnrollId);
                final int _tmpSession;
                _tmpSession = _cursor.getInt(_cursorIndexOfSession);
                _item.setProgress(_tmpSession);
                final long _tmpCourseSize;
                _tmpCourseSize = _cursor.getLong(_cursorIndexOfCourseSize);
                _item.setTimestamp(_tmpCourseSize);
                final String _tmpSessionName;
                _tmpSessionName = _cursor.getString(_cursorIndexOfSessionName);
                _item.setUrl(_tmpSessionName);
                final int _tmpContentType;
                _tmpContentType = _cursor.getInt(_cursorIndexOfContentType);
                _item.setCourseId(_tmpContentType);
                final String _tmpContentName;
                _tmpContentName = _cursor.getString(_cursorIndexOfContentName);
                _item.setName(_tmpContentName);
                final int _tmpContentLength;
                _tmpContentLength = _cursor.getInt(_cursorIndexOfContentLength);
                _item.setIndex(_tmpContentLength);
                final String _tmpUrl;
                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                _item.setMimeType(_tmpUrl);
                final String _tmpCourseName;
                _tmpCourseName = _cursor.getString(_cursorIndexOfCourseName);
                _item.setTitle(_tmpCourseName);
                final long _tmpSize;
                _tmpSize = _cursor.getLong(_cursorIndexOfSize);
                _item.setLastModified(_tmpSize);
                final int _tmpFileCount;
                _tmpFileCount = _cursor.getInt(_cursorIndexOfFileCount);
                _item.setFlags(_tmpFileCount);
                final String _tmpCourseImage;
                _tmpCourseImage = _cursor.getString(_cursorIndexOfCourseImage);
                _item.setPath(_tmpCourseImage);
                final int _tmpUserContentId;
                _tmpUserContentId = _cursor.getInt(_cursorIndexOfUserContentId);
                _item.setCategory(_tmpUserContentId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int findIdByContent(final int userId, final int courseId, final int sessionId,
                               final int contentId) {
        // Finds the row id for one content of one user, matched on all four keys.
        final String _sql = "select id from download where userId = ? And courseId = ? And sessionId = ? And contentId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, userId);
        _argIndex = 2;
        _statement.bindLong(_argIndex, courseId);
        _argIndex = 3;
        _statement.bindLong(_argIndex, sessionId);
        _argIndex = 4;
        _statement.bindLong(_argIndex, contentId);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final int _result;
            // Only the first row is read, so any further rows sharing the same four keys are
            // ignored. If no row matches, the result is 0.
            if (_cursor.moveToFirst()) {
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
}
