package com.sollezo.inappbilling.data.network;

import android.util.Log;

import androidx.lifecycle.MediatorLiveData;

import com.sollezo.inappbilling.AppExecutors;
import com.sollezo.inappbilling.data.SubscriptionStatus;

import java.util.List;
import java.util.concurrent.Executor;

// Runs server calls on a background executor and forwards their results.
public class NetworkDataSource {
    private static String TAG = NetworkDataSource.class.getSimpleName();
    private static NetworkDataSource INSTANCE; // For singleton instantiation
    // these fields mirror the results emitted by the server functions
    public MediatorLiveData<List<SubscriptionStatus>> subscriptions = new MediatorLiveData<>();
    public MediatorLiveData<String> networkResponse = new MediatorLiveData<>();
    // Just to add the executor to execute this network call on
    private Executor executor;
    /**
     * Static, so each construction replaces the server functions used by every NetworkDataSource
     * instance.
     */
    private static ServerFunctionsImpl serverFunctions;

    /**
     * The first call builds the instance on the networkIO executor; later calls return that
     * instance and ignore their arguments.
     */
    public static NetworkDataSource getInstance(AppExecutors executors,
                                                ServerFunctionsImpl serverFn) {
        if (INSTANCE == null) {
            // synchronized is used because we only want one thread to have the execution
            // of this code at one time. this can be issue if two or more threads make this call
            // so to prevent this we synchronize the whole block.
            synchronized (NetworkDataSource.class) {
                INSTANCE = new NetworkDataSource(executors.networkIO,
                        serverFn);
                if (INSTANCE == null) {
                    Log.e(TAG, "NetworkDataSource is null");
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Relays values posted to the server functions' LiveData into this instance's own
     * subscriptions and networkResponse.
     */
    public NetworkDataSource(Executor executor, ServerFunctionsImpl serverFn) {
        this.executor = executor;
        serverFunctions = serverFn;
        // the variable subscriptions observes whatever will be emitted via the
        // subscriptions variable inside the serverFunctions
        subscriptions.addSource(serverFunctions.subscriptions, new SubscriptionsObserver(this));
        networkResponse.addSource(serverFunctions.networkResponse, new NetworkResponseObserver(this));
    }

    // call server function addSharedSubscription on the executor
    public void addSharedSubscription(final String sku, final String purchaseToken, final String owner) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Locking on the class lets only one server call run at a time, even on a
                // multi-threaded executor; it is the same lock getInstance takes.
                synchronized (NetworkDataSource.class) {
                    serverFunctions.addSharedSubscription(sku, purchaseToken, owner);
                }
            }
        };
        // Returns before the call runs; its outcome arrives only through subscriptions or
        // networkResponse.
        executor.execute(runnable);
    }

    // call server function registerSubscription on the executor
    public void registerSubscription(final String sku, final String purchaseToken, final boolean isShareActive) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                synchronized (NetworkDataSource.class) {
                    serverFunctions.registerSubscription(sku, purchaseToken, isShareActive);
                }
            }
        };
        executor.execute(runnable);
    }

    // call server function removeSharedSubscription on the executor
    public void removeSharedSubscription(final String sku, final String purchaseToken, final String owner) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                synchronized (NetworkDataSource.class) {
                    serverFunctions.removeSharedSubscription(sku, purchaseToken, owner);
                }
            }
        };
        executor.execute(runnable);
    }

    // call server function transferSubscription on the executor
    public void transferSubscription(final String sku, final String purchaseToken) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                synchronized (NetworkDataSource.class) {
                    serverFunctions.transferSubscription(sku, purchaseToken);
                }
            }
        };
        executor.execute(runnable);
    }
}
