/*
 * Bundles the executors shared by the data layer. Disk work runs on a single thread in submission
 * order, network calls share a pool of three threads, and the main-thread executor posts each task
 * to the main looper's handler.
 */
package com.sollezo.inappbilling;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AppExecutors {
    public Executor diskIO;
    public Executor networkIO;
    public Executor mainThread;

    public AppExecutors() {
        this.diskIO = Executors.newSingleThreadExecutor();
        this.networkIO = Executors.newFixedThreadPool(3);
        this.mainThread = new MainThreadExecutor();
    }

    public class MainThreadExecutor implements Executor {
        private Handler mainThreadHandler = new Handler(Looper.getMainLooper());

        private MainThreadExecutor() {}

        @Override
        public void execute(Runnable command) {
            mainThreadHandler.post(command);
        }
    }
}
