// Stand-in for androidx.sqlite.db.framework.FrameworkSQLiteDatabase: the framework's
// SQLiteDatabase (field mDelegate) behind the SupportSQLiteDatabase interface.
package androidx.sqlite.db.framework;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteDatabase;

public class FrameworkSQLiteDatabase implements SupportSQLiteDatabase {
    public final SQLiteDatabase mDelegate;

    public FrameworkSQLiteDatabase(SQLiteDatabase database) {
        mDelegate = database;
    }

    @Override
    public Cursor query(SimpleSQLiteQuery query) {
        // Runs the bare SQL text; the library also binds the query's arguments.
        return mDelegate.rawQuery(query.getSql(), null);
    }

    @Override
    public boolean inTransaction() {
        return mDelegate.inTransaction();
    }
}
