// Stand-in for androidx.room.SharedSQLiteStatement: a statement of the generated DAO, compiled
// once and reused; a caller that finds it in use gets a fresh one.
package androidx.room;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class SharedSQLiteStatement {
    private final RoomDatabase mDatabase;
    private final AtomicBoolean mLock = new AtomicBoolean(false);
    private volatile SupportSQLiteStatement mStatement;

    public SharedSQLiteStatement(RoomDatabase database) {
        mDatabase = database;
    }

    protected abstract String createQuery();

    public SupportSQLiteStatement acquire() {
        mDatabase.assertNotMainThread();
        if (!mLock.compareAndSet(false, true)) {
            return mDatabase.compileStatement(createQuery());
        }
        if (mStatement == null) {
            mStatement = mDatabase.compileStatement(createQuery());
        }
        return mStatement;
    }

    public void release(SupportSQLiteStatement statement) {
        if (statement == mStatement) {
            mLock.set(false);
        }
    }
}
