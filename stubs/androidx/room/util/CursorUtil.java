// Stand-in for androidx.room.util.CursorUtil: a column's index in a query's result, also when
// SQLite kept the backquotes of its name.
package androidx.room.util;

import android.database.Cursor;

public class CursorUtil {
    public static int getColumnIndex(Cursor c, String name) {
        int index = c.getColumnIndex(name);
        if (index >= 0) {
            return index;
        }
        return c.getColumnIndex("`" + name + "`");
    }
}
