/*
 * Binds the database to its SQLite file at schema version 3. On a new file it creates the
 * download, search_history and subtitle_tbl tables. After an upgrade it checks each table's actual
 * columns against the expected layout and reports the first mismatch. It also lists the tables
 * whose changes Room tracks, and it can empty all three tables at once. Each DAO is created at
 * most once per database object and shares this database for its statements and transactions.
 */
package com.talsatra.dana.data.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.talsatra.dana.data.database.dao.DownloadDao;
import com.talsatra.dana.data.database.dao.DownloadDaoImpl;
import com.talsatra.dana.data.database.dao.SearchHistoryDao;
import com.talsatra.dana.data.database.dao.SearchHistoryDaoImpl;
import com.talsatra.dana.data.database.dao.SubtitleDao;
import com.talsatra.dana.data.database.dao.SubtitleDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {
    /**
     * The three DAO fields are volatile so that a DAO published by one thread inside the
     * synchronized block is seen fully built by others on the lock-free fast path.
     */
    private volatile DownloadDao downloadDao;

    private volatile SearchHistoryDao searchHistoryDao;

    private volatile SubtitleDao subtitleDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Delegate(3) is the schema version the helper expects, and it must equal the last
        // migration target in AppDatabase. The two hash strings after the delegate are compared
        // with the one stored in room_master_table on open; a stored hash that matches neither
        // makes opening fail.
        final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Runs only when the file is new. The download table has 18 columns, the same set
                // and order that DownloadDaoImpl's insert binds, and all three layouts must agree
                // with onValidateSchema below.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `download` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` INTEGER NOT NULL, `courseId` INTEGER NOT NULL, `sessionId` INTEGER NOT NULL, `contentId` INTEGER NOT NULL, `enrollId` INTEGER NOT NULL, `session` INTEGER NOT NULL, `courseName` TEXT, `courseSize` INTEGER NOT NULL, `courseImage` TEXT, `sessionName` TEXT, `contentType` INTEGER NOT NULL, `contentName` TEXT, `contentLength` INTEGER NOT NULL, `url` TEXT, `fileCount` INTEGER NOT NULL, `size` INTEGER NOT NULL, `userContentId` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `search_history` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` INTEGER NOT NULL, `searchStr` TEXT)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `subtitle_tbl` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `courseContentId` INTEGER NOT NULL, `path` TEXT, `name` TEXT, `lang` TEXT)");
                // room_master_table keeps a single row with id 42 holding the schema hash that is
                // checked on each later open; INSERT OR REPLACE overwrites it rather than adding a
                // second row.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '410cdb90db8d78f53db54cea37995fe1')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Room calls this when it rebuilds the schema destructively instead of migrating.
                // Registered callbacks are told only after all three tables are gone.
                _db.execSQL("DROP TABLE IF EXISTS `download`");
                _db.execSQL("DROP TABLE IF EXISTS `search_history`");
                _db.execSQL("DROP TABLE IF EXISTS `subtitle_tbl`");
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                // Forwards the creation event to callbacks once createAllTables has built the
                // tables.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The open connection is stored on RoomDatabase and the invalidation tracker is
                // set up on it before any callback runs, so callbacks see a fully prepared
                // database.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Runs before any migration step and drops the triggers Room uses to keep
                // full-text tables in sync, so migrations can change tables freely.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Expected layout of download. Each Column gives the name, SQL type, NOT NULL
                // flag, position in the primary key (1 for id, 0 elsewhere) and default value,
                // which is none for every column.
                final HashMap<String, TableInfo.Column> _columnsDownload = new HashMap<String, TableInfo.Column>(18);
                _columnsDownload.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsDownload.put("userId", new TableInfo.Column("userId", "INTEGER", true, 0, null, 1));
                _columnsDownload.put("courseId", new TableInfo.Column("courseId", "INTEGER", true, 0, null, 1));
                _columnsDownload.put("sessionId", new TableInfo.Column("sessionId", "INTEGER", true, 0, null, 1));
                _columnsDownload.put("contentId", new TableInfo.Column("contentId", "INTEGER", true, 0, null, 1));
                _columnsDownload.put("enrollId", new TableInfo.Column("enrollId", "INTEGER", true, 0, null, 1));
                _columnsDownload.put("session", new TableInfo.Column("session", "INTEGER", true, 0, null, 1));
                _columnsDownload.put("courseName", new TableInfo.Column("courseName", "TEXT", false, 0, null, 1));
                _columnsDownload.put("courseSize", new TableInfo.Column("courseSize", "INTEGER", true, 0, null, 1));
                _columnsDownload.put("courseImage", new TableInfo.Column("courseImage", "TEXT", false, 0, null, 1));
                _columnsDownload.put("sessionName", new TableInfo.Column("sessionName", "TEXT", false, 0, null, 1));
                _columnsDownload.put("contentType", new TableInfo.Column("contentType", "INTEGER", true, 0, null, 1));
                _columnsDownload.put("contentName", new TableInfo.Column("contentName", "TEXT", false, 0, null, 1));
                _columnsDownload.put("contentLength", new TableInfo.Column("contentLength", "INTEGER", true, 0, null, 1));
                _columnsDownload.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, 1));
                _columnsDownload.put("fileCount", new TableInfo.Column("fileCount", "INTEGER", true, 0, null, 1));
                _columnsDownload.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, 1));
                _columnsDownload.put("userContentId", new TableInfo.Column("userContentId", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysDownload = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesDownload = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoDownload = new TableInfo("download", _columnsDownload, _foreignKeysDownload, _indicesDownload);
                // TableInfo.read reads the layout actually present in the file. Any difference in
                // columns, types, nullability or key makes this return false with the Expected and
                // Found text, and RoomOpenHelper turns that result into an exception carrying the
                // text.
                final TableInfo _existingDownload = TableInfo.read(_db, "download");
                // The check stops at the first table that differs, so a later table's mismatch
                // shows only after this one is fixed.
                if (!_infoDownload.equals(_existingDownload)) {
                    return new RoomOpenHelper.ValidationResult(false, "download(com.talsatra.dana.data.database.model.Model).\n"
                            + " Expected:\n" + _infoDownload + "\n"
                            + " Found:\n" + _existingDownload);
                }
                // Same check for search_history: an autoincrement id, a NOT NULL userId and a
                // nullable searchStr.
                final HashMap<String, TableInfo.Column> _columnsSearchHistory = new HashMap<String, TableInfo.Column>(3);
                _columnsSearchHistory.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsSearchHistory.put("userId", new TableInfo.Column("userId", "INTEGER", true, 0, null, 1));
                _columnsSearchHistory.put("searchStr", new TableInfo.Column("searchStr", "TEXT", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysSearchHistory = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesSearchHistory = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoSearchHistory = new TableInfo("search_history", _columnsSearchHistory, _foreignKeysSearchHistory, _indicesSearchHistory);
                final TableInfo _existingSearchHistory = TableInfo.read(_db, "search_history");
                if (!_infoSearchHistory.equals(_existingSearchHistory)) {
                    return new RoomOpenHelper.ValidationResult(false, "search_history(com.talsatra.dana.data.database.model.SearchHistoryModel).\n"
                            + " Expected:\n" + _infoSearchHistory + "\n"
                            + " Found:\n" + _existingSearchHistory);
                }
                // Same check for subtitle_tbl, the table that MIGRATION_2_3 adds to version-2
                // files.
                final HashMap<String, TableInfo.Column> _columnsSubtitleTbl = new HashMap<String, TableInfo.Column>(5);
                _columnsSubtitleTbl.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsSubtitleTbl.put("courseContentId", new TableInfo.Column("courseContentId", "INTEGER", true, 0, null, 1));
                _columnsSubtitleTbl.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, 1));
                _columnsSubtitleTbl.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
                _columnsSubtitleTbl.put("lang", new TableInfo.Column("lang", "TEXT", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysSubtitleTbl = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesSubtitleTbl = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoSubtitleTbl = new TableInfo("subtitle_tbl", _columnsSubtitleTbl, _foreignKeysSubtitleTbl, _indicesSubtitleTbl);
                final TableInfo _existingSubtitleTbl = TableInfo.read(_db, "subtitle_tbl");
                if (!_infoSubtitleTbl.equals(_existingSubtitleTbl)) {
                    return new RoomOpenHelper.ValidationResult(false, "subtitle_tbl(com.talsatra.dana.data.database.model.SubtitleModel).\n"
                            + " Expected:\n" + _infoSubtitleTbl + "\n"
                            + " Found:\n" + _existingSubtitleTbl);
                }
                // Reached only when all three tables match their expected layouts.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "410cdb90db8d78f53db54cea37995fe1", "e470b1dfdad66cc132e2145a42e10641");
        // The RoomOpenHelper is set as the SQLite callback, so the create, upgrade and open events
        // of the factory's helper all run through the delegate above.
        final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
        _sqliteConfigBuilder.name(configuration.name);
        _sqliteConfigBuilder.callback(_openHelper);
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Both maps are empty because the schema has no full-text shadow tables and no views.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Only writes to these named tables notify observers, so any new table must also be listed
        // here.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "download","search_history","subtitle_tbl");
    }

    @Override
    public void clearAllTables() {
        // This is a blocking delete, and it throws when called on the main thread.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All three deletes share one transaction, so either every table is emptied or none
            // is.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `download`");
            _db.execSQL("DELETE FROM `search_history`");
            _db.execSQL("DELETE FROM `subtitle_tbl`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // After the transaction ends, a full WAL checkpoint moves the deletions into the main
            // file and VACUUM then shrinks it. SQLite cannot VACUUM inside a transaction, so that
            // step is skipped while a transaction the caller opened is still active.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public DownloadDao downloadDao() {
        // Fast path: once the DAO exists it is returned without taking the lock.
        if (downloadDao != null) {
            return downloadDao;
        } else {
            synchronized(this) {
                // Checked again under the lock because another thread may have created the DAO
                // while this one waited; this keeps the DAO to a single instance.
                if(downloadDao == null) {
                    downloadDao = new DownloadDaoImpl(this);
                }
                return downloadDao;
            }
        }
    }

    @Override
    public SearchHistoryDao searchHistoryDao() {
        // Same create-once logic as downloadDao(), for the search-history DAO.
        if (searchHistoryDao != null) {
            return searchHistoryDao;
        } else {
            synchronized(this) {
                if(searchHistoryDao == null) {
                    searchHistoryDao = new SearchHistoryDaoImpl(this);
                }
                return searchHistoryDao;
            }
        }
    }

    @Override
    public SubtitleDao subtitleDao() {
        // Same create-once logic as downloadDao(), for the subtitle DAO.
        if (subtitleDao != null) {
            return subtitleDao;
        } else {
            synchronized(this) {
                if(subtitleDao == null) {
                    subtitleDao = new SubtitleDaoImpl(this);
                }
                return subtitleDao;
            }
        }
    }
}
