// Stand-in for androidx.room.util.DBUtil's dropFtsSyncTriggers, under the obfuscated name the
// generated onPreMigrate calls: drops the triggers Room adds to keep FTS tables in step.
package b.t.p;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.framework.FrameworkSQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class b_2 {
    public static void a(SupportSQLiteDatabase db) {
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
