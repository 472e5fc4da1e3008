// Stand-in for androidx.room.RoomDatabase: the database the generated code extends. It opens the
// file through its open helper, runs write transactions on it and, when the outermost transaction
// ends, has its InvalidationTracker tell the tracking LiveData which tables changed.
package b.t;

import android.database.Cursor;
import android.os.CancellationSignal;
import android.os.Looper;

import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.sqlite.db.framework.FrameworkSQLiteDatabase;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public abstract class RoomDatabase {
    /** The open database, set by the generated onOpen. */
    protected volatile SupportSQLiteDatabase mDatabase;
    /** Callbacks given to the builder; the app gives none. */
    protected List<h.b_2> mCallbacks;
    private SupportSQLiteOpenHelper mOpenHelper;
    private InvalidationTracker mInvalidationTracker;
    private final Executor mQueryExecutor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "room-query");
        thread.setDaemon(true);
        return thread;
    });

    void init(a_2 configuration) {
        mOpenHelper = createOpenHelper(configuration);
        mInvalidationTracker = createInvalidationTracker();
    }

    protected abstract SupportSQLiteOpenHelper createOpenHelper(a_2 configuration);

    protected abstract InvalidationTracker createInvalidationTracker();

    public abstract void clearAllTables();

    public SupportSQLiteOpenHelper getOpenHelper() {
        return mOpenHelper;
    }

    public InvalidationTracker getInvalidationTracker() {
        return mInvalidationTracker;
    }

    /** Where the tracking LiveData run their queries. */
    Executor getQueryExecutor() {
        return mQueryExecutor;
    }

    protected void internalInitInvalidationTracker(SupportSQLiteDatabase db) {
        mInvalidationTracker.internalInit(db);
    }

    public void assertNotMainThread() {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            throw new IllegalStateException("Cannot access database on the main thread since"
                    + " it may potentially lock the UI for a long period of time.");
        }
    }

    /** Java code has no suspending transactions, so there is none to be inside of. */
    public void assertNotSuspendingTransaction() {
    }

    private FrameworkSQLiteDatabase database() {
        return (FrameworkSQLiteDatabase) mOpenHelper.getWritableDatabase();
    }

    public void beginTransaction() {
        assertNotMainThread();
        database().mDelegate.beginTransaction();
    }

    public void setTransactionSuccessful() {
        database().mDelegate.setTransactionSuccessful();
    }

    public void endTransaction() {
        FrameworkSQLiteDatabase db = database();
        db.mDelegate.endTransaction();
        if (!db.inTransaction()) {
            mInvalidationTracker.refreshVersions(db);
        }
    }

    public Cursor query(SimpleSQLiteQuery query, CancellationSignal signal) {
        assertNotMainThread();
        return database().mDelegate.rawQuery(query.getSql(), null, signal);
    }

    public SupportSQLiteStatement compileStatement(String sql) {
        assertNotMainThread();
        return new SupportSQLiteStatement(database().mDelegate.compileStatement(sql));
    }
}
