/*
 * Opens one Room database file, dana-download-database, for the whole process and hands out its
 * three DAOs. getInstance builds it on the first call with two migrations, so files at schema
 * versions 1 and 2 are upgraded in place rather than rebuilt.
 */
package com.talsatra.dana.data.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.talsatra.dana.data.database.dao.DownloadDao;
import com.talsatra.dana.data.database.dao.SearchHistoryDao;
import com.talsatra.dana.data.database.dao.SubtitleDao;

public abstract class AppDatabase extends RoomDatabase {

    /**
     * Stays null until the first getInstance call; from then on every call returns this same
     * object.
     */
    private static AppDatabase instance;

    public static AppDatabase getInstance(Context c){
        if(instance ==null){
            // The application context is passed so the database keeps no reference to the caller's
            // own context.
            RoomDatabase.Builder b = Room.databaseBuilder(c.getApplicationContext(), AppDatabase.class, "dana-download-database");
            // Room chains these in order: a version-1 file runs 1 to 2 and then 2 to 3.
            b.addMigrations(MIGRATION_1_2, MIGRATION_2_3);
            instance = (AppDatabase) b.build();
        }

        return instance;
    }

    public abstract DownloadDao downloadDao();
    public abstract SearchHistoryDao searchHistoryDao();
    public abstract SubtitleDao subtitleDao();

    private static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // no schema change between these versions
        }
    };

    private static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE subtitle_tbl (`id` INTEGER not null ,`courseContentId` INTEGER not null ,`path` TEXT default null, `name` TEXT default null, `lang` TEXT default null, PRIMARY KEY(`id`))");
            // SQLite adds a NOT NULL column only when it has a non-null default, so the 0 is
            // required; rows that already exist get userContentId 0.
            database.execSQL("ALTER TABLE download ADD COLUMN userContentId INTEGER not null default 0");
        }
    };
}
