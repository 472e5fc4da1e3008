// Stand-in for androidx.sqlite.db.SupportSQLiteDatabase: the database that the Room stand-in
// hands to the generated code. FrameworkSQLiteDatabase is the one implementation.
package androidx.sqlite.db;

import android.database.Cursor;

public interface SupportSQLiteDatabase {
    Cursor query(SimpleSQLiteQuery query);

    boolean inTransaction();
}
