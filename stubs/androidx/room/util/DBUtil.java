// Stand-in for androidx.room.util.DBUtil: runs a DAO query on the database, and drops the triggers
// Room adds to keep FTS tables in step.
package androidx.room.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.CancellationSignal;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.framework.FrameworkSQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DBUtil {
    /** maybeCopy asks for the rows to be copied out of the cursor window; the DAO passes false. */
    public static Cursor query(RoomDatabase db, SimpleSQLiteQuery query, boolean maybeCopy, CancellationSignal signal) {
        return db.query(query, signal);
    }

    /** The generated onPreMigrate calls this. */
    public static void dropFtsSyncTriggers(SupportSQLiteDatabase db) {
        SQLiteDatabase database = ((FrameworkSQLiteDatabase) db).mDelegate;
        List<String> triggers = new ArrayList<>();
        try (Cursor cursor = database.rawQuery("SELECT name FROM sqlite_master WHERE type = ? AND name LIKE ?",
                new String[]{"trigger", "room_fts_content_sync_%"})) {
            while (cursor.moveToNext()) {
                triggers.add(cursor.getString(0));
            }
        }
        for (String trigger : triggers) {
            database.execSQL("DROP TRIGGER IF EXISTS `" + trigger + "`");
        }
    }
}
