// Stand-in for androidx.sqlite.db.framework.FrameworkSQLiteDatabase (obfuscated name): the
// framework's SQLiteDatabase (field b) behind the b.v.a.b_2 interface.
package b.v.a.g;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import b.v.a.b_2;

public class a_2 implements b_2 {
    public final SQLiteDatabase b;

    public a_2(SQLiteDatabase database) {
        b = database;
    }

    @Override
    public Cursor c(b.v.a.a_2 query) {
        return b.rawQuery(query.getSql(), null);
    }

    @Override
    public boolean b() {
        return b.inTransaction();
    }
}
