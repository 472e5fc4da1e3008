// Stand-in for androidx.room.RoomTrackingLiveData: a LiveData that runs its query off the main
// thread when it becomes active, and again after each write to its tables while it stays active.
package androidx.room;

import androidx.lifecycle.LiveData;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

public class RoomTrackingLiveData<T> extends LiveData<T> {
    private final RoomDatabase mDatabase;
    private final boolean mInTransaction;
    private final Callable<T> mComputeFunction;
    private final String[] mTableNames;
    private final AtomicBoolean mInvalid = new AtomicBoolean(true);
    private volatile boolean mActive;

    private final Runnable mRefresh = new Runnable() {
        @Override
        public void run() {
            if (!mInvalid.getAndSet(false)) {
                return;
            }
            postValue(compute());
        }
    };

    private final Runnable mInvalidated = new Runnable() {
        @Override
        public void run() {
            mInvalid.set(true);
            if (mActive) {
                mDatabase.getQueryExecutor().execute(mRefresh);
            }
        }
    };

    /**
     * The container is ignored here. Room's LiveData registers with it so that it stays strongly
     * referenced while active.
     */
    public RoomTrackingLiveData(RoomDatabase database, InvalidationLiveDataContainer container,
                                boolean inTransaction, Callable<T> computeFunction, String[] tableNames) {
        mDatabase = database;
        mInTransaction = inTransaction;
        mComputeFunction = computeFunction;
        mTableNames = tableNames;
    }

    private T compute() {
        try {
            if (!mInTransaction) {
                return mComputeFunction.call();
            }
            mDatabase.beginTransaction();
            try {
                T value = mComputeFunction.call();
                mDatabase.setTransactionSuccessful();
                return value;
            } finally {
                mDatabase.endTransaction();
            }
        } catch (Exception e) {
            throw new RuntimeException("Exception while computing database live data.", e);
        }
    }

    @Override
    protected void onActive() {
        mActive = true;
        mDatabase.getInvalidationTracker().addObserver(mTableNames, mInvalidated);
        if (mInvalid.get()) {
            mDatabase.getQueryExecutor().execute(mRefresh);
        }
    }

    @Override
    protected void onInactive() {
        // Writes go unseen while inactive, so the next activation reads the tables again.
        mActive = false;
        // Room keeps its observer registered while the LiveData is inactive, so it recomputes on
        // reactivation only after a write. This stub always recomputes on reactivation.
        mDatabase.getInvalidationTracker().removeObserver(mInvalidated);
        mInvalid.set(true);
    }
}
