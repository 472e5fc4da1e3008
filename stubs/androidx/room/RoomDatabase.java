// Stand-in for androidx.room.RoomDatabase: the database the generated code extends. It opens the
// file through its open helper, runs write transactions on it and, when the outermost transaction
// ends, has its InvalidationTracker tell the tracking LiveData which tables changed.
package androidx.room;

import android.content.Context;
import android.database.Cursor;
import android.os.CancellationSignal;
import android.os.Looper;

import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.sqlite.db.framework.FrameworkSQLiteDatabase;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public abstract class RoomDatabase {
    /** The open database, set by the generated onOpen. */
    protected volatile SupportSQLiteDatabase mDatabase;
    /** Callbacks given to the builder; the app gives none. */
    protected List<Callback> mCallbacks;
    private SupportSQLiteOpenHelper mOpenHelper;
    private InvalidationTracker mInvalidationTracker;
    private final Executor mQueryExecutor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "room-query");
        thread.setDaemon(true);
        return thread;
    });

    void init(DatabaseConfiguration configuration) {
        mOpenHelper = createOpenHelper(configuration);
        mInvalidationTracker = createInvalidationTracker();
    }

    protected abstract SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration);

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

    /**
     * mRequireMigration: a change of version needs a migration;
     * mAllowDestructiveMigrationOnDowngrade: a downgrade may drop the tables instead.
     */
    public static class Builder<T extends RoomDatabase> {
        private final Context mContext;
        private final Class<T> mDatabaseClass;
        private final String mName;
        public boolean mRequireMigration = true;
        public boolean mAllowDestructiveMigrationOnDowngrade;

        public Builder(Context context, Class<T> databaseClass, String name) {
            mContext = context;
            mDatabaseClass = databaseClass;
            mName = name;
        }

        /** Makes the generated <Database>_Impl and hands it its configuration. */
        public T build() {
            if (mContext == null) {
                throw new IllegalArgumentException("Cannot provide null context for the database.");
            }
            String implName = mDatabaseClass.getName() + "_Impl";
            T database;
            try {
                database = mDatabaseClass.cast(Class.forName(implName, true, mDatabaseClass.getClassLoader())
                        .getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Cannot create an instance of " + implName, e);
            }
            database.init(new DatabaseConfiguration(new FrameworkSQLiteOpenHelperFactory(), mContext, mName,
                    mRequireMigration, mAllowDestructiveMigrationOnDowngrade));
            return database;
        }
    }

    public abstract static class Callback {
        public void onOpen(SupportSQLiteDatabase db) {
        }
    }
}
