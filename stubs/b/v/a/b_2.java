// Stand-in for androidx.sqlite.db.SupportSQLiteDatabase (obfuscated name): the database that the
// Room stand-in hands to the generated code. b.v.a.g.a_2 is the one implementation.
package b.v.a;

import android.database.Cursor;

public interface b_2 {
    /** query */
    Cursor c(a_2 query);

    /** inTransaction */
    boolean b();
}
