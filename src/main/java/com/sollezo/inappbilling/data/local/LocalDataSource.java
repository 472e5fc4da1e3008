/*
 * Local storage for subscription status records: reads go straight to the DAO, while every write
 * is wrapped in a Runnable and handed to the executor so the caller returns at once. One instance
 * is shared, built from the database and the app's diskIO executor. It keeps the DAO and an
 * observable subscription list, both taken from the database when constructed.
 */
package com.sollezo.inappbilling.data.local;

import androidx.lifecycle.LiveData;

import com.sollezo.inappbilling.AppExecutors;
import com.sollezo.inappbilling.data.SubscriptionStatus;
import com.sollezo.inappbilling.data.local.db.BillingDatabase;
import com.sollezo.inappbilling.data.local.db.SubscriptionStatusDao;

import java.util.List;
import java.util.concurrent.Executor;

public class LocalDataSource {

    private static LocalDataSource INSTANCE;
    private Executor executor;
    private BillingDatabase database;
    private static String TAG = LocalDataSource.class.getSimpleName();
    private SubscriptionStatusDao subscriptionStatusDao;
    /**
     * Observable list from the DAO, replaced with a fresh one each time getAllSubscriptions runs.
     */
    public LiveData<List<SubscriptionStatus>> subscriptions;


    public LocalDataSource(Executor executor, BillingDatabase database) {
        this.executor = executor;
        this.database = database;
        this.subscriptionStatusDao = database.subscriptionStatusDao();
        this.subscriptions = subscriptionStatusDao.getSubscriptions();
    }

    public static LocalDataSource getInstance(AppExecutors appExecutors,
                                              BillingDatabase database) {
        if (INSTANCE == null) {
            synchronized (LocalDataSource.class) {
                // All writes below run on the diskIO executor passed here, not on the caller's
                // thread.
                INSTANCE = new LocalDataSource( appExecutors.diskIO, database);
            }
        }
        return INSTANCE;
    }

    public LiveData<List<SubscriptionStatus>> getAllSubscriptions() {
        subscriptions = subscriptionStatusDao.getSubscriptions();
        return subscriptions;
    }

    /**
     * Unlike the writes, this query runs on the caller's thread and returns its rows directly.
     */
    public List<SubscriptionStatus> getLocalSubscriptions() {
        return subscriptionStatusDao.getLocalSubscriptions();
    }

    public void updateSubscriptions(final List<SubscriptionStatus> subscriptions) {
        final Runnable command = new Runnable() {
            @Override
            public void run() {
                // Both steps run in one task, so the clear always happens before the insert on
                // this executor and the table ends up holding just the given list.
                subscriptionStatusDao.deleteAll();
                subscriptionStatusDao.insertAll(subscriptions);
            }
        };
        executor.execute(command);
    }

    public void deleteAll() {
        final Runnable command = new Runnable() {
            @Override
            public void run() {
                subscriptionStatusDao.deleteAll();
            }
        };
        executor.execute(command);
    }

    public void insert(final List<SubscriptionStatus> subscriptions) {
        final Runnable command = new Runnable() {
            @Override
            public void run() {
                subscriptionStatusDao.insertAll(subscriptions);
            }
        };
        executor.execute(command);
    }

}
