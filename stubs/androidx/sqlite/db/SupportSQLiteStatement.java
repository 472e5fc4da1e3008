// Stand-in for androidx.sqlite.db.SupportSQLiteStatement: a compiled statement of the framework
// database, with the binds and runs the generated code and the Room stand-in call.
package androidx.sqlite.db;

import android.database.sqlite.SQLiteStatement;

public class SupportSQLiteStatement {
    private final SQLiteStatement mDelegate;

    public SupportSQLiteStatement(SQLiteStatement delegate) {
        mDelegate = delegate;
    }

    public void bindLong(int index, long value) {
        mDelegate.bindLong(index, value);
    }

    public void bindNull(int index) {
        mDelegate.bindNull(index);
    }

    public void bindString(int index, String value) {
        mDelegate.bindString(index, value);
    }

    public int executeUpdateDelete() {
        return mDelegate.executeUpdateDelete();
    }

    public long executeInsert() {
        return mDelegate.executeInsert();
    }
}
